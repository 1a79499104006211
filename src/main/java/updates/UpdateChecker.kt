package updates

import android.app.Activity
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Finishes an update left unfinished by an earlier run: a flexible update downloaded while the app
 * was gone is installed, and an immediate update that was interrupted is shown again. A new update
 * is the job of [AppUpdater].
 */
object UpdateChecker {
    fun check(activity: Activity) {
        // Without a manager there is nothing to resume, so the check ends here.
        val manager = AppUpdater.createManager(activity) ?: return
        AppUpdater.requestUpdateInfo(manager) { info ->
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                // Checked first: a downloaded update is installed whatever the availability
                // reports.
                AppUpdater.completeUpdate(manager)
            } else if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS &&
                info.installStatus() != InstallStatus.DOWNLOADING &&
                info.installStatus() != InstallStatus.PENDING &&
                info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && !activity.isFinishing) {
                // A flexible download still running (DOWNLOADING, PENDING) goes on by itself.
                AppUpdater.startUpdate(manager, info, activity, AppUpdateType.IMMEDIATE)
            }
        }
    }
}
