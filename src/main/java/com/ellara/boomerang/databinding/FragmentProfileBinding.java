/*
 * Binds the fragment_profile layout to an object that exposes its views as final fields and passes
 * rebinding on to one included tutorial layout. The static tables tell mapBindings which array
 * slot each view lands in. Slot 0 is the root, slot 1 is the included binding, and slots 2 to 25
 * are the views with ids. The constructor casts each slot into its field, links the included
 * binding, tags the root and schedules a first pass. executeBindings only clears the flags and
 * rebinds the tutorial, because this layout declares no variables of its own. Instances come from
 * the inflate overloads or from bind, which checks the root's tag first.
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

@SuppressWarnings("unchecked")
public class FragmentProfileBinding extends ViewDataBinding {
    
    /**
     * Sized 26 to match the slot count given to mapBindings. setIncludes(0, ...) says the include
     * sits under the root view in slot 0 and will fill slot 1 with a ProfileTutorialBinding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(26);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0, 
            new String[] {"profile_tutorial"},
            new int[] {1},
            new int[] {R.layout.profile_tutorial});
        // Maps each view id to its slot in the bindings array. Slots 2 to 25 follow the include's
        // slot 1, so the indices the constructor reads must stay in step with these numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainContent, 2);
        sViewsWithIds.put(R.id.coordinatorLayout, 3);
        sViewsWithIds.put(R.id.swiperefresh, 4);
        sViewsWithIds.put(R.id.nestedScroll, 5);
        sViewsWithIds.put(R.id.uploadFrame, 6);
        sViewsWithIds.put(R.id.uploadCount, 7);
        sViewsWithIds.put(R.id.uploadCloud, 8);
        sViewsWithIds.put(R.id.logout, 9);
        sViewsWithIds.put(R.id.profileLabel, 10);
        sViewsWithIds.put(R.id.profileImage, 11);
        sViewsWithIds.put(R.id.imageLL, 12);
        sViewsWithIds.put(R.id.ok, 13);
        sViewsWithIds.put(R.id.cancel, 14);
        sViewsWithIds.put(R.id.nameTV, 15);
        sViewsWithIds.put(R.id.settings, 16);
        sViewsWithIds.put(R.id.postCountLayout, 17);
        sViewsWithIds.put(R.id.totalPosts, 18);
        sViewsWithIds.put(R.id.posts, 19);
        sViewsWithIds.put(R.id.savedVideosTV, 20);
        sViewsWithIds.put(R.id.horizontalRecyclerView, 21);
        sViewsWithIds.put(R.id.errorLabel, 22);
        sViewsWithIds.put(R.id.recyclerView, 23);
        sViewsWithIds.put(R.id.feedProgress, 24);
        sViewsWithIds.put(R.id.adView, 25);
    }
    // views
    @NonNull
    public final com.google.android.gms.ads.AdView adView;
    @NonNull
    public final android.widget.ImageView cancel;
    @NonNull
    public final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    public final TextView errorLabel;
    @NonNull
    public final android.widget.ProgressBar feedProgress;
    @NonNull
    public final android.widget.FrameLayout fragmentContainerProfile;
    @NonNull
    public final android.support.v7.widget.RecyclerView horizontalRecyclerView;
    @NonNull
    public final android.widget.LinearLayout imageLL;
    @NonNull
    public final android.widget.ImageView logout;
    @NonNull
    public final android.widget.RelativeLayout mainContent;
    @NonNull
    public final TextView nameTV;
    @NonNull
    public final android.support.v4.widget.NestedScrollView nestedScroll;
    @NonNull
    public final android.widget.ImageView ok;
    @NonNull
    public final android.widget.LinearLayout postCountLayout;
    @NonNull
    public final android.widget.TextView posts;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView profileImage;
    @NonNull
    public final TextView profileLabel;
    @NonNull
    public final com.jaltavio.autoplayvideos.AAH_CustomRecyclerView recyclerView;
    @NonNull
    public final android.widget.TextView savedVideosTV;
    @NonNull
    public final android.widget.ImageView settings;
    @NonNull
    public final android.support.v4.widget.SwipeRefreshLayout swiperefresh;
    @NonNull
    public final android.widget.TextView totalPosts;
    /**
     * Nullable because it comes from an include, but invalidateAll and hasPendingBindings call it
     * directly, so the inflated layout must contain the include for those calls to work.
     */
    @Nullable
    public final com.ellara.boomerang.databinding.ProfileTutorialBinding tutorial;
    @NonNull
    public final android.widget.ImageView uploadCloud;
    @NonNull
    public final android.widget.Button uploadCount;
    @NonNull
    public final android.widget.FrameLayout uploadFrame;
    /**
     * Bit 0x1 marks the tutorial as changed and bit 0x2 asks for a full pass. It starts as -1 with
     * every bit set, so a binding counts as pending before invalidateAll narrows it.
     */
    private long mDirtyFlags = -1L;
    public FragmentProfileBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The 1 is the number of observed local fields; field 0 is the tutorial, matching the
        // single case in onFieldChange.
        super(bindingComponent, root, 1);
        // mapBindings walks the view tree once and returns 26 entries indexed by the slot numbers
        // from sViewsWithIds and sIncludes.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.adView = (com.google.android.gms.ads.AdView) bindings[25];
        this.cancel = (android.widget.ImageView) bindings[14];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[3];
        this.errorLabel = (TextView) bindings[22];
        this.feedProgress = (android.widget.ProgressBar) bindings[24];
        this.fragmentContainerProfile = (android.widget.FrameLayout) bindings[0];
        // Clears the plain tag on the root, which is the one bind checks, so calling bind again on
        // this same view fails the tag check and throws.
        this.fragmentContainerProfile.setTag(null);
        this.horizontalRecyclerView = (android.support.v7.widget.RecyclerView) bindings[21];
        this.imageLL = (android.widget.LinearLayout) bindings[12];
        this.logout = (android.widget.ImageView) bindings[9];
        this.mainContent = (android.widget.RelativeLayout) bindings[2];
        this.nameTV = (TextView) bindings[15];
        this.nestedScroll = (android.support.v4.widget.NestedScrollView) bindings[5];
        this.ok = (android.widget.ImageView) bindings[13];
        this.postCountLayout = (android.widget.LinearLayout) bindings[17];
        this.posts = (android.widget.TextView) bindings[19];
        this.profileImage = (de.hdodenhof.circleimageview.CircleImageView) bindings[11];
        this.profileLabel = (TextView) bindings[10];
        this.recyclerView = (com.jaltavio.autoplayvideos.AAH_CustomRecyclerView) bindings[23];
        this.savedVideosTV = (android.widget.TextView) bindings[20];
        this.settings = (android.widget.ImageView) bindings[16];
        this.swiperefresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[4];
        this.totalPosts = (android.widget.TextView) bindings[18];
        this.tutorial = (com.ellara.boomerang.databinding.ProfileTutorialBinding) bindings[1];
        // Links the included binding to this one, so its rebind requests go through this binding
        // instead of running on their own.
        setContainedBinding(this.tutorial);
        this.uploadCloud = (android.widget.ImageView) bindings[8];
        this.uploadCount = (android.widget.Button) bindings[7];
        this.uploadFrame = (android.widget.FrameLayout) bindings[6];
        setRootTag(root);
        // Schedules the first pass in the constructor, so views get their values without the
        // caller having to ask for it.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so only the full-pass bit 0x2 remains and any earlier
                // 0x1 is dropped.
                mDirtyFlags = 0x2L;
        }
        // The include keeps its own dirty state, so it has to be invalidated separately from these
        // flags.
        tutorial.invalidateAll();
        // Schedules executeBindings to run later instead of running it on this call.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock the writers use, so a flag set on another thread is seen
            // here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here too, even when this binding's own
        // flags are all clear.
        if (tutorial.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared here, so the id and value are ignored and the result is true
        // for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the tutorial, is handled; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeTutorial((com.ellara.boomerang.databinding.ProfileTutorialBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTutorial(com.ellara.boomerang.databinding.ProfileTutorialBinding Tutorial, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1 and returns true; a single-property id
        // returns false and sets nothing.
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
        // Reading and resetting happen together under the lock, so a change that lands during the
        // pass sets a fresh flag for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Call Binding methods 
        executeBindingsOn(tutorial);
    }
    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentProfileBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.fragment_profile and builds this class for the
        // resulting view tree.
        return DataBindingUtil.<FragmentProfileBinding>inflate(inflater, R.layout.fragment_profile, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentProfileBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentProfileBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then passes the detached tree through bind and
        // its tag check.
        return bind(inflater.inflate(R.layout.fragment_profile, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentProfileBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentProfileBinding bind(@android.support.annotation.NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root of this layout carries the tag layout/fragment_profile_0. Any other tag, null
        // included, fails the equals check, so a view from another layout is rejected before any
        // cast.
        if (!"layout/fragment_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding; nothing here looks for one already attached to the view.
        return new FragmentProfileBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): tutorial
        flag 1 (0x2L): null
    flag mapping end*/
}
