/*
 * Wraps the inflated activity_login tree: a video TextureView, logo, form, two text fields and a
 * button under a CoordinatorLayout root. The constructor maps the tree into seven slots and casts
 * each slot to its field. It then flags a rebind, which executeBindings clears without writing to
 * any view, since the layout has no expressions. The static inflate and bind overloads all end in
 * that constructor.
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
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellara.boomerang.R;

/**
 * Binding for activity_login that holds view references only; the root CoordinatorLayout is exposed as
 * coordinatorLayout and sits in slot 0.
 */
public class ActivityLoginBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each value is the slot index that mapBindings uses for that id. Indexes 1 to 6 follow
        // the root's slot 0, and each must match the index the constructor casts.
        sViewsWithIds.put(R.id.videoview, 1);
        sViewsWithIds.put(R.id.logo, 2);
        sViewsWithIds.put(R.id.loginForm, 3);
        sViewsWithIds.put(R.id.usernameET, 4);
        sViewsWithIds.put(R.id.passwordET, 5);
        sViewsWithIds.put(R.id.facebookLoginButton, 6);
    }
    // views
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final Button facebookLoginButton;
    @NonNull
    public final LinearLayout loginForm;
    @NonNull
    public final ImageView logo;
    @NonNull
    public final EditText passwordET;
    @NonNull
    public final EditText usernameET;
    @NonNull
    public final TextureView videoview;

    public ActivityLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots are the root plus six id views. The count must be greater than the largest
        // index, 6, or there would be no slot for facebookLoginButton.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // Removes the layout tag once mapping is done, and setRootTag then attaches this binding
        // to the root.
        this.coordinatorLayout.setTag(null);
        this.facebookLoginButton = (Button) bindings[6];
        this.loginForm = (LinearLayout) bindings[3];
        this.logo = (ImageView) bindings[2];
        this.passwordET = (EditText) bindings[5];
        this.usernameET = (EditText) bindings[4];
        // Each cast must match the view class placed at that id in the layout. A mismatch throws
        // ClassCastException while the binding is built.
        this.videoview = (TextureView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag this binding sets, and it replaces the all-ones start value
            // when the constructor runs.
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
        // No variables exist, so every id is accepted and nothing is kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and zeroes the flags under the lock that invalidateAll uses. No view is written
        // afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout id with the given parent and attach choice, and
        // returns this binding type for it.
        return (ActivityLoginBinding)DataBindingUtil.<ActivityLoginBinding>inflate(inflater, com.ellara.boomerang.R.layout.activity_login, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ellara.boomerang.R.layout.activity_login, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag check rejects roots from other layouts before any cast runs, so a wrong view
        // gives a RuntimeException that names its tag.
        if (!"layout/activity_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLoginBinding(bindingComponent, view);
    }
}
