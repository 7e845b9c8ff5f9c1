/*
 * Drives the member screens after a login. MemberActivity looks a phone number up and shows its
 * balance, its state and the next action. CreateMemberActivity takes an amount, an SMS code and a
 * pay way, and RechargeSuccessActivity shows the outcome. balance reads the money the server
 * stores for a phone, and rechargeForm opens the form with its extras and asks for a fresh SMS
 * code. pushRecharged delivers the queued pushes and then expects the success screen. The terminal
 * test changes the manufacturer on ShadowBuild, which raises the offered pay ways from two to
 * three, and answers each terminal activity the form starts.
 */
package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.allinpay.usdk.core.data.ResponseData;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.zxing.activity.ZxingActivity;
import com.landatia.library.widget.pulltorefresh.PullToRefreshWebView;
import com.milania.hdb.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Look up a member, create one and recharge, the result, the account history page. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        login(SessionJobsTest.MOBILE, SessionJobsTest.PWD);
    }

    /** The member's balance as the server keeps it. */
    private String balance(String mobile) throws Exception {
        String token = new DbConfig(RuntimeEnvironment.getApplication()).getToken();
        // Posts checkMemberInfo with the phone and the stored token, and returns data.money as the
        // server formats it, such as "500.00".
        return new JSONObject(post("/waiter/Member/checkMemberInfo", "phone=" + mobile + "&token=" + token))
                .getJSONObject("data").getString("money");
    }

    @Test
    public void lookUpShowsBalanceAndHistory() throws Exception {
        final MemberActivity m = open(MemberActivity.class, null);
        type(m, R.id.et_member, "13900000001");
        // The detail button turning visible marks that the lookup reply has been drawn.
        waitUntil(() -> m.findViewById(R.id.btn_member_detail).getVisibility() == View.VISIBLE);
        assertEquals("余额:￥500.00", text(m, R.id.tv_description));
        assertEquals("去充值", text(m, R.id.confirm_btn));

        click(m, R.id.btn_member_detail);
        MemberRechargerDetailActivity h = next(m, MemberRechargerDetailActivity.class);
        WebView web = ((PullToRefreshWebView) h.findViewById(R.id.two_rllayout)).getRefreshableView();
        String url = shadowOf(web).getLastLoadedUrl();
        // endsWith keeps the check independent of host and port, while the query must carry shop
        // id, member id and phone.
        assertTrue(url, url.endsWith("/waiter/h5/account?shop_id=1&member_id=501&mobile=13900000001"));
    }

    /** The phone check, a frozen card, and a number that is no member. */
    @Test
    public void lookUpRules() throws Exception {
        final MemberActivity m = open(MemberActivity.class, null);
        // A number that fails the phone check is refused at once with a toast, so no wait is
        // needed.
        type(m, R.id.et_member, "12345678901");
        assertEquals("请输入正确的手机号", lastToast());

        type(m, R.id.et_member, "13900000003");
        waitUntil(() -> text(m, R.id.tv_description).contains("冻结"));
        // For a frozen card the action button is INVISIBLE, which keeps its space but hides it.
        assertEquals(View.INVISIBLE, m.findViewById(R.id.confirm_btn).getVisibility());

        type(m, R.id.et_member, "13700000009");
        // A number that is no member switches the button to the create action and hides the
        // history button.
        waitUntil(() -> "创建此会员".equals(text(m, R.id.confirm_btn)));
        assertEquals("非店铺会员", text(m, R.id.tv_description));
        assertEquals(View.INVISIBLE, m.findViewById(R.id.btn_member_detail).getVisibility());
    }

    @Test
    public void createMemberAndRechargeInCash() throws Exception {
        final MemberActivity m = open(MemberActivity.class, null);
        type(m, R.id.et_member, "13700000009");
        waitUntil(() -> "创建此会员".equals(text(m, R.id.confirm_btn)));
        click(m, R.id.confirm_btn);
        final CreateMemberActivity c = next(m, CreateMemberActivity.class);
        final AdapterView<?> ways = c.findViewById(R.id.pay_type_gv);
        // Pay ways load after the screen opens; this device setup offers two.
        waitUntil(() -> ways.getAdapter().getCount() == 2);

        type(c, R.id.card_recharger_et, "12.345");   // the field keeps two decimals
        assertEquals("12.34", text(c, R.id.card_recharger_et));
        assertEquals("验证码发送成功", toastOf(() -> click(c, R.id.verification_code_btn)));
        // The code is taken from the server's record for that phone, so it matches the one just
        // sent.
        type(c, R.id.card_verification_code_et, server.smsCodes().get("13700000009"));
        tapRow(ways, 0);   // 现金
        // Cash needs no payment step, so confirming goes straight to the result screen.
        click(c, R.id.confirm_btn);

        RechargeSuccessActivity done = next(c, RechargeSuccessActivity.class);
        assertEquals("创建会员", text(done, R.id.tv_title));
        assertEquals("充值金额:￥12.34", text(done, R.id.tv_recharge_count));
        assertEquals("当前余额:￥12.34", text(done, R.id.tv_description));
        assertTrue(text(done, R.id.recharge_waiter).contains("会员充值 12.34"));
        // A new member's balance equals the first recharge, 12.34.
        assertEquals("12.34", balance("13700000009"));

        // From the result screen the detail button opens the history page, and the confirm button
        // returns to MainActivity.
        click(done, R.id.btn_member_detail);
        next(done, MemberRechargerDetailActivity.class);
        click(done, R.id.confirm_btn);
        next(done, MainActivity.class);
    }

    /** What the recharge form refuses before anything is charged. */
    @Test
    public void rechargeRules() throws Exception {
        // Opens the form as an existing member holding 500.00, using the form's own extra keys,
        // is_membe included.
        android.os.Bundle b = new android.os.Bundle();
        b.putString("mobile", "13900000001");
        b.putBoolean("is_membe", true);
        b.putString("money", "500.00");
        final CreateMemberActivity c = open(CreateMemberActivity.class, new android.content.Intent().putExtras(b));
        final AdapterView<?> ways = c.findViewById(R.id.pay_type_gv);
        waitUntil(() -> ways.getAdapter().getCount() == 2);
        // Asking for a code with no amount is answered in the hint line, not by a toast.
        click(c, R.id.verification_code_btn);
        assertEquals("请输入金额", text(c, R.id.card_hint_tv));
        // Choosing a pay way checks the amount first, and an empty field and 0 give different
        // toasts.
        tapRow(ways, 0);
        assertEquals("请输入充值金额", lastToast());
        type(c, R.id.card_recharger_et, "0");
        tapRow(ways, 0);
        assertEquals("充值金额不能为0", lastToast());

        type(c, R.id.card_recharger_et, "30");
        type(c, R.id.card_verification_code_et, "000000");
        click(c, R.id.confirm_btn);
        // A wrong code is reported in the hint line and nothing is charged, so the server balance
        // stays 500.00.
        assertEquals("验证码错误 请重新输入", text(c, R.id.card_hint_tv));
        assertEquals("500.00", balance("13900000001"));
    }

    /** The recharge form of a member (or a new one), the amount typed and the SMS code entered. */
    private CreateMemberActivity rechargeForm(String mobile, boolean member, String amount, int ways) throws Exception {
        // A new member opens with money 0 and an existing one with 500.00. ways is the count of
        // pay ways the device must offer: 2 here by default, and 3 once a terminal manufacturer is
        // set.
        Intent i = new Intent().putExtra("mobile", mobile).putExtra("is_membe", member).putExtra("money", member ? "500.00" : "0");
        final CreateMemberActivity c = open(CreateMemberActivity.class, i);
        final AdapterView<?> gv = c.findViewById(R.id.pay_type_gv);
        waitUntil(() -> gv.getAdapter().getCount() == ways);
        type(c, R.id.card_recharger_et, amount);
        // a new code each time: the toast of this request, not the one an earlier form left
        assertEquals("验证码发送成功", toastOf(() -> click(c, R.id.verification_code_btn)));
        type(c, R.id.card_verification_code_et, server.smsCodes().get(mobile));
        return c;
    }

    /** The push the pay channel sends once the recharge order is paid; the form then shows the result. */
    private RechargeSuccessActivity pushRecharged(Activity c) throws Exception {
        // The activity that began the payment must be the one that then starts the success screen.
        deliverPushes();
        return next(c, RechargeSuccessActivity.class);
    }

    /** Recharge by the shop's QR, the customer's code, a SanXia terminal, and a TongLian terminal (creating the member). */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void rechargeByQrCodeAndCardTerminals() throws Exception {
        CreateMemberActivity c = rechargeForm("13900000001", true, "30", 2);
        AdapterView<?> ways = c.findViewById(R.id.pay_type_gv);
        tapRow(ways, 1);   // 微信支付
        // The pay dialog's QR image turns visible once the order exists. The form's order_id
        // field, read by reflection, lets the server mark that order as paid by the customer.
        final View qr = ShadowDialog.getLatestDialog().findViewById(R.id.paymethod_two_dimension_code_iv);
        waitUntil(() -> qr.getVisibility() == View.VISIBLE);
        String orderId = ReflectionHelpers.getField(c, "order_id");
        server.customerPaid(orderId);
        RechargeSuccessActivity done = pushRecharged(c);
        assertEquals("充值金额:￥30.00", text(done, R.id.tv_recharge_count));
        // 530.00 is the 500.00 start plus the 30 recharged.
        assertEquals("当前余额:￥530.00", text(done, R.id.tv_description));
        assertTrue(text(done, R.id.recharge_waiter).contains("会员充值 30.00 张店长"));
        assertEquals("530.00", balance("13900000001"));

        c = rechargeForm("13900000001", true, "10", 2);   // the customer's code at once, on a wedge scanner
        ways = c.findViewById(R.id.pay_type_gv);
        View wx = row(ways, 1);
        // The row must be on screen before performItemClick is called on it.
        assertTrue(wx.isShown());
        ways.performItemClick(wx, 1, 1);   // and at once, before its QR arrives, the scanner
        click(ShadowDialog.getLatestDialog().findViewById(R.id.paymethod_cancel));
        ((AudioManager) c.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        final ZxingActivity z = next(c, ZxingActivity.class);
        // Each digit reaches the scanner screen as a key-down, the way a keyboard-emulating
        // scanner types; the 18 digits form one payment code.
        for (char k : "134567890123456789".toCharArray()) {
            z.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.keyCodeFromString("KEYCODE_" + k), 0));
        }
        // Advancing the main looper 150 ms runs the work the key input scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitUntil(() -> !"".equals(ReflectionHelpers.getField(z, "mNewOrderId")));
        // 540.00 is 530.00 plus the 10 just paid, and the server shows it before the push is
        // delivered.
        assertEquals("540.00", balance("13900000001"));
        assertEquals("当前余额:￥540.00", text(pushRecharged(z), R.id.tv_description));

        ShadowBuild.setManufacturer("SanXia");
        // With this manufacturer the form offers a third way, the bank card, which starts
        // TransActivity. answer returns that activity's reply to the form.
        c = rechargeForm("13900000001", true, "20", 3);
        ways = c.findViewById(R.id.pay_type_gv);
        tapRow(ways, 2);   // 银行卡
        answer(c, com.ums.TransActivity.class);
        // 560.00 is 540.00 plus 20; the server balance is polled before the push.
        waitUntil(() -> "560.00".equals(balance("13900000001")));
        done = pushRecharged(c);
        assertEquals("当前余额:￥560.00", text(done, R.id.tv_description));

        ShadowBuild.setManufacturer("allinpay");
        c = rechargeForm("13700000009", false, "15", 3);
        // Under this manufacturer the form asks the terminal for its device information when it
        // opens, so that request is answered before the card sale.
        answer(c, com.allinpay.usdk.MainActivity.class);   // the terminal's device information
        ways = c.findViewById(R.id.pay_type_gv);
        tapRow(ways, 2);   // 通联刷卡
        Intent sale = answer(c, com.allinpay.usdk.MainActivity.class);
        // the terminal's platform reports the sale to the server
        server.terminalPaid(((ResponseData) sale.getSerializableExtra("RESPONSE")).getValue("ORDER_NO"));
        done = pushRecharged(c);
        // A member created this way still gets the creation title, and the balance is just the
        // 15.00 charged.
        assertEquals("创建会员", text(done, R.id.tv_title));
        assertEquals("充值金额:￥15.00", text(done, R.id.tv_recharge_count));
        assertEquals("15.00", balance("13700000009"));
    }
}
