/*
 * Binds the fragment_recoil layout, wiring its buttons to a ClickEvents handler and the capture
 * button's text to an Item's recording state. The constructor maps 16 view slots, links the
 * included tutorial layout, and creates seven click listeners that all route back into
 * _internalCallbackOnClick by number. setItem and setClick store a variable, set a dirty bit and
 * schedule a rebind. executeBindings then reads the bits to choose which views to update, and it
 * watches item.isRecording so that toggling it switches the label between item.stop and
 * item.record. Instances come from the inflate overloads or from bind, which checks the root's
 * tag.
 */
package com.ellara.boomerang.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellara.boomerang.BR;
import com.ellara.boomerang.R;
import com.ellara.boomerang.recoil.ClickEvents;
import com.ellara.boomerang.recoil.Item;

@SuppressWarnings("unchecked")
public class FragmentRecoilBinding extends ViewDataBinding implements OnClickListener.Listener {
    
    /**
     * Sized for 16 slots. The include sits under the root in slot 0 and takes slot 8, after slots
     * 1 to 7, which hold the views that expressions and listeners are bound to.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(16);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0, 
            new String[] {"home_tutorial"},
            new int[] {8},
            new int[] {R.layout.home_tutorial});
        // Slots 9 to 15 are views that are only exposed as fields. Slots 0 to 7 are found by
        // mapBindings through their binding tags, which the constructor clears afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.leftBtn, 9);
        sViewsWithIds.put(R.id.camera_preview, 10);
        sViewsWithIds.put(R.id.rightBtn, 11);
        sViewsWithIds.put(R.id.dot, 12);
        sViewsWithIds.put(R.id.flash_bt, 13);
        sViewsWithIds.put(R.id.slow_mo_bt, 14);
        sViewsWithIds.put(R.id.frame_layout, 15);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout cameraPreview;
    @NonNull
    public final android.widget.Button captureBt;
    @NonNull
    public final android.view.View captureBtn;
    @NonNull
    public final android.widget.ImageView changeCam;
    @NonNull
    public final android.widget.ImageView changeFlash;
    @NonNull
    public final android.widget.ImageView dot;
    @NonNull
    public final android.widget.Button flashBt;
    @NonNull
    public final android.widget.FrameLayout fragmentContainer;
    @NonNull
    public final android.widget.FrameLayout frameLayout;
    @NonNull
    public final android.widget.ImageView galleryBt;
    @NonNull
    public final android.widget.Button leftBtn;
    @NonNull
    public final android.widget.ImageView openFeed;
    @NonNull
    public final android.widget.ImageView openProfile;
    @NonNull
    public final android.widget.Button rightBtn;
    @NonNull
    public final android.widget.Button slowMoBt;
    @Nullable
    public final com.ellara.boomerang.databinding.HomeTutorialBinding tutorial;
    // variables
    @Nullable
    private Item mItem;
    @Nullable
    private ClickEvents mClick;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Starts at -1 so the binding counts as pending before invalidateAll runs. Setters and change
     * callbacks only ever set 0x1 to 0x10; 0x20 and 0x40 are ORed into the local copy inside
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    public FragmentRecoilBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // Two observed local fields: 0 for the tutorial and 1 for item.isRecording, matching the
        // cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Returns 16 entries indexed by the slot numbers from the static tables.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.cameraPreview = (android.widget.FrameLayout) bindings[10];
        this.captureBt = (android.widget.Button) bindings[3];
        // Each view mapped through a binding tag has that tag cleared once it has been stored in
        // its field.
        this.captureBt.setTag(null);
        this.captureBtn = (android.view.View) bindings[1];
        this.captureBtn.setTag(null);
        this.changeCam = (android.widget.ImageView) bindings[4];
        this.changeCam.setTag(null);
        this.changeFlash = (android.widget.ImageView) bindings[5];
        this.changeFlash.setTag(null);
        this.dot = (android.widget.ImageView) bindings[12];
        this.flashBt = (android.widget.Button) bindings[13];
        this.fragmentContainer = (android.widget.FrameLayout) bindings[0];
        this.fragmentContainer.setTag(null);
        this.frameLayout = (android.widget.FrameLayout) bindings[15];
        this.galleryBt = (android.widget.ImageView) bindings[2];
        this.galleryBt.setTag(null);
        this.leftBtn = (android.widget.Button) bindings[9];
        this.openFeed = (android.widget.ImageView) bindings[6];
        this.openFeed.setTag(null);
        this.openProfile = (android.widget.ImageView) bindings[7];
        this.openProfile.setTag(null);
        this.rightBtn = (android.widget.Button) bindings[11];
        this.slowMoBt = (android.widget.Button) bindings[14];
        this.tutorial = (com.ellara.boomerang.databinding.HomeTutorialBinding) bindings[8];
        // Links the included binding so its rebind requests go through this binding.
        setContainedBinding(this.tutorial);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        // Each OnClickListener calls _internalCallbackOnClick with its own number. They are
        // attached to views only in the full-pass branch of executeBindings, so they must exist
        // before the first pass.
        mCallback1 = new OnClickListener(this, 1);
        mCallback7 = new OnClickListener(this, 7);
        mCallback6 = new OnClickListener(this, 6);
        mCallback5 = new OnClickListener(this, 5);
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        // Schedules the first pass with bit 0x10, which attaches the listeners and computes the
        // capture button text.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x10 remains. Because the 0x16 mask includes it, a full pass also
                // recomputes the capture text.
                mDirtyFlags = 0x10L;
        }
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
        if (tutorial.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 selects item and 2 selects click, the same ids the setters pass to
        // notifyPropertyChanged; any other id returns false and changes nothing.
        if (3 == variableId) {
            setItem((Item) variable);
        }
        else if (2 == variableId) {
            setClick((ClickEvents) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable Item Item) {
        // Stored before the bit is set, so the pass triggered by the bit sees the new item. The
        // old item's isRecording stays watched until that pass re-registers slot 1 with the new
        // value.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Tells observers of this binding object that item changed; updating the views is left to
        // the rebind that follows.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public Item getItem() {
        return mItem;
    }
    public void setClick(@Nullable ClickEvents Click) {
        // 0x8 is not in the 0x16 mask, so a new click handler updates no view. The listeners read
        // mClick each time they fire, so the new handler still takes effect on the next tap.
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public ClickEvents getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 is the included tutorial and 1 is the item.isRecording registered in executeBindings;
        // other ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeTutorial((com.ellara.boomerang.databinding.HomeTutorialBinding) object, fieldId);
            case 1 :
                return onChangeItemIsRecording((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTutorial(com.ellara.boomerang.databinding.HomeTutorialBinding Tutorial, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemIsRecording(android.databinding.ObservableBoolean ItemIsRecording, int fieldId) {
        // An ObservableBoolean reports its changes as BR._all. Flipping isRecording therefore sets
        // 0x2, and through the 0x16 mask the next pass recomputes the button text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean itemIsRecording = null;
        boolean itemIsRecordingGet = false;
        java.lang.String itemIsRecordingItemStopItemRecord = null;
        java.lang.String itemStop = null;
        java.lang.String itemRecord = null;
        // Copied to locals once, so the whole pass uses one item and one click even if a setter
        // runs meanwhile.
        com.ellara.boomerang.recoil.Item item = mItem;
        com.ellara.boomerang.recoil.ClickEvents click = mClick;

        // 0x16 is 0x10 | 0x4 | 0x2: a full pass, a new item or a change in isRecording each cause
        // the text to be recomputed.
        if ((dirtyFlags & 0x16L) != 0) {

            // read item.isRecording
            itemIsRecording = ((item) != null) ? item.isRecording : null;
            // Re-registers slot 1 on every pass. When item is null, null is passed and the
            // previous ObservableBoolean stops being watched.
            updateRegistration(1, itemIsRecording);


            // read item.isRecording.get()
            itemIsRecordingGet = (itemIsRecording != null) ? itemIsRecording.get() : false;
            // Sets one of two local bits so that only the field actually shown gets read: 0x40 for
            // stop, 0x20 for record.
            if ((dirtyFlags & 0x16L) != 0) {
                if(itemIsRecordingGet) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }

            // Example: with isRecording true, 0x40 is set, so item.stop is read and itemRecord
            // stays null.
            if ((dirtyFlags & 0x40L) != 0) {

                    // read item.stop
                    itemStop = ((item != null) ? item.stop : null);
            }
            if ((dirtyFlags & 0x20L) != 0) {

                    // read item.record
                    itemRecord = ((item != null) ? item.record : null);
            }

        // With a null item both reads give null, so the text passed to the button is null.
        if ((dirtyFlags & 0x16L) != 0) {

                // read item.isRecording.get() ? item.stop : item.record
                itemIsRecordingItemStopItemRecord = itemIsRecordingGet ? itemStop : itemRecord;
        }
        // Only a full pass attaches the listeners. They are final and never replaced, so passes
        // caused by item or isRecording skip this.
        if ((dirtyFlags & 0x10L) != 0) {

            this.captureBt.setOnClickListener(mCallback3);
            // captureBtn (callback 1) and captureBt (callback 3) both lead to onCaptureClick.
            this.captureBtn.setOnClickListener(mCallback1);
            this.changeCam.setOnClickListener(mCallback4);
            this.changeFlash.setOnClickListener(mCallback5);
            this.galleryBt.setOnClickListener(mCallback2);
            this.openFeed.setOnClickListener(mCallback6);
            this.openProfile.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // Runs under the same 0x16 mask as the computation above, so the text is set only when
            // it was recomputed in this pass.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.captureBt, itemIsRecordingItemStopItemRecord);
        }
        // Call Binding methods 
        executeBindingsOn(tutorial);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads mItem and mClick at tap time instead of at bind time. When no ClickEvents is set,
        // every case skips its call and the tap does nothing.
        switch(sourceId) {
            // Cases 1 and 3 are identical; both pass the current item, which may be null, to
            // onCaptureClick.
            case 1: {
                // item
                com.ellara.boomerang.recoil.Item item = mItem;
                // click
                com.ellara.boomerang.recoil.ClickEvents click = mClick;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.onCaptureClick(item);
                }
                break;
            }
            // Cases 2, 4, 5, 6 and 7 pass no argument. They call onGalleryClick,
            // onChangeCameraClick, onChangeFlashClick, onNewsfeedClick and onProfileClick for
            // galleryBt, changeCam, changeFlash, openFeed and openProfile.
            case 2: {
                // click
                com.ellara.boomerang.recoil.ClickEvents click = mClick;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {




                    click.onGalleryClick();
                }
                break;
            }
            case 3: {
                // item
                com.ellara.boomerang.recoil.Item item = mItem;
                // click
                com.ellara.boomerang.recoil.ClickEvents click = mClick;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.onCaptureClick(item);
                }
                break;
            }
            case 4: {
                // click
                com.ellara.boomerang.recoil.ClickEvents click = mClick;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {




                    click.onChangeCameraClick();
                }
                break;
            }
            case 5: {
                // click
                com.ellara.boomerang.recoil.ClickEvents click = mClick;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {




                    click.onChangeFlashClick();
                }
                break;
            }
            // openFeed's tap; like the others, it does nothing unless a handler was set through
            // setClick or setVariable.
            case 6: {
                // click
                com.ellara.boomerang.recoil.ClickEvents click = mClick;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {




                    click.onNewsfeedClick();
                }
                break;
            }
            // openProfile's tap, the last listener number; any number without a case falls through
            // the switch untouched.
            case 7: {
                // click
                com.ellara.boomerang.recoil.ClickEvents click = mClick;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {




                    click.onProfileClick();
                }
                break;
            }
        }
    }
    @NonNull
    public static FragmentRecoilBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; root and attachToRoot keep their usual
        // LayoutInflater meaning.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentRecoilBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.fragment_recoil and builds this class for the
        // resulting view tree.
        return DataBindingUtil.<FragmentRecoilBinding>inflate(inflater, R.layout.fragment_recoil, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentRecoilBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentRecoilBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then sends the detached tree through bind and
        // its tag check.
        return bind(inflater.inflate(R.layout.fragment_recoil, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentRecoilBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentRecoilBinding bind(@android.support.annotation.NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root of this layout carries the tag layout/fragment_recoil_0. Any other tag, null
        // included, throws before any view is cast.
        if (!"layout/fragment_recoil_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Builds a new binding on every call; it does not reuse one already attached to the view.
        return new FragmentRecoilBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): tutorial
        flag 1 (0x2L): item.isRecording
        flag 2 (0x4L): item
        flag 3 (0x8L): click
        flag 4 (0x10L): null
        flag 5 (0x20L): item.isRecording.get() ? item.stop : item.record
        flag 6 (0x40L): item.isRecording.get() ? item.stop : item.record
    flag mapping end*/
}
