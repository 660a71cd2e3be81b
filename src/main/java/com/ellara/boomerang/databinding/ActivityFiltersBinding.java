/*
 * Connects the filter-editing screen's layout to an Item model: it holds references to the
 * layout's views, watches seven observable fields of the item and repaints the views that depend
 * on them. A change to the item, to one of its fields or a call to invalidateAll sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes a snapshot of those bits, clears
 * them, reads the item and updates only the views whose bits are set. The two sequence radio
 * buttons also work in reverse: when the user checks one, its listener writes the new state back
 * into the item. An instance must come from bind or inflate, and views show the item's state only
 * after setItem or setVariable supplies one.
 */
package com.ellara.boomerang.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.ellara.boomerang.R;
import com.ellara.boomerang.preview.filters.Item;
import com.ellara.boomerang.preview.filters.view.VideoSurfaceView;
import com.ellara.boomerang.utils.Constants;

/**
 * Binding for the activity_filters layout; view fields are fixed at construction, while mItem and
 * mDirtyFlags change over its life and are read on each rebind.
 */
public class ActivityFiltersBinding extends ViewDataBinding {
    /**
     * Ad banner found by id in slot 34; no binding expression writes to it.
     */
    @NonNull
    public final AdView adView;
    /**
     * f1 through f9 come from slots 22 to 30 by view id and are only exposed for callers; the
     * highlight for the selected filter goes on boundView1 to boundView9 instead.
     */
    @NonNull
    public final ImageView f1;
    @NonNull
    public final ImageView f2;
    @NonNull
    public final ImageView f3;
    @NonNull
    public final ImageView f4;
    @NonNull
    public final ImageView f5;
    @NonNull
    public final ImageView f6;
    @NonNull
    public final ImageView f7;
    @NonNull
    public final ImageView f8;
    @NonNull
    public final ImageView f9;
    @NonNull
    public final ImageView filterBt;
    /**
     * Scrolling strip that holds the filter thumbnails, found by id in slot 21.
     */
    @NonNull
    public final HorizontalScrollView filters;
    @NonNull
    public final ImageView frameBt;
    @NonNull
    public final ImageView frameOverlay;
    @NonNull
    public final RecyclerView framesRecyclerView;
    @NonNull
    public final AppCompatRadioButton frfrRb;
    @NonNull
    public final LinearLayout loopItBtn;
    @NonNull
    public final VideoSurfaceView mVideoSurfaceView;
    @NonNull
    public final ImageView orderBt;
    @NonNull
    public final RadioGroup orderLayout;
    @NonNull
    public final AppCompatRadioButton rfrfRb;
    @NonNull
    public final LinearLayout settingsBtLayout;
    @NonNull
    public final LinearLayout settingsLayout;
    @NonNull
    public final ImageView soundBt;
    @NonNull
    public final FrameLayout videoLayout;
    /**
     * Set through setAds or setVariable id 1; executeBindings never reads it.
     */
    @Nullable
    private Constants mAds;
    /**
     * Root of the layout, taken from slot 0 and given back to the base class as the root view.
     */
    @NonNull
    private final RelativeLayout boundView0;
    /**
     * boundView1 to boundView9 are the nine containers whose background turns red when
     * item.selectedFilter equals their number, from 1 to 9.
     */
    @NonNull
    private final LinearLayout boundView1;
    @NonNull
    private final LinearLayout boundView2;
    @NonNull
    private final LinearLayout boundView3;
    @NonNull
    private final LinearLayout boundView4;
    @NonNull
    private final LinearLayout boundView5;
    @NonNull
    private final LinearLayout boundView6;
    @NonNull
    private final LinearLayout boundView7;
    @NonNull
    private final LinearLayout boundView8;
    @NonNull
    private final LinearLayout boundView9;
    /**
     * Model that supplies every bound value; it may be null, in which case every bound read falls
     * back to false or 0.
     */
    @Nullable
    private Item mItem;
    /**
     * Listeners that copy each radio button's checked state into the item; they are attached only
     * during a full rebind.
     */
    private InverseBindingListener frfrRbCheckedListener;
    private InverseBindingListener rfrfRbCheckedListener;

