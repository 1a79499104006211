package scan

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import app.image.CameraPrefs
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.ScanImageActivity
import com.daltevik.pdfsign.SignApplication
import com.daltevik.pdfsign.scan.camera.ScanCameraView
import com.daltevik.pdfsign.util.StorageUtils
import com.google.android.material.slider.Slider
import data_obj.EffectType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.StreamConfigurationMapBuilder
import testutil.waitUntil
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.abs

/** The scan screen as CreatePdfFromActivity opens it, with a drawn page in front of the stand-in camera. */
@RunWith(RobolectricTestRunner::class)
class ScanImageActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // An activity under Robolectric has a display (as on a device) only with its own context.
        System.setProperty("robolectric.createActivityContexts", "true")
    }

    @After
    fun tearDown() {
        // System properties are JVM-wide, so clearing them keeps them out of later tests.
        System.clearProperty("robolectric.createActivityContexts")
        System.clearProperty(PICTURE)
    }

    @Test
    fun shutterTakesThePictureAndShowsItForCropping() {
        val activity = open()
        // The shutter reads the picture from the file named by this property; with no property set
        // the capture fails.
        System.setProperty(PICTURE, jpeg(page()).path)
        shutter(activity)
        waitUntil { processView(activity).visibility == View.VISIBLE && !busy(activity) }
        val shown = shown(activity)
        assertEquals(600 to 800, shown.width to shown.height) // the full-size snapshot
        assertTrue(light(shown.getPixel(300, 400)) && !light(shown.getPixel(20, 20)))

        // While the picture is being processed the shutter takes no other picture.
        System.setProperty(PICTURE, jpeg(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)).path)
        shutter(activity)
        waitUntil { !busy(activity) }
        // It is still 600 wide because the 300 x 400 picture was never taken.
        assertEquals(600, shown(activity).width)

        // Back returns to the camera; a capture with no picture from the camera shows nothing.
        activity.onBackPressed()
        assertEquals(View.INVISIBLE, processView(activity).visibility)
        System.clearProperty(PICTURE)
        shutter(activity)
        Thread.sleep(300) // the camera answers on its own thread
        waitUntil { true }
        assertEquals(View.INVISIBLE, processView(activity).visibility)
    }

    @Test
    fun pickedLandscapePictureIsTurnedByItsRotation() {
        // CreatePdfFromActivity hands the picked picture and its EXIF rotation over through the app.
        val landscape = page(800, 600) { x, y -> floatArrayOf(y, 599f - x) }
        val signApp = app as SignApplication
        signApp.capturedBitmap = landscape
        signApp.capturedBitmapRotation = 90
        val activity = open()
        waitUntil { processView(activity).visibility == View.VISIBLE && !busy(activity) && crop(activity).width > 0 }
        val shown = shown(activity)
        assertEquals(600 to 800, shown.width to shown.height)
        // The left side must be light and the right side dark; a turn the wrong way would give the
        // reverse at both points.
        assertTrue(light(shown.getPixel(85, 400)) && !light(shown.getPixel(514, 399)))
        // The handed-in picture is taken from the app, so the next open does not reuse it.
        assertNull(signApp.capturedBitmap)
        // The turned picture is processed like a captured one.
        processAndWait(activity)
        // 420 x 580 is the bounding box of the page's corners: x 60 to 480 and y 110 to 690.
        assertSize(420, 580, shown(activity))

        // A portrait picture is used as it is, whatever its rotation.
        signApp.capturedBitmap = page()
        signApp.capturedBitmapRotation = 90
        val second = open()
        waitUntil { processView(second).visibility == View.VISIBLE && !busy(second) }
        assertTrue(light(shown(second).getPixel(85, 400)))
        // Back leaves the screen with a picture handed in.
        second.onBackPressed()
        assertTrue(second.isFinishing)
    }

    @Test
    fun cornersAreDetectedAndDraggedWithTheMagnifierOpposite() {
        val activity = captured(page())
        val crop = crop(activity)
        // This maps picture pixels to the crop view's pixels.
        val scale = crop.width / 600f
        val magnifier = activity.findViewById<View>(R.id.magnifier_view)
        // These are page corners in picture pixels, each with the magnifier's gravity: the same
        // vertical edge, the opposite side.
        val corners = listOf(
            floatArrayOf(80f, 140f) to (Gravity.TOP or Gravity.END),
            floatArrayOf(450f, 110f) to (Gravity.TOP or Gravity.START),
            floatArrayOf(60f, 660f) to (Gravity.BOTTOM or Gravity.END),
            floatArrayOf(480f, 690f) to (Gravity.BOTTOM or Gravity.START)
        )
        for ((corner, gravity) in corners) {
            touch(crop, MotionEvent.ACTION_DOWN, corner[0] * scale, corner[1] * scale)
            assertEquals(View.VISIBLE, magnifier.visibility)
            assertEquals(gravity, (magnifier.layoutParams as FrameLayout.LayoutParams).gravity)
            touch(crop, MotionEvent.ACTION_UP, corner[0] * scale, corner[1] * scale)
            assertEquals(View.INVISIBLE, magnifier.visibility)
        }
        // A touch away from every corner drags nothing.
        touch(crop, MotionEvent.ACTION_DOWN, 300 * scale, 400 * scale)
        assertEquals(View.INVISIBLE, magnifier.visibility)
        touch(crop, MotionEvent.ACTION_UP, 300 * scale, 400 * scale)

        // Dragging the bottom-left corner 10 px to the left widens the crop by as much.
        touch(crop, MotionEvent.ACTION_DOWN, 60 * scale, 660 * scale)
        touch(crop, MotionEvent.ACTION_MOVE, 60 * scale - 10, 660 * scale)
        touch(crop, MotionEvent.ACTION_UP, 60 * scale - 10, 660 * scale)
        processAndWait(activity)
        // The move is 10 view pixels, so 10 / scale picture pixels. At a scale of 0.5 the crop
        // grows 20 px wider.
        assertSize(420 + (10 / scale).toInt(), 580, shown(activity))
    }

    @Test
    fun processCropsToBlackAndWhiteAndTheEffectsChangeIt() {
        val activity = captured(page())
        processAndWait(activity)
        var result = shown(activity)
        assertSize(420, 580, result)
        assertTrue(blackAndWhite(result))
        assertEquals(Color.BLACK, at(result, MARK)) // the grey mark is under the threshold
        // At 0.7 of both sides there is plain page, which is above the threshold.
        assertEquals(Color.WHITE, at(result, 0.7f to 0.7f))

        // The threshold slider at its lowest (100) makes the mark white.
        slide(activity, R.id.bw_slider, toEnd = false)
        assertEquals(Color.WHITE, at(shown(activity), MARK))

        click(activity, R.id.bright_btn)
        result = shown(activity)
        assertFalse(blackAndWhite(result))
        assertEquals(208.0, grey(at(result, MARK)), 8.0) // 130 at contrast 1.6
        slide(activity, R.id.contrast_slider, toEnd = true)
        // At full contrast the mark saturates to white.
        assertEquals(255.0, grey(at(shown(activity), MARK)), 1.0)

        click(activity, R.id.original_btn)
        // The 8-level tolerance allows for the JPEG the picture passed through.
        assertEquals(130.0, grey(at(shown(activity), MARK)), 8.0)

        // Rotate turns the result by -90 degrees: the mark goes from the top left to the bottom left.
        click(activity, R.id.rotate_btn)
        result = shown(activity)
        assertSize(580, 420, result)
        // After a -90 degree turn a point at fractions (x, y) sits at (y, 1 - x): here 0.25 and
        // 0.68.
        assertEquals(130.0, grey(at(result, MARK.second to 1 - MARK.first)), 8.0)
        // The mark's old place now shows plain page.
        assertTrue(grey(at(result, MARK)) > 200)
    }

    @Test
    fun secondPressSavesTheResultAndReturnsIt() {
        val activity = captured(page())
        processAndWait(activity)
        click(activity, R.id.process_btn, wait = false)
        waitUntil { activity.isFinishing }
        val result = shadowOf(activity).resultIntent
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        val file = result.getSerializableExtra("scan_file") as File
        assertEquals(EffectType.BW, result.getSerializableExtra("effect_type"))
        assertEquals(StorageUtils.getPDFScanFolderPath(app), file.parentFile)
        val saved = BitmapFactory.decodeFile(file.path)
        assertSize(420, 580, saved)
        assertTrue(blackAndWhite(saved))
    }

    @Test
    fun flashButtonFlipsTheSettingAndResolutionIsChosenFromTheSizes() {
        addCamera(Size(4000, 3000), Size(1600, 1200), Size(1280, 960))
        val activity = open()
        // Bound once laid out, the preview takes the camera's 3:4 shape.
        val camera = activity.findViewById<View>(R.id.scan_cam_view)
        // The 1 px tolerance allows for integer rounding of the height.
        assertTrue("${camera.width}x${camera.height}", camera.width > 0 && abs(camera.height - camera.width * 4 / 3) <= 1)
        val flash = activity.findViewById<ImageView>(R.id.flash_btn)
        assertTrue(CameraPrefs.isFlashOn(activity))
        assertEquals(R.drawable.ic_flash_auto_24px, shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertFalse(CameraPrefs.isFlashOn(activity))
        assertEquals(R.drawable.ic_flash_off_24px, shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertTrue(CameraPrefs.isFlashOn(activity))

        val details = activity.findViewById<TextView>(R.id.resolution_details)
        // 1600 x 1200 is 1.92 million pixels, shown as 2M; 4000 x 3000 is 12M.
        assertEquals("2M (1600x1200)", details.text.toString())
        activity.findViewById<View>(R.id.resolutionBtn).performClick()
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        val rows = (popup.contentView as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup
        // Only two of the three preview sizes are offered.
        assertEquals(2, rows.childCount)
        val titles = (0..1).map { rows.getChildAt(it).findViewById<TextView>(R.id.details_title).text.toString() }
        assertEquals(listOf("12M (4000x3000)", "2M (1600x1200)"), titles)
        assertTrue(rows.getChildAt(1).findViewById<RadioButton>(R.id.rd_btn).isChecked)
        rows.getChildAt(0).findViewById<View>(R.id.slct_btn).performClick()
        assertFalse(popup.isShowing)
        assertEquals("12M (4000x3000)", details.text.toString())
        // The stored index is the row's position in the offered list.
        assertEquals(0, CameraPrefs.getResolutionIndex(activity))
    }

    @Test
    fun resolutionButtonIsHiddenWithOneSizeOrNone() {
        addCamera(Size(1600, 1200))
        assertEquals(View.GONE, open().findViewById<View>(R.id.resolutionBtn).visibility)
        cameraManager().getCameraIdList().forEach { shadowOf(cameraManager()).removeCamera(it) }
        assertEquals(View.GONE, open().findViewById<View>(R.id.resolutionBtn).visibility)
    }

    @Test
    fun cameraBindsWithAStaleStoredResolutionOrNoFourByThreePicture() {
        // A choice stored for a camera with more sizes is chosen again from this camera's sizes.
        CameraPrefs.setResolutionIndex(app, 3)
        addCamera(Size(4000, 3000), Size(1600, 1200), Size(1280, 960))
        assertEquals("2M (1600x1200)", open().findViewById<TextView>(R.id.resolution_details).text.toString())
        assertEquals(1, CameraPrefs.getResolutionIndex(app))

        // A camera with 16:9 pictures only takes its largest, and the preview takes that shape.
        shadowOf(cameraManager()).removeCamera("0")
        CameraPrefs.setResolutionIndex(app, -1)
        addCamera(Size(1920, 1080), Size(1280, 720), jpeg = Size(1920, 1080))
        val activity = open()
        // 1280 x 720 is 921,600 pixels, shown as 921.6K.
        assertEquals("921.6K (1280x720)", activity.findViewById<TextView>(R.id.resolution_details).text.toString())
        val camera = activity.findViewById<View>(R.id.scan_cam_view)
        // The preview's height follows the 16:9 shape.
        assertTrue("${camera.width}x${camera.height}", camera.width > 0 && abs(camera.height - camera.width * 16 / 9) <= 1)
    }

    @Test
    fun failedCaptureIsReportedOnTheMainThread() {
        val activity = open()
        val onMain = LinkedBlockingQueue<Boolean>()
        activity.findViewById<ScanCameraView>(R.id.scan_cam_view).setonScanCameraListener(object : ScanCameraView.ScanCameraListener {
            override fun onPreviewSizeChanged(size: Size?) {}
            override fun onCaptureFinished(success: Boolean) { onMain += !success && Looper.myLooper() == Looper.getMainLooper() }
        })
        shutter(activity) // no picture: the camera reports an error
        waitUntil { onMain.isNotEmpty() }
        // Exactly one failure is reported, and it arrives on the main thread.
        assertEquals(listOf(true), onMain.toList())
    }

    @Test
    fun aPressWhileCroppingIsIgnoredAndTheSlidersAreResetOnTheMainThread() {
        val activity = captured(page())
        val onMain = LinkedBlockingQueue<Boolean>()
        activity.findViewById<Slider>(R.id.contrast_slider).addOnChangeListener { _, _, _ -> onMain += Looper.myLooper() == Looper.getMainLooper() }
        click(activity, R.id.process_btn, wait = false)
        Thread.sleep(1000) // the crop is done on its worker; the screen has not shown it yet
        click(activity, R.id.process_btn, wait = false)
        Thread.sleep(1000)
        waitUntil { crop(activity).visibility == View.GONE && !busy(activity) }
        assertSize(420, 580, shown(activity)) // cropped once
        assertEquals(listOf(true), onMain.toList()) // contrast 1 -> 1.1
    }

    @Test
    fun interstitialAfterProcessingOnlyWhenOnAndDue() {
        val config = (app as SignApplication).adConfig
        config.interstitialShow2 = true
        // With a period of 2 every second processing is due; the ad is seen through its analytics
        // event.
        config.interstitialPeriod2 = 2
        val activity = captured(page())
        processAndWait(activity)
        assertFalse(interstitialShown()) // the first of two is not due
        activity.onBackPressed()
        recapture(activity)
        processAndWait(activity)
        assertTrue(interstitialShown()) // the second is

        // Clearing the log keeps the earlier ad event from counting.
        ShadowLog.clear()
        config.interstitialShow2 = false
        // Nothing is shown while the ad is off, even though every processing is due.
        config.interstitialPeriod2 = 1
        activity.onBackPressed()
        recapture(activity)
        processAndWait(activity)
        assertFalse(interstitialShown())
    }

    @Test
    fun featurelessPictureFallsBackToTheDefaultCorners() {
        // No edges: every corner is 12% in from both sides, so the crop keeps the middle 76%.
        val plain = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        val activity = captured(plain)
        processAndWait(activity)
        // 600 x 0.76 = 456 and 800 x 0.76 = 608.
        assertSize(456, 608, shown(activity))
    }

    // --- the drawn page and the screen ---

    private fun open(): ScanImageActivity {
        // The intent CreatePdfFromActivity starts the scan screen with (camera and picked picture alike).
        val intent = Intent(app, ScanImageActivity::class.java)
        return Robolectric.buildActivity(ScanImageActivity::class.java, intent).setup().get()
    }

    private fun captured(picture: Bitmap): ScanImageActivity {
        val activity = open()
        System.setProperty(PICTURE, jpeg(picture).path)
        recapture(activity)
        return activity
    }

    private fun recapture(activity: ScanImageActivity) {
        shutter(activity)
        // A crop view with width is laid out, so touches on it land at the given points.
        waitUntil { processView(activity).visibility == View.VISIBLE && !busy(activity) && crop(activity).width > 0 }
    }

    /**
     * A light page (grey 230, with a grey 130 mark in its top left) on a dark table (grey 40),
     * 600x800; its corners are 80,140 450,110 480,690 60,660. [at] places a point of the upright
     * page in the picture drawn.
     */
    private fun page(width: Int = 600, height: Int = 800, at: (Float, Float) -> FloatArray = { x, y -> floatArrayOf(x, y) }): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(40, 40, 40))
        fun shape(vararg points: Float, grey: Int) {
            val path = Path()
            for (i in points.indices step 2) {
                val p = at(points[i], points[i + 1])
                if (i == 0) path.moveTo(p[0], p[1]) else path.lineTo(p[0], p[1])
            }
            path.close()
            canvas.drawPath(path, Paint().apply { color = Color.rgb(grey, grey, grey) })
        }
        shape(80f, 140f, 450f, 110f, 480f, 690f, 60f, 660f, grey = 230)
        shape(150f, 220f, 250f, 220f, 250f, 320f, 150f, 320f, grey = 130)
        return bitmap
    }

    private fun jpeg(bitmap: Bitmap): File {
        // The temporary JPEG is deleted when the JVM exits.
        val file = File.createTempFile("camera", ".jpg")
        file.deleteOnExit()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }

    private fun cameraManager() = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    /** A back camera with a JPEG size (4:3 unless told) and these preview sizes. */
    private fun addCamera(vararg previewSizes: Size, jpeg: Size = Size(4000, 3000)) {
        val map = StreamConfigurationMapBuilder.newBuilder().addOutputSize(BLOB, jpeg)
        previewSizes.forEach { map.addOutputSize(it) }
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build())
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        // The camera is registered as "0"; another test removes it by this id.
        shadowOf(cameraManager()).addCamera("0", characteristics)
    }

    private fun processView(activity: ScanImageActivity) = activity.findViewById<View>(R.id.process_img_view)
    private fun crop(activity: ScanImageActivity) = activity.findViewById<View>(R.id.crop_adjust_view)
    private fun busy(activity: ScanImageActivity) = activity.findViewById<View>(R.id.loading_bar).visibility == View.VISIBLE
    private fun shutter(activity: ScanImageActivity) = activity.findViewById<View>(R.id.take_photo_btn).performClick()

    private fun shown(activity: ScanImageActivity): Bitmap =
        (activity.findViewById<ImageView>(R.id.preview_image).drawable as BitmapDrawable).bitmap

    private fun click(activity: ScanImageActivity, id: Int, wait: Boolean = true) {
        activity.findViewById<View>(id).performClick()
        if (wait) waitUntil { !busy(activity) }
    }

    private fun processAndWait(activity: ScanImageActivity) {
        click(activity, R.id.process_btn, wait = false)
        waitUntil { crop(activity).visibility == View.GONE && !busy(activity) }
    }

    /** Drags the slider's thumb to one end and lets go, as a finger does. */
    private fun slide(activity: ScanImageActivity, id: Int, toEnd: Boolean) {
        val slider = activity.findViewById<Slider>(id)
        // width - 1 is the last pixel inside the slider.
        val x = if (toEnd) slider.width - 1f else 0f
        val y = slider.height / 2f
        touch(slider, MotionEvent.ACTION_DOWN, x, y)
        touch(slider, MotionEvent.ACTION_UP, x, y)
        waitUntil { !busy(activity) && slider.isEnabled }
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun interstitialShown() =
        ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("Interstitial_Show_scan") }

    /** The size within 16 px: detection places the corners near the drawn ones, not on them. */
    private fun assertSize(width: Int, height: Int, bitmap: Bitmap) {
        assertTrue("${bitmap.width}x${bitmap.height}", abs(bitmap.width - width) <= 16 && abs(bitmap.height - height) <= 16)
    }

    private fun at(bitmap: Bitmap, point: Pair<Float, Float>) =
        bitmap.getPixel((point.first * bitmap.width).toInt(), (point.second * bitmap.height).toInt())

    private fun grey(color: Int) = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3.0
    /**
     * A grey level of 150 lies between the table (40) and the page (230).
     */
    private fun light(color: Int) = grey(color) > 150

    private fun blackAndWhite(bitmap: Bitmap): Boolean {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Only exact black or white pass the check, so any grey pixel fails it.
        return pixels.all { it == Color.BLACK || it == Color.WHITE }
    }

    companion object {
        const val PICTURE = "camera.stub.picture"
        const val BLOB = 0x21 // the camera's internal format of JPEG sizes
        /** The grey mark's centre in the cropped page, as a fraction of its width and height. */
        val MARK = 0.32f to 0.25f
    }
}
