/*
 * Hosts the app's main screen: a left sliding drawer for navigation and a frame that swaps a home
 * fragment and a settings fragment. findView builds the drawer and looks up the views, and
 * initialize then registers push, starts the print service, uploads user info, asks for the newest
 * version and shows the home fragment. Version lists arriving in onResponse either start a forced
 * download or open an update dialog, and DBAppVersion records what the user chose in that dialog.
 * A finished download is installed only if its signature matches this app. Logout goes from a
 * confirm dialog to request code 999 and then to userExit, which clears the session and local
 * tables and opens the login screen.
 */
package com.milania.hbd;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.UserBiz;
import com.milania.hbd.biz.VersionBiz;
import com.milania.hbd.common.BeepCommon;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.common.SyncCommon;
import com.milania.hbd.db.DBAppVersion;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.download.HttpDownloadUtils;
import com.milania.hbd.download.HttpDwonloadListener;
import com.milania.hbd.fragment.HomeNewFragment;
import com.milania.hbd.fragment.SettingFragment;
import com.milania.hbd.model.MetaResponnse;
import com.milania.hbd.model.VersionResponse;
import com.milania.hbd.model.VersionResponseList;
import com.milania.hbd.receiver.Receiver;
import com.milania.hbd.service.MainService;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.ServiceUtil;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.VersionUpdateDialog;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.APPUtils;
import com.landatia.library.utils.SDCardUtil;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.slidingmenu.SlidingMenu;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.Arrays;

/**
 * The activity implements the click, HTTP, upgrade-dialog and download callbacks itself, so every
 * listener registered in initialize and exitDialog calls back into methods of this class.
 */
