/*
 * Binds the activity_share layout to typed fields. One tree walk collects fourteen id-mapped views
 * plus the root, and each is cast into a public field. There are two CoordinatorLayout fields:
 * coordinatorLayout is the root in slot 0, and coordLayout is a nested one in slot 2. With no
 * layout variables, the dirty-flag methods only set and clear a flag, and the static factories
 * check the root tag before constructing.
 */
package com.ellara.boomerang.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ellara.boomerang.R;

public class ActivityShareBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers for mapBindings. Slot 0 is the root, so the ids run from 1 to 14 and the
        // array needs 15 entries.
        sViewsWithIds.put(R.id.fragment_container, 1);
        sViewsWithIds.put(R.id.coordLayout, 2);
        sViewsWithIds.put(R.id.video_container, 3);
        sViewsWithIds.put(R.id.video_view, 4);
        sViewsWithIds.put(R.id.upload_bt, 5);
        sViewsWithIds.put(R.id.linearLayout, 6);
        sViewsWithIds.put(R.id.textView6, 7);
        sViewsWithIds.put(R.id.titleTV, 8);
        sViewsWithIds.put(R.id.privacySwitch, 9);
        sViewsWithIds.put(R.id.textView, 10);
        sViewsWithIds.put(R.id.share, 11);
        sViewsWithIds.put(R.id.upload, 12);
        sViewsWithIds.put(R.id.adView, 13);
        sViewsWithIds.put(R.id.loop_it_btn, 14);
    }
    // views
    @NonNull
    public final AdView adView;
    @NonNull
    public final CoordinatorLayout coordLayout;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final LinearLayout loopItBtn;
    @NonNull
    public final Switch privacySwitch;
    @NonNull
    public final Button share;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView textView6;
    @NonNull
    public final EditText titleTV;
    @NonNull
    public final Button upload;
    @NonNull
    public final Button uploadBt;
    @NonNull
    public final LinearLayout videoContainer;
    @NonNull
    public final SurfaceView videoView;

    public ActivityShareBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each cast below must match the view type that the layout puts in its slot; a mismatch
        // throws ClassCastException while binding.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.adView = (AdView) bindings[13];
        this.coordLayout = (CoordinatorLayout) bindings[2];
        // The root is exposed as a public field because it is the CoordinatorLayout. Its layout
        // tag, which bind checked, is cleared before setRootTag attaches this binding.
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.fragmentContainer = (FrameLayout) bindings[1];
        this.linearLayout = (LinearLayout) bindings[6];
        this.loopItBtn = (LinearLayout) bindings[14];
        this.privacySwitch = (Switch) bindings[9];
        this.share = (Button) bindings[11];
        this.textView = (TextView) bindings[10];
        this.textView6 = (TextView) bindings[7];
        this.titleTV = (EditText) bindings[8];
        this.upload = (Button) bindings[12];
        this.uploadBt = (Button) bindings[5];
        this.videoContainer = (LinearLayout) bindings[3];
        this.videoView = (SurfaceView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single flag bit and requests a rebind. Even before this, the field's initial
     * all-ones value already reports pending bindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true whenever any flag bit is set; after construction this lasts until
     * executeBindings runs.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Sets the flags to zero under the lock. With no expressions, no view changes.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflation with a parent goes through DataBindingUtil, which creates the binding itself. The
     * variants without a parent inflate a detached view and then call bind.
     */
    @NonNull
    public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityShareBinding)DataBindingUtil.<ActivityShareBinding>inflate(inflater, com.ellara.boomerang.R.layout.activity_share, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ellara.boomerang.R.layout.activity_share, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityShareBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityShareBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/activity_share_0" is accepted. A view from another layout, or
        // a root already bound here whose tag the constructor set to null, throws a
        // RuntimeException.
        if (!"layout/activity_share_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityShareBinding(bindingComponent, view);
    }
}
