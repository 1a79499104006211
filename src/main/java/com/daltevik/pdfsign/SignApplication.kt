/*
 * Sets up libraries once per process in onCreate and holds state shared between screens: Firebase
 * analytics and remote config, the ad settings, and a captured bitmap with its rotation that
 * ScanImageActivity loads and then clears.
 */
package com.daltevik.pdfsign

import android.app.Application
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatDelegate
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.util.StorageUtils
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import config.AppConfig
import startup.ContextInitializer

/**
 * Application holding state shared between screens: analytics, remote config,
 * ad settings and a captured image waiting to be processed.
 */
class SignApplication :Application(){
    /**
     * Assigned only in initRemoteConfig, so it is null until onCreate runs.
     */
    var remoteConfig: FirebaseRemoteConfig? = null
        private set
    var analytics: FirebaseAnalytics? = null
        private set
    /**
     * Handoff slot: the reading screen sets it back to null after loading, and the rotation is
     * passed with it.
     */
    var capturedBitmap: Bitmap? = null
    var capturedBitmapRotation: Int = 0
    /**
     * Holds the default AppConfig until replaced, since the setter is public.
     */
    var adConfig: AppConfig = AppConfig()

    private fun initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        remoteConfig?.setConfigSettingsAsync(configSettings)
    }
    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setDefaultNightMode(
            AppCompatDelegate.MODE_NIGHT_NO
        )
        ContextInitializer.init(this)
        PDFBoxResourceLoader.init(applicationContext)
        StorageUtils.init(applicationContext)
        MobileAds.initialize(this){}
        // Test device IDs are registered only when this resource flag is true.
        if (resources.getBoolean(R.bool.set_device_as_test_add)) {
            val configuration = RequestConfiguration.Builder().setTestDeviceIds(listOf("YOUR_TEST_DEVICE_ID")).build()
            MobileAds.setRequestConfiguration(configuration)
        }
        initRemoteConfig()
        // Assigned last, so callers use a null-safe call in case it is still null.
        analytics = FirebaseAnalytics.getInstance(this)
    }
}
