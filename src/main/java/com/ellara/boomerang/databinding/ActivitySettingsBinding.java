/*
 * Wraps the inflated activity_settings tree: three switches, a text view and an ad view under a
 * CoordinatorLayout root. The constructor maps the tree into six slots, casts each slot to its
 * field and flags a rebind. executeBindings only clears that flag, since no data is bound. Each
 * inflate overload reaches the constructor either through DataBindingUtil or through bind's tag
 * check.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ellara.boomerang.R;

/**
 * Binding for activity_settings that holds view references only; the root CoordinatorLayout is
 * exposed as coordinatorLayout and sits in slot 0.
 */
public class ActivitySettingsBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each value is the slot mapBindings fills for that id. The numbers 1 to 5 must match the
        // indexes the constructor casts.
        sViewsWithIds.put(R.id.notificationSwitch, 1);
        sViewsWithIds.put(R.id.autoplaySwitch, 2);
        sViewsWithIds.put(R.id.adsSwitch, 3);
        sViewsWithIds.put(R.id.changeAdPrefs, 4);
        sViewsWithIds.put(R.id.adView, 5);
    }
    // views
    @NonNull
    public final AdView adView;
    @NonNull
    public final Switch adsSwitch;
    @NonNull
    public final Switch autoplaySwitch;
    @NonNull
    public final TextView changeAdPrefs;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final Switch notificationSwitch;

    public ActivitySettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 is the root plus five id views, one more than the highest index used.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // The binding only keeps this reference and loads nothing into the ad view.
        this.adView = (AdView) bindings[5];
        this.adsSwitch = (Switch) bindings[3];
        this.autoplaySwitch = (Switch) bindings[2];
        this.changeAdPrefs = (TextView) bindings[4];
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // Removes the layout tag once mapping is done, and setRootTag then attaches this binding
        // to the root.
        this.coordinatorLayout.setTag(null);
        this.notificationSwitch = (Switch) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the all-ones start value with 1 while the constructor runs. Any nonzero
            // value means a rebind is pending.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id is accepted and nothing is kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The read and the reset share the lock with invalidateAll. Example: the flags go from 1
        // to 0, and hasPendingBindings then returns false.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout id with the given parent and attach choice and
        // returns this binding type.
        return (ActivitySettingsBinding)DataBindingUtil.<ActivitySettingsBinding>inflate(inflater, com.ellara.boomerang.R.layout.activity_settings, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then hands the detached root to bind.
        return bind(inflater.inflate(com.ellara.boomerang.R.layout.activity_settings, null, false), bindingComponent);
    }
    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root without this exact tag, including a null one, throws before the constructor
        // casts anything.
        if (!"layout/activity_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySettingsBinding(bindingComponent, view);
    }
}
