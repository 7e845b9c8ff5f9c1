/*
 * Drives the settings screen and the pages it opens under Robolectric, and checks each action
 * twice: once on screen through toasts, visibility and started activities, and once through what
 * was stored or sent, meaning DbConfig flags, services the shadow application recorded as started
 * or stopped, and records on the stub servers. Every test except the about page logs in first.
 * settings() also empties the queue of services started during login, so each later
 * getNextStartedService call sees only what a toggle started. The dish test edits a dish in one
 * FoodManagementActivity and then opens a second one to confirm that the server kept the edit.
 */
package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.logan.Logan;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milania.hbd.biz.HttpConstants;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.FoodInventoryInfo;
import com.milania.hbd.printerUtil.PrinterProxyServiceNew;
import com.milania.hbd.service.MainService;
import com.milania.hbd.zxing.H5ShowActivity;
import com.milania.hdb.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings: the settings page, change password, dish management, about, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * Seed account credentials; changePassword enters PASSWORD as the former password, so the two
     * must agree.
     */
    static final String MOBILE = "13800000001";
    static final String PASSWORD = "123456";

    /**
     * The shadow of this application records service starts and stops, and the DbConfig instances
     * built from it read the settings the screen writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in and opens the side menu's settings page. */
    private MainActivity settings() throws Exception {
        MainActivity main = login(MOBILE, PASSWORD);
        menu(main, R.id.setting_rllayout);
        // Empties the shadow's queue of started services; without this, a test's first
        // getNextStartedService would return something the home screen started rather than what a
        // toggle started.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the home screen started on its way up
        }
        return main;
    }

    private String service(Intent i) {
        // Returns null when the queue was empty, so assertEquals reports a missing start or stop
        // as null instead of throwing.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void settingsTogglesAndRows() throws Exception {
        MainActivity main = settings();
        DbConfig config = new DbConfig(app);
        // The first click turns Bluetooth printing on and must start MainService; the second turns
        // it off and must stop that same service.
        click(main, R.id.lanya_tbtn);
        assertTrue(config.isBluetooth());
        assertEquals(MainService.class.getName(), service(shadowOf(app).getNextStartedService()));
        click(main, R.id.lanya_tbtn);
        assertFalse(config.isBluetooth());
        assertEquals(MainService.class.getName(), service(shadowOf(app).getNextStoppedService()));
        // Turning the proxy on stores the flag, reveals the shop sub-option and starts
        // PrinterProxyServiceNew.
        click(main, R.id.printer_proxy);
        assertTrue(config.getPrinterProxy());
        assertEquals(View.VISIBLE, main.findViewById(R.id.printer_proxy_layout_shop).getVisibility());
        assertEquals(PrinterProxyServiceNew.class.getName(), service(shadowOf(app).getNextStartedService()));
        // while it is on, the minute tick starts the proxy again when it is not running
        while (shadowOf(app).getNextStartedService() != null) ;
        // Idling the main looper runs the tick receiver before the assertion reads the service
        // queue.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PrinterProxyServiceNew.class.getName(), service(shadowOf(app).getNextStartedService()));
        click(main, R.id.printer_proxy_shop);
        assertFalse(config.getPrinterProxyShop());
        // Turning the proxy off must stop the proxy service that the tick restarted.
        click(main, R.id.printer_proxy);
        assertEquals(PrinterProxyServiceNew.class.getName(), service(shadowOf(app).getNextStoppedService()));
        // These two toggles are checked only through their stored flags, because neither starts or
        // stops a service.
        click(main, R.id.setting_tbtn);
        assertFalse(config.isBeepNotice());
        click(main, R.id.lanya_tbtn_clear);
        assertTrue(config.isCheckAndClear());
        // the polling interval picked from settingTimes is what the printing services read
        Spinner interval = main.findViewById(R.id.setting_spinner);
        // picked as on screen (Robolectric's spinner would hand the listener no view)
        interval.getOnItemSelectedListener().onItemSelected(interval, interval.getAdapter().getView(2, null, interval), 2, 2);
        // The expected value is entry 2 of settingTimes parsed as an int, so the stored request
        // time must be the number shown on screen, not the position; if that entry reads "30",
        // getRequestTime must return 30, not 2.
        assertEquals(Integer.parseInt(app.getResources().getStringArray(R.array.settingTimes)[2]), config.getRequestTime());

        // rows: the dish manager needs power 36; the agreement opens its page
        assertEquals(config.getPower().contains("36") ? View.VISIBLE : View.GONE,
                main.findViewById(R.id.settings_food_management_llayout).getVisibility());
        // The agreement row must open H5ShowActivity with USER_PROC_URL in its "url" extra.
        click(main, R.id.settings_user_agreement);
        H5ShowActivity h5 = next(main, H5ShowActivity.class);
        assertEquals(HttpConstants.USER_PROC_URL, h5.getIntent().getStringExtra("url"));
        click(main, R.id.settings_modify_pwd_llayout);
        next(main, ModifyPasswordActivity.class);

        // upload today's log (the print proxy writes it): confirm, and the server takes the file
        Logan.w("printeReal id: 1", 3);
        // The row shows a confirmation dialog; button() finds its confirm button by text in the
        // window's decor view, and toastOf returns the toast shown during that click.
        click(main, R.id.settings_private_logan);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("日志上传成功", toastOf(() -> click(button(d.getWindow().getDecorView(), "确定"))));
        // a refused upload (HTTP 200, code 500) is no success
        HttpServer refusing = answering("{\"code\":500,\"message\":\"没有日志文件\"}");
        // Points the shop URL at the refusing server so that the second upload reaches it rather
        // than the server the first upload used.
        config.setLocalShopUrl("http://127.0.0.1:" + refusing.getAddress().getPort());
        click(main, R.id.settings_private_logan);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("日志上传失败", toastOf(() -> click(button(again.getWindow().getDecorView(), "确定"))));
        // Stops the server without delay so its port is released.
        refusing.stop(0);
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals `text`, visiting
     * children in index order; contentEquals compares against the CharSequence directly. Returns
     * null when nothing matches.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void changePassword() throws Exception {
        // Logs in for a valid token; the password screen is then opened directly rather than
        // through the settings row.
        settings();
        ModifyPasswordActivity pwd = open(ModifyPasswordActivity.class, null);
        click(pwd, R.id.btnSubmit);
        // Each empty or mismatched field gets its own toast, checked in this order: former
        // password empty, new password empty, then the two new entries differing.
        assertEquals(app.getString(R.string.hint_change_pwd_now_tv), lastToast());
        type(pwd, R.id.etformerPwd, PASSWORD);
        click(pwd, R.id.btnSubmit);
        assertEquals(app.getString(R.string.hint_change_pwd_new_tv), lastToast());
        // "654321" and "654322" differ only in their last digit, which is enough to trigger the
        // mismatch toast.
        type(pwd, R.id.etNewPwd, "654321");
        type(pwd, R.id.etNewPwd1, "654322");
        click(pwd, R.id.btnSubmit);
        assertEquals(app.getString(R.string.hint_input_same_pad), lastToast());
        type(pwd, R.id.etNewPwd1, "654321");
        click(pwd, R.id.btnSubmit);
        // The screen finishing means the server accepted the change; the success toast is checked
        // after that.
        waitUntil(pwd::isFinishing);
        assertEquals(app.getString(R.string.success_modify_password), lastToast());
        // the server now takes the new password at login
        LoginActivity again = open(LoginActivity.class, null);
        click(again, R.id.btnLogin);
        // the first session was opened before the push registration id was known: the server asks to take it over
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("其它设备"));
        // Accepting the takeover dialog must lead on to MainActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.certain));
        next(again, MainActivity.class);
    }

    @Test
    public void dishManagementChangesTheMenu() throws Exception {
        MainActivity main = settings();
        click(main, R.id.settings_food_management_llayout);
        FoodManagementActivity fm = next(main, FoodManagementActivity.class);
        ListView dishes = fm.findViewById(R.id.listView);
        // Seven dishes is the full list with no category picked; the second category row narrows
        // it to two.
        waitUntil(() -> dishes.getCount() == 7);
        tapRow(fm.findViewById(R.id.left_listview), 1);
        assertEquals(2, dishes.getCount());   // 凉菜
        click(fm, R.id.tvFoodType);
        type(fm, R.id.et_food_search, "szy");
        // "szy" matches exactly one dish, and tapping row 0 of that filtered list must open that
        // dish.
        waitUntil(() -> dishes.getCount() == 1);
        tapRow(dishes, 0);   // the match opens, not the first of all dishes
        FoodManagementSetFoodActivity set = next(fm, FoodManagementSetFoodActivity.class);
        assertEquals("水煮鱼", ((TextView) set.findViewById(R.id.title)).getText().toString());
        // An empty price is refused with a toast before anything is saved.
        type(set, R.id.edit_food_price, "");
        click(set, R.id.btnSubmit);
        assertEquals("价格不能为空", lastToast());
        type(set, R.id.edit_food_price, "70");
        type(set, R.id.edit_food_number, "8");
        type(set, R.id.edit_food_warning_number, "3");
        // Takes the dish off the shelf, which the reload later shows as state 0.
        click(set, R.id.is_shelves_tbtn);
        click(set, R.id.btnSubmit);
        waitUntil(set::isFinishing);

        // seen when the dish list loads again; put back on the shelf from the list
        FoodManagementActivity again = open(FoodManagementActivity.class, null);
        ListView list = again.findViewById(R.id.listView);
        // Waits for both the count and the price, because the list can fill before the edited
        // values arrive; the typed "70" comes back formatted as "70.00".
        waitUntil(() -> list.getCount() == 7 && "70.00".equals(food(list, "水煮鱼").getPrice()));
        FoodInventoryInfo fish = food(list, "水煮鱼");
        // Joining the three fields into one string lets a single assertion show all of them on
        // failure: 8 is the stock typed, 3 the warning number typed, and 0 the off-shelf state.
        assertEquals("8|3|0", fish.getInventory() + "|" + fish.getDay_sell_number() + "|" + fish.getState());
        // toggled among a search's matches: the reply redraws the matches, and the other dishes stay searchable
        type(again, R.id.et_food_search, "szy");
        waitUntil(() -> list.getCount() == 1);
        click(dish(list, "水煮鱼").findViewById(R.id.btn_food_state));
        assertEquals("菜品已上架!", lastToast());
        // Checks the server's own record through serverDish, not just the row, so the toggle must
        // have reached the server.
        waitUntil(() -> "1".equals(serverDish("水煮鱼").get("state").getAsString()));
        assertEquals(1, list.getCount());
        type(again, R.id.et_food_search, "12");   // its shorthand code
        waitUntil(() -> list.getCount() == 1
                && "皮蛋豆腐".equals(((FoodInventoryInfo) list.getItemAtPosition(0)).getFood_name()));
        // a dish out of stock is not put on or off the shelf
        click(dish(list, "皮蛋豆腐").findViewById(R.id.btn_food_state));
        assertEquals("菜品库存为0,不能上架", lastToast());
        // The refused toggle must leave the server's state for this dish at "1".
        assertEquals("1", serverDish("皮蛋豆腐").get("state").getAsString());
    }

    /** A dish as the server's dish list holds it now. */
    private JsonObject serverDish(String name) throws Exception {
        // Posts the dish-list request with the stored token, then walks each group's "list" array
        // and returns the first dish whose food_name equals name, or null if none does.
        for (JsonElement tag : JsonParser.parseString(post("/waiter/food/getFoodList", "token=" + new DbConfig(app).getToken()))
                .getAsJsonObject().getAsJsonArray("data")) {
            for (JsonElement f : tag.getAsJsonObject().getAsJsonArray("list")) {
                if (name.equals(f.getAsJsonObject().get("food_name").getAsString())) return f.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A linear scan over the adapter's items; throwing with the dish name makes a failed lookup
     * readable, where an index of -1 would not.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((FoodInventoryInfo) list.getItemAtPosition(i)).getFood_name())) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    private static FoodInventoryInfo food(ListView list, String name) {
        return (FoodInventoryInfo) list.getItemAtPosition(position(list, name));
    }

    /** The dish's row as the list shows it. */
    private static View dish(ListView list, String name) {
        // row() turns the position into the row view the list shows, so buttons inside that row
        // can be clicked.
        return row(list, position(list, name));
    }

    @Test
    public void aboutShowsVersionAndCallsHotline() throws Exception {
        // No login is needed here; the version text must end with "V1.0.0", and the hotline button
        // must start an ACTION_CALL carrying a tel: URI.
        AboutActivity about = open(AboutActivity.class, null);
        assertTrue(((TextView) about.findViewById(R.id.about_version_tv)).getText().toString().endsWith("V1.0.0"));
        click(about, R.id.about_phone_btn);
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        settings();
        FeedbackActivity fb = open(FeedbackActivity.class, null);
        click(fb, R.id.submit_btn);
        // The checks run in this order: empty content, then a contact that is not a phone number
        // ("abc"), then a valid submission.
        assertEquals(app.getString(R.string.faild_content_feedback_prompt), lastToast());
        type(fb, R.id.etContent, "上菜太慢");
        type(fb, R.id.contact_et, "abc");
        click(fb, R.id.submit_btn);
        assertEquals(app.getString(R.string.faild_feedback_prompt), lastToast());
        type(fb, R.id.contact_et, "13800000009");
        click(fb, R.id.submit_btn);
        waitUntil(fb::isFinishing);
        assertEquals(app.getString(R.string.success_feedback_promot), lastToast());
        // The first stored feedback must carry exactly the typed text and phone number.
        assertEquals("上菜太慢", server.feedbacks().get(0).get("text").getAsString());
        assertEquals("13800000009", server.feedbacks().get(0).get("phone").getAsString());
    }
}
