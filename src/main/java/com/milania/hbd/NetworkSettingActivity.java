package com.milania.hbd;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milania.hbd.biz.UserBiz;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.KeyboardUtil;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.NetworkUtils;
import com.landatia.library.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkSettingActivity extends BaseActivity implements
        View.OnClickListener, OnHttpListener {
    LinearLayout network_public_ly, network_nopublic_ly;
    ImageView network_public_img, network_nopublic_img;
    EditText network_nopublic_et;
    Button btnSubmit;
    DbConfig config;
    UserBiz userBiz;
    /**
     * Container of the custom keyboard; hidden when switching back to public mode.
     */
    private View keyboard_view;

    @Override
    protected void onCreate(Bundle savedInstanceState, String bundleName) {
        this.setContentView(R.layout.settings_network);
    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        keyboard_view = findViewById(R.id.keyboard_view);
        network_public_ly = (LinearLayout) findViewById(R.id.network_public_ly);
        network_nopublic_ly = (LinearLayout) findViewById(R.id.network_nopublic_ly);
        network_public_ly.setOnClickListener(this);
        network_nopublic_ly.setOnClickListener(this);
        network_public_img = (ImageView) findViewById(R.id.network_public_img);
        network_nopublic_img = (ImageView) findViewById(R.id.network_nopublic_img);
        network_nopublic_et = (EditText) findViewById(R.id.network_nopublic_et);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        // Suppresses the system keyboard for the address field so the custom keyboard below is
        // what appears on touch.
        hideSoftInputMethod(network_nopublic_et);
        network_nopublic_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 初始化键盘类
                KeyboardUtil keyboardUtil = new KeyboardUtil(
                        NetworkSettingActivity.this, NetworkSettingActivity.this
                        .getApplication(), network_nopublic_et);

                keyboardUtil.showKeyboard();
                // A new KeyboardUtil is built on every touch; returning false lets the EditText
                // still handle the touch for focus and cursor placement.
                return false;
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override

    protected void initialize() {
        config = new DbConfig(this);
        if (!TextUtils.isEmpty(config.getLocalShopUrl())) {
            network_public_img.setVisibility(View.GONE);
            network_nopublic_img.setVisibility(View.VISIBLE);
            network_nopublic_et.setVisibility(View.VISIBLE);
            network_nopublic_et.setText(config.getLocalShopUrl().replace(
                    "http://", ""));
            isPublic = false;
            Editable editText = network_nopublic_et.getText(); // 获取EditText的文字
            int index = editText.length(); // 获取字符的个数
            Selection.setSelection(editText, index); // 记得文字光标跳到最后一位
        } else {
            network_public_img.setVisibility(View.VISIBLE);
            network_nopublic_img.setVisibility(View.GONE);
            network_nopublic_et.setVisibility(View.GONE);
            isPublic = true;
        }
        userBiz = new UserBiz(this);
        userBiz.setHttpListener(this);

    }

    /**
     * Current choice, read by the submit branch; initialize sets it from the saved URL and the two
     * mode rows change it.
     */
    private boolean isPublic = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_public_ly:
                // Going public hides both the custom keyboard view and any system keyboard;
                // failure to get or use the input method service is ignored.
                keyboard_view.setVisibility(View.GONE);

                network_public_img.setVisibility(View.VISIBLE);
                network_nopublic_img.setVisibility(View.GONE);
                network_nopublic_et.setVisibility(View.GONE);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            network_nopublic_et.getWindowToken(), 0);
                } catch (Exception e) {
                }
                isPublic = true;
                break;
            case R.id.network_nopublic_ly:
                network_public_img.setVisibility(View.GONE);
                network_nopublic_img.setVisibility(View.VISIBLE);
                network_nopublic_et.setVisibility(View.VISIBLE);
                isPublic = false;
                break;
            case R.id.btnSubmit:
                // Public mode needs no server check: the saved URL is cleared and the screen
                // closes.
                if (isPublic) {
                    config.setLocalShopUrl("");
                    Utils.showToast(this, "修改成功");
                    finish();
                } else {
                    // LAN checks run in order: non-empty, address format, Wi-Fi connection; only
                    // after all pass is the button disabled and the request sent.
                    if (TextUtils.isEmpty(network_nopublic_et.getText()
                            .toString())) {
                        Utils.showToast(this, "访问地址不可为空");
                        return;
                    }
                    if (!isIP(network_nopublic_et.getText().toString())) {
                        Utils.showToast(this, "访问地址格式错误");
                    } else {
                        if (!NetworkUtils.isConnect2Wifi(this)) {
                            Utils.showToast(this, "请检查您的wifi是否连接");
                        } else {
                            btnSubmit.setEnabled(false);
                            userBiz.getShoplanurl(network_nopublic_et.getText()
                                    .toString());
                        }

                    }
                }
                break;
        }
    }

    /**
     * 判断是否是IP地址
     */
    public boolean isIP(String ipAddress) {
        if (ipAddress.length() < 7 || ipAddress.length() > 15
                || "".equals(ipAddress)) {
            return false;
        }
        /**
         * 判断IP格式和范围
         */
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}(:\\d{1,5})?";

        // The pattern takes a first octet of 1-255 and three more of 0-255, none with leading
        // zeros, plus an optional colon and 1 to 5 digits; matches() requires the whole string to
        // fit.
        Pattern pat = Pattern.compile(rexp);

        Matcher mat = pat.matcher(ipAddress);

        return mat.matches();
    }

    @Override
    public void onResponse(Object data, int requestCode) {
        btnSubmit.setEnabled(true);

        if (data instanceof Boolean) {
            if ((Boolean) data) {

                config.setLocalShopUrl("http://"
                        + network_nopublic_et.getText().toString());
                Utils.showToast(this, "修改成功");
                try {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            network_nopublic_et.getWindowToken(), 0);
                } catch (Exception e) {
                }
                finish();

            } else {
                Utils.showToast(this, "ip地址不存在");
            }
        }
    }

    public void hideSoftInputMethod(EditText ed) {

        // Keeps the window's soft keyboard hidden, then turns off show-on-focus for this field
        // through reflection, using the method name that fits the running API level.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        // Below API 14 there is no method to call, so the input type becomes TYPE_NULL, which
        // blocks the system keyboard; the same fallback runs if the method is not found, while
        // other reflection errors are only printed.
        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName,
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFailure(String message, int httpStatusCode, int requestCode) {
        // Any failure re-enables submit and shows a generic failure toast, not the server message.
        btnSubmit.setEnabled(true);
        Utils.showToast(this, "修改失败");
    }

}
