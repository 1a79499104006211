package app.image

import android.content.Context

/**
 * Scan screen settings kept in the "camera_prefs" SharedPreferences: the flash setting, the chosen
 * resolution and the interstitial counter.
 */
object CameraPrefs {
    private const val PREFS_NAME = "camera_prefs"
    private const val KEY_FLASH_ON = "flash_on"
    private const val KEY_RESOLUTION_INDEX = "resolution_index"
    private const val KEY_INTERSTITIAL_COUNTER = "interstitial_counter"

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * True when the flash is on (the camera uses auto flash). On until the user turns it off,
     * matching the auto flash the capture is built with.
     */
    @JvmStatic
    fun isFlashOn(context: Context): Boolean = prefs(context).getBoolean(KEY_FLASH_ON, true)

    @JvmStatic
    fun setFlashOn(context: Context, on: Boolean) {
        prefs(context).edit().putBoolean(KEY_FLASH_ON, on).apply()
    }

    /**
     * Index into the camera view's list of available sizes; -1 until one is stored, meaning the
     * user has not chosen one yet.
     */
    @JvmStatic
    fun getResolutionIndex(context: Context): Int = prefs(context).getInt(KEY_RESOLUTION_INDEX, -1)

    @JvmStatic
    fun setResolutionIndex(context: Context, index: Int) {
        prefs(context).edit().putInt(KEY_RESOLUTION_INDEX, index).apply()
    }

    /**
     * Counts one interstitial opportunity and says whether this one is due. Each call adds one to
     * a stored counter; when the counter reaches [period] the call returns true and the counter
     * starts again from zero. With period 3 the third, sixth, ninth... calls return true; a period
     * of 1 or less makes every call due.
     *
     * The scan screen (interstitialPeriod2) and the details screen (interstitialPeriod) share one
     * counter, so an interstitial is only due once [period] opportunities have passed since the
     * last due one on either screen. A null context (a detached fragment) counts nothing and
     * returns false.
     */
    @JvmStatic
    fun isInterstitialAllowed(context: Context?, period: Long): Boolean {
        if (context == null) return false
        val prefs = prefs(context)
        val count = prefs.getLong(KEY_INTERSTITIAL_COUNTER, 0L) + 1
        val due = count >= period
        prefs.edit().putLong(KEY_INTERSTITIAL_COUNTER, if (due) 0L else count).apply()
        return due
    }
}
