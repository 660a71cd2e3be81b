/*
 * Holds typed references to the views of the newsfeed_tutorials layout: a LinearLayout root with
 * several text views, an image view and a next view. Each static factory ends in the constructor,
 * which uses mapBindings and the static id-to-slot table to fill a seven-slot array and assigns
 * each slot to a public final field. The root is exposed as tutorialLayout. With no variables or
 * observed fields, the dirty flag only tells whether a rebind pass is pending.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellara.boomerang.R;

public class NewsfeedTutorialsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    @NonNull
    public final TextView feedText;
    @NonNull
    public final ImageView feeds;
    @NonNull
    public final TextView next;
    @NonNull
    public final TextView publicFeeds;
    @NonNull
    public final TextView seeAllText;
    @NonNull
    public final TextView swapText;
    /**
     * Taken from slot 0, the root view, whose layout tag the constructor clears.
     */
    @NonNull
    public final LinearLayout tutorialLayout;
    /**
     * Starts as -1, all bits set; invalidateAll sets 0x1 and executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    static {
        // The table uses the layout's snake_case ids while the fields are camelCase. For example,
        // R.id.feed_text maps to slot 1, and bindings[1] becomes feedText; slot numbers on both
        // sides must agree.
        sViewsWithIds.put(R.id.feed_text, 1);
        sViewsWithIds.put(R.id.swap_text, 2);
        sViewsWithIds.put(R.id.see_all_text, 3);
        sViewsWithIds.put(R.id.public_feeds, 4);
        sViewsWithIds.put(R.id.feeds, 5);
        sViewsWithIds.put(R.id.next, 6);
    }

    public NewsfeedTutorialsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable fields are declared, so no field changes are ever delivered.
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0 plus the six ids at 1 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.feedText = (TextView) bindings[1];
        this.feeds = (ImageView) bindings[5];
        this.next = (TextView) bindings[6];
        this.publicFeeds = (TextView) bindings[4];
        this.seeAllText = (TextView) bindings[3];
        this.swapText = (TextView) bindings[2];
        this.tutorialLayout = (LinearLayout) bindings[0];
        // Clears the "layout/newsfeed_tutorials_0" tag so the same root cannot be bound twice
        // through bind.
        this.tutorialLayout.setTag(null);
        // Stores the binding on the root view so it can be retrieved from it later.
        setRootTag(root);
        // Ends construction with the binding marked dirty and a pass requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setting the flag under the binding's monitor keeps it consistent with the read-and-clear
        // in executeBindings.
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
        // No layout variables exist; the arguments are ignored and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The only work in a pass is clearing the flags, which ends the pending state reported
            // by hasPendingBindings.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static NewsfeedTutorialsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NewsfeedTutorialsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.newsfeed_tutorials and binds it, attaching it to root
        // only when attachToRoot is true.
        return (NewsfeedTutorialsBinding) android.databinding.DataBindingUtil.<NewsfeedTutorialsBinding>inflate(inflater, R.layout.newsfeed_tutorials, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static NewsfeedTutorialsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NewsfeedTutorialsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent LayoutParams are applied to the root, then
        // validates it through bind.
        return bind(inflater.inflate(R.layout.newsfeed_tutorials, null, false), bindingComponent);
    }

    @NonNull
    public static NewsfeedTutorialsBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NewsfeedTutorialsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a view tagged "layout/newsfeed_tutorials_0"; any other tag, including null
        // or a view already bound, raises a RuntimeException naming the tag it found.
        if (!"layout/newsfeed_tutorials_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewsfeedTutorialsBinding(bindingComponent, view);
    }
}
