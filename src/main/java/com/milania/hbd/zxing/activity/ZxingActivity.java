/*
 * Scans a payment or order-verification code and sends it to the backend request chosen by the
 * origin string the caller put in the intent extras. The code comes either from the camera
 * preview, decoded by the ZXing capture handler, or from a keyboard-style scanner whose keystrokes
 * dispatchKeyEvent buffers. Replies arrive in onResponse, matched by request code. A pending
 * payment schedules delayed state queries through mHandler, and a payment broadcast in
 * onReceiveBroadcast can also finish the flow. The isNead flag lets the order-id success paths
 * open the result screen only once. A light sensor shows or hides a torch toggle drawn over the
 * framing rectangle.
 */
package com.milania.hbd.zxing.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.GatheringActivity;
import com.milania.hbd.GroupOrThemeOrderActivity;
import com.milania.hbd.OrderPayBillDetailActivity;
import com.milania.hbd.OrderWaiterDetailActivity;
import com.milania.hbd.RechargeSuccessActivity;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.MemberBiz;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.biz.PayBillBiz;
import com.milania.hbd.model.OrderTableDetail;
import com.milania.hbd.model.PayByCamera;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.QueryStateModel;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.zxing.camera.CameraManager;
import com.milania.hbd.zxing.decoding.CaptureActivityHandler;
import com.milania.hbd.zxing.decoding.InactivityTimer;
import com.milania.hbd.zxing.view.ViewfinderView;
import com.milania.hdb.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.constants.BaseConstants;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;
import com.landatia.library.utils.ToastUtils;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the camera opens only once the preview surface exists.
 * Implements OnHttpListener so every biz object created here reports into onResponse and
 * onFailure.
 */
