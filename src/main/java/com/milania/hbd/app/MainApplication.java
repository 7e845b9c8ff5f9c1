/*
 * Sets up the process when it starts: logging to Logcat and disk, the Logan log store, image
 * loading, JPush with a custom notification style, a beep sound, Retrofit and two local databases.
 * It then exposes them through static fields and a singleton accessor. Validation rules are cached
 * through DbConfig. In the main process the cached copy is either confirmed or replaced from the
 * server, and a ValidateUtils is built from whichever text wins. A foreground/background listener
 * records foreground state in DbConfig and retries the rule download after a failed first attempt.
 * The logged-in user is rebuilt lazily from DbConfig and kept in a static field for the user and
 * shop getters.
 */
package com.milania.hbd.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.milania.hbd.LoginActivity;
import com.milania.hbd.biz.HttpConstants;
import com.milania.hbd.constant.RetrofitService;
import com.milania.hbd.db.DatabaseHelper;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.model.UserResponse;
import com.milania.hbd.receiver.Receiver;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.DateUtils;
import com.milania.hbd.util.OkHttpUtil;
import com.milania.hbd.util.ValidateUtils;
import com.milania.hdb.R;
import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.greendao.DaoMaster;
import com.greendao.DaoSession;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.greendao.database.Database;
import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends Application {
    
    private static final String FILE_NAME = "logan_hbd_waiter";
    /**
     * Smallest-width threshold in dp: a portrait screen narrower than this counts as a phone in
     * isMobile.
     */
    private static final int SIGN_NUMBER = 600;
    public static String IMGCACHE;
    public static SoundPool sound;
    public static int soundId;
    /**
     * Null until onCreate reaches its assignment, so getInstance and getUser_2 must not be used
     * before then.
     */
    private static MainApplication mInstance;
    private Receiver mReceiver = null;
    private DaoSession daoSession;
    public static TableResponse mTableMessage;
    public DbConfig dbConfig;
    private Context context;
    // 检测更新
    private int checkUpdate = 1;
    /**
     * Rule JSON text that ValidateUtils is built from; it holds the cached copy before a check, or
     * the last server reply after a download.
     */
    private String message;
    private String validateRules;
    public ValidateUtils validateUtils;
    // 首次获取验证规则失败, 应用回到前台时重试
    private volatile boolean validateRulesFailed;
    public boolean isMobile;
    public static UserResponse user;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        initLogger();
        initLogan();
        isMobile();
        // Created before the front/back listener is registered because both callbacks write
        // foreground state through it.
        dbConfig = new DbConfig(this);
        disableAPIDialog();
        // 判断 App 是否在前台
        new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront(Activity activity) {
                if (activity instanceof LoginActivity) {
                    // 应用到前台之后, 清空所有通知
                    JPushInterface.clearAllNotifications(MainApplication.this);
                }
                dbConfig.setIsForeground(true);
                // The flag is cleared before retrying, so a second failure sets it again and the
                // next return to the front retries once more.
                if (validateRulesFailed) {
                    validateRulesFailed = false;
                    getValidateRules();
                }

            }
            @Override
            public void onBack() {
                dbConfig.setIsForeground(false);
            }
        });
        // Must be set before initImageLoader, which uses this path as the disk cache directory.
        IMGCACHE = getExternalFilesDir(null) + "/imgCache";
        mInstance = this;
        //对UIL进行配置
        initImageLoader();
        initDb();
        //调用JPush API设置Debug模式
        JPushInterface.setDebugMode(false);
        //调用JPush API初始化极光推送
        JPushInterface.init(this);
        // 设置通知栏样式
        JpushNotifictionUtil.customPushNotification(this,0,R.layout.custom_push_notification,R.drawable.ic_zhengshi,R.drawable.ic_zhengshi);
        //声音池,用于有新消息时提醒用户
        sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        // SoundPool loads the sample asynchronously; the returned id is what callers elsewhere
        // pass to play the beep.
        soundId = sound.load(getApplicationContext(), R.raw.beep1, 1);
        // 初始化 UIL
        initImageLoader();
        // 初始化 RetrofitService
        RetrofitService.init();
        // 初始化 GreenDao
        _initGreenDao();

        // Cached rule JSON from an earlier run; if it is empty, getValidateRules downloads the
        // full set instead of checking freshness.
        validateRules = dbConfig.getValidateRule();
        String processName = ActivityUtils.getCurProcessName(this);
        // Only the main process requests rules; if the name cannot be read or another process of
        // the app starts, no request is made.
        if (!TextUtils.isEmpty(processName) && processName.equals("com.milania.hdb")) {
            getValidateRules();
        }
    }

    private void initLogan() {
        // Logan keeps its working cache under internal files and writes log files under the
        // external files directory, encrypted with the 16-byte key and IV given here.
        Logan.init(new LoganConfig.Builder()
                .setCachePath(getApplicationContext().getFilesDir().getAbsolutePath())
                .setPath(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + FILE_NAME)
                .setEncryptKey16("0123456789012345".getBytes())
                .setEncryptIV16("0123456789012345".getBytes())
                .build());
        Logan.setDebug(true);
    }

    private void initLogger() {
        // methodCount(0) drops the call-stack block from each Logcat entry; the disk adapter added
        // below writes the same messages as CSV under the same tag.
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // Whether to show thread info or not
                .methodCount(0)         // How many method lines to show
                .methodOffset(7)        // Hides internal method calls up to offset
                .tag("hbd_log")   // Global tag for every log
                .build();

        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));

        CsvFormatStrategy csvFormatStrategy = CsvFormatStrategy.newBuilder()
                .tag("hbd_log")
                .build();

        Logger.addLogAdapter(new DiskLogAdapter(csvFormatStrategy));
    }

    /**
     * Chooses between a full download and a freshness check. Without a cached rule it sends
     * check_update=1 with today's timestamp. With one, it reads data.last_update_time from the
     * cache, e.g. {"data":{"last_update_time":12345}} gives 12345, and sends check_update=2. A
     * cache that is not valid JSON or lacks that field only prints the stack trace, so no
     * ValidateUtils is built.
     */
    private void getValidateRules() {
        // 获取验证规则
        if (TextUtils.isEmpty(validateRules)) {
            checkUpdate = 1;
            // Integer.valueOf throws if the timestamp string is not a whole number within int
            // range.
            int lastUpdateTime = Integer.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()));
            sendGetRequest(checkUpdate, lastUpdateTime);
        } else {
            try {
                message = validateRules;
                checkUpdate = 2;
                JSONObject jsonObject = new JSONObject(validateRules);
                int lastUpdateTime = jsonObject.getJSONObject("data").getInt("last_update_time");
                sendCheckRequest(checkUpdate, lastUpdateTime);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    // 验证是否刷新验证规则
    private void sendCheckRequest(final int checkUpdate, final int last_update_time) {
        // Asks the server whether the cached rules are stale. A reply with info 2 starts a full
        // download with the same last_update_time. Any other info, an unparseable reply or a
        // network failure falls back to the cached text in message.
        OkHttpUtil.sendRequestWithOkHttp(HttpConstants.BASE_URL + "/common/service/validator?check_update=" + checkUpdate + "&last_update_time=" + last_update_time, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                validateUtils = new ValidateUtils(message, getApplicationContext());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    JSONObject obj = new JSONObject(response.body().string());
                    int info = obj.getInt("info");
                    if (info == 2) {
                        MainApplication.this.checkUpdate = 1;
                        sendGetRequest(MainApplication.this.checkUpdate, last_update_time);
                    } else {
                        // 不需要刷新规则
                        Log.e("缓存规则:",message);
                        validateUtils = new ValidateUtils(message, getApplicationContext());

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    validateUtils = new ValidateUtils(message, getApplicationContext());
                }
            }
        });
    }

    // 刷新验证规则，并且存入本地
    private void sendGetRequest(final int checkUpdate, final int last_update_time) {
        // 向服务器请求数据
        OkHttpUtil.sendRequestWithOkHttp(HttpConstants.BASE_URL + "/common/service/validator?check_update=" + checkUpdate + "&last_update_time=" + last_update_time , new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!TextUtils.isEmpty(message)) {
                    validateUtils = new ValidateUtils(message, getApplicationContext());
                } else {
                    validateRulesFailed = true;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                message = response.body().string();
                if (!TextUtils.isEmpty(message)) {
                    dbConfig.setValidateRule(message);
                    Log.e("刷新规则:",message);
                    validateUtils = new ValidateUtils(message, getApplicationContext());
                }
            }
        });

    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must install the secondary dex files before any code in the process needs
        // classes from them; onCreate runs after this.
        MultiDex.install(this);
    }

    /**
     * 初始化数据库
     */
    private void initDb() {
        // Opens the readable database once and closes it straight away, so the helper's setup work
        // runs during startup rather than on first use.
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this.getApplicationContext());
        databaseHelper.getReadableDatabase().close();
    }

    public static MainApplication getInstance() {
        return mInstance;
    }

    /**
     * Registers a Receiver for the system's once-a-minute time tick; the receiver is kept in the
     * field so unRegistTimeTick can remove it.
     */
    public void registTimeTick() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        mReceiver = new Receiver();
        registerReceiver(mReceiver, filter);
    }

    public void unRegistTimeTick() {
        // Does nothing if registTimeTick was never called.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }


    private void initImageLoader() {
        // Loading, empty-URI and failure states all show the same loading_fail drawable, and
        // images are cached both in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_fail).showImageOnFail(R.drawable.loading_fail)
                .showImageOnLoading(R.drawable.loading_fail).cacheInMemory(true).cacheOnDisk(true)
                .build();

        //创建文件来缓存图片
        File cache = new File(IMGCACHE);

        //全局唯一的初始化图片加载器
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCache(new UnlimitedDiscCache(cache))    //开启磁盘缓存
                .threadPriority(Thread.NORM_PRIORITY - 2)   //指定图片加载的线程优先级
                .tasksProcessingOrder(QueueProcessingType.LIFO)  //后进先出的图片加载顺序
                .diskCacheSize(50 * 1024 * 1024)    //指定磁盘缓存文件的大小
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheFileCount(100)        //指定缓存文件的最大个数
                .build();
        // ImageLoader is a process-wide singleton, so this configuration applies to every later
        // load through it.
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Returns the cached static user, or rebuilds it from the fields DbConfig stored at login.
     */
    public static UserResponse getUser_2() {
        if (user == null) {
            DbConfig dbConfig = new DbConfig(MainApplication.getInstance());
            // A null or empty stored user id means nobody is logged in, so null is returned and
            // the next call checks storage again.
            if (dbConfig.getUserId() != null && !dbConfig.getUserId().equals("")) {
                UserResponse user = new UserResponse();
                user.setId(dbConfig.getUserId());
                user.setMobile(dbConfig.getUserMobile());
                user.setName(dbConfig.getUserName());
                user.setShop_id(dbConfig.getShopId());
                user.setPower(dbConfig.getPower());
                user.setShop_url(dbConfig.getShopUrl());
                user.setPrint_url(dbConfig.getPrint_url());
                user.setPay_order(dbConfig.getPay_order());
                user.setShop_name(dbConfig.getShopName());
                user.setPower_sort(dbConfig.getPowerSort());
                // Kept in the static field, so later calls skip DbConfig until user is set back to
                // null.
                MainApplication.user = user;
            }
        }
        return user;
    }



    public static String getUserId_2() {
        // getUser_2 fills the static user as a side effect, which is why this getter and the ones
        // below read user directly after the null check.
        if (MainApplication.getUser_2() != null) {
            return user.getId();
        }
        return null;
    }


    public static String getShopId() {
        if (MainApplication.getUser_2() != null) {
            return user.getShop_id();
        }
        return null;
    }

    public static String getShopName() {
        if (MainApplication.getUser_2() != null) {
            return user.getShop_name();
        }
        return null;
    }

    public static String getUserMobile() {
        if (MainApplication.getUser_2() != null) {
            return user.getMobile();
        }
        return null;
    }


    private void _initGreenDao() {
        // Opens or creates the SQLite database named buss-db through greenDAO's generated
        // DevOpenHelper; the single session is kept for getDaoSession.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "buss-db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * On API 28 and above, reaches the current ActivityThread through reflection and sets its
     * mHiddenApiWarningShown field to true, so the platform treats its hidden-API warning as
     * already shown. Any failure, such as the field not existing, is printed and startup
     * continues.
     */
    private void disableAPIDialog() {
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field field = clazz.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            field.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets isMobile from the portrait orientation and the width in dp, rounded half up to a whole
     * number. For example, 1080 px at density 3.0 gives 360, below 600, so a taller-than-wide
     * screen counts as mobile. 1600 px at density 2.0 gives 800, so it does not.
     */
    private void isMobile() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        BigDecimal bigDecimal = new BigDecimal(Integer.toString(screenWidth))
                .divide(new BigDecimal(Float.toString(density)), RoundingMode.HALF_UP);
        int sw = bigDecimal.intValue();

        isMobile = screenHeight > screenWidth && sw < SIGN_NUMBER;

    }

    /**
     * Application context captured at the start of onCreate; null if asked for earlier.
     */
    public Context getContext() {
        return context;
    }

}
