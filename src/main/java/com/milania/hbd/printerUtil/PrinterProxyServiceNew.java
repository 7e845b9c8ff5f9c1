/*
 * Runs a background service that polls a server on a timer for orders to print, queues them by id
 * and writes each order's content over TCP to port 9100 at the order's IP, then reports the id as
 * printed through OrderBiz. The runnable on handler starts each poll, and onResponse fills
 * mWaitPrint and posts 111 to mHandler. mHandler works the queue one order at a time: 114 takes
 * the oldest order, printOrder hands it to ThreadPool, and printeReal posts 112 or 555 back, each
 * leading to another 114. mSet of printed ids is checked before every send, and netState pauses
 * sending while offline.
 */
package com.milania.hbd.printerUtil;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.PrintOrderNet;
import com.milania.hbd.receiver.Receiver;
import com.milania.hbd.util.MyHandler;
import com.milania.hdb.R;
import com.dianping.logan.Logan;
import com.gprinter.command.EscCommand;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import u.aly.aq;

/**
 * Implements OnHttpListener so OrderBiz delivers results to onResponse and failures to onFailure.
 * The two are told apart by the request code passed to addRequestCode just before each OrderBiz
 * call: 111 for a poll, or the order id reduced to digits for a status report.
 */
public class PrinterProxyServiceNew extends Service implements OnHttpListener {
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService mMutilsPools = Executors.newFixedThreadPool(5);
    /**
     * Set true at the end of onCreate and cleared by either broadcast code the app broadcast
     * receiver accepts. It is passed with pintType on every poll until then.
     */
    private boolean first_start = false;
    /**
     * True by default and after broadcast code 36869, false after 36870. It is forwarded unchanged
     * to getProxyPrint on each poll.
     */
    private boolean pintType = true;
    /**
     * Listens only for the action packageName + ".broadcast" that registerReceiver1 registers. An
     * int extra other than the two handled codes leaves both flags as they are.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The package name is read at runtime, so the compared action is the same string
                // that registerReceiver1 built its filter from.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                if (intent.getAction().equals(packageInfo.packageName + ".broadcast")) {
                    Bundle extras = intent.getExtras();
                    int aInt = extras.getInt("intent");
                    switch (aInt) {
                        case 36869:
                            pintType = true;
                            first_start = false;
                            break;
                        case 36870:
                            pintType = false;
                            first_start = false;
                            break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("BASE_TAG", e.getMessage());
            }

        }
    };
    /**
     * Drives only the polling loop. Queue and print messages go through mHandler, so removing
     * runnable from this handler never drops a queued print step.
     */
    MyHandler handler = new MyHandler(this);
    /**
     * Reschedules itself before doing any work. An exception thrown by the poll is caught below
     * after the next run is already posted, so the loop keeps going.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                // The stored request time is in seconds. For example, 15 becomes a 15000 ms delay
                // until the next poll.
                long requestTime = mDBConfig.getRequestTime() * 1000;
                handler.postDelayed(this, requestTime);
                Logan.w("", 3);
                Logan.f();
                Logger.e("" + Thread.currentThread().getId());
                // Tags this request with 111 so its answer takes the poll branch in onResponse and
                // the log-only branch in onFailure.
                mOrederBiz.addRequestCode(111);
                mOrederBiz.getProxyPrint(pintType, first_start);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Starts true, then set by isWifiConnected in onCreate and by NetWorkStateReceiver on each
     * connectivity change. While it is false, the queue pass, printOrder, btnReceiptPrint,
     * EtherNetConnect and sendReceiptWithResponse return without sending.
     */
    private boolean netState = true;
    /**
     * Ids already sent during this service's lifetime. Every send path checks it first, so an id
     * the server returns again is only reported as printed. It is synchronized because pool
     * threads add to it while the main thread reads it.
     */
    Set<String> mSet = Collections.synchronizedSet(new LinkedHashSet<>());
    private Set<PrintOrderNet> mPrintList = Collections.synchronizedSet(new LinkedHashSet<>());
    /**
     * Pending orders keyed by id in insertion order, so the first key is always the oldest pending
     * order. Putting an id that is already present replaces its order but keeps its place in line.
     */
    private Map<String, PrintOrderNet> mWaitPrint = Collections.synchronizedMap(new LinkedHashMap<>());
    private long lastPrinttime = 0;
    private long lastDataTime = 0;
    /**
     * Set true by messages 515, 505 and 555 and reset by 119, which those messages post after a
     * delay.
     */
    private boolean printerErro = false;
    /**
     * Marks that the queue may hold work. Message 114 does nothing unless it is set, and 112
     * clears it once mWaitPrint is empty.
     */
    private boolean isHas = false;
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 114:
                    // Acts only when work is flagged, no send is in flight and the queue is
                    // non-empty. Otherwise the message is dropped, and the next 111, 112, 117,
                    // 119, 168 or 9527 message runs the check again.
                    if (isHas && !is_printing && mWaitPrint.size() > 0) {

                        if (!netState) {
                            return;
                        }
                        // The head of the LinkedHashMap is the order that has waited longest.
                        mNext = mWaitPrint.get(mWaitPrint.keySet().iterator().next());

                        if (mSet.contains(mNext.getId())) {
                            //如果挨打印列表已经打印过了就不打印了
                            mOrederBiz.addRequestCode(Integer.parseInt(mNext.getId().replace("-", "")));
                            mOrederBiz.PrintOrderSet(mNext.getId(), "1");
                            mWaitPrint.remove(mWaitPrint.keySet().iterator().next());
                            // With more than 10 orders still waiting, one more is handled in the
                            // same pass: skipped if already printed, otherwise sent. With 10 or
                            // fewer, the rest wait for the next message that posts 114, such as a
                            // later poll's 111.
                            if (mWaitPrint.size() > 10 && netState) {
                                mNext = mWaitPrint.get(mWaitPrint.keySet().iterator().next());
                                if (mSet.contains(mNext.getId())) {
                                    //如果挨打印列表已经打印过了就不打印了
                                    mOrederBiz.addRequestCode(Integer.parseInt(mNext.getId().replace("-", "")));
                                    mOrederBiz.PrintOrderSet(mNext.getId(), "1");
                                    mWaitPrint.remove(mNext.getId());
                                } else {
                                    printOrder(mNext);
                                }

                            }

                        } else {
                            printOrder(mNext);
                        }


                    }
                    break;
                case 111:
                    // Posted by onResponse and by receiver on connection changes. It flags work
                    // and runs one queue pass.
                    isHas = true;
                    mHandler.sendEmptyMessage(114);
                    break;
                case 112:
                    //打印成功后
                    is_printing = false;
                    Logan.w("" + ((PrintOrderNet) msg.obj).getId(), 3);
                    Logan.f();
                    mOrederBiz.addRequestCode(Integer.parseInt(((PrintOrderNet) msg.obj).getId().replace("-", "")));
                    mOrederBiz.PrintOrderSet(((PrintOrderNet) msg.obj).getId(), "1");
                    mSet.add(((PrintOrderNet) msg.obj).getId());
                    mWaitPrint.remove(((PrintOrderNet) msg.obj).getId());
                    // Stamps the last-use time under mIP2M's entry for this order's ip.
                    mIP2MLastUse.put(mIP2M.get(((PrintOrderNet) msg.obj).getIp()), System.currentTimeMillis());
                    if (mWaitPrint.size() == 0) {
                        isHas = false;
                    } else {
                        isHas = true;
                    }
                    mHandler.sendEmptyMessage(114);

