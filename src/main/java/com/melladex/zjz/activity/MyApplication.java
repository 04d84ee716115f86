/*
 * Application subclass that, at process start, stores itself and the application context in
 * statics and fills static fields with the token, channel id, package name, version and app name,
 * so other code can read them without a Context. A separate init call, made after onCreate, turns
 * off the hidden-API warning, registers activity lifecycle callbacks and starts MMKV.
 */
package com.melladex.zjz.activity;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.brivaza.trans_ko.manager.ActivityLifecycleManager;
import com.tencent.mmkv.MMKV;
import com.melladex.zjz.config.Constants;
import com.melladex.zjz.utils.CommontUtil;
import com.melladex.zjz.utils.DeviceUtils;
import com.melladex.zjz.utils.SetUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before then.
     */
    private static MyApplication mInstance;

    /**
     * These statics stay null until onCreate has run, so code that reads them earlier sees null.
     */
    public static  String ParamId;
    public static  String PackName;
    public static  String VersionName;
    public static  String VersionCode;
    public static  String AppName;
    public static  String UUID;
    public static final String FILE_PROVIDER = "com.melladex.zjz.fileProvider";
    public static MainActivity mainActivity;

    public static MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // 初始化全局的view获取工具类
        CommontUtil.init(this);
        sContext = getApplicationContext();

        //获取token
        Constants.TOKEN = SetUtils.getInstance().getToken();
        //渠道来源
        ParamId = DeviceUtils.getSourceId(this);
        //包名
         PackName = getPackageName();
        //版本名字
        VersionName = DeviceUtils.getVersionName(this);
        //版本号
        VersionCode = DeviceUtils.getVersionCode(this);
        //app的名字
        AppName = DeviceUtils.getAppName(this);
    }

    /**
     * Uses getContext(), which is only set in onCreate, so this must be called after onCreate;
     * MMKV is initialized with the application context.
     */
    public void init(){
        disableAPIDialog();
        registerActivityLifecycleCallbacks(new ActivityLifecycleManager());
        MMKV.initialize(getContext());
    }

    public static boolean isDateOneBigger(long date1, String date2) {
        //注意：SimpleDateFormat构造函数的样式与strDate的样式必须相符
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateOld = null;
         try {
             dateOld = sdf.parse(date2);
         } catch (ParseException e) {
             e.printStackTrace();
         }

         // 是否晚于 date2 两天以上
         return date1 > dateOld.getTime() + 2*24*60*60*1000;
    }

    /**
     * Suffixes are checked in order and the first match wins, e.g. "app_vivo" gives 7, while a
     * source ending in none of them gives 999.
     */
    public int getparamid(String source){
        if ((source.endsWith("_xiaomi"))) {
            return 10;
        } else if (source.endsWith("_yyb")) {
            return 9;
        }else if (source.endsWith("_huawei")) {
            return 8;
        } else if (source.endsWith("_vivo")) {
            return 7;
        } else if (source.endsWith("_oppo")) {
            return 6;
        } else if (source.endsWith("_pp")) {
            return 5;
        } else {
            return 999;
        }
    }

    /**
     * 全局Context，原理是因为Application类是应用最先运行的，所以在我们的应用里面获取第一个Context就是Application里面的context
     */
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    // 关闭 Android P 及以上的非 SDK 接口警告弹窗
    private void disableAPIDialog(){
        // Versions before P return without doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)return;
        // Gets the ActivityThread object through its static currentActivityThread method and sets
        // its mHiddenApiWarningShown flag to true; any reflective failure is only printed, so
        // startup goes on.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
