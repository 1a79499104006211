/*
 * Runs the main screen. On creation it loads ad settings from Firebase Remote Config into the
 * application, logs an app-open event and starts two update checks, and onStop stops the updater
 * created there. Back presses pop the fragment back stack, first asking whether to discard unsaved
 * edits in an AdFragment, and send a local broadcast before popping or leaving. Permission results
 * go only to RecentFragment instances, while activity results go to every top-level fragment.
 */
package com.daltevik.pdfsign

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.fragments.RecentFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.preview.DiscardDialog
import updates.AppUpdater
import updates.UpdateChecker
import documentdetails.AdFragment
import config.AppConfig
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.Task

class MainActivity : AppCompatActivity() {
    /**
     * Set in onCreate and used in onStop; reading it before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var updater: AppUpdater

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        updater = AppUpdater(this)

        var app: SignApplication = applicationContext as SignApplication
        val remoteConfig: FirebaseRemoteConfig? = app.remoteConfig
        if (remoteConfig != null) {
            // The listener is bound to this activity, so the Tasks API removes it when the
            // activity stops, and a fetch that finishes later leaves the current ad settings in
            // place.
            remoteConfig.fetchAndActivate().addOnCompleteListener(this) { task: Task<Boolean> ->
                if (task.isSuccessful) {
                    val updated: Boolean = task.result!!
                    // A fresh AppConfig replaces the app's one only when the task is successful. All six
                    // keys are read from the same remote config.
                    var adConfig: AppConfig = AppConfig()
                    // Keys with no remote or default value read as false from getBoolean and as 0
                    // from getLong.
                    adConfig.banner1Show = remoteConfig.getBoolean("fastsign_banner1_show")
                    adConfig.banner2Show = remoteConfig.getBoolean("fastsign_banner2_show")
                    adConfig.interstitialShow = remoteConfig.getBoolean("fastsign_interstitial_show")
                    adConfig.interstitialPeriod = remoteConfig.getLong("fastsign_interstitial_period")
                    adConfig.interstitialShow2 = remoteConfig.getBoolean("fastsign_interstitial_show2")
                    adConfig.interstitialPeriod2 = remoteConfig.getLong("fastsign_interstitial_period2")
                    (applicationContext as SignApplication).adConfig = adConfig
                }
            }
        }

        var analytics: FirebaseAnalytics? = app.analytics
        if (analytics != null) {
            analytics.logEvent("app_open", Bundle())
        }

        // Both checks start only in onCreate, so returning to the activity through onStart after
        // onStop has stopped the updater does not restart it.
        updater.checkForUpdates()
        UpdateChecker.check(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only RecentFragment instances receive permission results. They arrive before onResume,
        // while the permission dialog still covers the activity.
        var fragments: List<Fragment> = supportFragmentManager.fragments
        var i: Int = 0

        while (i < fragments.size) {
            var fragment: Fragment = fragments.get(i)
            if (fragment is RecentFragment) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
            i++
        }
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            // The top entry is looked up by using its back-stack name as a fragment tag. An
            // AdFragment added without that same tag is therefore not found, and it is popped
            // without the discard prompt.
            var fragment: Fragment? = supportFragmentManager.findFragmentByTag(supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).getName())
            if (fragment is AdFragment && fragment.hasUnsavedChanges()) {
                DiscardDialog.showDiscardPrompt(this, object : DiscardDialog.DiscardListener {
                    override fun onDiscard() {
                        // this@MainActivity is needed because a plain this here is the listener
                        // object. Popping happens only from onDiscard, so the back press alone
                        // does not leave an edited fragment.
                        LocalBroadcastManager.getInstance(this@MainActivity).sendBroadcast(Intent("action.load.interstitial.now"))
                        supportFragmentManager.popBackStack()
                    }
                })
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action.load.interstitial.now"))
                supportFragmentManager.popBackStack()
            }
        } else {
            // With an empty back stack a different action is broadcast, and the default handling
            // then finishes the activity.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(Intent("make_visible_action"))
            super.onBackPressed()
        }
    }

    protected override fun onStop() {
        super.onStop()
        updater.stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var fragments: List<Fragment> = supportFragmentManager.fragments
        var i: Int = 0

        while (i < fragments.size) {
            var fragment: Fragment = fragments.get(i)
            // Only fragments held directly by this manager are called; fragments nested inside
            // them are not reached here.
            fragment.onActivityResult(requestCode, resultCode, data)
            i++
        }
    }
}
