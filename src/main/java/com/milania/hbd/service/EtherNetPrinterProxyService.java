/*
 * Polls a server for print orders, removes duplicates, and prints each one as an ESC/POS receipt
 * on a network printer through the bound GpPrintService. onCreate starts and binds that service,
 * and the bind callback opens port mPrinterIndex at the configured address. Each onStart checks
 * the printer status, asks OrderBiz for orders with code 111 when the printer is ready, and
 * schedules the next wake-up alarm. onResponse queues new orders in receipts, and the handler
 * prints them one at a time: 111 starts the loop, 114 prints the head of the queue, 112 reports
 * the job and loops back, and 113 stops. The shared state these steps rely on is receipts,
 * receipt, isHas and map.
 */
package com.milania.hbd.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.PrintOrderNet;
import com.milania.hbd.receiver.Receiver;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.service.GpPrintService;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.LogUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import frame.base.ImageDetailThread;
import frame.imgtools.ImgUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Implements OnHttpListener so that OrderBiz results and failures arrive in onResponse and
 * onFailure.
 */
public class EtherNetPrinterProxyService extends Service implements OnHttpListener {

    private static final String TAG = EtherNetPrinterProxyService.class.getSimpleName();

    /**
     * True until the first onStart, which delays its first poll by 3000 ms; later starts poll at
     * once.
     */
    private boolean isF = true;
    private String con = "";
    private boolean isOpened = false;
    /**
     * Set by send(); it picks the alarm interval in setAlarm().
     */
    private boolean isConnect = false;

    DbConfig mDBConfig;
    /**
     * Set in onCreate and read through isStart().
     */
    private static boolean isStart;
    /**
     * Set true by setClose() and reset to false on each onCreate.
     */
    private static boolean isManualClose;

    private OrderBiz mOrederBiz;
    /**
     * Insertion order is kept, so iterator().next() in case 114 always yields the oldest queued
     * order.
     */
    private Set<PrintOrderNet> receipts = new LinkedHashSet<>();
    private int connectionTimes = 0;
    /**
     * The order being printed now; cases 112 and 888 and the status check read it.
     */
    PrintOrderNet receipt;
    /**
     * A value of 0 turns the 8000 ms throttle in getPrinterStatusClicked off.
     */
    public static long conTime;
    /**
     * Order ids already queued, each stored with the value "1"; it is used only to skip
     * duplicates.
     */
    private Map<String, String> map = new HashMap<>();

    // 连接状态
    public static final String ACTION_CONNECT_STATUS = "action.connect.status";

    //  连接状态
    public static final String CONNECT_STATUS = "connect.status";

    //  设置打印机id
    private int mPrinterIndex = 0;


    /**
     * 服务代理对象，通过它调用服务的接口
     */
    private GpService mGpService = null;
    private PrinterServiceConnection conn = null;


    /**
     * 意图
     */
    private Intent mGpPrintIntent = null;
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    /**
     * While true, send() skips the status check, so no orders are requested.
     */
    public static boolean istop = false;

    private AlarmManager alarm;
    private PendingIntent sender;


    /**
     * Order matters: the listener is set before any request, startService blocks for 2000 ms, and
     * only then does the bind run, whose callback opens the port.
     */
    public void onCreate() {
        super.onCreate();
        mOrederBiz = new OrderBiz(getApplication());
        mOrederBiz.setHttpListener(EtherNetPrinterProxyService.this);
        mOrederBiz.unReceiverBroadcast();
        isStart = true;
        isManualClose = false;
        mDBConfig = new DbConfig(this);
        startService();
        connection();
        registerBroadcast();
    }

    private String currentIP = "";


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // With the proxy turned off, the service stops itself and cancels the pending alarm.
        // sender is null if no alarm was ever set.
        if (!mDBConfig.getPrinterProxy()) {
            Intent stopIntent = new Intent(this,
                    EtherNetPrinterProxyService.class);
            stopIntent.setAction("com.milania.hbd.service.NewsService");
            stopService(stopIntent);
            if (sender != null) {
                alarm.cancel(sender);
                sender.cancel();
            }
            return;
        }

