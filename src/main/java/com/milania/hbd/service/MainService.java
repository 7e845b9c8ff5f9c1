/*
 * Fetches pending receipts from the order server and prints them as ESC commands on a Bluetooth
 * printer through the bound GpPrintService. onCreate starts and binds the print service. Each
 * onStart checks the printer with getPrinterStatusClicked, requests receipts under request code
 * 111 when it reports ready, and arms a one-shot alarm that broadcasts to Receiver for the next
 * round. onResponse queues receipts in an ordered set. Handler messages 111, 114, 888, 112 and 113
 * then print them one at a time: take the first receipt, optionally download its QR image, send it
 * on a worker pool, and remove it on success or retry on failure. Ids already sent are remembered,
 * so a receipt fetched again is dropped without printing while the service lives.
 */
package com.milania.hbd.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.MetaResponnse;
import com.milania.hbd.model.Receipt;
import com.milania.hbd.receiver.Receiver;
import com.milania.hbd.util.ActivityUtils;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.sample.PrinterConnectDialog;
import com.gprinter.service.GpPrintService;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.LogUtil;
import com.orhanobut.logger.Logger;

import frame.base.ImageDetailThread;
import frame.imgtools.ImgUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 打印机 蓝牙打印机
 * 服务
 *
 */
public class MainService extends Service implements OnHttpListener{

    /***
     * 轮询接口
     */
    private OrderBiz mOrederBiz;


    /**
     * 第一次启动吗？
     */
    private boolean isF = true;

