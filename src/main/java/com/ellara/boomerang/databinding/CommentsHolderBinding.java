/*
 * Gives typed access to the three id-bearing views of one comments_holder row: the profile image,
 * the comment text and the date. The constructor fills them from the slot array built by
 * mapBindings and then invalidates once. With no layout variables, executeBindings has nothing to
 * set and only clears the dirty flag. The static inflate and bind methods are the ways to obtain
 * one.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import com.ellara.boomerang.R;

/**
 * Binding for comments_holder: one comment row (photo, name with text, date), with no layout variables.
 */
public class CommentsHolderBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Three ids at slots 1 to 3 with the root at slot 0, giving the array size 4 passed to
     * mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView comment;
    @NonNull
    public final TextView commentDate;
    @NonNull
    public final CircleImageView commentProfile;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * All bits are set until invalidateAll replaces them with the single flag 0x1.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.commentProfile, 1);
        sViewsWithIds.put(R.id.comment, 2);
        sViewsWithIds.put(R.id.commentDate, 3);
    }

    public CommentsHolderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // For example, the view with id R.id.comment is stored in slot 2 and cast to the comment
        // field.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.comment = (TextView) bindings[2];
        this.commentDate = (TextView) bindings[3];
        this.commentProfile = (CircleImageView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag after mapping; setRootTag then attaches this binding to the
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Queues executeBindings; the flag set above keeps hasPendingBindings true until it runs.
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
        // No variables exist, so the value is dropped; the result is true for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, since super received 0 observable fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags atomically with respect to invalidateAll; no view is updated
        // afterwards.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static CommentsHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommentsHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<CommentsHolderBinding>inflate(inflater, R.layout.comments_holder, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static CommentsHolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommentsHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated unattached with no parent, then validated by bind.
        return bind(inflater.inflate(R.layout.comments_holder, null, false), bindingComponent);
    }

    @NonNull
    public static CommentsHolderBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommentsHolderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view that is not the tagged root of comments_holder, including a root
        // already bound, because the constructor clears the tag.
        if (!"layout/comments_holder_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CommentsHolderBinding(bindingComponent, view);
    }
}