public final class ZxingActivity extends BaseActivity implements SurfaceHolder.Callback,
        OnHttpListener {

    private static final String TAG = ZxingActivity.class.getSimpleName();
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Request code for the order-state poll. onFailure uses it to tell retryable poll failures
     * apart from every other failure, which closes the screen.
     */
    private static final int FLAG_QUERY_ORDER_STATE = 201907;
    /**
     * Extras key for the amount. The value goes through Double.valueOf, so it must be a numeric
     * string; "12.5" is shown with two decimals as 12.50.
     */
    public static final String TO_ZXING_PRICE = "to_zxing_price";
    /**
     * Stays null until initCamera succeeds, and is cleared in onPause after quitSynchronously.
     * Code that reads it must allow for null.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Records whether the preview surface is alive, so onResume can open the camera at once
     * instead of waiting for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Reset to null in each onResume before being passed to CaptureActivityHandler, so the handler
     * gets its default formats and character set.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private PayBillBiz mPaybillBiz;
    /**
     * Together with mAllBenifit and mFloatAmount, read from extras only when is_create is absent,
     * and forwarded only on the MultiplePayAccountActivity payment call.
     */
    private double mRemoveChange = 0;
    /**
     * An empty value selects the broadcast-matching flow in onResponse and onReceiveBroadcast; a
     * non-empty value selects the order-id flow with state polling.
     */
    private String order_id = "";
    /**
     * Order id from the latest payment response (mNewOrderId) and from the latest broadcast
     * (mReceiverOrderId). Whichever arrives second compares against the other, so the success
     * screen opens in either order.
     */
    private String mNewOrderId = "";
    private String mReceiverOrderId = "";
    /**
     * Routing key for every decode. handleDecode calls equals on activity_form directly, so the
     * intent must provide one of the origin extras.
     */
    private String price, activity_form;
    private AlertDialog.Builder alertDialog;
    /**
     * Collects characters typed by the scanner until 100 ms pass with no new key.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Runs the delayed flush checks posted from dispatchKeyEvent.
     */
    private Handler myHandler = new Handler();
    private String pay_method;
    private String sms_message;
    private String mMobile;
    private MemberBiz mMMemberBiz;
    /**
     * Last broadcast payload received while order_id was empty. onResponse reads it when the
     * response is the second of the pair to arrive.
     */
    private Bundle bundle;
    private boolean is_create;
    private double mFloatAmount;
    private String float_payable_remark;
    private OrderBiz orderBiz;
    /**
     * Poll attempt counter, starting at 1. onFailure raises it and stops retrying once it passes
     * 5.
     */
    private int message_what = 1;
    /**
     * Order id taken from a status-2000 payment response. It is sent by each state poll and
     * matched against broadcast order ids.
     */
    private String order_query;
    /**
     * Starts true and is set to false by the first success path that navigates. Later success
     * paths that check it return without opening a second screen.
     */
    private boolean isNead = true;
    private List<PayInfo.ActivityListBean> mAllBenifit;
    private RelativeLayout activity_zxing_layout;
    private View view;
    private SensorManager sm;
    private Sensor ligthSensor;
    private TextView pay_price;
    private TextView title_tv;
    private TextView hint_tv;
    private MySensorListener mMySensorListener = new MySensorListener();

    /**
     * Each delayed message, whatever its what value, shows the progress hint and sends one
     * order-state query for order_query under FLAG_QUERY_ORDER_STATE.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showHintProgressBar("正在发起支付", false);
            orderBiz.addRequestCode(FLAG_QUERY_ORDER_STATE);
            orderBiz.qureyOrderState(order_query);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState, String flag) {
        // CameraManager is initialised here, before onResume can call initCamera, which uses
        // CameraManager.get().
        setContentView(R.layout.activity_zxing);
        // 初始化 CameraManager
        CameraManager.init(getApplication());

    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this,findViewById(R.id.title_rllayout));
        activity_zxing_layout = (RelativeLayout) findViewById(R.id.activity_zxing_layout);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // Shows the permission dialog when the viewfinder reports an error. The null check shows
        // it only once, and its only button finishes the activity.
        viewfinderView.setBackError(new ViewfinderView.BackError() {
            @Override
            public void back() {
                if (alertDialog == null) {
                    alertDialog = new AlertDialog.Builder(ZxingActivity.this);
                    alertDialog.setTitle("温馨提示");
                    alertDialog.setMessage("当前应用缺少必要权限,暂无法使用此功能");
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.create().show();
                }
            }
        });
        pay_price = (TextView) findViewById(R.id.pay_price);
        title_tv = (TextView) findViewById(R.id.title_tv);
        hint_tv = (TextView) findViewById(R.id.hint_tv);
    }

    @Override
    protected void initialize() {
        // Both biz objects report back to this activity, so every reply lands in onResponse or
        // onFailure under its request code.
        mPaybillBiz = new PayBillBiz(this);
        mPaybillBiz.setHttpListener(this);

        if (orderBiz == null) {
            orderBiz = new OrderBiz(this);
            orderBiz.setHttpListener(this);
        }

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        Bundle extras = getIntent().getExtras();
        // The price extra is optional here, but every payment call forwards price, so payment
        // callers are expected to supply it.
        if (extras != null && extras.containsKey(TO_ZXING_PRICE)) {
            price = extras.getString(TO_ZXING_PRICE);
            pay_price.setText("金额:"+String.format("%.2f",Double.valueOf( price)));
        }
        if (extras != null && extras.containsKey("order_pay_detail")) {
            // 订单id
            order_id = extras.getString("order_pay_detail");
        }
        // For the order-payment origin, the presence of is_create picks between the
        // member-recharge extras and the discount extras. In the recharge case, order_id is
        // overwritten by the order_id extra.
        if (extras != null && extras.containsKey("order_pay_detail_from")
                ) {
            activity_form = extras.getString("order_pay_detail_from");

            if (extras != null && extras.containsKey("is_create")) {
                mMobile = extras.getString("mobile");
                sms_message = extras.getString("sms_message");
                pay_method = extras.getString("pay_method");
                order_id = extras.getString("order_id");
                is_create = extras.getBoolean("is_create");
            } else {
                // Unchecked cast of the serialized discount list. It is passed unchanged to the
                // multi-account payment call.
                mAllBenifit = (List<PayInfo.ActivityListBean>) extras
                        .getSerializable("mAllBenifit");
                mFloatAmount = extras.getDouble("mFloatAmount");
                float_payable_remark = extras.getString("float_payable_remark");
                mRemoveChange = extras.getDouble("mRemoveChange");
            }

        }
        // activity_form takes the extra's value. handleDecode enters its verification branch only
        // when that value equals the literal verification_code_from.
        if (extras != null && extras.containsKey("verification_code_from")
                ) {
            activity_form = extras.getString("verification_code_from");
            title_tv.setText("二维码");
            hint_tv.setText("请扫描用户订单核销码");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface survived a pause, the camera reopens immediately; otherwise the
        // callback registered here opens it from surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Beeps only in normal ringer mode, so silent and vibrate modes stay quiet; vibration
        // stays enabled either way.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the decode loop before the camera driver is closed below, so decoding cannot run
        // against a closed camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // Makes sure the light listener is unregistered even when initCamera never ran and sm or
        // ligthSensor is still null.
        if (sm == null || ligthSensor == null) {
            // 获取系统服务getSystemService，并转换类型到SensorManager
            sm = (SensorManager) getSystemService(SENSOR_SERVICE);// Context.sensor_service
            // 获取感应器
            ligthSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
            sm.unregisterListener(mMySensorListener, ligthSensor);//解除注册事件
        } else {
            sm.unregisterListener(mMySensorListener, ligthSensor);//解除注册事件
        }


        // The torch is switched off before the driver is closed, so it does not stay lit after
        // leaving the screen.
        CameraManager.get().closeLight();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Drops any pending state polls, so no query fires after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Called with a camera-decoded result. It resets the inactivity timer, beeps and vibrates,
     * then routes the text by activity_form.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        if (!TextUtils.isEmpty(resultString)) {
            if (activity_form.equals("MultiplePayAccountActivity")) {
                showHintProgressBar("正在发起支付", false);
                mPaybillBiz.addRequestCode(301);
                // Global flag set before each payment request and read by the shared HTTP layer.
                BaseConstants.wait_type_long = true;
                mPaybillBiz.getPayCamera(resultString, price, order_id,
                        mAllBenifit, mFloatAmount, float_payable_remark,
                        mRemoveChange);
            } else if (activity_form.equals("verification_code_from")
                    ) {
                try {
                    String query = new URL(resultString).getQuery();

                    // org.json.JSONObject 创建方式
                    JSONObject obj = new JSONObject(query);
                    // Shadows the field of the same name; only the scanned verification id is
                    // sent. A non-string value raises ClassCastException, which the catch below
                    // handles.
                    String order_id = (String) obj.get("order_id");
                    mPaybillBiz.addRequestCode(303);
                    mPaybillBiz.getVerificationOrderInfo("", order_id);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongTost(this, "二维码有误");
                    // Restarts camera decoding so the user can scan again after a bad code.
                    handler.restartPreviewAndDecode();
                }
            } else if (activity_form.equals("CreateMemberActivity")
                    ) {
                showHintProgressBar("正在发起支付", false);
                // MemberBiz is created on first use and wired to this listener like the other biz
                // objects.
                if (mMMemberBiz == null) {
                    mMMemberBiz = new MemberBiz(this);
                    mMMemberBiz.setHttpListener(this);
                }

                BaseConstants.wait_type_long = true;
                mMMemberBiz.addRequestCode(30101);
                mMMemberBiz.generateRechargeScanPay(order_id, price, mMobile,
                        sms_message, is_create, pay_method, resultString);
            } else {
                showHintProgressBar("正在发起支付", false);

                mPaybillBiz.addRequestCode(301);
                BaseConstants.wait_type_long = true;
                // Sends an empty string when order_id is null or empty, for example when the
                // recharge extras held no order_id.
                mPaybillBiz.getPayCamera(resultString, price,
                        TextUtils.isEmpty(order_id) ? "" : order_id);
            }
        }
    }

    //扫描枪扫描到后的信息
    public void handleDecodeNoCamera(String resultString) {

        // Same routing as handleDecode for scanner input, with two differences: the text is
        // stripped of whitespace first, and handler is null-checked because the camera may never
        // have opened.
        playBeepSoundAndVibrate();
        // Removes whitespace, such as Enter characters gathered from key events. A code that is
        // only whitespace becomes empty and is ignored.
        String value = replaceBlank(resultString);
        if (!TextUtils.isEmpty(value)) {
            if (activity_form.equals("MultiplePayAccountActivity")) {
                showHintProgressBar("正在发起支付", false);
                mPaybillBiz.addRequestCode(301);
                BaseConstants.wait_type_long = true;
                mPaybillBiz.getPayCamera(value, price, order_id, mAllBenifit,
                        mFloatAmount, float_payable_remark, mRemoveChange);
            } else if (activity_form.equals("verification_code_from")
                    ) {
                try {
                    String query = new URL(value).getQuery();
                    JSONObject obj = new JSONObject(query);
                    String order_id = (String) obj.get("order_id");
                    mPaybillBiz.addRequestCode(303);
                    mPaybillBiz.getVerificationOrderInfo("", order_id);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongTost(this, "二维码有误");
                    if (handler != null) {
                        handler.restartPreviewAndDecode();
                    }
                }
            } else if (activity_form.equals("CreateMemberActivity")
                    ) {
                showHintProgressBar("正在发起支付", false);
                if (mMMemberBiz == null) {
                    mMMemberBiz = new MemberBiz(this);
                    mMMemberBiz.setHttpListener(this);
                }

                BaseConstants.wait_type_long = true;
                mMMemberBiz.addRequestCode(30101);
                mMMemberBiz.generateRechargeScanPay(order_id, price, mMobile,
                        sms_message, is_create, pay_method, value);
            } else {
                showHintProgressBar("正在发起支付", false);

                mPaybillBiz.addRequestCode(301);
                BaseConstants.wait_type_long = true;
                mPaybillBiz.getPayCamera(value, price, TextUtils.isEmpty(order_id) ? "" : order_id);
            }
        }
    }

    /**
     * If the driver fails to open, the method returns without creating the decode handler or
     * registering the light sensor, and the screen then works only with the scanner.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Reuses an existing handler; a new one is created after onPause cleared it.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
        // 获取系统服务getSystemService，并转换类型到SensorManager
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);// Context.sensor_service
        // 获取感应器
        ligthSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
        // 当系统感应器发生变化的时候会主动调用onSensorChanged方法
        sm.registerListener(mMySensorListener, ligthSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a second callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag. The camera itself is closed in onPause.
        hasSurface = false;

    }

    /**
     * getViewfinderView, getHandler and drawViewfinder are accessors for the decoding classes.
     * getHandler returns null while the camera is closed.
     */
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
        // Builds the player once, and only when beeping is allowed, so later resumes reuse it.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If the sound cannot be loaded, the player is dropped, and
                // playBeepSoundAndVibrate then only vibrates.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Runs at the start of both decode paths, before the code is checked for emptiness.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start() plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onResponse(Object object, int flag) {
        switch (flag) {

            // Recharge (30101) and payment (301) replies are handled alike. In both, a PayByCamera
            // object carries the status and order id.
            case 30101:
            case 301:
                dismissHintProgressBar();
                if (object instanceof PayByCamera) {
                    PayByCamera payByCamera = (PayByCamera) object;
                    // Order-id flow: status 0000 opens the detail screen, 2000 starts polling, and
                    // any other status shows the error message and closes the screen.
                    if (!TextUtils.isEmpty(order_id)) {
                        String trxstatus = payByCamera.getTrxstatus();
                        if ("0000".equals(trxstatus)) {
                            // Skips when a poll or broadcast has already navigated.
                            if (!isNead) {
                                return;
                            }
                            isNead = false;
                            Intent intent;
                            Bundle bundle = new Bundle();
                            // The multi-account origin opens the waiter detail screen for the
                            // caller's order_id; the others open the pay-bill detail for the id in
                            // the response.
                            if ("MultiplePayAccountActivity"
                                    .equals(activity_form)) {
                                bundle.putString("data", order_id);
                                intent = new Intent(this, OrderWaiterDetailActivity.class);
                            } else {
                                bundle.putString("data", payByCamera.getOrder_id());
                                intent = new Intent(this, OrderPayBillDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                            ToastUtils.showShorTost(getApplicationContext(), "支付成功");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if ("2000".equals(trxstatus)) {
                            // Stores the order id and schedules the first poll 10 seconds later.
                            // The early return keeps the screen open while waiting.
                            order_query = payByCamera.getOrder_id();
                            mHandler.sendEmptyMessageDelayed(message_what, 10000);
                            ToastUtils.showLongTost(this, "等待支付");
                            return;
                        } else {
                            ToastUtils.showLongTost(this, payByCamera.getErrmsg());
                        }
                        finish();

                    } else {
                        // Broadcast flow: navigate only if the broadcast for this order already
                        // arrived. mReceiverOrderId starts empty, so the match means
                        // onReceiveBroadcast has also stored bundle.
                        mNewOrderId = payByCamera.getOrder_id();
                        if (!TextUtils.isEmpty(mNewOrderId)
                                && mReceiverOrderId.equals(mNewOrderId)) {
                            // A recharge broadcast goes to the recharge success screen with the
                            // is_create flag added; for the gathering origin, the stored price is
                            // cleared and the bill detail opens.
                            if (bundle.containsKey("is_recharge")
                                    ) {
                                bundle.putBoolean("is_create", is_create);
                                startIntent(RechargeSuccessActivity.class, bundle);
                                finish();
                            } else if (activity_form.equals("GatheringActivity")
                                    ) {

                                GatheringActivity.setPrice("");
                                Bundle bundle = new Bundle();
                                bundle.putString("data", mNewOrderId);
                                Intent intent = new Intent(this, OrderPayBillDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();

                            }
                        }
                    }

                }
                break;
            case 303:
                // 303 is the verification lookup. A non-OrderTableDetail reply is ignored, and the
                // progress hint is not dismissed here.
                if (object instanceof OrderTableDetail) {
                    final OrderTableDetail mOrderTableDetail = (OrderTableDetail) object;
                    // Status "2" asks the user first: confirming continues to the order screen,
                    // and declining restarts decoding for another scan.
                    if (mOrderTableDetail.getWaiter_verification_status().equals(
                            "2")) {
                        DialogUtils.showDialog(this, "该笔订单已超时，是否继续核销",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("data",
                                                mOrderTableDetail);
                                        startIntent(
                                                GroupOrThemeOrderActivity.class,
                                                bundle);
                                        finish();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (handler != null) {
                                            handler.restartPreviewAndDecode();
                                        }
                                        dialog.dismiss();
                                    }
                                });

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mOrderTableDetail);
                        startIntent(GroupOrThemeOrderActivity.class,
                                bundle);
                        finish();
                    }
                }
                break;
            case FLAG_QUERY_ORDER_STATE:
                // The flag is cleared before the type check, so even a reply of another type
                // blocks later success paths.
                if (!isNead) {
                    return;
                }
                isNead = false;
                if (object instanceof QueryStateModel) {
                    QueryStateModel queryStateModel = (QueryStateModel) object;
                    Bundle bundle = new Bundle();
                    Intent intent;

                    if (!TextUtils.isEmpty(order_id)) {
                        bundle.putString("data", order_id);
                    } else {
                        bundle.putString("data", order_query);
                    }
                    // An order with a pay_method and an order_id whose type is not 3 opens the
                    // bill detail; otherwise the multi-account origin opens the waiter detail and
                    // the rest open the bill detail.
                    if (!TextUtils.isEmpty(pay_method)
                            && !TextUtils.isEmpty(order_id)
                            && queryStateModel.order_type != 3) {
                        intent = new Intent(this, OrderPayBillDetailActivity.class);
                    } else {
                        if ("MultiplePayAccountActivity".equals(activity_form)
                                ) {
                            bundle.putString("data", order_id);
                            intent = new Intent(this, OrderWaiterDetailActivity.class);
                        } else {
                            intent = new Intent(this, OrderPayBillDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    }
                    ToastUtils.showShorTost(getApplicationContext(), "支付成功");
                    // setFlags replaces earlier flags, so every branch ends with only CLEAR_TOP
                    // set.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onReceiveBroadcast(int flag, Bundle data) {
        // Broadcast flow for payments without an order id. The payload and its id are saved in
        // case the payment response has not arrived yet.
        if (TextUtils.isEmpty(order_id)) {
            bundle = data;
            mReceiverOrderId = data.getString("order_id");
            // Handles the case where the response came first: mNewOrderId already holds the paid
            // order, so navigation happens here.
            if (mNewOrderId.equals(data.getString("order_id"))) {
                if (data.containsKey("is_recharge")
                        ) {
                    data.putBoolean("is_create", is_create);
                    startIntent(RechargeSuccessActivity.class, data);
                    finish();
                } else if (activity_form.equals("GatheringActivity")
                        ) {
                    Bundle bun = new Bundle();
                    GatheringActivity.setPrice("");
                    bun.putString("data", mNewOrderId);
                    Intent intent = new Intent(this, OrderPayBillDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bun);
                    startActivity(intent);
                    finish();
                }
            }

        }
        // Order-id flow. The broadcast counts only if its order_id equals order_query, which is
        // set only after a 2000 response.
        if (!TextUtils.isEmpty(order_id)
                && data.getString("order_id").equals(order_query)) {
            Bundle bundle = new Bundle();
            Intent intent;
            int order_type = data.getInt("order_type");
            // order_id is non-empty in this block, so data is set to order_id.
            if (!TextUtils.isEmpty(order_id)) {
                bundle.putString("data", order_id);
            } else {
                bundle.putString("data", order_query);
            }
            if (!TextUtils.isEmpty(pay_method)
                    && !TextUtils.isEmpty(order_id) && order_type != 3) {
                intent = new Intent(this, OrderPayBillDetailActivity.class);
            } else {
                if ("MultiplePayAccountActivity".equals(activity_form)
                        ) {
                    bundle.putString("data", order_id);
                    intent = new Intent(this, OrderWaiterDetailActivity.class);
                } else {
                    intent = new Intent(this, OrderPayBillDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
            // Navigates only if neither the direct response nor a poll got there first.
            if (isNead) {

                isNead = false;
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ToastUtils.showShorTost(getApplicationContext(), "支付成功");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }

        }
    }

    @Override
    public void onFailure(String error, int code, int flag) {
        // Poll failures are retried. Any other failure shows the error through the application
        // context, which outlives this activity, and finishes.
        dismissHintProgressBar();
        if (flag == FLAG_QUERY_ORDER_STATE) {
            // message_what starts at 1, so failures 1 to 4 raise it to 2 through 5 and each
            // schedules another 10-second poll. The fifth failure makes it 6 and gives up, so at
            // most five polls are made.
            message_what++;
            if (message_what > 5) {
                ToastUtils.showLongTost(MainApplication.getInstance(),
                        "未收到支付结果，请查看订单支付状态");
                finish();
            } else {
                mHandler.sendEmptyMessageDelayed(message_what, 10000);
            }
        } else {

            ToastUtils.showLongTost(MainApplication.getInstance(), error);
            finish();
        }
    }

    /**
     * Shows the torch toggle in dim light and removes it in bright light, unless the torch is on,
     * in which case the toggle stays so it can be switched off.
     */
    public class MySensorListener implements SensorEventListener {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onSensorChanged(SensorEvent event) {

            // For a light sensor, values[0] is the illuminance in lux; readings above 30 count as
            // bright.
            if (Float.compare(event.values[0], 30f) > 0) {

                //移除
                if (view != null && !isOpenLight) {

                    activity_zxing_layout.removeView(view);
                    view = null;

                }

            } else {
                //添加
                if (view == null) {
                    initCameraView();
                }

            }


        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // 当传感器精度改变时回调该方法

        }
    }

    /**
     * Torch state, flipped by the overlay toggle. While true, it keeps the overlay from being
     * removed.
     */
    private boolean isOpenLight = false;

    //提示开灯布局
    private void initCameraView() {
        // 设置悬浮图片
        view = LayoutInflater.from(this).inflate(R.layout.activity_zxing_hint, null);

        activity_zxing_layout.addView(view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        int left = CameraManager.get().getFramingRect().left;
        int top = CameraManager.get().getFramingRect().top;
        int right = CameraManager.get().getFramingRect().right;
        int bottom = CameraManager.get().getFramingRect().bottom;
        // Centres the overlay horizontally, offset by 70 px, near the bottom fifth of the frame.
        // Example: a frame from (100,200) to (500,600) gives left margin 100+200-70=230 and top
        // margin 600-80=520.
        layoutParams.setMargins(left + (right - left) / 2 - 70, bottom - (bottom - top) / 5, 0, 0);
        view.setLayoutParams(layoutParams);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.activity_layout);
        final TextView zxing_tv = (TextView) view.findViewById(R.id.zxing_tv);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the torch and updates the label to the next action.
                isOpenLight = !isOpenLight;
                if (isOpenLight) {
                    CameraManager.get().openLight();
                    zxing_tv.setText("轻触关闭");
                } else {
                    CameraManager.get().closeLight();
                    zxing_tv.setText("轻触照亮");
                }

            }
        });
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Scanner capture runs only when the application's isMobile flag is false; otherwise keys
        // are dispatched normally.
        if (!MainApplication.getInstance().isMobile) {
            if (action == KeyEvent.ACTION_DOWN) {
                int unicodeChar = event.getUnicodeChar();
                // The character is appended before the system-key checks, so those keys still
                // reach the buffer while being passed through to the system.
                sb.append((char) unicodeChar);
                Log.e(TAG, "扫码===" + event.getKeyCode() + " " + sb.toString());
                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {   // 增大声音屏蔽掉
                    return super.dispatchKeyEvent(event);
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {   // 降低声音屏蔽掉
                    return super.dispatchKeyEvent(event);
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {   // 返回
                    return super.dispatchKeyEvent(event);
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {   // 菜单
                    return super.dispatchKeyEvent(event);
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {   // HOME键
                    return super.dispatchKeyEvent(event);
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {   // 电源键
                    return super.dispatchKeyEvent(event);
                }

                // Snapshots the buffer length; the posted check flushes only if nothing was
                // appended since. Example: keys at 0, 30 and 60 ms make the checks at 100 and 130
                // ms see a longer buffer, and the one at 160 ms sends all three characters.
                final int len = sb.length();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (len != sb.length()) {
                            return;
                        }else {
                            if (sb.length() > 0){
                                String code = sb.toString();
                                // The buffer is cleared before decoding, so characters typed
                                // during the request start a new code.
                                sb.setLength(0);
                                handleDecodeNoCamera(code);
                            }
                        }
                    }
                }, 100);


                // Consumes scanner key-down events, so the characters do not reach focused views.
                return true;
            }
            // Non-key-down events, such as key releases, are dispatched normally.
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    /* *
     *去除字符串中所有空格、回车,制表,换符
     *@param str 需要处理的字符串
     *@return 处理后的字符串
     */
    public static String replaceBlank(String str) {
        // Returns an empty string for null input, which callers treat as nothing scanned.
        String dest = "";
        if (str != null) {
            // The \s* alternative already matches runs of spaces, tabs, carriage returns and line
            // feeds, so " 12 34\r\n" becomes "1234".
            String regEx = "\\s*|\t|\r|\n";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
