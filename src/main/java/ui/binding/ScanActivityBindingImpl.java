/*
 * Builds the scan activity binding from an inflated view tree. The public constructor collects the
 * views into an eight-slot array, with slot 0 for the root and slots 1 to 7 by id. The private
 * constructor casts the slots into the base fields, clears the root's tag through rootLayout, tags
 * the root with this binding and requests a first rebind.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.daltevik.fastsign.R;
import com.daltevik.pdfsign.scan.camera.ScanCameraView;
import com.daltevik.pdfsign.scan.procees_image.ImageProcessView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScanActivityBindingImpl extends ScanActivityBinding  {

    /**
     * For example, process_img_view goes to slot 7, which the private constructor casts to
     * ImageProcessView for processImageView. resolutionBtn goes to slot 3 and becomes
     * resolutionButton.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scan_cam_view, 1);
        sViewsWithIds.put(R.id.buttons_panel, 2);
        sViewsWithIds.put(R.id.resolutionBtn, 3);
        sViewsWithIds.put(R.id.take_photo_btn, 4);
        sViewsWithIds.put(R.id.flash_btn, 5);
        sViewsWithIds.put(R.id.resolution_details, 6);
        sViewsWithIds.put(R.id.process_img_view, 7);
    }

    public ScanActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private ScanActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[2]
            , (FloatingActionButton) bindings[5]
            , (RelativeLayout) bindings[0]
            , (ImageProcessView) bindings[7]
            , (FloatingActionButton) bindings[3]
            , (TextView) bindings[6]
            , (ScanCameraView) bindings[1]
            , (FloatingActionButton) bindings[4]
            );
        // rootLayout is bindings[0], the root itself, so no separate root field is kept.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // nothing is bound by expressions, so only the pending state is cleared
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