    @Override
    public void onCreate() {
        super.onCreate();

        // OrderBiz reports fetch results back through onResponse and onFailure because this
        // service registers itself as the listener.
        mOrederBiz = new OrderBiz(getApplication());
        mOrederBiz.setHttpListener(this);
        mOrederBiz.unReceiverBroadcast();



        // isStart is static, so other components can ask through isStart() whether this service
        // has been created in this process; isManualClose is cleared on every creation.
        isStart = true;
        isManualClose = false;
        // mDBConfig must exist before onStart runs, because onStart reads isBluetooth() first
        // thing.
        mDBConfig=new DbConfig(this);

        // The print service is started before it is bound, so it stays running after the binding
        // is released; startService() also blocks the calling thread for one second before
        // connection() binds.
        startService();
        /**
         * 蓝牙连接
         */
        connection();
    }




    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);



        // If Bluetooth printing is switched off in settings, this service stops itself and cancels
        // any armed alarm so no further round is scheduled; nothing is fetched.
        if(!mDBConfig.isBluetooth()){
            Intent intent1=new Intent(this,MainService.class);
            intent1.setAction("com.milania.hbd.service.NewsService");
            stopService(intent1);
            if(sender!=null){
                alarm.cancel(sender);
                sender.cancel();
            }
            return;
        }
        // The first start after creation waits three seconds so the bind from onCreate can set
        // mGpService; without the wait getPrinterStatusClicked would return -1 for the still-null
        // service. The setting is checked again inside the runnable because it may change during
        // the delay.
        if(isF) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mDBConfig.isBluetooth()) {
                        send();
                        setAlarm();
                    }
                }
            },3000);

            isF=false;
        }else{
            if(mDBConfig.isBluetooth()) {
                send();
                setAlarm();
            }
        }
    }

    /**
     * Queries the printer up to three times. Status 0 marks it opened and connected, fetches
     * receipts under code 111 and posts two 911 messages at 2 s and 3.5 s that fetch again through
     * sendLater. Status 1 (query timeout) tries again. Any other status ends the loop with
     * isConnect false. setAlarm reads isConnect, so send must run before it.
     */
    void send(){
        // istop is a public static pause switch; while it is set nothing is fetched and isConnect
        // keeps its previous value.
        if(istop){
            return;
        }
        for (int i = 0; i < 3; i++) {
            int status=getPrinterStatusClicked();
            if (status == 0) {
                isOpened=true;
                isConnect = true;
                mOrederBiz.addRequestCode(111);
                mOrederBiz.getPrint();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(911, 2000);
                    handler.sendEmptyMessageDelayed(911, 3500);
                }
                break;
            } else {
                if (status == 1) {
                    isConnect = false;
                    continue;
                } else {
                    isConnect = false;
                    break;
                }
            }
        }
    }

    /**
     * Same check and fetch as send, but it posts no 911 messages, so one send leads to at most
     * three fetches: one immediate and two delayed.
     */
    void sendLater(){
        if(istop){
            return;
        }


        for (int i = 0; i < 3; i++) {

            int status=getPrinterStatusClicked();
            if (status == 0) {
                isOpened=true;
                isConnect = true;
                mOrederBiz.addRequestCode(111);
                mOrederBiz.getPrint();
                break;
            } else {
                if (status == 1) {
                    isConnect = false;
                    continue;
                } else {
                    isConnect = false;
                    break;
                }
            }
        }
    }

    /**
     * Arms a one-shot RTC_WAKEUP alarm. When connected the delay is getRequestTime() seconds in
     * ms, for example 30 gives 30000 ms; otherwise it is 50000 ms. The same request code 10 and an
     * equal intent yield the same PendingIntent, so each call replaces the pending alarm instead
     * of adding another.
     */
    void setAlarm(){
        long args=50000;
        if(isConnect){
            args=mDBConfig.getRequestTime()*1000;
        }else{
            args=50000;
        }

        Intent intent = new Intent(this, Receiver.class);
        intent.setAction("fromNewsService");
        sender = PendingIntent.getBroadcast(this, 10, intent, 0);
        alarm = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() +args, sender);
    }





    /**
     * Both stay null until setAlarm first runs; the cancel code checks sender before touching
     * alarm.
     */
    private AlarmManager alarm;
    private PendingIntent sender;
    @Override
    public void onDestroy() {
        // Pending handler messages are dropped first, so no queued print or fetch step runs on a
        // destroyed service; then the download, printer port, binding, print service, worker pool
        // and alarm are released in turn.
        super.onDestroy();
        Log.d(TAG, "关闭服务");
        handler.removeCallbacksAndMessages(null);
        if (curImgThread != null) {
            curImgThread.stopRun();
        }

        try {
            if (mGpService != null) {
                // Port 0 is the same slot as mPrinterIndex, which every print call uses.
                mGpService.closePort(0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (conn != null) {
            unbindService(conn); // unBind service
        }

        if (mGpPrintIntent != null) {
            stopService(mGpPrintIntent);
        }

        if(mBlueThreadPool!=null){
            mBlueThreadPool.stopThreadPool();
            mBlueThreadPool=null;
        }
        if(sender!=null){
            alarm.cancel(sender);
            sender.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private static boolean isStart=false;

    public static boolean isStart() {
        return isStart;
    }

    /**
     * Only sets the static flag; onCreate sets it back to false on the next creation.
     */
    public static void setClose() {
        MainService.isManualClose=true;
    }

    private static  boolean isManualClose=false;




    private String con = "";

    /**
     * Becomes true once the printer has answered ready; it is passed to PrinterConnectDialog under
     * "isOpened".
     */
    private boolean isOpened=false;
    @Override
    public void onResponse(Object data, int requestCode) {
        if (requestCode == 111) {
            if (data instanceof Receipt[]) {
                receipts.addAll(Arrays.asList((Receipt[])data));
                if(((List) Arrays.asList((Receipt[])data)!=null)&&Arrays.asList((Receipt[])data).size()>0){
                    for (int i = 0; i <Arrays.asList((Receipt[])data).size() ; i++) {
                        Logger.e("blue   pre"+Arrays.asList((Receipt[])data).get(i).getId());
                    }
                }
                if(receipts.size()>0){
                    handler.sendEmptyMessage(111);
                }
            }
        }
    }




    /**
     * 发送全局广播
     *
     * @param context
     * @param meta
     */
    private final void sendBroadcast(Context context, MetaResponnse meta) {
        // Sends a broadcast with action "<own package>.broadcast", carrying 702 under "intent" and
        // the meta object under "data"; looking up its own package info is not expected to fail,
        // so the exception is ignored.
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            Intent myIntent = new Intent();
            myIntent.setAction(info.packageName + ".broadcast");
            myIntent.putExtra("intent", 702);
            myIntent.putExtra("data", meta);
            context.sendBroadcast(myIntent);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }


    @Override
    public void onFailure(String str, int errorType, int requestCode) {
        LogUtil.error(MainService.class, "轮巡失败");
        Log.e("RetrofitService", "onResponse");
    }

    /**
     * 蓝牙打印
     * 服务
     */

    private Set<Receipt> receipts = new LinkedHashSet<>();
    DbConfig mDBConfig;
    /**
     * Counts consecutive offline results seen while the printer settings screen is on top;
     * getPrinterStatusClicked disables Bluetooth after more than five.
     */
    private int connectionTimes = 0;
    private long lastRequestTime = 0;
    /**
     * Holds the ids of receipts sent successfully. sendReceipt skips an id found here and reports
     * success, so a receipt the server returns again is dequeued without a second print. It only
     * grows while the service lives.
     */
    private HashSet<String> map = new HashSet<>();
    private BlueThreadPool mBlueThreadPool;


    /**
     * 蓝牙连接
     */
    private boolean isConnect = false;


    /**
     * Runs on the thread that created the service and serializes the print loop. The message codes
     * are: 111 start if idle, 114 print the first queued receipt, 888 QR download finished, 112
     * printed, 113 failed, and 911 fetch again.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 888:
                    // message.obj is the downloaded file path; null means the download gave no
                    // file. The receipt is then still printed with isHasBit true and no bitmap,
                    // which adds the missing-QR warning text.
                    String imgPath = (String) message.obj;
                    if (imgPath != null) {
                        bitmap = ImgUtil.decodeFile(new File(imgPath), 300);
                        printReceiptClicked(receipt.getId(), receipt.getContent(), bitmap, true);
                    } else {
                        printReceiptClicked(receipt.getId(), receipt.getContent(), null, true);
                    }
                    break;
                case 111:
                    if (!isHas) {
                        isHas = true;
                        this.sendEmptyMessage(114);
                    }
                    break;
                case 112:
                    //打印成功
                    receipts.remove(receipt);
                    if (receipts.size() == 0) {
                        isHas = false;
                    }
                    this.sendEmptyMessage(114);
                    break;
                case 113:
                    // On failure the receipt stays first in the set, so 114 immediately retries
                    // that same receipt while any remain.
                    if (receipts.size() > 0) {
                        isHas = true;
                        this.sendEmptyMessage(114);
                        return;
                    } else {
                        isHas=false;
                    }
                    break;
                case 114:
                    if (isHas&&receipts.size() > 0) {
                        // The receipt is read but not removed; only a 112 removes it. The previous
                        // QR bitmap is recycled before the next receipt is handled.
                        receipt = receipts.iterator().next();

                        if (TextUtils.isEmpty(receipt.getOrder_qrcode())) {
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            }

                            // Without a QR link, the receipt is printed as text only, with
                            // isHasBit false.
                            printReceiptClicked(receipt.getId(), receipt.getContent(), null, false);
                        } else {
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            }

                            // With a QR link, printing waits for the 888 message that the download
                            // thread posts.
                            doDownImg(receipt.getOrder_qrcode());
                        }

                    }
                    break;
                case 911:
                    /**
                     * 尝试重新发送
                     */
                    sendLater();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The receipt currently in flight; cases 888 and 112 act on it, so only one receipt may be
     * printing at a time.
     */
    Receipt receipt;
    private ImageDetailThread curImgThread;

    /**
     * Asks any earlier download thread to stop before starting a new one, so the 888 message
     * should belong to the current receipt. An empty URL starts nothing and posts no 888.
     */
    private void doDownImg(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        if (curImgThread != null) {
            curImgThread.stopRun();
        }
        curImgThread = new ImageDetailThread(handler, imgUrl);
        curImgThread.start();
    }

    Bitmap bitmap;


    private static final String TAG = MainService.class.getSimpleName();
    private GpService mGpService = null;
    private PrinterServiceConnection conn = null;
    private Intent mGpPrintIntent = null;
    /**
     * All status, command-type and send calls use printer slot 0.
     */
    private int mPrinterIndex = 0;
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * Public and static. While non-zero and within 8 seconds of now, getPrinterStatusClicked skips
     * the query and returns -1.
     */
    public static long conTime = 0;


    /**
     * True while a receipt is being printed; it stops a second 111 from starting a parallel loop.
     */
    Boolean isHas=false;




    /**
     * Starts GpPrintService and waits one second on the calling thread before returning.
     */
    private void startService() {
        mGpPrintIntent = new Intent(this, GpPrintService.class);
        startService(mGpPrintIntent);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙打印机服务
     * 绑定
     */
    private void connection() {
        // mGpService is set later, in onServiceConnected, so it is null until the bind completes
        // and again after a disconnect.
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(this.getApplication(),
                GpPrintService.class);// bindService
        bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService

    }


    class PrinterServiceConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("ServiceConnection", "onServiceDisconnected() called");
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGpService = GpService.Stub.asInterface(service);

        }
    }


    /**
     * Checks printer slots 0 to 2; a slot is true only when the service reports status 3. A
     * RemoteException leaves that slot false. The array is passed to PrinterConnectDialog under
     * CONNECT_STATUS.
     */
    public boolean[] getConnectState() {
        boolean[] state = new boolean[3];
        for (int i = 0; i < 3; i++) {
            state[i] = false;
        }
        for (int i = 0; i < 3; i++) {
            try {
                // 3 表示已连接
                if (mGpService.getPrinterConnectStatus(i) == 3) {
                    state[i] = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }




    //点击打印
    public void printReceiptClicked(String id, String content, Bitmap bitmap, Boolean isHasBit) {
        // Reads the command type and status on the calling thread, then hands the send to the
        // BlueThreadPool worker so the handler thread is not held while bytes go out. Only type 0
        // (ESC) sends anything. A RemoteException posts 113, so the receipt is retried.
        try {
            int type = mGpService.getPrinterCommandType(mPrinterIndex);
            int sta = (mGpService.queryPrinterStatus(mPrinterIndex, 500));
            mBlueThreadPool = BlueThreadPool.getInstantiation();
            mBlueThreadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // 0 为 ESC 指令
                    if (type == 0) {
                        if ((sta == 0)) {
                            sendReceipt(id, content, bitmap, isHasBit);
                        } else {
                            sendReceipt(id, content, bitmap, isHasBit);

                        }
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(113);
        }
    }

//esc打印发送指令
    void sendReceipt(String id, String content, Bitmap bitmap, Boolean isHasBit) {

        try {
            // The status is queried again on the worker thread. Any non-zero status posts 113 and
            // the receipt stays queued. An exception here is ignored and the send goes ahead.
            int sta = (mGpService.queryPrinterStatus(mPrinterIndex, 500));
            if (sta != 0) {
                handler.sendEmptyMessage(113);
                return;
            }
        } catch (Exception ex) {

        }


        EscCommand esc = new EscCommand();
        // The layout is three blank lines, centered double-size content, then either the QR image
        // with a caption or a warning when the image is missing, followed by eight feed lines.
        esc.addPrintAndFeedLines((byte) 3);


        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);// 设置为倍高倍宽
        esc.addText(content);

        esc.addPrintAndLineFeed();
        // isHasBit is false only for receipts without a QR link, so those print the content alone.
        if (isHasBit) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            if (bitmap != null) {
                esc.addRastBitImage(bitmap, bitmap.getWidth(), 0);
                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 取消倍高倍宽
                esc.addText("(扫描获取订单详情)");
                esc.addPrintAndFeedLines((byte) 8);
            } else {
                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 取消倍高倍宽
                esc.addText("未打印出二维码！！！");
                esc.addPrintAndFeedLines((byte) 8);
            }
        }



        // The command bytes are boxed in a Vector, then unboxed and Base64 encoded, because
        // sendEscCommand takes the command as a string.
        Vector<Byte> datas = esc.getCommand();
        Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
        Logger.e("blue print esc pre"+id);
        String str = Base64.encodeToString(toPrimitive(Bytes), Base64.DEFAULT);
        int rel;
        try {
            // An id that was already sent counts as done: 112 dequeues it without sending it
            // again.
            if (map.contains(id)) {
                handler.sendEmptyMessage(112);
                return;
            }
            rel = mGpService.sendEscCommand(mPrinterIndex, str);
            // rel is used as an ERROR_CODE ordinal, so it must lie within the enum's range.
            // SUCCESS and DEVICE_ALREADY_OPEN count as sent.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS
                    && (r != GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN)) {
                handler.sendEmptyMessage(113);
                Logger.e("blue fail"+id);
            } else {
                // The id is recorded before 112 is posted, so a later fetch of the same receipt is
                // skipped. The two-second sleep only holds this worker thread after a successful
                // send.
                map.add(id);
                handler.sendEmptyMessage(112);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
               Logger.e("blue success"+id);

            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.e("blue fail"+id+e.toString());
            handler.sendEmptyMessage(113);
        }
    }


    /**
     * 将 Byte 对象数组转换为基本类型 byte 数组
     *
     * @param array
     * @return
     */
    public static byte[] toPrimitive(Byte[] array) {
        // Null gives null and an empty array gives the shared EMPTY_BYTE_ARRAY. Null elements
        // become 0, so {1, null, 3} becomes {1, 0, 3}.
        if (array == null) {
            return null;
        } else if (array.length == 0) {
            return EMPTY_BYTE_ARRAY;
        } else {
            byte[] result = new byte[array.length];

            for (int i = 0; i < array.length; ++i) {
                if (array[i] != null) {
                    result[i] = (byte) (array[i]);
                }
            }

            return result;
        }
    }

    /**
     * 查询打印机 /连接异常
     * @return 0查询正常, 1查询超时 ,-1 不查询或其他异常
     */
    public int getPrinterStatusClicked() {

        // Math.abs also counts a conTime set in the future. For example, a conTime 3000 ms ago
        // gives time = 3000, which is under 8000, so -1 is returned.
        if (conTime != 0) {
            long currentTime = System.currentTimeMillis();
            long time = currentTime - conTime;
            if (Math.abs(time) < 8000) {
                Log.d(TAG, "再次连接小于8 秒 不查询");


                return -1;
            }
        }

        StringBuilder sb = new StringBuilder();
        try {
            // Returns -1 until the print service binding has delivered mGpService.
            if(mGpService==null){
                return  -1;
            }
            int status = mGpService.queryPrinterStatus(mPrinterIndex, 500);

            sb = new StringBuilder();
            if (status == 0) {
                return  0;
            } else {
                sb.append("打印机 ");
                connectionTimes++;
                // Bit 1 means offline. When the printer settings screen is on top, no dialog opens
                // and -1 is returned; the sixth such result in a row turns Bluetooth off and
                // resets the count. Otherwise PrinterConnectDialog opens, unless printing is
                // paused or switched off.
                if ((byte) (status & 1) > 0) {
                    // 当前处于打印机设置界面时不弹连接框，多次失败后重启蓝牙
                    if(ActivityUtils.getTopActivity(this).contains("com.gprinter.sample")){
                        if (connectionTimes > 5) {
                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                                //蓝牙已打开, 则关闭掉
                                mBluetoothAdapter.disable();
                            }
                            connectionTimes=0;
                        }
                        return -1;
                    }else {
                        if (!istop && mDBConfig.isBluetooth()) {
                            Intent enabler = new Intent(MainService.this, PrinterConnectDialog.class);
                            enabler.putExtra(CONNECT_STATUS, getConnectState());
                            enabler.putExtra("isOpened",isOpened);
                            enabler.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(enabler);
                        }
                        sb.append("打印机脱机");
                    }
                }
                // Any non-zero status that does not return above resets the offline count here, so
                // only back-to-back offline results seen on the settings screen add up.
                connectionTimes=0;
                if ((byte) (status & 2) > 0) {
                    sb.append("打印机缺纸");
                }
                if ((byte) (status & 4) > 0) {
                    sb.append("打印机开盖");
                }
                if ((byte) (status & 8) > 0) {
                    sb.append("打印机出错");
                }
                // Only the timeout bit returns 1, which lets send retry, even when other bits are
                // set too, e.g. 0x11. Paper, cover and error bits alone fall through to -1, ending
                // send's loop.
                if ((byte) (status & 0x10) > 0) {
                    sb.append("查询超时");
                    return 1;
                }

            }


        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }


    public static final String CONNECT_STATUS = "connect.status";



    /**
     * Public static pause switch read by send, sendLater and the dialog check in
     * getPrinterStatusClicked.
     */
    public static boolean istop = false;


}
