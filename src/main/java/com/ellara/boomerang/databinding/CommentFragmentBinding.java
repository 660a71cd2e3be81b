/*
 * Ties the views of the comment_fragment layout to typed fields. A static table maps each view id
 * to a slot in the array that mapBindings fills from the inflated tree, and the constructor casts
 * each slot into its field. The layout declares no variables, so the dirty-flag cycle of
 * invalidateAll, hasPendingBindings and executeBindings only sets and clears one bit. Instances
 * come from the static inflate and bind methods, which either inflate the layout or wrap a view
 * already tagged as its root.
 */
package com.ellara.boomerang.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import com.ellara.boomerang.R;

/**
 * Binding for comment_fragment: the post header, the comment list and the input row, with no layout
 * variables.
 */
public class CommentFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table: slot 0 is the root and ids fill slots 1 to 10, so the bindings array has
     * 11 entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView commentPost;
    @NonNull
    public final RecyclerView commentRv;
    @NonNull
    public final EditText commentText;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final TextView errorLabel;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView userName;
    @NonNull
    public final CircleImageView userPic;
    @NonNull
    public final TextView videoDate;
    @NonNull
    public final TextView videoTitle;
    /**
     * -1 sets every bit until the constructor's invalidateAll narrows it to 0x1; zero means
     * nothing is pending.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.coordinatorLayout, 1);
        sViewsWithIds.put(R.id.userPic, 2);
        sViewsWithIds.put(R.id.userName, 3);
        sViewsWithIds.put(R.id.videoTitle, 4);
        sViewsWithIds.put(R.id.videoDate, 5);
        sViewsWithIds.put(R.id.errorLabel, 6);
        sViewsWithIds.put(R.id.commentRv, 7);
        sViewsWithIds.put(R.id.progressBar, 8);
        sViewsWithIds.put(R.id.commentText, 9);
        sViewsWithIds.put(R.id.comment_post, 10);
    }

    public CommentFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the view tree and puts each view whose id is in sViewsWithIds at its
        // slot; for example R.id.comment_post lands in slot 10, which is read as commentPost
        // below.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.commentPost = (TextView) bindings[10];
        this.commentRv = (RecyclerView) bindings[7];
        this.commentText = (EditText) bindings[9];
        this.coordinatorLayout = (CoordinatorLayout) bindings[1];
        this.errorLabel = (TextView) bindings[6];
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root's layout tag, which bind checks, is cleared once it has served; setRootTag then
        // records this binding on the root view.
        this.mboundView0.setTag(null);
        this.progressBar = (ProgressBar) bindings[8];
        this.userName = (TextView) bindings[3];
        this.userPic = (CircleImageView) bindings[2];
        this.videoDate = (TextView) bindings[5];
        this.videoTitle = (TextView) bindings[4];
        setRootTag(root);
        // Marks the binding dirty and schedules a first pass of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR, since 0x1 is the only flag this binding has.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero flag means a rebind is pending, so this is true from construction until
            // executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * The constructor passes 0 observable fields to super, so no change report can concern this
     * binding.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the same lock that invalidateAll takes, so a concurrent
        // invalidate is not lost; with no views to update, the copy is not used further.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static CommentFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommentFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates comment_fragment under root and attaches it only when
        // attachToRoot is true.
        return android.databinding.DataBindingUtil.<CommentFragmentBinding>inflate(inflater, R.layout.comment_fragment, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static CommentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommentFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind so the root tag is
        // checked.
        return bind(inflater.inflate(R.layout.comment_fragment, null, false), bindingComponent);
    }

    @NonNull
    public static CommentFragmentBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommentFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from comment_fragment carries this tag; any other view, or a root
        // whose tag an earlier binding already cleared, throws.
        if (!"layout/comment_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CommentFragmentBinding(bindingComponent, view);
    }
}
