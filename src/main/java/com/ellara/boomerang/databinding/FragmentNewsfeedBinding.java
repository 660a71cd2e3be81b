/*
 * Connects fragment_newsfeed's views to fields and nests the included tutorial layout's binding
 * inside this one. mapBindings fills one array with the plain views by id and the included binding
 * at slot 1, and the constructor registers that child so its change reports come back through
 * onFieldChange. Invalidation, pending checks and execution all reach the child too: invalidateAll
 * invalidates it, hasPendingBindings asks it, and executeBindings runs its bindings right after
 * clearing this binding's own flags.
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
import android.widget.TextView;

import com.ellara.boomerang.BR;
import com.ellara.boomerang.R;

/**
 * Binding for the fragment_newsfeed layout. It exposes six views plus the included tutorial binding,
 * and it holds no variables of its own.
 */
@SuppressWarnings("unchecked")
public class FragmentNewsfeedBinding extends ViewDataBinding {

    /**
     * There are 8 binding slots. The include at slot 1 is the newsfeed_tutorials layout, and it is
     * wired into root slot 0.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(8);
    /**
     * Ids start at slot 2 because slot 0 is the root and slot 1 belongs to the include.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0,
            new String[] {"newsfeed_tutorials"},
            new int[] {1},
            new int[] {R.layout.newsfeed_tutorials});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.coordinatorLayout, 2);
        sViewsWithIds.put(R.id.newsfeedLabel, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
        sViewsWithIds.put(R.id.swiperefresh, 5);
        sViewsWithIds.put(R.id.recyclerView, 6);
        sViewsWithIds.put(R.id.adView, 7);
    }
    // views
    @NonNull
    public final com.google.android.gms.ads.AdView adView;
    @NonNull
    public final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    public final TextView newsfeedLabel;
    @NonNull
    public final android.widget.FrameLayout newsfeedFragmentContainer;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final com.jaltavio.autoplayvideos.AAH_CustomRecyclerView recyclerView;
    @NonNull
    public final android.support.v4.widget.SwipeRefreshLayout swiperefresh;
    /**
     * Filled from slot 1 with the binding mapBindings creates for the include.
     */
    @Nullable
    public final com.ellara.boomerang.databinding.NewsfeedTutorialsBinding tutorial;
    /**
     * Bit 0x1 marks a tutorial change and 0x2 marks a full invalidation.
     */
    private long mDirtyFlags = -1L;
    public FragmentNewsfeedBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The 1 reserves one observed local field, id 0, which onFieldChange maps to the tutorial
        // binding.
        super(bindingComponent, root, 1);
        // Size 8 covers the root at 0, the include at 1 and the six id views at 2 to 7; for
        // example R.id.adView sits at slot 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.adView = (com.google.android.gms.ads.AdView) bindings[7];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[2];
        this.newsfeedLabel = (TextView) bindings[3];
        this.newsfeedFragmentContainer = (android.widget.FrameLayout) bindings[0];
        // The root's layout tag is cleared, so bind rejects this view if asked again.
        this.newsfeedFragmentContainer.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[4];
        this.recyclerView = (com.jaltavio.autoplayvideos.AAH_CustomRecyclerView) bindings[6];
        this.swiperefresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[5];
        this.tutorial = (com.ellara.boomerang.databinding.NewsfeedTutorialsBinding) bindings[1];
        // Registers the child so that its change reports arrive here as local field 0.
        setContainedBinding(this.tutorial);
        setRootTag(root);
        // Must come after tutorial is assigned, since invalidateAll calls into it.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; assigning it drops any 0x1 already set.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so its own views are rebound.
        tutorial.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, even when this binding's flags are
        // zero.
        if (tutorial.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist; the value is ignored and every call reports success.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the tutorial binding; any other id is declined.
        switch (localFieldId) {
            case 0 :
                return onChangeTutorial((com.ellara.boomerang.databinding.NewsfeedTutorialsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTutorial(com.ellara.boomerang.databinding.NewsfeedTutorialsBinding Tutorial, int fieldId) {
        // Only the whole-binding signal BR._all marks the child; any other field id returns false
        // and sets nothing. Example: after invalidateAll the flags are 0x2, and an _all report
        // from the child makes them 0x3.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and cleared under the lock; with no views of its own to set, the
            // pass just forwards to the child.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Call Binding methods
        executeBindingsOn(tutorial);
    }
    @NonNull
    public static FragmentNewsfeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentNewsfeedBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates fragment_newsfeed through DataBindingUtil, attaching to root only when
        // attachToRoot is true.
        return DataBindingUtil.<FragmentNewsfeedBinding>inflate(inflater, R.layout.fragment_newsfeed, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentNewsfeedBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentNewsfeedBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Parentless, unattached inflation followed by the tag check in bind.
        return bind(inflater.inflate(R.layout.fragment_newsfeed, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentNewsfeedBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentNewsfeedBinding bind(@android.support.annotation.NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only an untouched root of fragment_newsfeed passes; other views throw with their tag in
        // the message.
        if (!"layout/fragment_newsfeed_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentNewsfeedBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): tutorial
        flag 1 (0x2L): null
    flag mapping end*/
}
