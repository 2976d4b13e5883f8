package com.torneren.android.app.application.appconfig

import android.content.Context
import com.google.gson.Gson
import com.hearst.magnumapi.network.model.config.AppConfig
import com.torneren.android.app.R

/** Holds the app config, first read from the one shipped in res/raw. */
class AppConfigManager(context: Context) {

    /**
     * Read once, when the manager is built. It is null if the raw file is empty, and it can be
     * replaced at run time.
     */
    var appConfig: AppConfig? = context.resources.openRawResource(R.raw.app_config).reader().use {
        Gson().fromJson(it, AppConfig::class.java)
    }
}