@SuppressLint("DefaultLocale")
public class MainActivity extends BaseActivity implements View.OnClickListener, OnHttpListener,
        VersionUpdateDialog.OnUpgradeListener, HttpDwonloadListener {
    /**
     * Drawer built by getMenu and attached in findView; its menu layout holds the navigation rows
     * and the logout button.
     */
    private SlidingMenu menu;
    /**
     * Config instance created in onCreate and read by the print services, the bluetooth flag and
     * the printer proxy; initialize creates a separate instance in mDbConfig.
     */
    private DbConfig mDBConfig;
    private SettingFragment mSettingsFragment;
    private FragmentTransaction transaction;
    private VersionBiz mVersionBiz;
    private DBAppVersion mDBAppVersion;
    /**
     * Set by checkVersion and read in onResponse: when true, a version already stored is offered
     * again, and an up-to-date result shows a toast.
     */
    private boolean isForUserCheck = false;
    /**
     * Set in onResponse on the non-forced path, to whether the first listed version code is above
     * the installed one.
     */
    public boolean isNeedUpdate = false;
    private TextView mTvHome, mTvSetting;
    /**
     * First entry of the latest version list; the upgrade callback and the download read its code,
     * name and URL.
     */
    private VersionResponse mVersionResp;
    private VersionResponseList mVersionList;

    private LinearLayout ll_menu;
    private HttpDownloadUtils mHttpDownloadUtils;
    private ProgressDialog mProgressDialog;
    private DbConfig mDbConfig;
    private TextView mUserTv;
    private TextView shopNameTx;
    private TextView mTitleTv;
    private HomeNewFragment homeNewFragment;

    /**
     * The home and settings rows swap fragments and then fall through to close the drawer. The
     * clerk row opens the statistics screen and returns early, so the drawer is not toggled. Other
     * registered rows, such as self-help and takeout, match no case and only toggle the drawer.
     */
    View.OnClickListener mMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.home_rllayout:
                    replaceView(R.id.home_rllayout);

                    break;
                case R.id.clerk_rllayout:
                    startIntent(StatisticalActivity.class, bundle);
                    return;
                case R.id.setting_rllayout:
                    replaceView(R.id.setting_rllayout);
                    break;
            }
            menu.toggle();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState, String TAG) {
        setContentView(R.layout.main);
        mDBConfig = new DbConfig(this);

        Logger.addLogAdapter(new AndroidLogAdapter());
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so both print services are asked to start each time the activity
        // comes back to the foreground; both read mDBConfig, which onCreate assigns.
        ServiceUtil.startBluePrintService(this, mDBConfig);
        ServiceUtil.startNetPrintService(this, mDBConfig);
    }

    @Override
    protected void findView() {
        menu = getMenu();
        // Below API 19 the drawer wraps only the content view. From API 19 on it wraps the whole
        // window with a translucent navigation bar, and bar padding is also applied to the menu
        // header.
        if (Build.VERSION.SDK_INT < 19) {
            menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        } else {

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
            ActivityUtils.setBarPadding(this,
                    menu.findViewById(R.id.me_photo_lllayout));
        }
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));

        menu.findViewById(R.id.exitLoginBtn).setOnClickListener(this);
        // 1首页2智能点餐3服务员4外卖订单5我的
        mHome = (RelativeLayout) menu.findViewById(R.id.home_rllayout);
        mHome.setOnClickListener(mMenuClickListener);

        mClerk = (RelativeLayout) menu.findViewById(R.id.clerk_rllayout);
        mClerk.setOnClickListener(mMenuClickListener);

        mBuffet = (RelativeLayout) menu.findViewById(R.id.selfhelp_rllayout);
        mBuffet.setOnClickListener(mMenuClickListener);

        mTakeaway = (RelativeLayout) menu.findViewById(R.id.takeout_rllayout);
        mTakeaway.setOnClickListener(mMenuClickListener);

        mSetting = (RelativeLayout) menu.findViewById(R.id.setting_rllayout);
        mSetting.setOnClickListener(mMenuClickListener);

        mTvHome = (TextView) findViewById(R.id.home_tv);
        mTvSetting = (TextView) findViewById(R.id.setting_tv);

        mUserTv = (TextView) findViewById(R.id.userName_tv);
        shopNameTx = (TextView) findViewById(R.id.shop_name_tv);

        findViewById(R.id.btn_order1).setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.shopTitle_tv);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        ll_menu.setOnClickListener(this);
    }

    /**
     * Each call builds a new left drawer; findView calls it once. The behind offset comes from
     * dp_100 when the application reports a mobile device, otherwise from dp_999.
     */
    public SlidingMenu getMenu() {
        SlidingMenu menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);

        menu.setShadowWidthRes(R.dimen.dp_15);
        menu.setShadowDrawable(R.drawable.shadow);

        // 设置滑动菜单的宽度
        if (MainApplication.getInstance().isMobile) {
            menu.setBehindOffsetRes(R.dimen.dp_100);
        } else {
            menu.setBehindOffsetRes(R.dimen.dp_999);
        }

        // 设置渐入渐出效果的值
        menu.setFadeDegree(0.35f);
        menu.setMenu(R.layout.menu);
        return menu;
    }

    /**
     * Reads mUserTv, shopNameTx, mHome and the drawer rows that replaceView needs, all assigned in
     * findView, so findView must already have run.
     */
    @Override
    protected void initialize() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        mDbConfig = new DbConfig(this);
        // The registration id can be empty until push registration completes; a non-empty id is
        // the only kind written, so an empty one leaves the stored device id as it was.
        if (!TextUtils.isEmpty(JPushInterface.getRegistrationID(this))) {
            mDbConfig.setDeviceId(JPushInterface.getRegistrationID(this));
        }
        // MainService starts only when a logged-in user has a print URL and bluetooth printing is
        // enabled in the config.
        if (MainApplication.getUser_2() != null
                && !TextUtils.isEmpty(MainApplication.getUser_2().getPrint_url())) {
            if (mDbConfig.isBluetooth()) {
                startService(new Intent(this, MainService.class));
            }
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        mHttpDownloadUtils = HttpDownloadUtils.getInstance(this);
        // The listener is set before any download request, so onInit, onDownload, onComplete and
        // onError all reach this activity.
        mHttpDownloadUtils.setListener(this);// 下载监听

        mVersionBiz = new VersionBiz(this);
        mVersionBiz.setHttpListener(this);
        // A Boolean response to this upload is only logged in onResponse.
        mVersionBiz.uploadUserInfo(this);// 上传基本信息

        // The reply comes back to onResponse, which also uses mDBAppVersion, assigned a few lines
        // below.
        checkVersion(false);

        mDBAppVersion = new DBAppVersion(this);

        mUserTv.setText(mDbConfig.getUserMobile());
        shopNameTx.setText(mDbConfig.getShopName());
        replaceView(R.id.home_rllayout);
        mHome.setSelected(true);
    }

    /**
     * Stores the flag for onResponse and creates VersionBiz if initialize has not yet done so. It
     * then requests the newest version, and the result arrives in onResponse as a
     * VersionResponseList.
     */
    public void checkVersion(boolean isForUserCheck) {
        this.isForUserCheck = isForUserCheck;
        if (mVersionBiz == null) {
            mVersionBiz = new VersionBiz(this);
            mVersionBiz.setHttpListener(this);
        }
        mVersionBiz.getNewestVersion();
    }

    /**
     * Caches fragments that the fragment manager attaches itself, for example when restoring after
     * recreation, and hides them, so replaceView reuses them instead of adding duplicates. For
     * fragments that replaceView creates, the field is set before the add, so neither branch runs
     * and they stay shown.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (homeNewFragment == null && fragment instanceof HomeNewFragment) {
            homeNewFragment = (HomeNewFragment) fragment;
            getSupportFragmentManager().beginTransaction()
                    .hide(homeNewFragment).commit();
        } else if (mSettingsFragment == null
                && fragment instanceof SettingFragment) {
            mSettingsFragment = (SettingFragment) fragment;
            getSupportFragmentManager().beginTransaction()
                    .hide(mSettingsFragment).commit();
        }

    }

    /**
     * The fragment currently shown; the next replaceView hides it before showing its target.
     */
    private Fragment fragment = null;

    private RelativeLayout mHome, mClerk, mBuffet, mTakeaway, mSetting;


    /**
     * In one transaction it hides the current fragment, clears the selection on both rows, then
     * selects the row for id and shows its fragment, creating and adding it on first use. Hide and
     * show keep both fragments alive with their state. An unknown id leaves fragment unchanged, so
     * the same fragment is hidden and shown again while both rows end up deselected.
     */
    private synchronized void replaceView(int id) {

        transaction = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            transaction.hide(fragment);
        }

        mHome.setSelected(false);
        mTvHome.setSelected(false);
        mSetting.setSelected(false);
        mTvSetting.setSelected(false);

        switch (id) {
            case R.id.home_rllayout:
                mHome.setSelected(true);
                mTvHome.setSelected(true);
                if (homeNewFragment == null) {
                    homeNewFragment = new HomeNewFragment();
                    transaction.add(R.id.frameLayout, homeNewFragment);
                }
                mTitleTv.setText(R.string.menu_waiter);
                // The shop name of the logged-in user replaces the default title; string
                // concatenation turns a null name into the text "null".
                if (MainApplication.getUser_2() != null) {
                    mTitleTv.setText(""
                            + MainApplication.getUser_2().getShop_name());
                }
                fragment = homeNewFragment;
                break;
            case R.id.setting_rllayout:
                mSetting.setSelected(true);
                mTvSetting.setSelected(true);
                if (mSettingsFragment == null) {
                    mSettingsFragment = new SettingFragment();
                    transaction.add(R.id.frameLayout, mSettingsFragment);
                }
                mTitleTv.setText(R.string.menu_setting);
                fragment = mSettingsFragment;
                break;

        }
        if (fragment != null) {
            transaction.show(fragment);
            transaction.commit();
        }

    }

    @Override
    protected void onReceiveBroadcast(int code, Bundle data) {
        switch (code) {
            case 702:
                data.getSerializable("data");

                break;
        }
    }


    VersionUpdateDialog mVersionUpdateDialog = null;

    /**
     * The dialog is built once, with the first response passed in, and reused on later calls.
     */
    private void showVersionUpdate(VersionResponse versionResp) {
        if (mVersionUpdateDialog == null) {
            mVersionUpdateDialog = new VersionUpdateDialog(this, versionResp,
                    this);
        }
        mVersionUpdateDialog.showDialog();
    }

    private boolean isExit = false;
    private boolean is_force = false;

    /**
     * Press back twice to exit. The first press shows a toast and sets isExit, and a three-second
     * timer clears it again. A second press within that window calls requestExit. Back is always
     * consumed, and other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isExit) {
                    Utils.showToast(this, getString(R.string.sys_exit), 0);
                    isExit = true;
                    CountDownTimer send = new CountDownTimer(3 * 1000L, 1000L) {
                        public void onFinish() {

                            isExit = false;// 预设为FALSE，表示还不退出系统
                        }

                        public void onTick(long millisUntilFinished) {

                        }
                    };
                    send.start();
                } else {
                    requestExit();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Makes the 501 invalid-login handling in onFailure run at most once per activity instance.
     */
    boolean isSkip = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order1:
                startIntent(OrdersActivity.class);
                break;
            case R.id.exitLoginBtn:
                exitDialog();
                break;
            case R.id.clerk_rllayout:
                startIntent(StatisticalActivity.class);
                break;
            case R.id.ll_menu:
                menu.toggle();
                break;
        }

    }

    /**
     * On confirm, an enabled bluetooth adapter is sent enable and then disable. The logout request
     * then goes out with request code 999, and onResponse treats any response with that index as
     * success and calls userExit.
     */
    private void exitDialog() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setMessageTxText("确认退出账号");
        customDialog.setCancleBtnText("取消");
        customDialog.setConfirmBtnText("退出");
        customDialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

            @Override
            public void onClick(View v) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                    bluetoothAdapter.disable();
                }

                UserBiz userBiz = new UserBiz(MainActivity.this);
                userBiz.setHttpListener(MainActivity.this);
                userBiz.addRequestCode(999);
                userBiz.logout();
            }
        });
        customDialog.show();
    }

    /**
     * Order: stop the news service through Receiver if bluetooth was flagged, clear the session
     * fields, mark isBack, requestExit, wipe the local tables, stop the printer proxy, then open
     * the login screen.
     */
    private void userExit() {
        if (mDBConfig.isBluetooth()) {
            Intent intent = new Intent(MainActivity.this, Receiver.class);
            mDBConfig.setBluetooth(false);
            intent.setAction("stopNewsService");
            sendBroadcast(intent);
        }
        beforeExitDeal();
        mDbConfig.setIsBack(true);
        requestExit();
        greenDaoClear();
        stopPrinterProxy();
        startIntent(LoginActivity.class);
    }

    /**
     * Acts only when the proxy flag is set: it clears the flag, unregisters the application's
     * time-tick receiver and broadcasts the stop action to Receiver.
     */
    private void stopPrinterProxy() {
        if (mDBConfig.getPrinterProxy()) {
            mDBConfig.setPrinterProxy(false);
            Intent intent = new Intent(MainActivity.this, Receiver.class);
            intent.setAction("com.sendprint.hbd.service.StopPrinterProxyServiceNew");
            MainApplication.getInstance().unRegistTimeTick();
            sendBroadcast(intent);
        }
    }

    /**
     * Deletes every row from the six local tables (food, desk, multi-order, pay order, selected
     * food, waiter order) so the next user starts empty.
     */
    private void greenDaoClear() {
        MainApplication.getInstance().getDaoSession().getGreenFoodBeanDao()
                .deleteAll();
        MainApplication.getInstance().getDaoSession().getGreenDeskBeanDao()
                .deleteAll();
        MainApplication.getInstance().getDaoSession()
                .getGreenMulitOrderBeanDao().deleteAll();
        MainApplication.getInstance().getDaoSession().getGreenPayOrderBeanDao()
                .deleteAll();
        MainApplication.getInstance().getDaoSession()
                .getGreenSelectFoodBeanDao().deleteAll();
        MainApplication.getInstance().getDaoSession()
                .getGreenWaiterOrderBeanDao().deleteAll();
    }

    private void beforeExitDeal() {
        // Setting the token, shop and user id fields to empty strings logs the session out
        // locally; selected food quantities are reset too.
        mDbConfig.setToken("");
        mDbConfig.setShopName("");
        mDbConfig.setShopId("");
        mDbConfig.setShopUrl("");
        mDbConfig.setUserId("");
        FoodSelectCommon.getInstance(this).clearBuyNum();

    }

    /**
     * Responses are told apart first by request index (999 means logout) and then by type: Boolean
     * for the info upload, VersionResponseList for the version check, MetaResponnse for the beep.
     */
    @Override
    public void onResponse(Object response, int index) {
        if (index == 999) {//退出
            userExit();
            return;
        }
        if (response instanceof Boolean) {
            Log.e("uploadinfo", "uploadinfosuccess");
        }
        if (response instanceof VersionResponseList) {
            mVersionList = (VersionResponseList) response;
            // A null or empty list returns here without changing isNeedUpdate or showing anything.
            if (mVersionList.list == null || (mVersionList.list != null && mVersionList.list.size() < 1))
                return;
            // If any listed entry is newer and marked forced, the update is forced. Example:
            // installed 10, entries 12 (force 0) and 11 (force 1) make it forced, and the first
            // entry's URL is downloaded.
            for (VersionResponse temp : mVersionList.list) {
                if (APPUtils.getAppVersionCode(this) < temp.getVersion_code() && temp.getIs_force() == 1) {
                    is_force = true;
                }
            }
            // Only the first entry is compared and offered, so the server's list order decides
            // which version this is.
            mVersionResp = mVersionList.list.get(0);
            if (is_force) {
                mHttpDownloadUtils.sendDownloadRequest(mVersionResp.getUrl(),
                        "/com.bus.android/download/", "bus.apk");
                mDBAppVersion.addVersionInfo(mVersionResp);
            } else if (APPUtils.getAppVersionCode(this) < mVersionResp
                    .getVersion_code()) {
                Log.e("banben",
                        "本地 " + APPUtils.getAppVersionCode(this)
                                + "svn" + mVersionResp.getVersion_code());
                isNeedUpdate = true;
                // On an automatic check of a version already stored, the dialog appears only if
                // the user has not cancelled that version. A version not yet stored, or any manual
                // check, is recorded and the dialog is shown.
                if (mDBAppVersion.isExists(
                        String.valueOf(mVersionResp.getVersion_code()),
                        mVersionResp.getVersion_name())
                        && !isForUserCheck) {
                    if (!mDBAppVersion.getUserIsCancel(
                            String.valueOf(mVersionResp.getVersion_code()),
                            mVersionResp.getVersion_name())) {
                        showVersionUpdate(mVersionResp);
                    }
                } else {
                    mDBAppVersion.addVersionInfo(mVersionResp);
                    showVersionUpdate(mVersionResp);

                }
            } else {
                isNeedUpdate = false;
                if (isForUserCheck)
                    Utils.showToast(this, R.string.latest_version_tip);
            }

        } else if (response instanceof MetaResponnse) {
            // Any MetaResponnse is handed to BeepCommon to play a sound.
            BeepCommon.getInstance(this).startBeep((MetaResponnse) response);
        }
    }

    @Override
    public void onFailure(String msg, int errorType, int index) {
        // 501: login is no longer valid, go back to the login screen once
        if (errorType == 501 && !isSkip) {
            isSkip = true;
            Utils.showToast(this, R.string.hint_login_invalid);
            requestExit();
            // Sync data is cleared before the login screen opens, so nothing from the old session
            // is carried over.
            new SyncCommon(this).clearSyncAll();
            startIntent(LoginActivity.class);
            return;
        }
        Utils.showToast(this, msg);
    }

    /**
     * Clears the static food remarks and the selected quantities, and closes the shared media
     * player, so none of them outlives the main screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FoodRemarkCommon.remarks = null;
        FoodSelectCommon.getInstance(this).clearBuyNum();
        BeepCommon.getInstance(getApplication()).closeMediaPlayer();

    }

    /**
     * Choice 0 marks this version as cancelled, so later automatic checks skip its dialog. Choice
     * 1 downloads the APK to the same folder and file name that onComplete reads.
     */
    @Override
    public void onUpgradel(int choice) {
        mVersionUpdateDialog.dismiss();
        switch (choice) {
            case 0: // cancel
                mDBAppVersion.updateCancel(true,
                        String.valueOf(mVersionResp.getVersion_code()),
                        mVersionResp.getVersion_name());
                break;

            case 1: // upgrade
                Log.i("Dana", mVersionResp.getUrl());
                mHttpDownloadUtils.sendDownloadRequest(mVersionResp.getUrl(),
                        "/com.bus.android/download/", "bus.apk");
                break;
        }
    }

    @Override
    public void onComplete() {
        mProgressDialog.dismiss();
        // This path is built from the same folder and file name passed to sendDownloadRequest.
        String path = SDCardUtil.getSDCardPath(this) + "/com.bus.android/download/bus.apk";
        if (!isSignedLikeThisApp(path)) {
            Utils.showToast(this, R.string.msg_download_error);
            return;
        }
        Utils.showToast(this, R.string.success_download);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path),
                "application/vnd.android.package-archive");
        startActivity(intent);
        // The process is killed right after the installer is launched, so the running old version
        // does not keep going during the install.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns true only when the archive parses, has at least one signature, and its signature
     * array equals this app's element by element in the same order. An unreadable or unsigned
     * archive, or a lookup failure on this package, returns false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onError(int errorCode) {
        // Codes -1, -2, -3 and 2 close the progress dialog with the no-network, no-SD-card,
        // SD-card-full or download-error message. Any other code leaves the dialog open.
        switch (errorCode) {
            case -1:
                mProgressDialog.dismiss();
                Utils.showToast(this, R.string.hint_no_network);
                break;
            case -2:
                mProgressDialog.dismiss();
                Utils.showToast(this, R.string.SDCard_not_exists);
                break;

            case -3:
                mProgressDialog.dismiss();
                Utils.showToast(this, R.string.SDCard_not_volume);
                break;

            case 2:
                mProgressDialog.dismiss();
                Utils.showToast(this, R.string.msg_download_error);
                break;
        }
    }

    @Override
    public void onDownload(int current) {
        mProgressDialog.setProgress(current);
    }

    @Override
    public void onInit(int max) {
        mProgressDialog.setTitle(R.string.pd_title_download);
        mProgressDialog.setMax(max);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }
}