    /**
     * Pending-work bits: 0x1 frameViewVisibility, 0x2 selectedFilter, 0x4 sequenceRfrf, 0x8
     * orderViewVisibility, 0x10 filtersViewVisibility, 0x20 sequenceFrfr, 0x40 enableAudio, 0x100
     * a new item, 0x200 full refresh. Every lock on this instance guards it.
     */
    private long mDirtyFlags;
    /**
     * The layout includes no other binding layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots for views that carry no binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No nested layouts need their own bindings.
        sIncludes = null;
        // Slots 16 to 34 are found by view id; slots 0 to 15 are the views with binding tags that
        // the layout parser finds on its own.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video_layout, 16);
        sViewsWithIds.put(R.id.mVideoSurfaceView, 17);
        sViewsWithIds.put(R.id.frame_overlay, 18);
        sViewsWithIds.put(R.id.loop_it_btn, 19);
        sViewsWithIds.put(R.id.settings_layout, 20);
        sViewsWithIds.put(R.id.filters, 21);
        sViewsWithIds.put(R.id.f1, 22);
        sViewsWithIds.put(R.id.f2, 23);
        sViewsWithIds.put(R.id.f3, 24);
        sViewsWithIds.put(R.id.f4, 25);
        sViewsWithIds.put(R.id.f5, 26);
        sViewsWithIds.put(R.id.f6, 27);
        sViewsWithIds.put(R.id.f7, 28);
        sViewsWithIds.put(R.id.f8, 29);
        sViewsWithIds.put(R.id.f9, 30);
        sViewsWithIds.put(R.id.order_layout, 31);
        sViewsWithIds.put(R.id.framesRecyclerView, 32);
        sViewsWithIds.put(R.id.settings_bt_layout, 33);
        sViewsWithIds.put(R.id.adView, 34);
    }

    /**
     * Called only through bind, which first checks the root's layout tag; it maps all 35 slots and
     * then schedules a first full rebind.
     */
    public ActivityFiltersBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 tells the base class how many observable fields it tracks; these ids, 0 to 6,
        // match the cases in onFieldChange and the first arguments to updateRegistration.
        super(bindingComponent, root, 7);
        // Runs when the user changes frfrRb; it reads mItem at that moment, so it stays valid
        // after setItem swaps the model.
        this.frfrRbCheckedListener = new InverseBindingListener() {

            @Override
            public void onChange() {
                // Writes the checked state back into item.sequenceFrfr
                boolean inverseSequenceFrfr = frfrRb.isChecked();
                // localize variables for thread safety
                // item
                Item item = mItem;
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item.sequenceFrfr
                ObservableBoolean itemSequenceFrfr = null;
                // item.sequenceFrfr != null
                boolean itemSequenceFrfrJavaLangObjectNull = false;



                // If the item or its sequenceFrfr field is null, the user's choice is dropped and
                // the item is left unchanged.
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {




                    itemSequenceFrfr = item.sequenceFrfr;

                    itemSequenceFrfrJavaLangObjectNull = (itemSequenceFrfr) != (null);
                    if (itemSequenceFrfrJavaLangObjectNull) {




                        // Setting the observable notifies this binding through slot 5, which sets
                        // bit 0x20 and re-applies the same checked state to frfrRb on the next
                        // rebind.
                        itemSequenceFrfr.set(inverseSequenceFrfr);
                    }
                }
            }
        };
        // Mirror of the frfrRb listener for rfrfRb and item.sequenceRfrf, which is watched in slot
        // 2.
        this.rfrfRbCheckedListener = new InverseBindingListener() {

            @Override
            public void onChange() {
                // Writes the checked state back into item.sequenceRfrf
                boolean inverseSequenceRfrf = rfrfRb.isChecked();
                // localize variables for thread safety
                // item
                Item item = mItem;
                // item.sequenceRfrf != null
                boolean itemSequenceRfrfJavaLangObjectNull = false;
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item.sequenceRfrf
                ObservableBoolean itemSequenceRfrf = null;



                // As with frfrRb, a null item or a null sequenceRfrf field makes the click a no-op
                // for the model.
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {




                    itemSequenceRfrf = item.sequenceRfrf;

                    itemSequenceRfrfJavaLangObjectNull = (itemSequenceRfrf) != (null);
                    if (itemSequenceRfrfJavaLangObjectNull) {




                        // This write comes back as bit 0x4 through onFieldChange case 2, so rfrfRb
                        // is re-checked from the model on the next pass.
                        itemSequenceRfrf.set(inverseSequenceRfrf);
                    }
                }
            }
        };
        // All bits are set while the views are being mapped; invalidateAll at the end replaces
        // this with 0x200, which every mask in executeBindings includes anyway.
        this.mDirtyFlags = -1L;
        // Walks the view tree once and returns an array of 35 views indexed by binding slot:
        // tagged views by their tag number, the others through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds);
        // Every cast below must match the type of the view in that slot of the layout, or
        // construction fails with a ClassCastException.
        this.adView = (AdView) bindings[34];
        this.f1 = (ImageView) bindings[22];
        this.f2 = (ImageView) bindings[23];
        this.f3 = (ImageView) bindings[24];
        this.f4 = (ImageView) bindings[25];
        this.f5 = (ImageView) bindings[26];
        this.f6 = (ImageView) bindings[27];
        this.f7 = (ImageView) bindings[28];
        this.f8 = (ImageView) bindings[29];
        this.f9 = (ImageView) bindings[30];
        // Slots 0 to 15 are tagged views; each tag is cleared once the view is taken so callers
        // can use the tag for their own data.
        this.filterBt = (ImageView) bindings[14];
        // Clearing the tag, as with the other tagged views, frees it for callers.
        this.filterBt.setTag(null);
        this.filters = (HorizontalScrollView) bindings[21];
        this.frameBt = (ImageView) bindings[15];
        this.frameBt.setTag(null);
        this.frameOverlay = (ImageView) bindings[18];
        this.framesRecyclerView = (RecyclerView) bindings[32];
        this.frfrRb = (AppCompatRadioButton) bindings[11];
        this.frfrRb.setTag(null);
        this.loopItBtn = (LinearLayout) bindings[19];
        this.mVideoSurfaceView = (VideoSurfaceView) bindings[17];
        // Slot 0 is the root RelativeLayout.
        this.boundView0 = (RelativeLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView1 = (LinearLayout) bindings[1];
        this.boundView1.setTag(null);
        this.boundView2 = (LinearLayout) bindings[2];
        this.boundView2.setTag(null);
        this.boundView3 = (LinearLayout) bindings[3];
        this.boundView3.setTag(null);
        this.boundView4 = (LinearLayout) bindings[4];
        this.boundView4.setTag(null);
        this.boundView5 = (LinearLayout) bindings[5];
        this.boundView5.setTag(null);
        this.boundView6 = (LinearLayout) bindings[6];
        this.boundView6.setTag(null);
        this.boundView7 = (LinearLayout) bindings[7];
        this.boundView7.setTag(null);
        this.boundView8 = (LinearLayout) bindings[8];
        this.boundView8.setTag(null);
        this.boundView9 = (LinearLayout) bindings[9];
        this.boundView9.setTag(null);
        this.orderBt = (ImageView) bindings[13];
        this.orderBt.setTag(null);
        this.orderLayout = (RadioGroup) bindings[31];
        this.rfrfRb = (AppCompatRadioButton) bindings[10];
        this.rfrfRb.setTag(null);
        this.settingsBtLayout = (LinearLayout) bindings[33];
        this.settingsLayout = (LinearLayout) bindings[20];
        this.soundBt = (ImageView) bindings[12];
        this.soundBt.setTag(null);
        this.videoLayout = (FrameLayout) bindings[16];
        // Marks the root so that the binding can be found again from that view.
        setRootTag(root);
        // Must come last so that the first rebind sees every view field already assigned.
        invalidateAll();
    }

