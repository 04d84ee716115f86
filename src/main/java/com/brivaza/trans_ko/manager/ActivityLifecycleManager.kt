/*
 * Detects when the whole app leaves the foreground and comes back, and relaunches SplashActivity
 * if the app stayed away more than a minute. When onActivityStopped drops startCount to zero,
 * leaveApp records the time and sets isRunInBackground. The next onActivityStarted sees that flag
 * and calls back2App to check the elapsed time.
 */
package com.brivaza.trans_ko.manager

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.xinlan.imageeditlibrary.picchooser.Logger
import com.melladex.zjz.module.splash.SplashActivity

/**
 * 管理Activity的生命周期，返回时，此时时间大于一分钟重启启动页，否则回到原界面
 */
class ActivityLifecycleManager:Application.ActivityLifecycleCallbacks {
    /**
     * Activities created and not yet destroyed; when it reaches zero, the background flag is
     * reset.
     */
    var createCount = 0
    var startCount = 0
    var backgroundSince = 0L
    var isRunInBackground = false
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.log("onActivityCreated")
        createCount++
    }
    override fun onActivityStarted(activity: Activity) {
        Logger.log("onActivityStarted")
        startCount++
        if (isRunInBackground) {
            back2App(activity)
            isRunInBackground = false
        }
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.log("onActivityResumed")
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.log("onActivityPaused")
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.log("onActivityStopped")
        startCount--
        if (startCount<=0) {
            // Clamped so that a stop with no matching start cannot push the count below zero.
            startCount = 0
            leaveApp(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Logger.log("onActivitySaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity) {
        createCount--
        Logger.log("onActivityDestroyed")
        if (createCount<=0) {
            createCount = 0
            // Cleared so that a later fresh launch, after the last activity finished, is not
            // treated as a return from the background.
            isRunInBackground = false
            Logger.log("all destoryed")
        }
    }

    private fun back2App(activity:Activity) {
        Logger.log("back2App")
        if (activity is SplashActivity) {
            Logger.log("repeat splash")
        } else {
            // Example: with backgroundSince 1,000,000 and a current time of 1,090,000, 90000 >
            // 60000, so the splash is launched. After 59 s, the started activity simply shows.
            if ((System.currentTimeMillis()-backgroundSince)>1000*60) {
                var intent = Intent(activity,SplashActivity::class.java)
                intent.putExtra("key_start_main",false)
                activity.startActivity(intent)
            }
        }
    }

    private fun leaveApp(activity: Activity) {
        Logger.log("leaveApp")
        isRunInBackground = true
        backgroundSince = System.currentTimeMillis()
    }

}
