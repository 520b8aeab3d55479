package com.videogo.app

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import unnamed.LocalInfo

/**
 * The app's start: sets up what the screens need before any of them opens.
 */
class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set before anything else reads LocalInfo.context. The property is lateinit, so an
        // earlier read throws.
        LocalInfo.getInstance().context = this
        // The router must be initialised before any screen navigates.
        ARouter.init(this)
    }
}
