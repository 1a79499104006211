/*
 * Asks for camera or storage access through the EasyPermissions library and reports each granted
 * kind to a PermissionListener. A caller picks the kind with requestPermission; if it is already
 * held, the listener is told at once, otherwise the system prompt opens under a kind-specific
 * request code. The host activity must pass its permission results into
 * onRequestPermissionsResult, which hands them to EasyPermissions. On a full grant the library
 * runs the annotated method whose code matches, and a permanent denial opens the app settings
 * dialog instead.
 */
package app.image

import android.Manifest
import android.app.Activity
import com.daltevik.fastsign.R
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

internal class PermissionRequester(private val activity: Activity,
                                   private val permissionListener: PermissionListener) : EasyPermissions.PermissionCallbacks {
    internal interface PermissionListener {
        fun onPermissionGranted(permissionType: PermissionType)
    } // PermissionType for Request Permission

    internal enum class PermissionType {
        CAMERA, STORAGE
    }

    /**
     * Grants reach the listener through the annotated methods below, keyed by request code, rather
     * than here.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    // Called by EasyPermissions once the requested permission is granted
    @AfterPermissionGranted(REQUEST_CAMERA)
    private fun onCameraPermissionGranted() {
        permissionListener.onPermissionGranted(PermissionType.CAMERA)
    }

    @AfterPermissionGranted(REQUEST_STORAGE)
    private fun onStoragePermissionGranted() {
        permissionListener.onPermissionGranted(PermissionType.STORAGE)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // A permanently denied permission can no longer be prompted for, so the user is sent to
        // the app's system settings; a plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
            AppSettingsDialog.Builder(activity).build().show()
        }
    }

    // Request permission for camera
    private fun requestCameraPermission() {
        val cameraPermission = arrayOf(Manifest.permission.CAMERA)
        // When the permission is already held, the listener runs synchronously and no prompt
        // appears.
        if (EasyPermissions.hasPermissions(activity, *cameraPermission)) {
            permissionListener!!.onPermissionGranted(PermissionType.CAMERA)
        } else {
            EasyPermissions.requestPermissions(activity,
                    activity.getString(R.string.camera_permission_rational),
                    REQUEST_CAMERA, *cameraPermission)
        }
    }

    // Request permission for storage
    private fun requestStoragePermission() {
        val storagePermission = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(activity, *storagePermission)) {
            permissionListener!!.onPermissionGranted(PermissionType.STORAGE)
        } else {
            EasyPermissions.requestPermissions(activity,
                    activity.getString(R.string.storage_permission_rational),
                    REQUEST_STORAGE, *storagePermission)
        }
    }

    // Forward the permission results to EasyPermissions
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    fun requestPermission(permissionType: PermissionType) {
        when (permissionType) {
            PermissionType.CAMERA -> requestCameraPermission()
            PermissionType.STORAGE -> requestStoragePermission()
        }
    }

    companion object {
        private const val REQUEST_CAMERA = 134
        private const val REQUEST_STORAGE = 135
    }
}
