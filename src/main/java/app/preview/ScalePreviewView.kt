/*
 * Shows one page at full size over its thumbnail, with pinch zoom and two buttons. Construction
 * inflates the layout, then wires the detectors and listeners in that order. showPreview runs the
 * ThumbnailZoom zoom-in from the tapped thumbnail and resets the pinch scale. Touches on the image
 * feed a ScaleGestureDetector for pinch scaling and a gesture detector whose fling zooms out. The
 * fling, the back press and the delete button all read zoomAnimator's isActive flag and stored
 * position.
 */
package app.preview

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import com.daltevik.fastsign.R
import com.facebook.drawee.view.SimpleDraweeView
import ui.binding.ScalePreviewBinding

/**
 * Preview thumbnail pages zoom layout and handling
 */
class ScalePreviewView(context: Context, listener: PreviewListener) : FrameLayout(context) {

    lateinit var binding: ScalePreviewBinding

    /**
     * Holds the running animation, the isActive flag and the page position that the handlers below
     * read.
     */
    private val zoomAnimator = ThumbnailZoom()


    private lateinit var scaleDetector: ScaleGestureDetector
    private lateinit var mDetector: GestureDetectorCompat
    /**
     * Pinch multiplier applied to scanImageView. showPreview resets it to 1 for each page.
     */
    private var scaleFactor = 0f
    private var imageHeight = 0
    private var imageWidth = 0

    private var lastPosition = -1
    lateinit var image: SimpleDraweeView

    private var listener: PreviewListener? = listener


    init {
        inflateView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initGestureDetector(context: Context) {
        mDetector = GestureDetectorCompat(context,
                object : GestureDetector.OnGestureListener {
                    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                        return false
                    }

                    override fun onLongPress(e: MotionEvent) {
                    }

                    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                        // Zooms out only while a preview is active, but the fling is consumed
                        // either way.
                        if (zoomAnimator.isActive)
                            zoomAnimator.zoomOut(binding, 220L)
                        return true
                    }

                    override fun onShowPress(e: MotionEvent) {

                    }

                    override fun onDown(e: MotionEvent): Boolean {
                        return false
                    }

                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        return false
                    }


                })
    }

    private fun initScaleDetector(context: Context) {
        scaleDetector = ScaleGestureDetector(context,
                object : ScaleGestureDetector.OnScaleGestureListener {
                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        // scaleFactor starts at 1 for each page shown (zoomIn scales the image
                        // back to 1) and is clamped at 1, so it never goes below full size.
                        scaleFactor *= detector.scaleFactor
                        // Example: at 1.0, a detector factor of 0.8 gives 0.8, which is raised
                        // back to 1. At 1.5, a factor of 1.2 gives 1.8.
                        if (scaleFactor < 1f)
                            scaleFactor = 1f

                        // The pivot follows the pinch focus so the image grows around the fingers,
                        // replacing the top-left pivot that zoomIn set.
                        binding.scanImageView.pivotX = detector.focusX
                        binding.scanImageView.pivotY = detector.focusY

                        binding.scanImageView.scaleX = scaleFactor
                        binding.scanImageView.scaleY = scaleFactor

                        return true
                    }

                    // when user releases fingers after scaling
                    override fun onScaleEnd(detector: ScaleGestureDetector) {

                    }

                    // when the user uses two fingers to again scale
                    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                        // Returning true lets onScale events follow for this pinch.
                        return true
                    }
                })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        binding.scanImageView.setOnTouchListener { view, event ->
            return@setOnTouchListener onImageTouch(
                    view,
                    event
            )
        }
    }

    private fun onImageTouch(view: View?, event: MotionEvent): Boolean {
        // The scale detector takes the pinches and the fling detector the flings.
        scaleDetector.onTouchEvent(event)
        mDetector.onTouchEvent(event)
        // Returning true claims the whole touch stream, so later move and up events reach both
        // detectors.
        return true
    }

    private fun setupClickListeners() {
        binding.zoomBackButton.setOnClickListener { view ->
            onBackClick(view)
        }
        binding.zoomDeleteButton.setOnClickListener { view ->
            onCloseClick(view)
        }
    }

    private fun onBackClick(view: View) {
        listener?.onCloseRequested()
    }

    private fun onCloseClick(view: View) {
        // Zooms out with zero duration, then reports zoomAnimator.position, which is the page last
        // passed to showPreview.
        zoomAnimator.zoomOut(binding, 0)
        listener?.onPageSelected(zoomAnimator.position)
    }

    fun inflateView() {
        val viewInflated = LayoutInflater.from(context)
                .inflate(
                        R.layout.scale_preview_layout,
                        null)

        // The binding must exist before setupTouchListener and setupClickListeners, which read its
        // views.
        binding = ScalePreviewBinding.bind(viewInflated)
        initGestureDetector(context)
        initScaleDetector(context)
        setupTouchListener()
        setupClickListeners()

        addView(viewInflated)
    }

    fun showPreview(view: View, path: String, position: Int) {
        zoomAnimator.zoomIn(binding, view, path, 220L)
        scaleFactor = 1f
        // position is zero-based and the title shows it plus one, so 0 is shown as page 1.
        binding.pageTitle.text = String.format(context.getString(R.string.reverse_page_title), position + 1)
        zoomAnimator.position = position
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        imageHeight = binding.scanImageView.height
        imageWidth = binding.scanImageView.width
    }

    /**
     * Returns false when the back press was used to start a zoom-out. Returns true when no preview
     * is active and the caller should handle it.
     */
    fun handleBackPress(): Boolean {
        if (zoomAnimator.isActive) {
            zoomAnimator.zoomOut(binding, 220L)
            return false
        }
        return true
    }

    /**
     * onPageSelected receives the zero-based page of the preview closed by the delete button.
     * onCloseRequested fires from the back button.
     */
    interface PreviewListener {
        fun onPageSelected(pos: Int)
        fun onCloseRequested()
    }
}
