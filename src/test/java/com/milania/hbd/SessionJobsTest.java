/*
 * Drives the waiter app's session screens end to end against the shared test server from
 * AppTestBase, checking each outcome in the stored DbConfig, the latest toast or dialog, and the
 * server's own replies. The tests log in, change the server address, get pushed out by a login
 * elsewhere, log out, check for updates, apply validation rules and leave the app. Some tests
 * overwrite the static HttpConstants.BASE_URL or MainApplication.validateUtils, so each restores
 * or replaces what it changed before other tests read them.
 */
package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.HttpConstants;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.util.ValidateUtils;
import com.milania.hdb.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

/** Session jobs: log in, network setting, forced logout, log out, update check, validation rules, exit. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends AppTestBase {

    /**
     * The account the test server knows; PWD is also long enough for the 6 to 16 character
     * password rule checked below.
     */
    static final String MOBILE = "13800000001", PWD = "123456";

    /**
     * Reads the same stored settings the app writes, so each assertion sees what the app kept
     * after a step.
     */
    private final DbConfig db = new DbConfig(RuntimeEnvironment.getApplication());

    /** The envelope code the server gives a home-screen call made with `token`. */
    private int codeFor(String token) throws Exception {
        // A direct request with the given token, so session state is checked on the server rather
        // than in the UI: 200 for a live token, and 202 for the token dropped by logging out.
        return new JSONObject(post("/waiter/order/updateNumber", "token=" + token)).getInt("code");
    }

    /**
     * Reads a text view from the newest dialog; it fails if no dialog has been shown yet.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void logInKeepsTheSessionAndOpensHome() throws Exception {
        MainActivity main = login(MOBILE, PWD);
        assertEquals("登录成功", lastToast());
        // A non-empty token shows the server accepted the login; the same token is then used
        // against the server at the end of this test.
        assertFalse(db.getToken().isEmpty());
        assertEquals(MOBILE, db.getUserMobile());
        assertEquals(PWD, db.getPassword());
        assertEquals(db.getShopName(), ((TextView) main.findViewById(R.id.shopTitle_tv)).getText().toString());
        assertEquals(MainApplication.user.getPower_sort(), db.getPowerSort());
        assertEquals(200, codeFor(db.getToken()));
    }

    @Test
    public void loginRefusalsAndTakeover() throws Exception {
        // Opened with no extras, so the screen starts empty and each field is typed in.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.etPhone, MOBILE);
        type(login, R.id.etPassword, "wrong1");
        String refused = toastOf(() -> click(login, R.id.btnLogin));
        // The button turns back on only once the refused request has returned, so the next step
        // does not overlap it.
        waitUntil(() -> login.findViewById(R.id.btnLogin).isEnabled());
        // the toast is the server's own message
        String reply = post("/waiter/index/login", "mobile=" + MOBILE + "&pwd=wrong1&check_login=1&source_type=1");
        assertEquals(new JSONObject(reply).getString("message"), refused);
        // the account is in use on another phone: the dialog asks, confirming takes the session over
        post("/waiter/index/login", "mobile=" + MOBILE + "&pwd=" + PWD + "&device_id=other&check_login=0&source_type=1");
        type(login, R.id.etPassword, PWD);
        click(login, R.id.btnLogin);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("该帐号已在其它设备登录，是否继续登录？", dialogText(R.id.message));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.certain));
        next(login, MainActivity.class);
    }

    @Test
    public void networkSettingSavesTheLanAddress() throws Exception {
        // Starts in public mode, so the screen's empty-address check is reached first.
        db.setLocalShopUrl("");
        LoginActivity login = open(LoginActivity.class, null);
        // five taps on 服务器地址 open the server chooser: the choice is the public address from then on
        String base = HttpConstants.BASE_URL;
        for (int i = 0; i < 5; i++) click(login, R.id.btn_http_set);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        String chosen = HttpConstants.BASE_URL;
        // BASE_URL is a static field shared by every test; its new value is saved in chosen and
        // the old one put back before the assertion can fail.
        HttpConstants.BASE_URL = base;
        assertEquals("http://api.service.example", chosen);
        click(login, R.id.net_setting_tx);
        NetworkSettingActivity net = next(login, NetworkSettingActivity.class);
        click(net, R.id.network_nopublic_ly);
        click(net, R.id.btnSubmit);
        assertEquals("访问地址不可为空", lastToast());
        type(net, R.id.network_nopublic_et, "shop.lan");
        click(net, R.id.btnSubmit);
        assertEquals("访问地址格式错误", lastToast());
        // The last group has four digits, so the format check refuses it just as it refuses a host
        // name.
        type(net, R.id.network_nopublic_et, "192.168.1.1234");   // an address with a trailing digit
        click(net, R.id.btnSubmit);
        assertEquals("访问地址格式错误", lastToast());
        type(net, R.id.network_nopublic_et, "127.0.0.1:" + server.port());
        click(net, R.id.btnSubmit);
        // The address is valid by now, yet submitting is refused until Wi-Fi is reported connected
        // on the next line.
        assertEquals("请检查您的wifi是否连接", lastToast());
        ConnectivityManager cm = (ConnectivityManager) net.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(net, R.id.btnSubmit);
        waitUntil(net::isFinishing);
        assertEquals("修改成功", lastToast());
        assertEquals("http://127.0.0.1:" + server.port(), db.getLocalShopUrl());
        // every later call goes there
        login(MOBILE, PWD);
        // public mode clears it
        NetworkSettingActivity again = open(NetworkSettingActivity.class, null);
        assertEquals("127.0.0.1:" + server.port(), ((TextView) again.findViewById(R.id.network_nopublic_et)).getText().toString());
        click(again, R.id.network_public_ly);
        click(again, R.id.btnSubmit);
        assertEquals("", db.getLocalShopUrl());
    }

    @Test
    public void sessionTakenElsewhereForcesLogout() throws Exception {
        MainActivity main = login(MOBILE, PWD);
        post("/waiter/index/login", "mobile=" + MOBILE + "&pwd=" + PWD + "&device_id=other&check_login=0&source_type=1");
        // Any home-screen call made with the old token now finds the session gone and sends the
        // app back to login.
        main.checkVersion(true);
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("relist", false));
        assertTrue(main.isFinishing());
        // The app is marked as being at its first start again, so the next launch goes through
        // login.
        assertTrue(db.getIsFirst());
        assertEquals("该帐号已在其它设备登录，当前设备已退出。", dialogText(R.id.message));
        // a list call made through Retrofit (点餐's tables) returns to login as well
        assertTrue(next(open(TablesActivity.class, null), LoginActivity.class).getIntent().getBooleanExtra("relist", false));
        // the force-quit screen wipes the session and returns to login
        ForceQuitActivity quit = open(ForceQuitActivity.class, null);
        // Confirming here empties the stored token, checked below.
        click(quit, R.id.certain);
        Intent back = shadowOf(quit).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("", db.getToken());
        assertTrue(quit.isFinishing());
    }

    @Test
    public void logOutFromTheSideMenu() throws Exception {
        MainActivity main = login(MOBILE, PWD);
        String token = db.getToken();
        // Turned on first so the test can show that logging out turns it off.
        db.setPrinterProxy(true);
        menu(main, R.id.exitLoginBtn);
        assertEquals("确认退出账号", dialogText(R.id.message));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.certain));
        next(main, LoginActivity.class);
        assertEquals("", db.getToken());
        assertEquals("", db.getShopId());
        assertFalse(db.getPrinterProxy());
        assertTrue(main.isFinishing());
        // The old token is refused by the server, so the logout ended the session there and not
        // only on the phone.
        assertEquals(202, codeFor(token));
    }

    @Test
    public void loginScreenAppliesTheValidationRules() throws Exception {
        // the rules as the server hands them out
        MainApplication.getInstance().validateUtils = new ValidateUtils(post("/common/service/validator", "check_update=1"),
                RuntimeEnvironment.getApplication());
        // The rules were replaced just above, so the screen sees the server's version of them.
        LoginActivity login = open(LoginActivity.class, null);
        EditText phone = login.findViewById(R.id.etPhone);
        // typing: a letter breaks the pattern, a 12th digit the length
        for (char ch : "13a8000000012".toCharArray()) {
            phone.getText().append(ch);
        }
        // Of the typed characters the letter is dropped and the twelfth digit refused:
        // "138000000012" cut to 11 characters is MOBILE itself.
        assertEquals("138000000012".substring(0, 11), phone.getText().toString());
        assertEquals("手机号最多11位", lastToast());
        // pressing login: the password's length and an empty phone are refused before any request
        type(login, R.id.etPassword, "12345");
        click(login, R.id.btnLogin);
        assertEquals("密码为6到16位", lastToast());
        // Still enabled because the check failed before any request was sent.
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        phone.setText("");
        type(login, R.id.etPassword, PWD);
        click(login, R.id.btnLogin);
        assertEquals("请输入正确的手机号", lastToast());
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        type(login, R.id.etPhone, MOBILE);
        click(login, R.id.btnLogin);
        next(login, MainActivity.class);
    }

    @Test
    public void homeOffersTheNewerVersionAndDownloadsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the shadowed external storage free space, so the download has room to write.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100 * 1024);
        File apk = new File(Environment.getExternalStorageDirectory(), "com.bus.android/download/bus.apk");
        String url = "http://127.0.0.1:" + server.port() + "/download/waiter.apk";
        MainActivity main = login(MOBILE, PWD);
        // the server lists the installed release (1.0.0) as its newest
        assertEquals("当前已是最新版本", toastOf(() -> main.checkVersion(true)));
        // Same URL as the later offer; the third argument is 0 here and 1 in the forced offer
        // further down.
        server.offerVersion(2, "2.0.0", 0, url);
        main.checkVersion(true);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2.0.0", dialogText(R.id.versionNmae_tv));
        // the file is fetched to the place the installer is pointed at; an archive not signed like the app is refused
        assertEquals("下载失败", toastOf(() -> click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSave))));
        // The file reached disk even though the install step reported a failure.
        assertTrue(apk.length() > 0);
        // a forced version is fetched at once, with no dialog
        apk.delete();
        server.offerVersion(3, "3.0.0", 1, url);
        main.checkVersion(false);
        waitUntil(apk::exists);
    }

    @Test
    public void appStartLoadsTheValidationRules() throws Exception {
        String base = HttpConstants.BASE_URL;
        // Points the app at the local server so onCreate fetches from it; the finally block
        // restores the shared value.
        HttpConstants.BASE_URL = "http://127.0.0.1:" + server.port();
        try {
            MainApplication app = MainApplication.getInstance();
            // the first start fetches the rules and keeps them
            app.onCreate();
            waitUntil(() -> app.validateUtils != null);
            String rules = db.getValidateRule();
            assertTrue(rules.contains("app-login"));
            // a later start asks whether they changed and, if not, uses the kept copy
            app.validateUtils = null;
            app.onCreate();
            waitUntil(() -> app.validateUtils != null);
            assertEquals(rules, db.getValidateRule());
            LoginActivity login = open(LoginActivity.class, null);
            // The kept rules are applied as input filters on the password field.
            assertTrue(((EditText) login.findViewById(R.id.etPassword)).getFilters().length > 0);
        } finally {
            HttpConstants.BASE_URL = base;
        }
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        MainActivity main = login(MOBILE, PWD);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", lastToast());
        // Four seconds pass, so the next press is counted as a first press again and does not
        // close the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        // This press comes right after the previous one, so it finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