    /**
     * Forces a complete rebind: 0x200 is inside every mask in executeBindings, so every view is
     * refreshed and the radio listeners are attached again.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR is enough here because 0x200 already covers all other
            // bits.
            mDirtyFlags = 512L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, for example after setItem and before the next executeBindings.
     */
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
        boolean variableSet = true;
        if (1 == variableId) {
            setAds((Constants) variable);
        } else if (3 == variableId) {
            setItem((Item) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the value; no dirty bit is set and no rebind is requested.
     */
    public void setAds(@Nullable Constants Ads) {
        this.mAds = Ads;
    }

    @Nullable
    public Constants getAds() {
        return mAds;
    }

    /**
     * Swaps the model and marks bit 0x100, which every field mask includes, so the next pass
     * re-reads all seven fields and re-registers listeners on the new item's observables.
     */
    public void setItem(@Nullable Item Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        // Id 3 matches the id that setVariable routes to setItem, so observers of this binding
        // learn that the item variable changed.
        notifyPropertyChanged(3);
        // Only schedules the rebind; view updates happen later in executeBindings, not in this
        // call.
        super.requestRebind();
    }

    @Nullable
    public Item getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItemFrameViewVisibility((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeItemSelectedFilter((ObservableInt) object, fieldId);
            case 2:
                return onChangeItemSequenceRfrf((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeItemOrderViewVisibility((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeItemFiltersViewVisibility((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeItemSequenceFrfr((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeItemEnableAudio((ObservableBoolean) object, fieldId);
        }
        // An unknown slot needs no rebind.
        return false;
    }

    /**
     * Each handler below reacts only to fieldId 0, which stands for a change of the whole
     * observable value; other ids return false and set no bit.
     */
    private boolean onChangeItemFrameViewVisibility(ObservableBoolean ItemFrameViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 re-runs the frameBt icon choice.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemSelectedFilter(ObservableInt ItemSelectedFilter, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x2 re-colors all nine filter containers at once.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemSequenceRfrf(ObservableBoolean ItemSequenceRfrf, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x4 re-applies the checked state of rfrfRb.
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemOrderViewVisibility(ObservableBoolean ItemOrderViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x8 re-runs the orderBt icon choice.
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemFiltersViewVisibility(ObservableBoolean ItemFiltersViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x10 re-runs the filterBt icon choice.
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemSequenceFrfr(ObservableBoolean ItemSequenceFrfr, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x20 re-applies the checked state of frfrRb.
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemEnableAudio(ObservableBoolean ItemEnableAudio, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x40 re-runs the soundBt icon choice.
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a change that arrives during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // item
        Item item = mItem;
        // item.frameViewVisibility.get()
        boolean itemFrameViewVisibilityGet = false;
        // item.frameViewVisibility
        ObservableBoolean itemFrameViewVisibility = null;
        // item.selectedFilter
        ObservableInt itemSelectedFilter = null;
        // item.sequenceRfrf.get()
        boolean itemSequenceRfrfGet = false;
        // item.orderViewVisibility.get()
        boolean itemOrderViewVisibilityGet = false;
        // item.orderViewVisibility
        ObservableBoolean itemOrderViewVisibility = null;
        // item.filtersViewVisibility.get()
        boolean itemFiltersViewVisibilityGet = false;
        // item.selectedFilter.get()
        int itemSelectedFilterGet = 0;
        // item.selectedFilter.get() == 3
        boolean itemSelectedFilterGetBoundView3GetColorAndroidRColorHoloRedDarkBoolean = false;
        // item.sequenceRfrf
        ObservableBoolean itemSequenceRfrf = null;
        // item.filtersViewVisibility
        ObservableBoolean itemFiltersViewVisibility = null;
        // item.sequenceFrfr
        ObservableBoolean itemSequenceFrfr = null;
        // item.sequenceFrfr.get()
        boolean itemSequenceFrfrGet = false;
        // item.selectedFilter.get() == 8
        boolean itemSelectedFilterGetBoundView8GetColorAndroidRColorHoloRedDarkBoolean = false;
        // item.enableAudio
        ObservableBoolean itemEnableAudio = null;
        // item.selectedFilter.get() == 9
        boolean itemSelectedFilterGetBoundView9GetColorAndroidRColorHoloRedDarkBoolean = false;
        // item.selectedFilter.get() == 7
        boolean itemSelectedFilterGetBoundView7GetColorAndroidRColorHoloRedDarkBoolean = false;
        // item.selectedFilter.get() == 2
        boolean itemSelectedFilterGetBoundView2GetColorAndroidRColorHoloRedDarkBoolean = false;
        // item.selectedFilter.get() == 1
        boolean itemSelectedFilterGetBoundView1GetColorAndroidRColorHoloRedDarkBoolean = false;
        // item.selectedFilter.get() == 6
        boolean itemSelectedFilterGetBoundView6GetColorAndroidRColorHoloRedDarkBoolean = false;
        // item.selectedFilter.get() == 4
        boolean itemSelectedFilterGetBoundView4GetColorAndroidRColorHoloRedDarkBoolean = false;
        // item.selectedFilter.get() == 5
        boolean itemSelectedFilterGetBoundView5GetColorAndroidRColorHoloRedDarkBoolean = false;
        // background colors of the filter items
        int itemSelectedFilterGetBoundView1GetColorAndroidRColorHoloRedDark = 0;
        int itemSelectedFilterGetBoundView2GetColorAndroidRColorHoloRedDark = 0;
        int itemSelectedFilterGetBoundView3GetColorAndroidRColorHoloRedDark = 0;
        int itemSelectedFilterGetBoundView4GetColorAndroidRColorHoloRedDark = 0;
        int itemSelectedFilterGetBoundView5GetColorAndroidRColorHoloRedDark = 0;
        int itemSelectedFilterGetBoundView6GetColorAndroidRColorHoloRedDark = 0;
        int itemSelectedFilterGetBoundView7GetColorAndroidRColorHoloRedDark = 0;
        int itemSelectedFilterGetBoundView8GetColorAndroidRColorHoloRedDark = 0;
        int itemSelectedFilterGetBoundView9GetColorAndroidRColorHoloRedDark = 0;
        // item.enableAudio.get()
        boolean itemEnableAudioGet = false;

        // 0x37f covers every field bit plus the item and full-refresh bits, so the reads below run
        // whenever there is anything to bind.
        if ((dirtyFlags & 0x37fL) != 0) {

            // Each block reads one field when its own bit, 0x100 or 0x200 is set, for example
            // 0x301 for frameViewVisibility.
            if ((dirtyFlags & 0x301) != 0) {

                // read item.frameViewVisibility
                if (item != null) {
                    itemFrameViewVisibility = item.frameViewVisibility;
                }
                // Re-registers slot 0 to the current observable, dropping any listener on a
                // previous item's field; a null observable leaves the slot unwatched.
                updateRegistration(0, itemFrameViewVisibility);
                // read item.frameViewVisibility.get()
                if (itemFrameViewVisibility != null) {
                    itemFrameViewVisibilityGet = itemFrameViewVisibility.get();
                }

                if ((dirtyFlags & 0x301) != 0) {
                    if (itemFrameViewVisibilityGet) {
                        // Records the branch that was taken in the local copy of the flags only;
                        // mDirtyFlags is not touched here.
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
            }

            // One read of selectedFilter drives all nine highlight colors; with no item or field
            // the value stays 0, so no container matches and all nine end up transparent.
            if ((dirtyFlags & 0x302) != 0) {

                // read item.selectedFilter
                if (item != null) {
                    itemSelectedFilter = item.selectedFilter;
                }
                updateRegistration(1, itemSelectedFilter);
                // read item.selectedFilter.get()
                if (itemSelectedFilter != null) {
                    itemSelectedFilterGet = itemSelectedFilter.get();
                }
                // Only the container whose number equals the selected value is true, so at most
                // one of the nine is highlighted.
                itemSelectedFilterGetBoundView3GetColorAndroidRColorHoloRedDarkBoolean = (itemSelectedFilterGet) == (3);
                itemSelectedFilterGetBoundView8GetColorAndroidRColorHoloRedDarkBoolean = (itemSelectedFilterGet) == (8);
                itemSelectedFilterGetBoundView9GetColorAndroidRColorHoloRedDarkBoolean = (itemSelectedFilterGet) == (9);
                itemSelectedFilterGetBoundView7GetColorAndroidRColorHoloRedDarkBoolean = (itemSelectedFilterGet) == (7);
                itemSelectedFilterGetBoundView2GetColorAndroidRColorHoloRedDarkBoolean = (itemSelectedFilterGet) == (2);
                itemSelectedFilterGetBoundView1GetColorAndroidRColorHoloRedDarkBoolean = (itemSelectedFilterGet) == (1);
                itemSelectedFilterGetBoundView6GetColorAndroidRColorHoloRedDarkBoolean = (itemSelectedFilterGet) == (6);
                itemSelectedFilterGetBoundView4GetColorAndroidRColorHoloRedDarkBoolean = (itemSelectedFilterGet) == (4);
                itemSelectedFilterGetBoundView5GetColorAndroidRColorHoloRedDarkBoolean = (itemSelectedFilterGet) == (5);

                if ((dirtyFlags & 0x302) != 0) {
                    if (itemSelectedFilterGetBoundView3GetColorAndroidRColorHoloRedDarkBoolean) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x302) != 0) {
                    if (itemSelectedFilterGetBoundView8GetColorAndroidRColorHoloRedDarkBoolean) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
                if ((dirtyFlags & 0x302) != 0) {
                    if (itemSelectedFilterGetBoundView9GetColorAndroidRColorHoloRedDarkBoolean) {
                        dirtyFlags |= 0x20000000L;
                    } else {
                        dirtyFlags |= 0x10000000L;
                    }
                }
                if ((dirtyFlags & 0x302) != 0) {
                    if (itemSelectedFilterGetBoundView7GetColorAndroidRColorHoloRedDarkBoolean) {
                        dirtyFlags |= 0x200000000L;
                    } else {
                        dirtyFlags |= 0x100000000L;
                    }
                }
                if ((dirtyFlags & 0x302) != 0) {
                    if (itemSelectedFilterGetBoundView2GetColorAndroidRColorHoloRedDarkBoolean) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0x302) != 0) {
                    if (itemSelectedFilterGetBoundView1GetColorAndroidRColorHoloRedDarkBoolean) {
                        dirtyFlags |= 0x800000000L;
                    } else {
                        dirtyFlags |= 0x400000000L;
                    }
                }
                if ((dirtyFlags & 0x302) != 0) {
                    if (itemSelectedFilterGetBoundView6GetColorAndroidRColorHoloRedDarkBoolean) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x302) != 0) {
                    if (itemSelectedFilterGetBoundView4GetColorAndroidRColorHoloRedDarkBoolean) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                if ((dirtyFlags & 0x302) != 0) {
                    if (itemSelectedFilterGetBoundView5GetColorAndroidRColorHoloRedDarkBoolean) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }


                // read item.selectedFilter.get() == 3 ? @android:color/holo_red_dark : @android:color/transparent
                itemSelectedFilterGetBoundView3GetColorAndroidRColorHoloRedDark = itemSelectedFilterGetBoundView3GetColorAndroidRColorHoloRedDarkBoolean ? getColorFromResource(boundView3, android.R.color.holo_red_dark) : getColorFromResource(boundView3, android.R.color.transparent);
                // read item.selectedFilter.get() == 8 ? @android:color/holo_red_dark : @android:color/transparent
                itemSelectedFilterGetBoundView8GetColorAndroidRColorHoloRedDark = itemSelectedFilterGetBoundView8GetColorAndroidRColorHoloRedDarkBoolean ? getColorFromResource(boundView8, android.R.color.holo_red_dark) : getColorFromResource(boundView8, android.R.color.transparent);
                // read item.selectedFilter.get() == 9 ? @android:color/holo_red_dark : @android:color/transparent
                itemSelectedFilterGetBoundView9GetColorAndroidRColorHoloRedDark = itemSelectedFilterGetBoundView9GetColorAndroidRColorHoloRedDarkBoolean ? getColorFromResource(boundView9, android.R.color.holo_red_dark) : getColorFromResource(boundView9, android.R.color.transparent);
                // read item.selectedFilter.get() == 7 ? @android:color/holo_red_dark : @android:color/transparent
                itemSelectedFilterGetBoundView7GetColorAndroidRColorHoloRedDark = itemSelectedFilterGetBoundView7GetColorAndroidRColorHoloRedDarkBoolean ? getColorFromResource(boundView7, android.R.color.holo_red_dark) : getColorFromResource(boundView7, android.R.color.transparent);
                // read item.selectedFilter.get() == 2 ? @android:color/holo_red_dark : @android:color/transparent
                itemSelectedFilterGetBoundView2GetColorAndroidRColorHoloRedDark = itemSelectedFilterGetBoundView2GetColorAndroidRColorHoloRedDarkBoolean ? getColorFromResource(boundView2, android.R.color.holo_red_dark) : getColorFromResource(boundView2, android.R.color.transparent);
                // read item.selectedFilter.get() == 1 ? @android:color/holo_red_dark : @android:color/transparent
                itemSelectedFilterGetBoundView1GetColorAndroidRColorHoloRedDark = itemSelectedFilterGetBoundView1GetColorAndroidRColorHoloRedDarkBoolean ? getColorFromResource(boundView1, android.R.color.holo_red_dark) : getColorFromResource(boundView1, android.R.color.transparent);
                // read item.selectedFilter.get() == 6 ? @android:color/holo_red_dark : @android:color/transparent
                itemSelectedFilterGetBoundView6GetColorAndroidRColorHoloRedDark = itemSelectedFilterGetBoundView6GetColorAndroidRColorHoloRedDarkBoolean ? getColorFromResource(boundView6, android.R.color.holo_red_dark) : getColorFromResource(boundView6, android.R.color.transparent);
                // read item.selectedFilter.get() == 4 ? @android:color/holo_red_dark : @android:color/transparent
                itemSelectedFilterGetBoundView4GetColorAndroidRColorHoloRedDark = itemSelectedFilterGetBoundView4GetColorAndroidRColorHoloRedDarkBoolean ? getColorFromResource(boundView4, android.R.color.holo_red_dark) : getColorFromResource(boundView4, android.R.color.transparent);
                // read item.selectedFilter.get() == 5 ? @android:color/holo_red_dark : @android:color/transparent
                itemSelectedFilterGetBoundView5GetColorAndroidRColorHoloRedDark = itemSelectedFilterGetBoundView5GetColorAndroidRColorHoloRedDarkBoolean ? getColorFromResource(boundView5, android.R.color.holo_red_dark) : getColorFromResource(boundView5, android.R.color.transparent);
            }

            // sequenceRfrf is read into a boolean that later sets the checked state of rfrfRb.
            if ((dirtyFlags & 0x304) != 0) {

                // read item.sequenceRfrf
                if (item != null) {
                    itemSequenceRfrf = item.sequenceRfrf;
                }
                // Keeps slot 2 pointed at the current item's sequenceRfrf so user writes and model
                // changes both come back as bit 0x4.
                updateRegistration(2, itemSequenceRfrf);
                // read item.sequenceRfrf.get()
                if (itemSequenceRfrf != null) {
                    itemSequenceRfrfGet = itemSequenceRfrf.get();
                }
            }

            // orderViewVisibility picks between the active and plain order icons.
            if ((dirtyFlags & 0x308) != 0) {

                // read item.orderViewVisibility
                if (item != null) {
                    itemOrderViewVisibility = item.orderViewVisibility;
                }
                updateRegistration(3, itemOrderViewVisibility);
                // read item.orderViewVisibility.get()
                if (itemOrderViewVisibility != null) {
                    itemOrderViewVisibilityGet = itemOrderViewVisibility.get();
                }

                if ((dirtyFlags & 0x308) != 0) {
                    if (itemOrderViewVisibilityGet) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
            }

            // filtersViewVisibility picks between the active and plain edit icons.
            if ((dirtyFlags & 0x310) != 0) {

                // read item.filtersViewVisibility
                if (item != null) {
                    itemFiltersViewVisibility = item.filtersViewVisibility;
                }
                updateRegistration(4, itemFiltersViewVisibility);
                // read item.filtersViewVisibility.get()
                if (itemFiltersViewVisibility != null) {
                    itemFiltersViewVisibilityGet = itemFiltersViewVisibility.get();
                }

                if ((dirtyFlags & 0x310) != 0) {
                    if (itemFiltersViewVisibilityGet) {
                        dirtyFlags |= 0x8000000L;
                    } else {
                        dirtyFlags |= 0x4000000L;
                    }
                }
            }

            // sequenceFrfr drives the checked state of frfrRb through slot 5.
            if ((dirtyFlags & 0x320) != 0) {

                // read item.sequenceFrfr
                if (item != null) {
                    itemSequenceFrfr = item.sequenceFrfr;
                }
                updateRegistration(5, itemSequenceFrfr);
                // read item.sequenceFrfr.get()
                if (itemSequenceFrfr != null) {
                    itemSequenceFrfrGet = itemSequenceFrfr.get();
                }
            }

            // enableAudio picks the sound icon; a null item or field counts as false.
            if ((dirtyFlags & 0x340) != 0) {

                // read item.enableAudio
                if (item != null) {
                    itemEnableAudio = item.enableAudio;
                }
                updateRegistration(6, itemEnableAudio);
                // read item.enableAudio.get()
                if (itemEnableAudio != null) {
                    itemEnableAudioGet = itemEnableAudio.get();
                }

                if ((dirtyFlags & 0x340) != 0) {
                    if (itemEnableAudioGet) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x310) != 0) {
            // true shows ic_edit_active and false shows ic_edit.
            ImageViewBindingAdapter.setImageDrawable(this.filterBt, itemFiltersViewVisibilityGet ? getDrawableFromResource(this.filterBt, R.drawable.ic_edit_active) : getDrawableFromResource(this.filterBt, R.drawable.ic_edit));
        }
        if ((dirtyFlags & 0x301) != 0) {
            // true shows ic_frame_active and false shows ic_frame_inactive.
            ImageViewBindingAdapter.setImageDrawable(this.frameBt, itemFrameViewVisibilityGet ? getDrawableFromResource(this.frameBt, R.drawable.ic_frame_active) : getDrawableFromResource(this.frameBt, R.drawable.ic_frame_inactive));
        }
        if ((dirtyFlags & 0x320) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.frfrRb, itemSequenceFrfrGet);
        }
        // The listeners are attached only on a full refresh, not on setItem, because they read
        // mItem when each event fires rather than holding an item.
        if ((dirtyFlags & 0x200) != 0) {
            // No extra OnCheckedChangeListener is passed; only the inverse listeners are attached,
            // so checks made by the user flow back into the item.
            CompoundButtonBindingAdapter.setListeners(this.frfrRb, (null), frfrRbCheckedListener);
            CompoundButtonBindingAdapter.setListeners(this.rfrfRb, (null), rfrfRbCheckedListener);
        }
        if ((dirtyFlags & 0x302) != 0) {
            // Each color int is wrapped as a drawable before it becomes a container background.
            ViewBindingAdapter.setBackground(this.boundView1, Converters.convertColorToDrawable(itemSelectedFilterGetBoundView1GetColorAndroidRColorHoloRedDark));
            ViewBindingAdapter.setBackground(this.boundView2, Converters.convertColorToDrawable(itemSelectedFilterGetBoundView2GetColorAndroidRColorHoloRedDark));
            ViewBindingAdapter.setBackground(this.boundView3, Converters.convertColorToDrawable(itemSelectedFilterGetBoundView3GetColorAndroidRColorHoloRedDark));
            ViewBindingAdapter.setBackground(this.boundView4, Converters.convertColorToDrawable(itemSelectedFilterGetBoundView4GetColorAndroidRColorHoloRedDark));
            ViewBindingAdapter.setBackground(this.boundView5, Converters.convertColorToDrawable(itemSelectedFilterGetBoundView5GetColorAndroidRColorHoloRedDark));
            ViewBindingAdapter.setBackground(this.boundView6, Converters.convertColorToDrawable(itemSelectedFilterGetBoundView6GetColorAndroidRColorHoloRedDark));
            ViewBindingAdapter.setBackground(this.boundView7, Converters.convertColorToDrawable(itemSelectedFilterGetBoundView7GetColorAndroidRColorHoloRedDark));
            ViewBindingAdapter.setBackground(this.boundView8, Converters.convertColorToDrawable(itemSelectedFilterGetBoundView8GetColorAndroidRColorHoloRedDark));
            ViewBindingAdapter.setBackground(this.boundView9, Converters.convertColorToDrawable(itemSelectedFilterGetBoundView9GetColorAndroidRColorHoloRedDark));
        }
        if ((dirtyFlags & 0x308) != 0) {
            // true shows ic_order_active and false shows ic_order.
            ImageViewBindingAdapter.setImageDrawable(this.orderBt, itemOrderViewVisibilityGet ? getDrawableFromResource(this.orderBt, R.drawable.ic_order_active) : getDrawableFromResource(this.orderBt, R.drawable.ic_order));
        }
        if ((dirtyFlags & 0x304) != 0) {
            // Uses the value read under mask 0x304, so it reflects the model after any write made
            // by rfrfRbCheckedListener.
            CompoundButtonBindingAdapter.setChecked(this.rfrfRb, itemSequenceRfrfGet);
        }
        if ((dirtyFlags & 0x340) != 0) {
            // true shows ic_audio and false shows ic_audio_active.
            ImageViewBindingAdapter.setImageDrawable(this.soundBt, itemEnableAudioGet ? getDrawableFromResource(this.soundBt, R.drawable.ic_audio) : getDrawableFromResource(this.soundBt, R.drawable.ic_audio_active));
        }
    }

    @NonNull
    public static ActivityFiltersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFiltersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil so the layout's binding is built for it; attachToRoot
        // decides whether the new view joins root.
        return DataBindingUtil.<ActivityFiltersBinding>inflate(inflater, R.layout.activity_filters, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityFiltersBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFiltersBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and does not attach, then checks the root tag in bind.
        return bind(inflater.inflate(R.layout.activity_filters, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityFiltersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFiltersBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_filters_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFiltersBinding(bindingComponent, view);
    }
}
