package app.image

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class VibrationHelper(private val context: Context) {
    private var vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    fun vibrate() {
        // Devices without vibration hardware skip this silently.
        if (vibrator.hasVibrator()) { // Vibrator available
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Oreo and newer
                // VibrationEffect is available from Oreo; older devices use the deprecated
                // vibrate(long) below
                val effect: VibrationEffect = VibrationEffect.createOneShot(11L,
                        VibrationEffect.DEFAULT_AMPLITUDE)
                vibrator.vibrate(effect)
            } else {
                vibrator.vibrate(11L)
            }
        }
    }
}
