/*
 * Wraps the inflated activity_registration tree: a round picture view and four text fields under a
 * CoordinatorLayout root. The constructor maps the tree into six slots, casts each slot to its
 * field and flags a rebind. executeBindings clears the flag without touching a view, because
 * nothing is bound to data. The static inflate and bind overloads all end in that constructor
 * after a tag check.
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
import android.widget.EditText;

import de.hdodenhof.circleimageview.CircleImageView;
import com.ellara.boomerang.R;

/**
 * Binding for activity_registration that holds view references only; the root CoordinatorLayout is exposed as
 * coordinatorLayout and sits in slot 0.
 */
public class ActivityRegistrationBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The slot numbers set here must match the indexes cast in the constructor. Swapping two
        // of them on only one side would give a field the wrong view or fail the cast.
        sViewsWithIds.put(R.id.choosePicture, 1);
        sViewsWithIds.put(R.id.emailET, 2);
        sViewsWithIds.put(R.id.usernameET, 3);
        sViewsWithIds.put(R.id.passwordET, 4);
        sViewsWithIds.put(R.id.confirmPasswordET, 5);
    }
    // views
    @NonNull
    public final CircleImageView choosePicture;
    @NonNull
    public final EditText confirmPasswordET;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final EditText emailET;
    @NonNull
    public final EditText passwordET;
    @NonNull
    public final EditText usernameET;

    public ActivityRegistrationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots are the root plus five id views. The count must be greater than the largest
        // index, 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.choosePicture = (CircleImageView) bindings[1];
        this.confirmPasswordET = (EditText) bindings[5];
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // Clears the layout tag after mapping, and setRootTag then records this binding on the
        // root view.
        this.coordinatorLayout.setTag(null);
        this.emailET = (EditText) bindings[2];
        this.passwordET = (EditText) bindings[4];
        this.usernameET = (EditText) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Narrows the all-ones start value to 1 during construction. Any nonzero value counts
            // as a pending rebind.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only invalidateAll sets the flags and only executeBindings clears them, so this is
            // true from construction until the first executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There is no variable to set, so every id is accepted.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed together under the lock, so an invalidateAll from another
        // thread either comes before this step or leaves the flags nonzero afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout with this parent and attach choice and returns this
        // binding type.
        return (ActivityRegistrationBinding)DataBindingUtil.<ActivityRegistrationBinding>inflate(inflater, com.ellara.boomerang.R.layout.activity_registration, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ellara.boomerang.R.layout.activity_registration, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityRegistrationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityRegistrationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Wrong or missing tags throw here. Example: a root inflated from activity_login carries
        // layout/activity_login_0 and is rejected.
        if (!"layout/activity_registration_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRegistrationBinding(bindingComponent, view);
    }
}