                    break;
                // Flags an error and schedules 119 after 10000 ms to clear it and retry. Unlike
                // 555, it leaves is_printing unchanged, so the retried pass starts a send only
                // once is_printing has been cleared.
                case 515:
                    ToastUtils.showLongTost(getApplicationContext(), "");
                    printerErro = true;//设置打印错误
                    isHas = true;
                    mHandler.sendEmptyMessageDelayed(119, 10000);
                    break;
                case 505:
                    printerErro = true;//设置打印错误
                    isHas = true;
                    mHandler.sendEmptyMessageDelayed(119, 10000);
                    break;
                // printeReal and MyRunable post this, 555 ms after a socket exception. It clears
                // the busy flag so the retry from 119 after 10 ms can move on to the next queued
                // order.
                case 555:
                    is_printing = false;
                    printerErro = true;//设置打印错误
                    isHas = true;
                    mHandler.sendEmptyMessageDelayed(119, 10);
                    break;
                case 117://打印失败
                    isHas = true;
                    mHandler.sendEmptyMessage(114);
                    break;
                case 119:
                    printerErro = false;
                    isHas = true;
                    mHandler.sendEmptyMessage(114);
                    break;
                // MyRunable posts this 200 ms after a run that posted nothing else. It unblocks
                // the queue the same way a result message would.
                case 168://执行打印流程
                    is_printing = false;
                    isHas = true;
                    mHandler.sendEmptyMessage(114);
                    break;
                // sendReceiptWithResponse posts this when the id was already in mSet. It reports
                // the status again and removes the order from mPrintList rather than from
                // mWaitPrint.
                case 9527:
                    Logan.w("已经打印过了" + ((PrintOrderNet) msg.obj).getId(), 3);
                    Logan.f();
                    isHas = true;
                    mOrederBiz.addRequestCode(Integer.parseInt(((PrintOrderNet) msg.obj).getId().replace("-", "")));
                    mOrederBiz.PrintOrderSet(((PrintOrderNet) msg.obj).getId(), "1");
                    mSet.add(((PrintOrderNet) msg.obj).getId());
                    mPrintList.remove(msg.obj);
                    mHandler.sendEmptyMessage(114);
                    break;
            }
        }
    };

    /**
     * Registered on receiver in onCreate together with ACTION_CONN_STATE; receiver takes no action
     * for it.
     */
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    private DbConfig mDBConfig;
    private OrderBiz mOrederBiz;

    private AlarmManager alarm;
    /**
     * Kept so onDestroy can cancel the wake-up alarm that setAlarm armed.
     */
    private PendingIntent sender;
    private ThreadFactoryBuilder threadFactoryBuilder;
    /**
     * Null until a task is first queued. onDestroy stops it and nulls it again.
     */
    private ThreadPool threadPool;
    private DeviceConnFactoryManager[] deviceConnFactoryManagers;

    @Override
    public void onCreate() {
        // OrderBiz and DbConfig are created first because setAlarm, which onStartCommand calls
        // after this, reads mDBConfig.getRequestTime.
        super.onCreate();
        Log.e("PrinterProxyServiceNew", "onCreate");
        mOrederBiz = new OrderBiz(getApplication());
        mOrederBiz.setHttpListener(this);
        mOrederBiz.unReceiverBroadcast();
        mDBConfig = new DbConfig(this);
        //获取wakeLock，保持cpu一直运行不进入休眠状态
        acquireWakeLock();

        IntentFilter intentFilter = new IntentFilter(ACTION_USB_PERMISSION);
        intentFilter.addAction(DeviceConnFactoryManager.ACTION_CONN_STATE);
        // Connection-state broadcasts re-trigger the queue through receiver. This registration and
        // the connectivity one are paired with unregisterReceiver calls in onDestroy.
        registerReceiver(receiver, intentFilter);

        deviceConnFactoryManagers = DeviceConnFactoryManager.getDeviceConnFactoryManagers();

        threadFactoryBuilder = new ThreadFactoryBuilder("ConnMoreDevicesActivity");

        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(netWorkStateReceiver, filter);

        // Seeds netState from Wi-Fi availability alone. NetWorkStateReceiver overwrites it on the
        // next connectivity broadcast.
        netState = isWifiConnected(this);
        registerReceiver1();
        first_start = true;
    }

    /**
     * Set only after a registration succeeds, so onDestroy unregisters broadcastReceiver only when
     * it was actually registered.
     */
    private boolean mIsRegisterReceiver = false;

    private void registerReceiver1() {

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            IntentFilter intentFilter = new IntentFilter(packageInfo.packageName + ".broadcast");
            registerReceiver(broadcastReceiver, intentFilter);
            mIsRegisterReceiver = true;
        } catch (Exception e) {
            Log.e("BASE_TAG", e.getMessage());
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("PrinterProxyServiceNew", "onStartCommand");
        setAlarm();
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Arms a one-shot RTC_WAKEUP broadcast to Receiver 300000 ms (5 × 60 × 1000) from now and
     * restarts the poll loop. The same request code 100 and flags yield an equal PendingIntent, so
     * AlarmManager.set replaces any earlier alarm and each start pushes it forward.
     */
    void setAlarm() {
        long requestTime = mDBConfig.getRequestTime() * 1000;//毫秒
        Intent intent = new Intent(this, Receiver.class);
        intent.setAction("com.sendprint.hbd.service.FromPrinterProxyServiceNew");
        sender = PendingIntent.getBroadcast(this, 100, intent, 0);
        alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 60 * 1000, sender);
        if (handler != null) {
            // Removing any pending run before posting keeps a single poll loop even when
            // onStartCommand runs many times.
            handler.removeCallbacks(runnable);
        }
        handler.postDelayed(runnable, requestTime);//重复定时
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sender != null) {
            alarm.cancel(sender);
            sender.cancel();
        }
        if (mOrederBiz != null) {
            mOrederBiz.setHttpListener(null);
            mOrederBiz = null;
        }

        if (mUnPrinterList != null) {
            mUnPrinterList.clear();
            mUnPrinterList = null;
        }
        if (mIsRegisterReceiver && broadcastReceiver != null) {
            try {
                mIsRegisterReceiver = false;
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                Log.e("BASE_TAG", e.getMessage());
            } finally {
                broadcastReceiver = null;
            }
        }
        if (mIP2M != null) {
            mIP2M.clear();
            mIP2M = null;
        }
        if (mIP2MTime != null) {
            mIP2MTime.clear();
            mIP2MTime = null;
        }
        if (mIP2MLastUse != null) {
            mIP2MLastUse.clear();
            mIP2MLastUse = null;
        }
        DeviceConnFactoryManager.closeAllPort();
        if (threadPool != null) {
            threadPool.stopThreadPool();
            threadPool = null;
        }
        unregisterReceiver(receiver);
        unregisterReceiver(netWorkStateReceiver);
        if (singleThreadExecutor != null) {
            singleThreadExecutor.shutdown();
        }
        if (mCommand != null) {
            mCommand = null;
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // After this, pool threads may still finish a send. printeReal checks mHandler for
            // null before posting for that reason.
            mHandler = null;
        }
        releaseWakeLock();
        mDBConfig = new DbConfig(this);
        if (mDBConfig.getPrinterProxy()) {//控制是否自动重启
            Intent intent = new Intent(this, Receiver.class);
            intent.setAction("com.sendprint.hbd.service.PrinterProxyServiceNew");
            sendBroadcast(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        switch (requestCode) {
            case 111:
                if (response instanceof PrintOrderNet[]) {

                    // Records when the last poll result arrived; other response types leave it
                    // untouched.
                    lastDataTime = System.currentTimeMillis();

                    PrintOrderNet[] objects = (PrintOrderNet[]) response;
                    List<PrintOrderNet> asList = Arrays.asList(objects);


                    if (!com.landatia.library.utils.Utils.isCollectionEmpty(asList)) {
                        //先把网络订单放进去
                        for (int i = 0; i < asList.size(); i++) {
                            PrintOrderNet mPrintOrderNet = asList.get(i);
                            if (mPrintOrderNet.getId().contains("-")) {
                                mPrintOrderNet.getId().replace("-", "");
                            }
                            Logan.w("before" + mPrintOrderNet.getId(), 3);
                            Logan.f();
                            if (mPrintOrderNet.getIp().trim().equals("")) {
                                continue;
                            }
                            if (!mSet.contains(mPrintOrderNet.getId())) {
                                Logan.w("after" + mPrintOrderNet.getIp() + "   " + mPrintOrderNet.getId(), 3);
                                Logan.f();
                                mWaitPrint.put(mPrintOrderNet.getId(), mPrintOrderNet);
                            } else {
                                mOrederBiz.addRequestCode(Integer.parseInt(mPrintOrderNet.getId().replace("-", "")));
                                mOrederBiz.PrintOrderSet(mPrintOrderNet.getId(), "1");
                            }
                        }
                    }

                    // Starts the queue only when something is pending and the network is up.
                    // Otherwise orders stay queued until a later 111.
                    if (mWaitPrint != null && mWaitPrint.size() > 0 && netState) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(111);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Marks a send in flight before handing the order to the pool, so a 114 arriving meanwhile
     * does not start a second send. 112, 555 or 168 clears the flag. Offline, it returns without
     * marking, and the order stays at the head of the queue.
     */
    private void printOrder(PrintOrderNet mPrintOrderNet) {


        if (!netState) {
            return;
        }
        is_printing = true;
        assigmentTask(mPrintOrderNet);
    }

    /**
     * 打印小票
     *
     * @param obj
     */
    private void printeReal(PrintOrderNet obj) {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // An already-printed order is removed and reported here, then 112 still goes to mHandler
        // so the busy flag is cleared and the next pass starts.
        if (mSet.contains(obj.getId())) {
            Message message = Message.obtain();
            mOrederBiz.addRequestCode(Integer.parseInt(obj.getId().replace("-", "")));
            mOrederBiz.PrintOrderSet(obj.getId(), "1");
            mWaitPrint.remove(obj.getId());
            mSet.add(obj.getId());
            message.obj = obj;
            message.what = 112;
            if (mHandler != null) {
                mHandler.sendMessage(message);
            } else {
                Log.e("mHandler", "mHandler is null");
            }

            return;
        }

        Logan.w("printeReal id:  " + obj.getId(), 3);
        Logan.f();
        Socket mSocket = null;
        try {

            mSocket = new Socket();
            // Connects to the raw printing port 9100 with a 5000 ms timeout. A refused,
            // unreachable or timed-out connection throws and lands in the catch below.
            mSocket.connect(new InetSocketAddress(obj.getIp(), 9100), 5000);
            if (mSocket.isConnected()) {
                PrintWriter pw = new PrintWriter(new OutputStreamWriter(mSocket.getOutputStream(), ""), true);
                if (!mSet.contains(obj.getId())) {
                    pw.print(obj.getContent());
                    if (!obj.getId().contains("-")) {
                        pw.print(new char[]{});
                        pw.print(new char[]{});
                    }
                    pw.flush();
                }
                // Closing a Socket that is already closed has no effect, so the close in the
                // finally block does nothing after this.
                pw.close();
                mSocket.close();
                Message message = Message.obtain();
                message.obj = obj;
                message.what = 112;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                } else {
                    Log.e("mHandler", "mHandler is null");
                }
            }
        } catch (Exception e) {
            Logan.w("" + e.getMessage(), 3);
            Logan.f();
            try {
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // On failure, 555 carries the exception text and is delayed 555 ms before mHandler
            // clears the busy flag.
            Message message = Message.obtain();
            message.what = 555;
            message.obj = e.toString();
            // mUnPrintList keeps the time of an id's first failure. The limit tested is 30 × 60 ×
            // 1000 = 1800000 ms, so an id failing after more than 30 minutes is logged as given
            // up.
            if (mUnPrintList.keySet().contains(obj.getId())) {
                long l = System.currentTimeMillis() - mUnPrintList.get(obj.getId());
                if (l > 30 * 60 * 1000) {
                    mWaitPrint.remove(obj.getId());
                    Logan.w("超过十分钟，不予打印 " + obj.getId() + "" + obj.getIp(), 3);
                    Logan.f();
                }
            } else {
                mUnPrintList.put(obj.getId(), System.currentTimeMillis());
            }
            // The order leaves the queue after any failure. It returns only if a later poll sends
            // it again and it is still not in mSet.
            mWaitPrint.remove(obj.getId());
            if (mHandler != null) {
                mHandler.sendMessageDelayed(message, 555);
            } else {
                Log.e("mHandler", "mHandler is null");
            }
        } finally {
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Forgets all ip mappings and closes ports 0 to 3 in the DeviceConnFactoryManager array, which
     * must therefore hold at least four slots. It then refreshes the local array, resets currentId
     * to 0 and sets portsReset.
     */
    public void iniPortt() {

        mIP2M.clear();

        for (int i = 0; i < 4; i++) {
            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[i] != null) {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[i].closePort(i);
            }
        }
        deviceConnFactoryManagers = DeviceConnFactoryManager.getDeviceConnFactoryManagers();
        currentId = 0;
        portsReset = true;
    }


    /**
     * Drops one ip's mapping and closes only the port at localId, leaving the other slots open.
     */
    public void iniPortt(int localId, String ip) {

        mIP2M.remove(ip);
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[localId] != null) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[localId].closePort(localId);
        }
        deviceConnFactoryManagers = DeviceConnFactoryManager.getDeviceConnFactoryManagers();

    }


    private void assigmentTask(final PrintOrderNet next) {
        // getInstantiation is static, as EtherNetConnect calls it on the class, so this works
        // while threadPool is still null. Each order becomes one task that runs printeReal.
        threadPool = threadPool.getInstantiation();
        threadPool.addTask(new Runnable() {
            @Override
            public void run() {
                printeReal(next);
            }
        });
    }

    private void deviceConnFactoryManagers3(PrintOrderNet next) {
        btnReceiptPrint(3, next);


    }


    private void deviceConnFactoryManagers2(PrintOrderNet next) {
        btnReceiptPrint(2, next);
    }


    private void deviceConnFactoryManagers1(PrintOrderNet next) {
        btnReceiptPrint(1, next);

    }


    private void deviceConnFactoryManagers0(PrintOrderNet next) {
        btnReceiptPrint(0, next);
    }

    private MyRunable mCommand;

    /**
     * Sends through a DeviceConnFactoryManager slot rather than a raw socket. The slot must exist
     * and report connected, or a toast is shown and nothing is queued. The task sends only when
     * the slot's command type is ESC.
     */
    public void btnReceiptPrint(final int mLocalId, final PrintOrderNet next) {
        if (!netState) {
            return;
        }
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[mLocalId] == null || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[mLocalId].getConnState()) {
            ToastUtils.showShorTost(this, getString(R.string.str_cann_printer));
            return;
        }
        threadPool = threadPool.getInstantiation();


        threadPool.addTask(new Runnable() {
            @Override
            public void run() {
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[mLocalId].getCurrentPrinterCommand() == PrinterCommand.ESC) {
                    sendReceiptWithResponse(mLocalId, next);
                }
            }
        });


    }


    /**
     * Builds a WIFI-method manager for slot id with the given ip and port; PORT must be numeric or
     * parseInt throws. A slot that is already connected is closed, so repeated calls toggle the
     * connection. Otherwise openPort runs on a pool thread named through threadFactoryBuilder.
     */
    public void EtherNetConnect(final String IP, final String PORT, final int id) {
        if (!netState) {
            return;
        }
        deviceConnFactoryManagers[id] = new DeviceConnFactoryManager.Build()
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                .setIp(IP)
                .setId(id)
                .setPort(Integer.parseInt(PORT))
                .build();
        if (deviceConnFactoryManagers[id] == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (deviceConnFactoryManagers[id].getConnState()) {
            deviceConnFactoryManagers[id].closePort(id);
        } else {
            ThreadPool.getInstantiation().addTask(threadFactoryBuilder.newThread(new Runnable() {
                @Override
                public void run() {
                    deviceConnFactoryManagers[id].openPort();
                }
            }));
        }
    }


    /**
     * Builds a fixed ESC/POS sample receipt: centered and left text, absolute positioning, a
     * bitmap from R.drawable.gprinter at width 380, barcode settings and a QR code, ending with an
     * 8-line feed. It sends the commands on slot mLocalId without checking its state;
     * btnSynchronousPrint checks that before queuing it.
     */
    void sendReceiptWithResponse(int mLocalId) {

        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addText("Sample\n");
        esc.addPrintAndLineFeed();

        /* 打印文字 */
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("Print text\n");
        esc.addText("Welcome to use SMARNET printer!\n");
        esc.addText("", "");
        esc.addPrintAndLineFeed();

        /* 绝对位置 */
        esc.addText("");
        esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
        esc.addSetAbsolutePrintPosition((short) 6);
        esc.addText("");
        esc.addSetAbsolutePrintPosition((short) 10);
        esc.addText("");
        esc.addPrintAndLineFeed();

        /* 打印图片 */
        esc.addText("Print bitmap!\n");
        esc.addRastBitImage(BitmapFactory.decodeResource(getResources(), R.drawable.gprinter), 380, 0);

        esc.addText("Print code128\n");
        esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
        esc.addSetBarcodeHeight((byte) 60);
        esc.addSetBarcodeWidth((byte) 1);
        esc.addPrintAndLineFeed();

        /*
         * QRCode命令打印
         */
        esc.addText("Print QRcode\n");
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31);
        esc.addSelectSizeOfModuleForQRCode((byte) 3);
        esc.addStoreQRCodeData("");
        esc.addPrintQRCode();
        esc.addPrintAndLineFeed();

        /* 设置打印居中 */
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        /* 打印文字 */
        esc.addText("Completed!\r\n");
        /* 打印走纸 */
        esc.addPrintAndFeedLines((byte) 8);
        byte[] bytes = new byte[]{};
        Vector<Byte> datas = esc.getCommand();
        //发送指令
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[mLocalId].sendDataImmediately(datas);
    }


    /**
     * Runs on a pool thread for one order. Ids without a dash are framed with a 3-line feed before
     * the content, a line feed after it, an 8-line feed and a paper cut. Ids with a dash get only
     * the initialize, justification and print-mode commands around the content.
     */
    void sendReceiptWithResponse(int mLocalId, PrintOrderNet obj) {
        if (!netState) {
            return;
        }
        try {
            Thread.sleep(200);
        } catch (Exception mE) {

        }
        // An id already printed goes to mHandler as 9527 instead of being sent again.
        if (mSet.contains(obj.getId())) {
            Message message = Message.obtain();
            message.obj = obj;
            message.what = 9527;
            mHandler.sendMessage(message);
            return;
        }
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        if (!obj.getId().contains("-")) {
            esc.addPrintAndFeedLines((byte) 3);
        }
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addText(obj.getContent());
        if (!obj.getId().contains("-")) {
            esc.addPrintAndLineFeed();
        }
        /* 打印文字 */
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        if (!obj.getId().contains("-")) {
            esc.addPrintAndFeedLines((byte) 8);
        }
        if (!obj.getId().contains("-")) {
            esc.addCutPaper();
        }
        Vector<Byte> datas = esc.getCommand();
        try {
            // Checked again because the network can drop during the 200 ms pause and while the
            // commands are built.
            if (!netState) {
                return;
            }
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[mLocalId].sendDataImmediately(datas);
            Message message = Message.obtain();
            message.obj = obj;
            message.what = 112;
            mHandler.sendMessage(message);

        } catch (Exception mE) {
            // A failed send removes the id from mSet so it can be printed again. The order is kept
            // in mPrintList, and 119 runs a new queue pass.
            mSet.remove(obj.getId());
            Log.e("print info", mE.toString());
            mHandler.sendEmptyMessage(119);
            mPrintList.add(obj);
        }
    }

    /**
     * 向每台已连接的打印机各发送10次示例小票
     */
    public void btnSynchronousPrint() {
        // The toast appears only when ++unconnectedCount reaches 4, meaning all four slots are
        // unconnected. For example, with slots 0 and 2 connected, 20 tasks are queued and no toast
        // appears.
        int unconnectedCount = 0;
        for (int i = 0; i < 4; i++) {
            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[i] != null
                    && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[i].getConnState()) {
                threadPool = ThreadPool.getInstantiation();
                for (int j = 0; j < 10; j++) {
                    // A final copy of i is taken because the anonymous Runnable can only capture
                    // final locals.
                    final int localId = i;
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            sendReceiptWithResponse(localId);
                        }
                    });
                }
            } else if (++unconnectedCount == 4) {
                ToastUtils.showShorTost(this, getString(R.string.str_cann_printer));
            }
        }
    }

    @Override
    public void onFailure(String message, int code, int requestCode) {
        if (requestCode != 111) {
            mOrederBiz.addRequestCode(requestCode);
            mOrederBiz.PrintOrderSet("" + requestCode, "1");
        } else {
            Logan.w("onFailure" + message, 3);
            Logan.f();
        }
    }

    private void releaseSocket(WeakReference<Socket> reference) {
        if (reference != null) {
            try {
                Socket socket = reference.get();
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private Map<String, MyRunable> mMap = new HashMap<>();
    MyRunable command = null;

    private Map<String, com.milania.hbd.NetPrinter.EthernetPort> mPrinterTherdList = new HashMap<>();
    com.milania.hbd.NetPrinter.EthernetPort ethernetPort = null;

    private int currentId = 0;
    boolean portsReset = false;


    /**
     * ip地址对应的打印机编号
     */
    private Map<String, Integer> mIP2M = new ArrayMap<>();
    /**
     * Cleared in onDestroy; the other maps here are keyed by ip, by printer index or by order.
     */
    private Map<String, Long> mIP2MTime = new ArrayMap<>();
    /**
     * Last successful print time per printer index, written by message 112.
     */
    private Map<Integer, Long> mIP2MLastUse = new ArrayMap<>();

    private Map<PrintOrderNet, Long> mUnPrinterList = new ArrayMap<>();
    /**
     * First failure time per order id, written by printeReal on pool threads; hence the
     * synchronized wrapper.
     */
    private Map<String, Long> mUnPrintList = Collections.synchronizedMap(new ArrayMap<>());
    private boolean oncetime = true;
    boolean newConeect = true;
    private int id = 0;


    /**
     * Every connection outcome except CONNECTING posts 111, so queued orders are retried as soon
     * as a printer connects, fails or disconnects.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_USB_PERMISSION:
                    break;
                case DeviceConnFactoryManager.ACTION_CONN_STATE:
                    Bundle bundle = intent.getExtras();
                    int state = intent.getIntExtra("state", -1);
                    //连接状态变化后重新触发打印
                    switch (state) {
                        case DeviceConnFactoryManager.CONN_STATE_FAILED:
                            mHandler.sendEmptyMessage(111);
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                            mHandler.sendEmptyMessage(111);
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                            id = intent.getIntExtra("", -1);
                            mHandler.sendEmptyMessage(111);
                            break;
                    }
                    break;
            }
        }
    };


    MyThreadRunable mMyThreadRunable = null;

    /**
     * Alternative sender for one order that keeps one socket per order id in mMapScokets. It
     * reconnects when the cached socket is closed or not connected.
     */
    class MyRunable implements Runnable {
        PrintOrderNet mPrintOrderNet;
        boolean is_has = false;
        public String ip = null;
        public Set<PrintOrderNet> mPrintOrderNets = new LinkedHashSet<>();

        private Socket mMmSocket;
        private WeakReference<Socket> mSocket;
        private Map<String, Socket> mMapScokets = new HashMap<>();

        MyRunable(PrintOrderNet command) {
            this.mPrintOrderNet = command;
            this.ip = command.getIp();
        }

        /**
         * Takes the first element of the set as the current order, so an empty set makes
         * iterator().next() throw NoSuchElementException.
         */
        public MyRunable(Set<PrintOrderNet> commandList) {
            mPrintOrderNets = commandList;
            this.is_has = is_has;
            mPrintOrderNet = mPrintOrderNets.iterator().next();
        }

        public void setData(PrintOrderNet mPrintOrderNet, boolean is_has) {
            this.mPrintOrderNet = mPrintOrderNet;
            this.is_has = is_has;
        }

        @Override
        public void run() {

            mMmSocket = null;
            // An id already printed is reported with status "1" and 112, without opening a socket.
            if (mSet.contains(mPrintOrderNet.getId())) {
                mPrintList.remove(mPrintOrderNet);
                Message message = Message.obtain();
                message.obj = mPrintOrderNet;
                message.what = 112;
                mHandler.sendMessage(message);//打印成功发消息
                //修改订单状态
                mOrederBiz.PrintOrderSet(mPrintOrderNet.getId(), "1");
                return;
            }
            //连接和写入阶段异常中断时，通知继续打印流程
            boolean handled = false;
            try {
                try {
                    if (mMapScokets.get(mPrintOrderNet.getId()) != null) {
                        mMmSocket = mMapScokets.get(mPrintOrderNet.getId());
                        if (mMmSocket.isClosed()) {
                            mMmSocket = new Socket();
                            InetSocketAddress mAddress = new InetSocketAddress(mPrintOrderNet.getIp(), 9100);
                            // 3000 ms is the connect timeout; setSoTimeout(10000) limits any
                            // blocking read on this socket to 10 s.
                            mMmSocket.connect(mAddress, 3000);//设置阻塞时间
                            mMmSocket.setSoTimeout(10000);
                            mMapScokets.remove(mPrintOrderNet.getId());
                            mMapScokets.put(mPrintOrderNet.getId(), mMmSocket);
                        } else {
                            if (!mMmSocket.isConnected()) {
                                mMmSocket = new Socket();
                                InetSocketAddress mAddress = new InetSocketAddress(mPrintOrderNet.getIp(), 9100);
                                mMmSocket.connect(mAddress, 3000);//设置阻塞时间
                                mMmSocket.setSoTimeout(10000);
                                mMapScokets.remove(mPrintOrderNet.getId());
                                mMapScokets.put(mPrintOrderNet.getId(), mMmSocket);
                            }
                        }

                    } else {
                        mMmSocket = new Socket();
                        InetSocketAddress mAddress = new InetSocketAddress(mPrintOrderNet.getIp(), 9100);
                        mMmSocket.connect(mAddress, 3000);//设置阻塞时间
                        mMmSocket.setSoTimeout(10000);
                        mMapScokets.put(mPrintOrderNet.getId(), mMmSocket);
                    }
                    Log.e("mMapScokets", "    mMapScokets 长度"+ mPrintOrderNet.getContent()+ "   threadId:   "+ Thread.currentThread().getId());
                    if (mMmSocket.isConnected()) {
                        boolean contains = mSet.contains(mPrintOrderNet.getId());
                        if (!contains) {
                            PrintWriter pw = new PrintWriter(new OutputStreamWriter(mMmSocket.getOutputStream(), ""), true);
                            // The bytes written come from the first element of mPrintOrderNets,
                            // not from mPrintOrderNet. With the single-order constructor that set
                            // is empty, so nothing is written and only 112 is posted.
                            Iterator<PrintOrderNet> iterator = mPrintOrderNets.iterator();
                            if (iterator.hasNext()) {
                                String content = iterator.next().getContent();
                                pw.print(content);
                                if (!mPrintOrderNet.getId().contains("-")) {
                                    pw.print(new char[]{});
                                    pw.print(new char[]{});
                                }
                                pw.flush();
                                pw.close();

                                mSet.add(mPrintOrderNet.getId());
                                mOrederBiz.PrintOrderSet(mPrintOrderNet.getId(), "1");
                            }
                        }
                        Message message = Message.obtain();
                        message.obj = mPrintOrderNet;
                        message.what = 112;
                        handled = true;
                        if (contains) {
                            mHandler.sendMessage(message);
                        } else {
                            mHandler.sendMessage(message);
                            mMmSocket.close();
                            mMmSocket = null;
                        }
                    } else {
                        mMmSocket.close();
                        mMmSocket = null;
                        handled = true;
                        // A socket that ends up unconnected reports status "0" and posts 117,
                        // which reruns the queue pass.
                        mHandler.sendEmptyMessage(117);
                        //修改订单状态
                        mOrederBiz.PrintOrderSet(mPrintOrderNet.getId(), "0");
                    }
                } catch (Exception e) {
                    // Any Exception while connecting or writing posts 555 after 555 ms and reports
                    // status "0".
                    mMmSocket = null;
                    Log.e("pringt_beging", e.toString());
                    Message message = Message.obtain();
                    message.what = 555;
                    message.obj = e.toString();
                    mHandler.sendMessageDelayed(message, 555);
                    handled = true;
                    //修改订单状态
                    mOrederBiz.PrintOrderSet(mPrintOrderNet.getId(), "0");
                }
            } finally {
                // Reached unset only when a Throwable that is not an Exception escapes, or the
                // catch block itself throws.
                if (!handled) {
                    Message message = Message.obtain();
                    message.what = 168;
                    message.obj = aq.e_3.toString();
                    mHandler.sendMessageDelayed(message, 200);
                }
                if (mMmSocket != null) {
                    try {
                        mMmSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mMmSocket = null;
            }
        }
    }


    public class MyThreadRunable implements Runnable {
        PrintOrderNet next;

        public MyThreadRunable(PrintOrderNet next) {
            this.next = next;
        }


        public MyThreadRunable() {

        }

        public void setData(PrintOrderNet next) {
            this.next = next;
        }


        @Override
        public void run() {

        }
    }


    private int number = 0;
    /**
     * Set by printOrder on the main thread and cleared by messages 112, 555 and 168. While it is
     * true, message 114 starts nothing.
     */
    private boolean is_printing = false;
    private PowerManager.WakeLock wakeLock = null;
    private NetWorkStateReceiver netWorkStateReceiver;
    private PrintOrderNet mNext;

    /**
     * A partial wake lock keeps the CPU running with the screen off, so polling and sends
     * continue. It is created once and acquired with no timeout, so it is held until
     * releaseWakeLock in onDestroy.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getCanonicalName());
            if (null != wakeLock) {
                Log.i("-wakeLock-", "wakelock acquireWakeLock");
                wakeLock.acquire();
            }
        }
    }


    private void releaseWakeLock() {
        // Releases only a lock that is held, then nulls it so a later acquireWakeLock builds a new
        // one.
        if (wakeLock != null && wakeLock.isHeld()) {
            Log.i("-releaseWakeLock-", "wakelock releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }


    /**
     * 网络状态变化时更新netState
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("网络状态发生变化");
            //检测API是否大于等于21
            netState = false;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                System.out.println("API level 大于23");
                //获得ConnectivityManager对象
                ConnectivityManager connMgr = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                //获取所有网络连接的信息
                Network[] networks = connMgr.getAllNetworks();
                //用于存放网络连接信息
                StringBuilder sb = new StringBuilder();
                //通过循环将网络信息逐个取出来
                for (int i = 0; i < networks.length; i++) {
                    //获取ConnectivityManager对象对应的NetworkInfo对象
                    NetworkInfo networkInfo = connMgr.getNetworkInfo(networks[i]);
                    sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                    if (networkInfo.isConnected()) {
                        netState = true;
                        break;
                    }
                }
                if (!netState && threadPool != null) {
                    // While offline with a pool present, lastPrinttime is set to one minute (60000
                    // ms) in the past.
                    lastPrinttime = System.currentTimeMillis() - 1 * 60 * 1000;
                }
            } else {    //API 小于 21
                //获得ConnectivityManager对象
                ConnectivityManager connMgr = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                //获取WIFI连接的信息
                NetworkInfo wifiNetworkInfo = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                //获取移动数据连接的信息
                NetworkInfo dataNetworkInfo = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                netState = wifiNetworkInfo.isConnected() || dataNetworkInfo.isConnected();
                if (wifiNetworkInfo.isConnected() && dataNetworkInfo.isConnected()) {
                    Toast.makeText(context, "WIFI已连接,移动数据已连接", Toast.LENGTH_SHORT).show();
                } else if (wifiNetworkInfo.isConnected() && !dataNetworkInfo.isConnected()) {
                    Toast.makeText(context, "WIFI已连接,移动数据已断开", Toast.LENGTH_SHORT).show();
                } else if (!wifiNetworkInfo.isConnected() && dataNetworkInfo.isConnected()) {
                    Toast.makeText(context, "WIFI已断开,移动数据已连接", Toast.LENGTH_SHORT).show();
                } else {
                    netState = false;
                }
            }
        }
    }


    /**
     * 动态获取WiFi网络是否可用
     *
     * @return
     */
    public boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    private void newGpSdk(PrintOrderNet next) {
    }


}
