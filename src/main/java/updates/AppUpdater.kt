package updates

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Offers a newer version of the app from the store through the in-app update flow.
 *
 * An urgent update (priority 4 or 5) runs as an immediate update; any other as a flexible one that
 * downloads in the background and is installed once downloaded. Where the store cannot be reached
 * (no store app, not installed from the store, a test host) the request fails, which is only
 * logged: the app goes on as it is.
 */
class AppUpdater(private val activity: Activity) {
    /**
     * This is null when the update library cannot be set up. Every entry point then returns
     * without doing anything.
     */
    private val manager: AppUpdateManager? = createManager(activity)
    /**
     * Guards against registering the listener twice and against unregistering one that was never
     * registered.
     */
    private var listening = false

    private val installListener = InstallStateUpdatedListener { state -> onInstallState(state) }

    /** Asks the store for an update and starts its flow when there is one. */
    fun checkForUpdates() {
        val m = manager ?: return
        requestUpdateInfo(m) { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                val type = chooseUpdateType(info)
                // The store answers asynchronously, and the activity may be finishing by then. In
                // that case no flow is started on it.
                if (type != null && !activity.isFinishing) {
                    // Listening starts before the flow so that the DOWNLOADED state reaches
                    // onInstallState. If the flow cannot start, stop() undoes the registration.
                    if (type == AppUpdateType.FLEXIBLE) listen(m)
                    if (!startUpdate(m, info, activity, type)) stop()
                }
            }
        }
    }

    /** Stops following a flexible download (the download itself goes on). */
    fun stop() {
        if (listening) {
            manager?.unregisterListener(installListener)
            listening = false
        }
    }

    private fun listen(m: AppUpdateManager) {
        if (!listening) {
            m.registerListener(installListener)
            listening = true
        }
    }

    private fun onInstallState(state: InstallState) {
        val m = manager ?: return
        when (state.installStatus()) {
            InstallStatus.DOWNLOADED -> {
                // The listener is dropped before completing, so a repeated DOWNLOADED state cannot
                // complete the update a second time.
                stop()
                completeUpdate(m)
            }
            // Any other status keeps the listener registered and waits for a later state.
            InstallStatus.FAILED, InstallStatus.CANCELED, InstallStatus.INSTALLED -> stop()
        }
    }

    companion object {
        private const val TAG = "AppUpdater"

        /** Request code of the store's update screen. */
        const val UPDATE_REQUEST_CODE = 1701

        /** Priority from which an available update is installed at once. */
        private const val IMMEDIATE_PRIORITY = 4

        /** The update manager, or null when the update library cannot be set up here. */
        internal fun createManager(context: Context): AppUpdateManager? {
            return try {
                // The application context keeps the manager from holding on to the activity.
                AppUpdateManagerFactory.create(context.applicationContext ?: context)
            } catch (e: RuntimeException) {
                Log.w(TAG, "in-app updates unavailable", e)
                null
            }
        }

        /** Calls [onInfo] with the store's update info; a failed request is only logged. */
        internal fun requestUpdateInfo(manager: AppUpdateManager, onInfo: (AppUpdateInfo) -> Unit) {
            // The try covers a throw while the request is made. Failures that arrive later go to
            // the failure listener.
            try {
                manager.appUpdateInfo
                    .addOnSuccessListener { info -> onInfo(info) }
                    .addOnFailureListener { e -> Log.w(TAG, "no update info: ${e.message}") }
            } catch (e: RuntimeException) {
                Log.w(TAG, "no update info", e)
            }
        }

        /** IMMEDIATE for an urgent update, else FLEXIBLE, each only where the store allows it. */
        internal fun chooseUpdateType(info: AppUpdateInfo): Int? {
            val immediate = info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            val flexible = info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            return when {
                // With both types allowed, priority 5 gives IMMEDIATE and priority 3 gives
                // FLEXIBLE. IMMEDIATE below the threshold is used only when it is the sole type
                // allowed.
                immediate && info.updatePriority() >= IMMEDIATE_PRIORITY -> AppUpdateType.IMMEDIATE
                flexible -> AppUpdateType.FLEXIBLE
                immediate -> AppUpdateType.IMMEDIATE
                else -> null
            }
        }

        /** Shows the store's update screen for [type]; false when it could not be shown. */
        internal fun startUpdate(manager: AppUpdateManager, info: AppUpdateInfo, activity: Activity, type: Int): Boolean {
            return try {
                manager.startUpdateFlowForResult(info, activity,
                    AppUpdateOptions.defaultOptions(type), UPDATE_REQUEST_CODE)
            } catch (e: IntentSender.SendIntentException) {
                Log.w(TAG, "cannot start the update", e)
                false
            } catch (e: RuntimeException) {
                Log.w(TAG, "cannot start the update", e)
                false
            }
        }

        /** Installs a downloaded flexible update (the app restarts). */
        internal fun completeUpdate(manager: AppUpdateManager) {
            // Completion is asynchronous. Only a failure is observed, and it is logged.
            manager.completeUpdate()
                .addOnFailureListener { e -> Log.w(TAG, "cannot install the update: ${e.message}") }
        }
    }
}
