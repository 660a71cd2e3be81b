/*
 * Holds typed references to the views of one single_card item: a LinearLayout root holding a
 * frame, a header with profile image, name and time, a media area with an AAH_VideoImage,
 * thumbnail, progress bar and playback controls, and like, comment and menu controls with their
 * labels. Every inflate and bind overload ends in the constructor. The constructor has mapBindings
 * fill a 29-slot array using the static id-to-slot table and casts each slot into its field,
 * including the CircleImageView profile button. The layout has no variables or observed fields, so
 * the dirty-flag methods only track whether a pass is pending and never write to the views.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltavio.autoplayvideos.AAH_VideoImage;
import com.ellara.boomerang.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SingleCardBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    @NonNull
    public final RelativeLayout backgroundCard;
    @NonNull
    public final LinearLayout cardLayout;
    @NonNull
    public final TextView comment;
    @NonNull
    public final Button commentBtn;
    @NonNull
    public final TextView commentLabel;
    @NonNull
    public final LinearLayout commentLayout;
    @NonNull
    public final LinearLayout commentOpenLayout;
    @NonNull
    public final TextView commentTV;
    @NonNull
    public final LinearLayout featuredTextLayout;
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final ImageView fullScreen;
    @NonNull
    public final ImageView imgPlayback;
    @NonNull
    public final ImageView imgVol;
    @NonNull
    public final Button likeBtn;
    @NonNull
    public final TextView likeLabel;
    @NonNull
    public final LinearLayout likeLayout;
    @NonNull
    public final TextView likeTV;
    /**
     * The root view, taken from slot 0; it stays private and is only used to clear the layout tag.
     */
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Cast from slot 8 to AAH_VideoImage, so R.id.mediaView in the layout must be that view type
     * or construction throws ClassCastException.
     */
    @NonNull
    public final AAH_VideoImage mediaView;
    @NonNull
    public final Button menuBtn;
    @NonNull
    public final TextView name;
    /**
     * Cast from slot 4 to CircleImageView; a different view type under R.id.openProfileBtn fails
     * the cast when the binding is built.
     */
    @NonNull
    public final CircleImageView openProfileBtn;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final TextView time;
    @NonNull
    public final TextView timeTV;
    @NonNull
    public final TextView titleTV;
    @NonNull
    public final TextView usernameTV;
    /**
     * A TextView field whose name shadows nothing in the base class but is also the name of the
     * bind parameter; inside bind, view refers to the parameter.
     */
    @NonNull
    public final TextView view;
    /**
     * All bits set until invalidateAll sets 0x1; any nonzero value reads as pending in
     * hasPendingBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        // Each id gets a slot from 1 to 28, with 0 reserved for the root. Some ids are snake_case
        // while the fields are camelCase: R.id.img_vol goes to slot 11 and bindings[11] becomes
        // imgVol, and R.id.featured_text_layout goes to slot 14 and becomes featuredTextLayout.
        sViewsWithIds.put(R.id.frame, 1);
        sViewsWithIds.put(R.id.backgroundCard, 2);
        sViewsWithIds.put(R.id.cardLayout, 3);
        sViewsWithIds.put(R.id.openProfileBtn, 4);
        sViewsWithIds.put(R.id.usernameTV, 5);
        sViewsWithIds.put(R.id.timeTV, 6);
        sViewsWithIds.put(R.id.menuBtn, 7);
        sViewsWithIds.put(R.id.mediaView, 8);
        sViewsWithIds.put(R.id.thumbnail, 9);
        sViewsWithIds.put(R.id.progressBar, 10);
        sViewsWithIds.put(R.id.img_vol, 11);
        sViewsWithIds.put(R.id.fullScreen, 12);
        sViewsWithIds.put(R.id.img_playback, 13);
        sViewsWithIds.put(R.id.featured_text_layout, 14);
        sViewsWithIds.put(R.id.titleTV, 15);
        sViewsWithIds.put(R.id.likeBtn, 16);
        sViewsWithIds.put(R.id.commentBtn, 17);
        sViewsWithIds.put(R.id.likeLayout, 18);
        sViewsWithIds.put(R.id.likeTV, 19);
        sViewsWithIds.put(R.id.likeLabel, 20);
        sViewsWithIds.put(R.id.commentLayout, 21);
        sViewsWithIds.put(R.id.commentOpenLayout, 22);
        sViewsWithIds.put(R.id.view, 23);
        sViewsWithIds.put(R.id.commentTV, 24);
        sViewsWithIds.put(R.id.commentLabel, 25);
        sViewsWithIds.put(R.id.name, 26);
        sViewsWithIds.put(R.id.comment, 27);
        sViewsWithIds.put(R.id.time, 28);
    }

    public SingleCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 declares no observable fields, so onFieldChange has nothing to match.
        super(bindingComponent, root, 0);
        // Twenty-nine slots: the root at 0 plus the 28 mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds);
        this.backgroundCard = (RelativeLayout) bindings[2];
        this.cardLayout = (LinearLayout) bindings[3];
        this.comment = (TextView) bindings[27];
        this.commentBtn = (Button) bindings[17];
        this.commentLabel = (TextView) bindings[25];
        this.commentLayout = (LinearLayout) bindings[21];
        this.commentOpenLayout = (LinearLayout) bindings[22];
        this.commentTV = (TextView) bindings[24];
        this.featuredTextLayout = (LinearLayout) bindings[14];
        this.frame = (FrameLayout) bindings[1];
        this.fullScreen = (ImageView) bindings[12];
        this.imgPlayback = (ImageView) bindings[13];
        this.imgVol = (ImageView) bindings[11];
        this.likeBtn = (Button) bindings[16];
        this.likeLabel = (TextView) bindings[20];
        this.likeLayout = (LinearLayout) bindings[18];
        this.likeTV = (TextView) bindings[19];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the "layout/single_card_0" tag on the root stops a later bind on the same item
        // view from building a second binding, because the tag check then fails.
        this.mboundView0.setTag(null);
        this.mediaView = (AAH_VideoImage) bindings[8];
        this.menuBtn = (Button) bindings[7];
        this.name = (TextView) bindings[26];
        this.openProfileBtn = (CircleImageView) bindings[4];
        this.progressBar = (ProgressBar) bindings[10];
        this.thumbnail = (ImageView) bindings[9];
        this.time = (TextView) bindings[28];
        this.timeTV = (TextView) bindings[6];
        this.titleTV = (TextView) bindings[15];
        this.usernameTV = (TextView) bindings[5];
        this.view = (TextView) bindings[23];
        // Records this binding on the root so it can be fetched from the item view later.
        setRootTag(root);
        // The new binding starts dirty, with a pass requested, even though the pass updates no
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locks on the binding so this write and the read-and-clear in executeBindings cannot
        // interleave and lose a flag.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings pass zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables belong to this layout; the id and value are ignored and success is reported
        // for every call.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so no change is ever acknowledged.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and zeroing the flags in one locked step is the whole pass; there is no
            // binding expression to apply to any view.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static SingleCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SingleCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.single_card and builds the binding, attaching the view
        // to root only when attachToRoot is true; for list items a parent with false is the usual
        // call, so LayoutParams come from the parent.
        return (SingleCardBinding) android.databinding.DataBindingUtil.<SingleCardBinding>inflate(inflater, R.layout.single_card, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SingleCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SingleCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Without a parent, the root's layout_ attributes are not turned into LayoutParams; the
        // new view still goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.single_card, null, false), bindingComponent);
    }

    @NonNull
    public static SingleCardBinding bind(@NonNull View view) {
        // Passes the default component from DataBindingUtil, which may be null.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SingleCardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged exactly "layout/single_card_0" is accepted. A recycled item view that
        // was already bound has had that tag cleared, so calling bind on it again throws, with the
        // found tag in the message.
        if (!"layout/single_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SingleCardBinding(bindingComponent, view);
    }
}
