package launch

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts the app as Android does: Robolectric creates the application named in the manifest, then
 * the activity that the MAIN/LAUNCHER intent resolves to is brought to resumed, and the window is
 * saved as target/start-screenshot.png. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = launchApp()
        val root = activity.window.decorView
        // The decor view has a size only once visible() laid it out; createBitmap throws on a zero
        // width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${activity.javaClass.name}; screenshot: target/start-screenshot.png")
    }

    companion object {
        /** The launcher activity of the manifest, created, started and resumed, with its window laid out. */
        fun launchApp(intent: Intent? = null): Activity {
            forgetEarlierApps()
            val app = RuntimeEnvironment.getApplication()
            // This is the MAIN/LAUNCHER intent of the manifest; !! fails if the manifest declares
            // none.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val component = launch.component!!
            // A given intent keeps its action and data but is sent to the launcher's component;
            // setComponent changes the caller's intent object.
            val start = (intent ?: launch).setComponent(component)
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(component.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, start).setup().visible().get()
            // Running the looper carries out work posted during setup before the caller looks at
            // the screen.
            shadowOf(Looper.getMainLooper()).idle()
            return activity
        }

        /**
         * Each test gets a new application with new folders, but a library's static state lives as
         * long as the JVM: drop the LocalBroadcastManager (receivers of earlier tests' screens),
         * FileProvider's roots (earlier tests' folders) and material's SnackbarManager, whose current
         * Snackbar of an earlier test would first have to animate out while the new one, held only
         * weakly, waits and may be collected.
         */
        fun forgetEarlierApps() {
            // These are the libraries' private field names; getDeclaredField throws if a field is
            // not there.
            LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
            Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
                .apply { isAccessible = true }.set(null, null)
        }
    }
}
