/*
 * Maps the profile_tutorial layout onto two fields: the root RelativeLayout, exposed as
 * tutorialLayout, and the gotIt label. The constructor takes both from the mapBindings array,
 * clears the root's layout tag and invalidates once. With no variables or observed fields, the
 * binding cycle only sets and clears one dirty bit.
 */
package com.ellara.boomerang.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellara.boomerang.R;

/**
 * Binding for profile_tutorial: one id-bearing view plus a root RelativeLayout, with no layout
 * variables. It is included in fragment_profile as the tutorial field.
 */
public class ProfileTutorialBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds only gotIt, at slot 1; slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    @NonNull
    public final TextView gotIt;
    @NonNull
    public final RelativeLayout tutorialLayout;
    /**
     * -1 until the constructor's invalidateAll sets it to 0x1; executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.gotIt, 1);
    }

    public ProfileTutorialBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 2 is the root at slot 0 plus the gotIt label at slot 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.gotIt = (TextView) bindings[1];
        // The root is reached through a public field rather than a private one.
        this.tutorialLayout = (RelativeLayout) bindings[0];
        // Once the layout tag is cleared, calling bind on this same view later fails its tag
        // check.
        this.tutorialLayout.setTag(null);
        setRootTag(root);
        // Leaves the binding pending until the scheduled executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // Every variable id is reported as set; the value is ignored because there is nothing to
        // hold it.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call passed 0 observable fields, so there are no changes to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the flags under the lock shared with invalidateAll; no view values are set
        // afterwards.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ProfileTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProfileTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil with the profile_tutorial layout and the given component,
        // which may be null.
        return (ProfileTutorialBinding) android.databinding.DataBindingUtil.<ProfileTutorialBinding>inflate(inflater, R.layout.profile_tutorial, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ProfileTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProfileTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and hands the view to bind, which checks its tag.
        return bind(inflater.inflate(R.layout.profile_tutorial, null, false), bindingComponent);
    }

    @NonNull
    public static ProfileTutorialBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProfileTutorialBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root that still carries the profile_tutorial layout tag; anything else
        // raises a RuntimeException.
        if (!"layout/profile_tutorial_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProfileTutorialBinding(bindingComponent, view);
    }
}
