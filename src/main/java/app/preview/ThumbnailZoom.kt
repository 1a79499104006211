package app.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.daltevik.pdfsign.util.Utils
import ui.binding.ScalePreviewBinding

/**
 * Handles the zoom-in / zoom-out animation between thumbnail and full-size preview
 */
class ThumbnailZoom {

    private var currentAnimator: Animator? = null
    private lateinit var startBounds: RectF
    private var scale: Float = 0f
    var position: Int = -1

    var isActive = false


    // animates the zoom in effect
    fun zoomIn(binding: ScalePreviewBinding, thumbView: View, path: String, animDur: Long) {

        // If there's an animation in progress, cancel it immediately
        // and proceed with this one.
        currentAnimator?.cancel()

        binding.scanImageView.setImageURI(Utils.instance.prepareCorrectUri(path), this)

        // Calculate the starting and ending bounds for the zoomed-in image. This step
        // involves lots of math.
        val startBoundsInt = Rect()
        val finalBoundsInt = Rect()
        val globalOffset = Point()

        // Both rects are taken in window coordinates and then shifted by the container's global
        // offset, so X/Y animate in the container's own coordinate space; skipping the offset puts
        // the start position off by the container's screen position.
        thumbView.getGlobalVisibleRect(startBoundsInt)
        binding.zoomContainer.getGlobalVisibleRect(finalBoundsInt, globalOffset)
        startBoundsInt.offset(-globalOffset.x, -globalOffset.y)
        finalBoundsInt.offset(-globalOffset.x, -globalOffset.y)

        startBounds = RectF(startBoundsInt)
        val finalBounds = RectF(finalBoundsInt)

        val startScale: Float
        // Compares aspect ratios so the start rect is widened along one axis only, matching the
        // final aspect ratio; the scaled image then covers the thumbnail with no stretch. Example:
        // final 1000x2000 (0.5), thumb 200x200 (1.0) takes the else branch: startScale 0.2, height
        // 400, top/bottom grow by 100.
        if ((finalBounds.width() / finalBounds.height() > startBounds.width() / startBounds.height())) {
            // Extend start bounds horizontally
            startScale = startBounds.height() / finalBounds.height()
            val startWidth: Float = startScale * finalBounds.width()
            val deltaWidth: Float = (startWidth - startBounds.width()) / 2
            // The delta is truncated to whole pixels, so the start rect can be up to one pixel
            // narrower than the exact fit.
            startBounds.left -= deltaWidth.toInt()
            startBounds.right += deltaWidth.toInt()
        } else {
            // Extend start bounds vertically
            startScale = startBounds.width() / finalBounds.width()
            val startHeight: Float = startScale * finalBounds.height()
            val deltaHeight: Float = (startHeight - startBounds.height()) / 2f
            startBounds.top -= deltaHeight.toInt()
            startBounds.bottom += deltaHeight.toInt()
        }

        // Kept so zoomOut can scale back to the same thumbnail size; zoomOut needs zoomIn to have
        // run first, because startBounds is lateinit.
        scale = startScale

        // Show the zoomed-in view. When the animation begins, it will
        // position the zoomed-in view in the place of the thumbnail.
        binding.scanImageView.visibility = View.VISIBLE
        binding.zoomBackgroundLayout.visibility = View.VISIBLE
        binding.zoomTopBar.visibility = View.VISIBLE
        binding.zoomBottomPanel.visibility = View.VISIBLE

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        binding.scanImageView.pivotX = 0f
        // The top-left pivot makes X/Y plus SCALE_X/SCALE_Y line up with startBounds.left/top;
        // with the default centre pivot the start frame would sit off the thumbnail.
        binding.scanImageView.pivotY = 0f

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        currentAnimator = AnimatorSet().apply {
            play(
                ObjectAnimator.ofFloat(
                    binding.scanImageView,
                    View.X,
                    startBounds.left,
                    finalBounds.left
                )
            ).apply {
                // with() chains onto the Builder returned by play(), so all seven animators run
                // together with the same duration and interpolator.
                with(ObjectAnimator.ofFloat(binding.scanImageView, View.Y, startBounds.top, finalBounds.top))
                with(ObjectAnimator.ofFloat(binding.scanImageView, View.SCALE_X, startScale, 1f))
                with(ObjectAnimator.ofFloat(binding.scanImageView, View.SCALE_Y, startScale, 1f))
                with(ObjectAnimator.ofFloat(binding.zoomBackgroundLayout, View.ALPHA, 0f, 1f))
                with(ObjectAnimator.ofFloat(binding.zoomTopBar, View.ALPHA, 0f, 1f))
                with(ObjectAnimator.ofFloat(binding.zoomBottomPanel, View.ALPHA, 0f, 1f))
            }
            duration = animDur
            interpolator = DecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    currentAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Cancel only clears the reference; isActive stays true, because zoomOut
                    // cancels this animator right before it starts.
                    currentAnimator = null
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Set on start, not end, so a back press or fling during zoom-in already
                    // triggers zoomOut.
                    isActive = true
                }

            })
            start()
        }
    }


    // animates the zoom out effect
    fun zoomOut(binding: ScalePreviewBinding, animDur: Long) {
        // Cancelling a running zoomIn clears currentAnimator through its listener; the X/Y/scale
        // animators below take only a target value, so they start from wherever the cancelled
        // animation stopped.
        currentAnimator?.cancel()

        // Animate the four positioning/sizing properties in parallel,
        // back to their original values.
        currentAnimator = AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(binding.scanImageView, View.X, startBounds.left)).apply {
                with(ObjectAnimator.ofFloat(binding.scanImageView, View.Y, startBounds.top))
                with(ObjectAnimator.ofFloat(binding.scanImageView, View.SCALE_X, scale))
                with(ObjectAnimator.ofFloat(binding.scanImageView, View.SCALE_Y, scale))
                with(ObjectAnimator.ofFloat(binding.zoomBackgroundLayout, View.ALPHA, 1f, 0f))
                with(ObjectAnimator.ofFloat(binding.zoomTopBar, View.ALPHA, 1f, 0f))
                with(ObjectAnimator.ofFloat(binding.zoomBottomPanel, View.ALPHA, 1f, 0f))
            }
            duration = animDur
            interpolator = DecelerateInterpolator()
            // The views are hidden on end or cancel; isActive is reset only on end.
            addListener(ZoomAnimatorListener(binding, this@ThumbnailZoom))
            start()
        }
    }

    // hides the zoom views once the zoom-out animation ends or is cancelled
    class ZoomAnimatorListener(
            private val binding: ScalePreviewBinding,
            private val zoom: ThumbnailZoom
    ) : AnimatorListenerAdapter() {

        override fun onAnimationCancel(animation: Animator) {
            binding.scanImageView.visibility = View.GONE
            binding.zoomBackgroundLayout.visibility = View.INVISIBLE
            binding.zoomTopBar.visibility = View.INVISIBLE
            binding.zoomBottomPanel.visibility = View.INVISIBLE

            // isActive is left unchanged here, so a cancelled zoom-out still counts as an active
            // zoom.
            zoom.currentAnimator = null
        }

        override fun onAnimationEnd(animation: Animator) {
            // Hide the zoomed-in image and set its visibility to GONE so that
            // it doesn't interfere with the scale animations otherwise
            // applied to it.
            binding.scanImageView.visibility = View.GONE
            binding.zoomBackgroundLayout.visibility = View.INVISIBLE
            binding.zoomTopBar.visibility = View.INVISIBLE
            binding.zoomBottomPanel.visibility = View.INVISIBLE

            // Animation has ended, nothing to cancel
            zoom.currentAnimator = null

            zoom.isActive = false
        }
    }
}
