/*
 * Asks for runtime permissions once per activity instance. On the first onResume it collects the
 * entries of needPermissions not yet granted and, if there are any, requests them in one call with
 * request code 0. Later resumes skip the check because the flag is cleared first, so a denial is
 * not asked about again until a new instance is created.
 */
package com.landatia.library.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: 页面第一次显示时申请应用需要而尚未授予的权限(定位、存储、电话、相机)
 */
public abstract class CheckPermissionsActivity extends FragmentActivity {

    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Protected and non-final, so a subclass can replace the list before its first onResume.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA
    };

    /** 每个页面只申请一次, 用户拒绝后不反复弹出 **/
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck) {
            // Cleared before checking so that the resume that follows the permission dialog does
            // not start another request.
            isNeedCheck = false;
            List<String> denied = new ArrayList<>();
            for (String permission : needPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (!denied.isEmpty()) {
                // Only the missing permissions are requested; when every one is already granted,
                // no request is made.
                ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
            }
        }
    }
}