        // mGpService is set only when the bind callback arrives, and until then the status check
        // returns -1. The 3000 ms delay gives the first poll a bound service.
        if (isF) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is read again because it may have changed during the delay.
                    if (mDBConfig.getPrinterProxy()) {
                        send();
                        setAlarm();
                    }

                }
            }, 3000);
            isF = false;
        } else {
            if (mDBConfig.getPrinterProxy()) {
                send();
                setAlarm();
            }

        }

    }

    /**
     * Makes up to three status checks. A 0 marks the printer ready and queues request code 111,
     * the tag onResponse handles. A 1 (query timeout) retries, and -1 or anything else stops. For
     * example, three timeouts in a row leave isConnect false.
     */
    void send() {
        if (!istop) {
            for (int i = 0; i < 3; i++) {
                int b = getPrinterStatusClicked();
                if (b == 0) {
                    isOpened = true;
                    isConnect = true;
                    mOrederBiz.addRequestCode(111);
                    break;
                } else if (b == 1) {
                    isConnect = false;
                    continue;
                } else {
                    isConnect = false;
                    break;
                }

            }
        }
    }


    void setAlarm() {

        // With no connection the next poll comes after 50000 ms. With a connection it comes after
        // getRequestTime() seconds, so 30 gives 30000 ms.
        long triggerAtTime = 50000;
        if (isConnect) {
            triggerAtTime = mDBConfig.getRequestTime() * 1000;
        }
        Intent i = new Intent(this, Receiver.class);
        i.setAction("sendprint.hbd.fromNewsService");
        // Request code 10 with the same intent matches the existing PendingIntent, so each call
        // replaces the earlier alarm instead of adding one.
        sender = PendingIntent.getBroadcast(this, 10, i, 0);
        alarm = (AlarmManager) this.getSystemService(this.ALARM_SERVICE);

        // One-shot alarm; the next one is set only when onStart runs again.
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerAtTime, sender);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        try {
            if (mGpService != null) {
                // The port is closed while the proxy is still bound, because after unbindService
                // it can no longer be used.
                this.mGpService.closePort(0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        //解除服务绑定
        if (conn != null) {
            unbindService(conn);

        }
        //停止服务
        if (mGpPrintIntent != null) {
            stopService(mGpPrintIntent);

        }

        // Cancels any wake-up alarm that is still pending.
        if (sender != null) {
            alarm.cancel(sender);
            sender.cancel();
        }
    }

    public static boolean isStart() {
        return isStart;
    }

    public static void setClose() {
        isManualClose = true;
    }

    @Override
    public void onResponse(Object o, int tag) {
        if (tag == 111) {
            if (o instanceof PrintOrderNet[]) {
                List<PrintOrderNet> lstObject = Arrays.asList((PrintOrderNet[]) o);
                if (Utils.isCollectionEmpty(lstObject)) {
                    return;
                }

                for (int i = 0; i < lstObject.size(); i++) {
                    if (!map.containsKey(lstObject.get(i).getId())) {
                        // After clearing, ids seen earlier can be queued and printed again.
                        if (map.size() > 3000) {
                            map.clear();
                        }
                        //放入对象中
                        map.put(lstObject.get(i).getId(), "1");
                        receipts.add(lstObject.get(i));
                    }
                }
                if (lstObject != null && lstObject.size() > 0) {
                    // Posts 111 whenever the list is non-empty, even when every id was a
                    // duplicate.
                    handler.sendEmptyMessage(111);
                }
            }
        }
    }

    @Override
    public void onFailure(String s, int i, int i1) {
        LogUtil.error(EtherNetPrinterProxyService.class, "轮巡失败");
    }

    /**
     * 启动打印服务
     */
    private void startService() {
        //启动服务
        mGpPrintIntent = new Intent(this, GpPrintService.class);
        startService(mGpPrintIntent);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //连接服务
    private void connection() {
        conn = new PrinterServiceConnection();
        // BIND_AUTO_CREATE creates the service if it is not running; the proxy arrives later in
        // onServiceConnected.
        bindService(new Intent(getApplication(), GpPrintService.class), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 服务连接监听类
     */
    class PrinterServiceConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect mGpService is null, and getPrinterStatusClicked returns -1 until
            // a rebind.
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGpService = GpService.Stub.asInterface(service);
            conenct();
        }
    }

    //连接打印机
    private void conenct() {
        try {
            //建立连接
            if (mGpService != null) {
                // Opens the configured address as soon as the bind completes. Receipts later reopen
                // index mPrinterIndex using their own IP.
                mGpService.openPort(mPrinterIndex, 3, mDBConfig.getEtherNetPrinterIp(), 9100);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks ports 0 to 2; a connect status of 3 counts as connected. A RemoteException leaves
     * that entry false.
     */
    public boolean[] getConnectState() {
        boolean[] state = new boolean[3];
        for (int i = 0; i < 3; i++) {
            state[i] = false;
        }
        for (int i = 0; i < 3; i++) {
            try {
                if (mGpService.getPrinterConnectStatus(i) == 3) {
                    state[i] = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * Only command type 0 (ESC) prints. For other types nothing is sent and no message is posted,
     * so the loop stays on the current receipt.
     */
    public void printReceiptClicked(String con, Bitmap bitmap, Boolean boo) {
        try {
            int type = mGpService.getPrinterCommandType(mPrinterIndex);
            // 0: ESC 指令打印机
            if (type == 0) {
                int status = mGpService.queryPrinterStatus(mPrinterIndex, 500);
                // Both branches send and post 112 once the printer took it, so the receipt leaves
                // the queue whatever the status is.
                if (status == 0) {
                    if (sendReceipt(con, bitmap, boo))
                        handler.sendEmptyMessage(112);
                } else {
                    if (sendReceipt(con, bitmap, boo))
                        handler.sendEmptyMessage(112);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // Posting 113 clears isHas, which stops the print loop until the next 111.
            handler.sendEmptyMessage(113);
        }


    }

    /**
     * Builds the ticket in this order: three feed lines, centred text, an optional QR block when
     * boo is true, then a paper cut. Returns true only when the service reports SUCCESS.
     */
    boolean sendReceipt(String con, Bitmap bitmap, Boolean boo) {
        EscCommand esc = new EscCommand();
        esc.addPrintAndFeedLines((byte) 3);

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addText(con);
        esc.addPrintAndLineFeed();
        if (boo) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            if (bitmap != null) {
                // Prints the bitmap at its own width, followed by a caption and eight feed lines.
                esc.addRastBitImage(bitmap, bitmap.getWidth(), 0);
                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
                esc.addText("(扫描获取订单详情)");
                esc.addPrintAndFeedLines((byte) 8);
            } else {
                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
                esc.addText("未打印出二维码！！！");
                esc.addPrintAndFeedLines((byte) 8);
            }

        }

        esc.addCutPaper();
        Vector<Byte> data = esc.getCommand();
        // The command Vector holds boxed Bytes, which are unboxed before being Base64-encoded,
        // because sendEscCommand takes a String.
        byte[] bytes = toPrimitive(data.toArray(new Byte[data.size()]));
        String str = Base64.encodeToString(bytes, Base64.DEFAULT);
        try {
            int rel = mGpService.sendEscCommand(mPrinterIndex, str);
            // The returned int is used as an ordinal into GpCom.ERROR_CODE.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Utils.showToast(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT);
            }
            return r == GpCom.ERROR_CODE.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(113);
        }
        return false;
    }

    /**
     * Null input gives null and empty input gives the shared EMPTY_BYTE_ARRAY; otherwise each
     * element is unboxed into a new array.
     */
    public static byte[] toPrimitive(Byte[] array) {
        if (array == null) {
            return null;
        } else if (array.length == 0) {
            return EMPTY_BYTE_ARRAY;
        }
        final byte[] result = new byte[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i].byteValue();
        }
        return result;
    }

    /**
     * Returns 0 when the printer is ready, 1 when the query timed out (bit 0x10), and -1
     * otherwise, including when within 8000 ms of conTime or before the bind.
     */
    public int getPrinterStatusClicked() {
        if (conTime == 0) {
        } else if (Math.abs(System.currentTimeMillis() - conTime) < 8000) {
            Log.d(TAG, "再次连接小于8 秒 不查询");
            return -1;
        }

        try {
            if (mGpService == null) {
                return -1;
            }
            // The status is a bit mask. For example, 0x03 (offline and out of paper) reopens the
            // port and returns -1, while 0x11 reopens the port and returns 1.
            int status = mGpService.queryPrinterStatus(mPrinterIndex, 500);

            String str = new String();

            if (status == 0) {
                return 0;
            } else {
                str = "打印机 ";
                connectionTimes++;
                // The offline bit reopens the port at the current receipt's IP; with no receipt
                // yet, connectEtherNetPrinter returns at once.
                if ((byte) (status & 1) > 0) {
                    connectEtherNetPrinter(receipt);
                    str += "打印机脱机";
                }

                connectionTimes = 0;

                if ((byte) (status & 2) > 0) {
                    str += "打印机缺纸";
                }
                if ((byte) (status & 4) > 0) {
                    str += "打印机开盖";
                }
                if ((byte) (status & 8) > 0) {
                    str += "打印机出错";
                }
                if ((byte) (status & 0x10) > 0) {
                    str += "查询超时";
                    return 1;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    Bitmap bitmap;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    // isHas gates case 114, so printing only goes on after an order list has
                    // arrived.
                    isHas = true;
                    handler.sendEmptyMessage(114);
                    break;
                case 112:
                    // A receipt with an empty id has no print job to report.
                    if (!TextUtils.isEmpty(receipt.getId())) {
                        // The request code is the id with its dashes removed, so "12-34" gives
                        // 1234. PrintOrderSet then reports the id with status "1".
                        mOrederBiz.addRequestCode(Integer.parseInt(receipt.getId().replace("-", "")));
                        mOrederBiz.PrintOrderSet(receipt.getId(), "1");
                    }
                    // The receipt leaves the queue whether or not it had an id, and 114 then moves
                    // to the next one.
                    receipts.remove(receipt);
                    if (receipts.size() == 0) {
                        isHas = false;
                    }
                    handler.sendEmptyMessage(114);
                    break;
                case 113:
                    isHas = false;
                    break;
                case 114:
                    if (isHas) {
                        if (receipts.size() > 0) {
                            receipt = receipts.iterator().next();
                            // Reopens the port when the receipt's IP differs from currentIP, or
                            // when port 0 already reports connected.
                            if (!receipt.getIp().equals(currentIP)) {
                                connectEtherNetPrinter(receipt);
                            } else if (getConnectState()[0]) {
                                connectEtherNetPrinter(receipt);
                            }
                            // A bitmap left from an earlier receipt is recycled, so it is never
                            // printed again. Every receipt prints here, without a QR image.
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                            printReceiptClicked(receipt.getContent(), null, false);
                        }
                    }

                    break;
                case 888:
                    // 图片下载完成，obj 为本地文件路径
                    String path = (String) msg.obj;
                    if (path != null) {
                        // The file is decoded with 300 as the size argument, and boo is true so
                        // the QR block is added.
                        bitmap = ImgUtil.decodeFile(new File(path), 300);
                        printReceiptClicked(receipt.getContent(), bitmap, true);
                    } else {
                        printReceiptClicked(receipt.getContent(), null, true);
                    }
                    break;
            }
        }
    };

    Boolean isHas = false;

    /**
     * Reopens port mPrinterIndex at the order's IP on port 9100. After a RemoteException rel stays
     * 0, and the code is still looked up by ordinal.
     */
    private void connectEtherNetPrinter(final PrintOrderNet o) {
        if (o == null) {
            return;
        }
        int rel = 0;
        try {
            rel = mGpService.openPort(mPrinterIndex, 3, o.getIp(), 9100);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
        if (r != GpCom.ERROR_CODE.SUCCESS) {
            ToastUtils.showLongTost(getApplicationContext(), "打印机异常");
        }
    }

    private ImageDetailThread curImgThread;

    /**
     * Stops any running download first, so only the newest image thread posts to the handler.
     */
    private void doDownImg(String url) {

        if (TextUtils.isEmpty(url))
            return;

        if (curImgThread != null)
            curImgThread.stopRun();

        curImgThread = new ImageDetailThread(handler, url);
        curImgThread.start();
    }


    /**
     * 连接状态改变的广播
     */
    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            if (intent.getAction() == null) {
                return;
            }

            if (ACTION_CONNECT_STATUS.equals(intent.getAction())) {

                if (intent.getExtras() == null) {
                    return;
                }
                // The status and printer id are read from the broadcast, but only the status is
                // logged.
                int type = intent.getIntExtra(CONNECT_STATUS, 0);
                int id = intent.getIntExtra("printer.id", 0);
                Log.e("typetype", "" + type);
            }
        }
    };


    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // Registered once in onCreate; the filter covers only ACTION_CONNECT_STATUS.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONNECT_STATUS);

        registerReceiver(PrinterStatusBroadcastReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
