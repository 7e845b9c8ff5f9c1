/*
 * Shows an about screen that fills in the app version and offers a button that phones a fixed
 * service number. findView binds the views and wires the button, and initialize then writes the
 * version into the TextView bound there, so it relies on findView having run first. Whether the
 * call is placed depends on a flag in MainApplication and on the SIM state, and a refused call
 * falls back to the dialer.
 */
package com.milania.hbd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.utils.ToastUtils;

/**
 * 关于 Activity
 */
public class AboutActivity extends BaseActivity {
    private TextView mVersionTextView;
    private Button aboutPhoneBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState, String extrasKey) {
        setContentView(R.layout.about);
    }

    @Override
    protected void findView() {

        ActivityUtils.setBarPadding(AboutActivity.this, findViewById(R.id.title_rllayout));

        mVersionTextView = (TextView) findViewById(R.id.about_version_tv);
        aboutPhoneBtn = (Button) findViewById(R.id.about_phone_btn);
        aboutPhoneBtn.setOnClickListener(new View.OnClickListener() {

            // Lint's call-permission check is silenced here; ACTION_CALL starts the call directly,
            // with no dialer step, and the dialer is opened instead if the permission is missing.
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {

                try {
                    // With the application's isMobile flag set, the call is placed without
                    // checking the SIM. Otherwise it goes ahead only when isTelephonyEnabled
                    // reports a ready SIM, and a toast reports that the phone is unavailable.
                    if (MainApplication.getInstance().isMobile) {
                        Intent inetInt = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
                        startActivity(inetInt);
                    } else {
                        if(isTelephonyEnabled()){
                            Intent inetInt = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
                            startActivity(inetInt);
                        }else{
                            ToastUtils.showShorTost(AboutActivity.this, "电话不可用");
                        }

                    }
                } catch (SecurityException e) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000")));
                }

            }
        });

    }
    private boolean isTelephonyEnabled(){
        TelephonyManager tm =
                (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager, or any SIM state other than ready (such as absent or
        // locked), counts as unavailable.
        return tm != null && tm.getSimState()== TelephonyManager.SIM_STATE_READY;
    }
    @Override
    protected void initialize() {
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            // Flag 0 asks for the basic package data only, and versionName is the only field read
            // from it.
            pi = pm.getPackageInfo(getPackageName(), 0);
            String versionName = pi.versionName;
            // A null or empty version name leaves the label as the layout sets it. Otherwise the
            // name is appended after the fixed prefix and a V, so version 2.1 ends the label in
            // V2.1.
            if (versionName != null && !versionName.equalsIgnoreCase("")) {
                mVersionTextView.setText("红板凳商户版V" + versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
