/*
 * Holds typed references to the views of the home_tutorial layout: a RelativeLayout root with two
 * tutorial LinearLayouts, their text and image views, and a next view. Every inflate and bind
 * overload funnels into the constructor. The constructor lets mapBindings fill a fourteen-slot
 * array from the id table in the static block and casts each slot into a public final field.
 * Unlike a binding with a private root, this one exposes the root itself as tutorialLayout. No
 * variables or observed fields exist, so the dirty flag only records that a binding pass is due.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellara.boomerang.R;

public class HomeTutorialBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    @NonNull
    public final LinearLayout galleryTutorialLayout;
    @NonNull
    public final TextView gtv;
    @NonNull
    public final TextView gtv1;
    @NonNull
    public final TextView gtv2;
    @NonNull
    public final TextView gtv3;
    @NonNull
    public final ImageView imageView14;
    @NonNull
    public final ImageView imageView7;
    @NonNull
    public final TextView next;
    @NonNull
    public final LinearLayout profileTutorialLayout;
    @NonNull
    public final TextView ptv;
    @NonNull
    public final TextView ptv1;
    @NonNull
    public final TextView ptv2;
    @NonNull
    public final TextView ptv3;
    /**
     * Filled from slot 0, the root, whose layout tag is cleared in the constructor.
     */
    @NonNull
    public final RelativeLayout tutorialLayout;
    /**
     * All bits set before construction; invalidateAll replaces it with 0x1, and executeBindings
     * returns it to 0.
     */
    private long mDirtyFlags = -1L;

    static {
        // The slot numbers here must match the indices the constructor reads. For example,
        // R.id.galleryTutorialLayout is put at 7, and bindings[7] is cast to LinearLayout for
        // galleryTutorialLayout; changing one side alone would cast the wrong view.
        sViewsWithIds.put(R.id.profileTutorialLayout, 1);
        sViewsWithIds.put(R.id.ptv, 2);
        sViewsWithIds.put(R.id.ptv1, 3);
        sViewsWithIds.put(R.id.ptv2, 4);
        sViewsWithIds.put(R.id.ptv3, 5);
        sViewsWithIds.put(R.id.imageView7, 6);
        sViewsWithIds.put(R.id.galleryTutorialLayout, 7);
        sViewsWithIds.put(R.id.gtv, 8);
        sViewsWithIds.put(R.id.gtv1, 9);
        sViewsWithIds.put(R.id.gtv2, 10);
        sViewsWithIds.put(R.id.gtv3, 11);
        sViewsWithIds.put(R.id.imageView14, 12);
        sViewsWithIds.put(R.id.next, 13);
    }

    public HomeTutorialBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 declares no observable fields to the base class, so onFieldChange never has a
        // field to react to.
        super(bindingComponent, root, 0);
        // Fourteen slots: index 0 for the root plus thirteen mapped ids, numbered 1 through 13.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.galleryTutorialLayout = (LinearLayout) bindings[7];
        this.gtv = (TextView) bindings[8];
        this.gtv1 = (TextView) bindings[9];
        this.gtv2 = (TextView) bindings[10];
        this.gtv3 = (TextView) bindings[11];
        this.imageView14 = (ImageView) bindings[12];
        this.imageView7 = (ImageView) bindings[6];
        this.next = (TextView) bindings[13];
        this.profileTutorialLayout = (LinearLayout) bindings[1];
        this.ptv = (TextView) bindings[2];
        this.ptv1 = (TextView) bindings[3];
        this.ptv2 = (TextView) bindings[4];
        this.ptv3 = (TextView) bindings[5];
        this.tutorialLayout = (RelativeLayout) bindings[0];
        // Removing the "layout/home_tutorial_0" tag means a later bind on this same root throws
        // instead of creating a second binding.
        this.tutorialLayout.setTag(null);
        // Records this binding on the root so it can be found from the view afterwards.
        setRootTag(root);
        // Leaves the binding marked dirty, with a pass requested, right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the same monitor that executeBindings and hasPendingBindings
        // use, so the three see a consistent value across threads.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag, including the initial 0x1, counts as pending; it reads 0 only
            // after executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no layout variables to set; the method ignores its arguments and always
        // reports success.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reports a change, because no field was registered for observation.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and reset in one locked step, and nothing else follows, since
            // there are no expressions to apply to the views.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static HomeTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil resolves R.layout.home_tutorial to this binding
        // class when it creates the binding.
        return (HomeTutorialBinding) android.databinding.DataBindingUtil.<HomeTutorialBinding>inflate(inflater, R.layout.home_tutorial, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static HomeTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then hands the new root to bind, which
        // checks its layout tag.
        return bind(inflater.inflate(R.layout.home_tutorial, null, false), bindingComponent);
    }

    @NonNull
    public static HomeTutorialBinding bind(@NonNull View view) {
        // Uses the default component set on DataBindingUtil, which may be null.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeTutorialBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not exactly "layout/home_tutorial_0"; the exception
        // message includes the tag that was found, so a null tag shows as "null".
        if (!"layout/home_tutorial_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HomeTutorialBinding(bindingComponent, view);
    }
}
