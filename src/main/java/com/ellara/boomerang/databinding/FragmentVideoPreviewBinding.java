/*
 * Holds typed references to the views of the fragment_video_preview layout, so callers can reach
 * the ad view, the video surface, the progress bar and the two image views without repeated
 * lookups. Every static inflate and bind factory ends in the constructor. The constructor has
 * mapBindings fill a slot array using the id-to-slot table from the static block, then casts each
 * slot into a final field. The layout declares no variables or observed fields, so the dirty-flag
 * methods only track whether a pass is pending, and executeBindings writes nothing to the views.
 */
package com.ellara.boomerang.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.ellara.boomerang.R;

public class FragmentVideoPreviewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    @NonNull
    public final AdView adView;
    @NonNull
    public final ImageView imgPlayback;
    @NonNull
    public final ImageView imgVol;
    /**
     * The root view is kept private, unlike the child views, and is only used to clear its layout
     * tag in the constructor.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final FrameLayout videoContainer;
    @NonNull
    public final SurfaceView videoView;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x1, and any
     * nonzero value makes hasPendingBindings report true.
     */
    private long mDirtyFlags = -1L;

    static {
        // Maps each view id to its slot in the array from mapBindings. Slot 0 belongs to the root,
        // so the six ids take slots 1 to 6; for example, R.id.videoView goes to slot 2 and is read
        // back below as the SurfaceView.
        sViewsWithIds.put(R.id.videoContainer, 1);
        sViewsWithIds.put(R.id.videoView, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
        sViewsWithIds.put(R.id.imgVol, 4);
        sViewsWithIds.put(R.id.imgPlayback, 5);
        sViewsWithIds.put(R.id.adView, 6);
    }

    public FragmentVideoPreviewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The final 0 tells the base class there are no observable fields to watch, which is why
        // onFieldChange has nothing to match.
        super(bindingComponent, root, 0);
        // Seven slots: the root at index 0 plus the six mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.adView = (AdView) bindings[6];
        this.imgPlayback = (ImageView) bindings[5];
        this.imgVol = (ImageView) bindings[4];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the "layout/fragment_video_preview_0" tag that bind checked, so a second bind on
        // the same root fails that check.
        this.mboundView0.setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        this.videoContainer = (FrameLayout) bindings[1];
        this.videoView = (SurfaceView) bindings[2];
        // Attaches this binding to the root view so it can later be looked up from the view.
        setRootTag(root);
        // Marks the binding dirty and schedules a pass; hasPendingBindings stays true until
        // executeBindings clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock pairs with the read-and-clear in executeBindings, so a flag set on one thread
        // is not lost while a pass runs on another.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout has no variables: every id and value is accepted, nothing is stored and true
        // is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags under the lock is what makes hasPendingBindings return
            // false after a pass; no view is updated from them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaching it to root only when attachToRoot is
        // true, and builds the binding from the root's layout tag.
        return (FragmentVideoPreviewBinding) android.databinding.DataBindingUtil.<FragmentVideoPreviewBinding>inflate(inflater, R.layout.fragment_video_preview, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With a null parent, the root's layout_ attributes get no parent LayoutParams; the result
        // still passes through bind and its tag check.
        return bind(inflater.inflate(R.layout.fragment_video_preview, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentVideoPreviewBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentVideoPreviewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root freshly inflated from this layout carries this tag. An already bound view,
        // or one with no tag, throws; for example, a null tag gives "view tag isn't correct on
        // view:null".
        if (!"layout/fragment_video_preview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentVideoPreviewBinding(bindingComponent, view);
    }
}
