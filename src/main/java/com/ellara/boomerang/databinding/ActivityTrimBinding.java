/*
 * Wraps the inflated activity_trim tree: a VideoView, progress bar, seek bar, range text and trim
 * button under a LinearLayout root held privately as mboundView0. The constructor maps the tree
 * into six slots, casts each slot to its field and flags a rebind. executeBindings then clears the
 * flag without writing to any view. Every inflate and bind overload reaches the constructor only
 * after the root tag matches.
 */
package com.ellara.boomerang.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ellara.boomerang.R;

/**
 * Binding for activity_trim that holds view references only; it has no variables or expressions.
 */
public class ActivityTrimBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 5 follow the root's slot 0. Each number must match the index the constructor
        // casts.
        sViewsWithIds.put(R.id.video_view, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.seek_bar, 3);
        sViewsWithIds.put(R.id.range_text, 4);
        sViewsWithIds.put(R.id.trim_bt, 5);
    }
    // views
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView rangeText;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final Button trimBt;
    @NonNull
    public final VideoView videoView;
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityTrimBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots are the root plus five id views. The length must be greater than the largest
        // index, 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag once mapping is done, and setRootTag then stores this binding on
        // the root.
        this.mboundView0.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.rangeText = (TextView) bindings[4];
        this.seekBar = (SeekBar) bindings[3];
        this.trimBt = (Button) bindings[5];
        this.videoView = (VideoView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The all-ones start value becomes 1 here during construction. Any nonzero value
            // counts as a pending rebind.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, since only invalidateAll
            // sets the flags and only executeBindings resets them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable exists, so any id is accepted and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Zeroes the flags under the lock that invalidateAll uses. No view is written afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityTrimBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityTrimBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates this layout with the given parent and attach choice and returns
        // this binding type.
        return (ActivityTrimBinding)DataBindingUtil.<ActivityTrimBinding>inflate(inflater, com.ellara.boomerang.R.layout.activity_trim, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityTrimBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityTrimBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ellara.boomerang.R.layout.activity_trim, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityTrimBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityTrimBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root from another layout, or one with a null tag, throws here with that tag in the
        // message.
        if (!"layout/activity_trim_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityTrimBinding(bindingComponent, view);
    }
}
