package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.milania.hbd.db.DbConfig;
import com.landatia.library.widget.pulltorefresh.PullToRefreshWebView;
import com.milania.hdb.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 45-48: look up a member, create one and recharge, the result, the account history page. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        login(SessionJobsTest.MOBILE, SessionJobsTest.PWD);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The member's balance as the server keeps it. */
    private String balance(String mobile) throws Exception {
        String token = new DbConfig(RuntimeEnvironment.getApplication()).getToken();
        return new JSONObject(SessionJobsTest.post(server, "/waiter/Member/checkMemberInfo", "phone=" + mobile + "&token=" + token))
                .getJSONObject("data").getString("money");
    }

    @Test
    public void lookUpShowsBalanceAndHistory() throws Exception {
        final MemberActivity m = open(MemberActivity.class, null);
        type(m, R.id.et_member, "13900000001");
        waitUntil(() -> m.findViewById(R.id.btn_member_detail).getVisibility() == View.VISIBLE);
        assertEquals("余额:￥500.00", text(m, R.id.tv_description));
        assertEquals("去充值", text(m, R.id.confirm_btn));

        click(m, R.id.btn_member_detail);
        MemberRechargerDetailActivity h = next(m, MemberRechargerDetailActivity.class);
        WebView web = ((PullToRefreshWebView) h.findViewById(R.id.two_rllayout)).getRefreshableView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/waiter/h5/account?shop_id=1&member_id=501&mobile=13900000001"));
    }

    /** The phone check, a frozen card, and a number that is no member. */
    @Test
    public void lookUpRules() throws Exception {
        final MemberActivity m = open(MemberActivity.class, null);
        type(m, R.id.et_member, "12345678901");
        assertEquals("请输入正确的手机号", lastToast());

        type(m, R.id.et_member, "13900000003");
        waitUntil(() -> text(m, R.id.tv_description).contains("冻结"));
        assertEquals(View.INVISIBLE, m.findViewById(R.id.confirm_btn).getVisibility());

        type(m, R.id.et_member, "13700000009");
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
        waitUntil(() -> ways.getAdapter().getCount() == 2);

        type(c, R.id.card_recharger_et, "50");
        click(c, R.id.verification_code_btn);
        waitUntil(() -> "验证码发送成功".equals(lastToast()));
        type(c, R.id.card_verification_code_et, server.lastSmsCode("13700000009"));
        ways.performItemClick(ways.getChildAt(0), 0, 0);   // 现金
        click(c, R.id.confirm_btn);

        RechargeSuccessActivity done = next(c, RechargeSuccessActivity.class);
        assertEquals("创建会员", text(done, R.id.tv_title));
        assertEquals("充值金额:￥50.00", text(done, R.id.tv_recharge_count));
        assertEquals("当前余额:￥50.00", text(done, R.id.tv_description));
        assertTrue(text(done, R.id.recharge_waiter).contains("会员充值 50.00"));
        assertEquals("50.00", balance("13700000009"));

        click(done, R.id.btn_member_detail);
        next(done, MemberRechargerDetailActivity.class);
        click(done, R.id.confirm_btn);
        next(done, MainActivity.class);
    }

    /** What the recharge form refuses before anything is charged. */
    @Test
    public void rechargeRules() throws Exception {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("mobile", "13900000001");
        b.putBoolean("is_membe", true);
        b.putString("money", "500.00");
        final CreateMemberActivity c = open(CreateMemberActivity.class, new android.content.Intent().putExtras(b));
        final AdapterView<?> ways = c.findViewById(R.id.pay_type_gv);
        waitUntil(() -> ways.getAdapter().getCount() == 2);
        click(c, R.id.verification_code_btn);
        assertEquals("请输入金额", text(c, R.id.card_hint_tv));
        ways.performItemClick(ways.getChildAt(0), 0, 0);
        assertEquals("请输入充值金额", lastToast());
        type(c, R.id.card_recharger_et, "0");
        ways.performItemClick(ways.getChildAt(0), 0, 0);
        assertEquals("充值金额不能为0", lastToast());

        type(c, R.id.card_recharger_et, "30");
        type(c, R.id.card_verification_code_et, "000000");
        click(c, R.id.confirm_btn);
        assertEquals("验证码错误 请重新输入", text(c, R.id.card_hint_tv));
        assertEquals("500.00", balance("13900000001"));
    }
}
