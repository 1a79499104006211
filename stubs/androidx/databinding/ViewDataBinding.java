// Stand-in for androidx.databinding.ViewDataBinding (data binding runtime, not served by Maven
// Central): base of the generated binding classes. It finds the views of an inflated layout, ties
// the binding to its root view and runs pending bindings on the main thread.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    /**
     * Tag key under which a root view holds its binding: the runtime's id resource "dataBinding",
     * merged into the app's resources (values/ids.xml) as the library's resources are.
     */
    private static int sBindingTagKey;

    private static final String LAYOUT_TAG_PREFIX = "layout";
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View mRoot;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /**
     * bindingComponent holds binding adapters and localFieldCount counts observed variables; the
     * app's layouts use neither, so only the root is kept.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /**
     * Writes the bound values into the views.
     */
    protected abstract void executeBindings();

    /**
     * True while some change has not been written into the views.
     */
    public abstract boolean hasPendingBindings();

    /**
     * Schedules executePendingBindings on the main thread, once for any number of requests made
     * before it runs.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // Posted straight to the main looper; the runtime waits for the next Choreographer frame
        // on API 16 and up.
        new Handler(Looper.getMainLooper()).post(mRebindRunnable);
    }

    /**
     * Writes pending changes into the views now. Must run on the main thread.
     */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /**
     * The outermost view of the layout this binding was made for.
     */
    public View getRoot() {
        return mRoot;
    }

    /**
     * Ties this binding to its root view, so binding that view again gives this binding.
     */
    protected void setRootTag(View view) {
        view.setTag(bindingTagKey(view), this);
    }

    /**
     * The binding tied to a root view by setRootTag, or null.
     */
    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(bindingTagKey(view));
        return (tag instanceof ViewDataBinding) ? (ViewDataBinding) tag : null;
    }

    private static int bindingTagKey(View view) {
        if (sBindingTagKey == 0) {
            // Looked up by name, unlike the runtime's compiled id; if the app lacks the id this
            // stays 0, and setTag with key 0 throws IllegalArgumentException.
            sBindingTagKey = view.getResources().getIdentifier("dataBinding", "id",
                    view.getContext().getPackageName());
        }
        return sBindingTagKey;
    }

    /**
     * Makes the binding of layoutId for a view inflated from it.
     */
    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    /**
     * Walks the view tree under root and returns its views by slot: the root goes to the slot its
     * "layout/name_N" tag gives (slot 0 when untagged), a view tagged "binding_N" to slot N, and
     * any other view whose id is a key of viewsWithIds to the slot given there. includes is not
     * used: the app's layouts include no other binding layouts.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, Object includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view,
            Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (!isRoot && getBinding(view) != null) {
            // A view that already has its own binding is bound by that binding.
            return;
        }
        Object objTag = view.getTag();
        String tag = (objTag instanceof String) ? (String) objTag : null;
        boolean isBound = false;
        if (isRoot) {
            int index = 0;
            if (tag != null && tag.startsWith(LAYOUT_TAG_PREFIX)) {
                int parsed = parseTagIndex(tag, tag.lastIndexOf('_') + 1);
                if (parsed >= 0) {
                    index = parsed;
                }
            }
            if (index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
            }
            isBound = true;
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            int index = parseTagIndex(tag, BINDING_TAG_PREFIX.length());
            if (index >= 0 && index < bindings.length) {
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                isBound = true;
            }
        }
        if (!isBound) {
            int id = view.getId();
            if (id > 0 && viewsWithIds != null) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && index < bindings.length && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                mapBindings(bindingComponent, viewGroup.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    /**
     * The decimal number at the end of a tag, from start; -1 if there is none.
     */
    private static int parseTagIndex(String tag, int start) {
        if (start <= 0 || start >= tag.length()) {
            return -1;
        }
        int value = 0;
        for (int i = start; i < tag.length(); i++) {
            char c = tag.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }
}
