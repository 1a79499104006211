/*
 * Shows the back camera's live preview under a full-size crop overlay and saves photos, each to a
 * new temporary file. Construction builds the child views and asks CameraX for its provider. When
 * the provider is ready, bindCamera uses camera2 data to pick a preview size, either the saved
 * index or one derived from the view area. bindUseCases then binds preview and capture to the
 * hosting activity's lifecycle and resizes this view to that size's aspect ratio. selectResolution
 * unbinds and rebinds with another index; takePicture and setFlashMode need a finished binding;
 * capture results reach ScanCameraListener on the main thread.
 */
package com.daltevik.pdfsign.scan.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.daltevik.pdfsign.util.StorageUtils;
import com.google.common.util.concurrent.ListenableFuture;

import app.image.CameraPrefs;
import app.image.VibrationHelper;
import pdfsign.overlay.CropOverlayView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ScanCameraView extends FrameLayout {
    private PreviewView previewView;
    private ProcessCameraProvider cameraProvider;
    private Preview preview;
    private ImageCapture imageCapture;
    private Camera camera;
    /**
     * bindCamera reads this future only from the listener added in setupView, which runs after the
     * future completes, so get() there does not wait.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    private AudioManager audioManager;
    private MediaActionSound shutterSound;
    private VibrationHelper feedbackPlayer;
    private ScanCameraListener listener;
    /**
     * Chosen entry of availableSizes, null until one is picked; while it is null, bindUseCases
     * sets no target resolution and does not resize the view.
     */
    private Size previewSize;
    /**
     * Runs the capture callbacks; it is shut down in onDetachedFromWindow and not recreated.
     */
    private ExecutorService captureExecutor = Executors.newSingleThreadExecutor();

    private boolean hasFlash = true;

    /**
     * Preview sizes for the chosen camera, rebuilt by setUpCameraOutputs; the getter hands out
     * this list object itself.
     */
    private ArrayList<Size> availableSizes = new ArrayList<>();

    public ArrayList<Size> getAvailableSizes() {
        return availableSizes;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public int getSelectedResolutionIndex() {
        return selectedResolutionIndex;
    }

    int selectedResolutionIndex = 0;


    /**
     * Orders sizes by pixel count. Each product is taken in long so large sizes cannot overflow
     * int in the subtraction, and Long.signum brings the difference to -1, 0 or 1: 1920x1080
     * against 1280x720 gives 2073600 - 921600 > 0, so 1.
     */
    static class AreaComparator implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    public ScanCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shutterSound = new MediaActionSound();
        setupView();
    }

    /**
     * Picks the largest JPEG size whose height/width ratio lies in 0.73..0.76, for example
     * 3000x4000 gives 0.75. With no size in that band, the largest JPEG size is used.
     */
    private static Size chooseBestSize(Size[] sizes) {
        ArrayList<Size> candidates = new ArrayList<>();
        for (Size size : sizes) {
            float ratio = (float)size.getHeight() / (float)size.getWidth();
            if (ratio >= 0.73 && ratio <= 0.76) {
                candidates.add(size);
            }
        }
        // With sizes empty, both lists are empty and Collections.max throws
        // NoSuchElementException.
        return Collections.max(candidates.isEmpty() ? Arrays.asList(sizes) : candidates, new AreaComparator());
    }


    /**
     * Keeps surface sizes with exactly the given height/width ratio and at least 0.8 megapixels:
     * 1280x960 (1.23 MP) passes, 1024x768 (0.79 MP) does not. A size is skipped when its whole
     * megapixel count equals that of the last size kept, so of 1600x1200 (1 MP) followed by
     * 1440x1080 (1 MP) only the first stays; only neighbours in the listed order are compared.
     * Float division of integers is correctly rounded, so sizes with the same exact ratio give the
     * same float and the == test matches them.
     */
    private static ArrayList<Size> filterSizesByRatio(Size[] sizes, float ratio) {
        ArrayList<Size> sizesFiltered = new ArrayList<>();
        if (sizes.length > 0) {
            for (Size size : sizes) {
                if ((float) size.getHeight()/(float)size.getWidth() == ratio && ((size.getHeight()*size.getWidth())/1e6f) >= 0.8f) {

                    if (!sizesFiltered.isEmpty()) {
                        Size lastKept = sizesFiltered.get(sizesFiltered.size()-1);
                        if ((lastKept.getHeight()*lastKept.getWidth())/1000000 != (size.getHeight()*size.getWidth())/1000000)
                            sizesFiltered.add(size);
                    } else {
                        sizesFiltered.add(size);
                    }
                }
            }
            // When no size matched, the first listed size is kept, so the result is empty only
            // when sizes is.
            if (sizesFiltered.isEmpty())
                sizesFiltered.add(sizes[0]);
        }
        return sizesFiltered;
    }

    private void setupView() {
        previewView = new PreviewView(getContext());
        addView(previewView);
        CropOverlayView cropOverlayView = new CropOverlayView(getContext());
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(cropOverlayView, clp);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        feedbackPlayer = new VibrationHelper(getContext());

        cameraProviderFuture = ProcessCameraProvider.getInstance(getContext());
        // The listener runs bindCamera on the main executor, so binding happens on the UI thread
        // once the provider is ready; posted to the view, it waits for the first layout, whose
        // size the preview is fitted to (a ready provider answers before it).
        cameraProviderFuture.addListener(() -> post(() -> bindCamera()), ContextCompat.getMainExecutor(getContext()));
    }

    /**
     * Runs on the UI thread after the provider is ready. A failed provider future is swallowed,
     * leaving nothing bound and imageCapture null; the context must be an AppCompatActivity for
     * the cast to succeed.
     */
    private void bindCamera() {
        try {
            cameraProvider = cameraProviderFuture.get();
            setUpCameraOutputs(previewView);
            bindUseCases((AppCompatActivity)getContext(), previewView);
        } catch (ExecutionException | InterruptedException ignored ) { }
    }

    /**
     * Returns the index of the size whose megapixel count is nearest to three times the given area
     * in megapixels. -1 marks "no best yet", since differences are never negative, and ties keep
     * the earlier index. Example: a 1080x2000 view gives 2.16, so the target is 6.48; sizes of 2,
     * 5 and 8 MP differ by 4.48, 1.48 and 1.52, so index 1 wins. An empty list gives 0.
     */
    private int findClosestSizeIndex(float area) {
        int selectedIndex = 0;
        float minDiff = -1;

        for ( int i = 0; i < availableSizes.size(); i++ ) {
            Size size = availableSizes.get(i);

            float diff = Math.abs((3f * area) - ( ( size.getHeight() * size.getWidth() ) / 1000000f ) );
            if ( minDiff == -1 || ( diff < minDiff ) ) {
                minDiff = diff;
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    /**
     * Uses the first camera that is not front-facing and has a stream map, then returns. A stored
     * index of -1 means no user choice yet, so one is derived from the view area and saved; so is
     * a stored index the current size list does not reach.
     */
    private void setUpCameraOutputs( PreviewView view ) {
        CameraManager manager = ( CameraManager ) getContext().getSystemService( Context.CAMERA_SERVICE );
        try {
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer cameraDirection = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (cameraDirection != null && cameraDirection == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                if (map == null) continue;

                // This is the best resolution and the ratio (height to width)
                Size bestSize = chooseBestSize(map.getOutputSizes(ImageFormat.JPEG));

                // Preview sizes are filtered to the ratio of the JPEG choice, so the preview
                // shares the photo's aspect ratio.
                Size[] surfaceSizes = map.getOutputSizes(SurfaceTexture.class);

                // available sizes with the same ratio and at least 0.8M pixels
                availableSizes = filterSizesByRatio(surfaceSizes, (float)bestSize.getHeight() / bestSize.getWidth());
                int userSelectedResolution = CameraPrefs.getResolutionIndex(getContext());

                if (userSelectedResolution == -1 || userSelectedResolution >= availableSizes.size()) {
                    if (!availableSizes.isEmpty()) {
                        selectedResolutionIndex = findClosestSizeIndex((view.getHeight()*view.getWidth()) / 1000000f);
                        previewSize = availableSizes.get(selectedResolutionIndex);
                        // Saving the derived index makes later binds take the else branch and
                        // reuse it.
                        CameraPrefs.setResolutionIndex(getContext(), selectedResolutionIndex);
                    }
                }
                else { // use user choose resolution
                    selectedResolutionIndex = userSelectedResolution;
                    if (!availableSizes.isEmpty()) {
                        previewSize = availableSizes.get(selectedResolutionIndex);
                    }
                }
                return;
            }
        }
        catch (CameraAccessException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
        }
    }

    /**
     * The index must lie inside availableSizes, or get throws. The use cases are unbound and
     * rebound because the capture's target resolution is fixed when it is built. The index is then
     * saved so the next setUpCameraOutputs picks it.
     */
    public void selectResolution(Integer resolution) {
        if (!availableSizes.isEmpty()) {
            previewSize = availableSizes.get(resolution);
            selectedResolutionIndex = resolution;
            unbindUseCases();
            bindUseCases((AppCompatActivity)getContext(), previewView);
            CameraPrefs.setResolutionIndex(getContext(), resolution);
        }
    }

    public boolean isFlashAvailable() {
        return hasFlash;
    }

    @SuppressLint("WrongConstant")
    void bindUseCases(AppCompatActivity activity, PreviewView previewView) {
        // Set up the view finder use case to display camera preview
        preview = new Preview.Builder().build();

        // Choose the camera by requiring a lens facing
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        // Attach the viewfinder's surface provider to the preview view
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
            // ACTION_DOWN must return true, or the view would not be sent the ACTION_UP that
            // starts focusing; other actions return false.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    // Get the point where the screen was tapped
                    MeteringPoint point = new SurfaceOrientedMeteringPointFactory(ScanCameraView.this.previewView.getWidth(), ScanCameraView.this.previewView.getHeight()).createPoint(motionEvent.getX(), motionEvent.getY());

                    // Create a metering action for autofocus
                    FocusMeteringAction action = new FocusMeteringAction.Builder( point, FocusMeteringAction.FLAG_AF)
                            .setAutoCancelDuration( 2000, TimeUnit.MILLISECONDS
                            ).build();

                    camera.getCameraControl().startFocusAndMetering( action );
                    break;
                default:
                    return false;
            }
            return true;
            }
        });
        // Display rotation, or 0 when no display is found; from API 30 the activity's own display
        // is asked, before that the default display.
        int rotation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            rotation = activity.getDisplay() != null ? activity.getDisplay().getRotation() : 0;
        } else {
            Display display = ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
            rotation = display != null ? display.getRotation() : 0;
        }

        ImageCapture.Builder captureBuilder = new ImageCapture.Builder();
        if (previewSize != null) {
            // Width and height are swapped, so 1600x1200 becomes a 1200x1600 portrait target.
            captureBuilder.setTargetResolution(new Size(previewSize.getHeight(), previewSize.getWidth()));
        }

        captureBuilder.setTargetRotation(rotation);

        captureBuilder.setFlashMode(ImageCapture.FLASH_MODE_AUTO);
        captureBuilder.setCaptureMode(ImageCapture.CAPTURE_MODE_ZERO_SHUTTER_LAG);
        captureBuilder.setJpegQuality(100);

        imageCapture = captureBuilder.build();
        camera = cameraProvider.bindToLifecycle(activity, cameraSelector, imageCapture, preview);
        if (previewSize != null) {
            // Fits this view to the frame. vRatio is the view's height/width and cRatio the
            // portrait frame's, that is, the stored size's width/height. A taller view keeps its
            // width and takes height width*cRatio; otherwise the height is kept and the width
            // becomes height/cRatio. Example: a 1080x2340 view (vRatio 2.17) with 1600x1200
            // (cRatio 1.33) becomes 1080x1440.
            float vRatio = (float)getHeight() / getWidth();
            float cRatio = (float)previewSize.getWidth() / previewSize.getHeight();
            if (vRatio > cRatio) {
                getLayoutParams().height = (int) (getWidth() * cRatio);
                getLayoutParams().width = getWidth();
            }
            else {
                getLayoutParams().height = previewView.getHeight();
                getLayoutParams().width = (int) (previewView.getHeight() / cRatio);
            }
        }

        hasFlash = camera.getCameraInfo().hasFlashUnit();
        // The listener hears of every binding, including those from selectResolution, and may get
        // a null size.
        if (listener != null)
            listener.onPreviewSizeChanged(previewSize);
    }

    void unbindUseCases() {
        cameraProvider.unbind(imageCapture, preview);
    }

    /**
     * The callback runs on captureExecutor; success and failure alike are posted to the main
     * thread.
     */
    public void takePicture() {
        feedbackPlayer.vibrate();

        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions
                .Builder(StorageUtils.Companion.getNewTempSnapshotImageFilePath(getContext()))
                .build();

        imageCapture.takePicture(outputFileOptions, captureExecutor, new ImageCapture.OnImageSavedCallback() {

            private void notifySuccess() {
                if (listener != null)
                    listener.onCaptureFinished(true);
            }

            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                // Posted to the main looper so the listener may touch views; only success is
                // passed on, not the saved file.
                new Handler(Looper.getMainLooper()).post(() -> notifySuccess());
            }

            @Override
            public void onError(ImageCaptureException exception) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null)
                        listener.onCaptureFinished(false);
                });
            }
        });
    }

    /**
     * true selects auto flash, not always-on; imageCapture must already have been built by
     * bindUseCases.
     */
    public void setFlashMode(boolean useFlash) {
        if (useFlash) {
            imageCapture.setFlashMode(ImageCapture.FLASH_MODE_AUTO);
        }
        else {
            imageCapture.setFlashMode(ImageCapture.FLASH_MODE_OFF);
        }
    }

    /**
     * The view leaves the window with its screen: the capture thread and the shutter sound are
     * released.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        captureExecutor.shutdown();
        shutterSound.release();
    }

    public void setonScanCameraListener(ScanCameraListener listener) {
        this.listener = listener;
    }

    /**
     * onCaptureFinished is always delivered on the main thread; onPreviewSizeChanged runs on
     * whichever thread called bindUseCases.
     */
    public interface ScanCameraListener {
        void onPreviewSizeChanged(Size size);
        void onCaptureFinished(boolean success);
    }
}
