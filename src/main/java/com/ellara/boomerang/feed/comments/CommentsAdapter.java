/*
 * Turns the shared comment list into rows. Each row shows the author's name in bold followed by
 * the decoded comment, the formatted date and an avatar. Tapping the name or avatar opens a
 * profile. Tapping your own user id switches the main pager to page 2 and, outside the newsfeed,
 * closes the comment fragment through FragCallback. Tapping anyone else's id pushes a
 * ProfileFragment into the container chosen by feedType. setCommentsData and resetData change the
 * list and refresh every row.
 */
package com.ellara.boomerang.feed.comments;

import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.CommentsHolderBinding;
import com.ellara.boomerang.feed.FragmentCommunicator;
import com.ellara.boomerang.feed.profile.ProfileFragment;
import com.ellara.boomerang.utils.Constants;
import com.ellara.boomerang.utils.DateTimeUtils;
import com.ellara.boomerang.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context cntx;
    /**
     * The constructor replaces this initial list with the caller's list. From then on, changes
     * made here are also seen by the list's owner.
     */
    private ArrayList<CommentFragment.SaveComment> commentList = new ArrayList<>();
    private FragCallback callback;
    private SharedPreferences mPreferences;
    private String feedType;
    private FragmentCommunicator comm;

    public CommentsAdapter(Context context, ArrayList<CommentFragment.SaveComment> list, String feedType, FragCallback callback, FragmentCommunicator comm) {
        this.cntx = context;
        this.commentList = list;
        this.feedType = feedType;
        this.callback = callback;
        // The avatar click and openUserProfile read these preferences, and they are loaded only
        // when a context is given.
        if (cntx != null) {
            mPreferences = cntx.getSharedPreferences("my_profile_info", Context.MODE_PRIVATE);
        }
        this.comm = comm;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommentsHolderBinding mBinding =
                DataBindingUtil.inflate(LayoutInflater
                                .from(parent.getContext()),
                        R.layout.comments_holder, parent, false);
        return new CommentsHolder(mBinding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only CommentsHolder rows, so this cast always holds.
        CommentsHolder vHolder = (CommentsHolder) holder;

        final CommentFragment.SaveComment saveComment = commentList.get(position);
        if (saveComment != null) {
            String username = saveComment.getUserName();
            String comment = Utils.decodeBase64ToString(saveComment.getComment());
            // The span covers the name only. For name "ana" and comment "hi", the text is "ana hi"
            // and the spans cover indexes 0 to 3, leaving the space and the comment plain.
            int usernameEnd = username.length();
            final SpannableStringBuilder nameAndComment = new SpannableStringBuilder(username + " " + comment);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The name tap checks the static Constants.IS_GUEST_USER flag, while the
                    // avatar tap checks the "is_guest" preference.
                    if (Constants.IS_GUEST_USER) {
                        Utils.showLoginAlert(cntx);
                    } else {
                        openUserProfile(saveComment.getUserId());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    // Draws the name in plain black with no underline instead of the usual link
                    // styling.
                    ds.setColor(cntx.getResources().getColor(R.color.black));
                }
            };
            nameAndComment.setSpan(clickableSpan, 0, usernameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameAndComment.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    0,
                    usernameEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, the ClickableSpan on the name would not receive taps.
            vHolder.mCommentHolderBinding.comment.setMovementMethod(LinkMovementMethod.getInstance());
            vHolder.mCommentHolderBinding.comment.setText(nameAndComment);
            vHolder.mCommentHolderBinding.commentDate.setText(DateTimeUtils.getTimeForComments(saveComment.getComment_date()));

            String profilePicUrl = saveComment.getProfile_image_url();

            // A null, empty or blank URL shows the blank portrait. This also replaces any image
            // left over in a recycled row.
            if (profilePicUrl != null && !profilePicUrl.isEmpty() && !profilePicUrl.trim().equals("")) {
                Picasso.with(cntx).load(Uri.parse(saveComment.getProfile_image_url()))
                        .into(vHolder.mCommentHolderBinding.commentProfile);
            } else {
                vHolder.mCommentHolderBinding.commentProfile.setImageResource(R.drawable.com_facebook_profile_picture_blank_portrait);
            }
        }


        View.OnClickListener mOpenProfileListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPreferences.getBoolean("is_guest", false))
                    Utils.showLoginAlert(cntx);
                else
                    openUserProfile(saveComment.getUserId());
            }
        };

        vHolder.mCommentHolderBinding.commentProfile.setOnClickListener(mOpenProfileListener);

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (commentList != null) ? commentList.size() : 0;
    }

    /**
     * Every comment is encapsulated in SaveComment object. All the comments saved in commentList
     */

    public void setCommentsData(CommentFragment.SaveComment saveComment) {
        // Appends to the end, so rows keep the order in which they are added.
        commentList.add(saveComment);
        notifyDataSetChanged();
    }

    public void resetData() {
        // Clears the list shared with CommentFragment, not a copy of it.
        commentList.clear();
        notifyDataSetChanged();
    }

    /**
     * Every holder will encapsulated inside an object of type CommentsHolderBinding.
     *
     * @param commentHolderView specific to each row. Every row represents a comment to that video
     */

    public class CommentsHolder extends RecyclerView.ViewHolder {
        CommentsHolderBinding mCommentHolderBinding;

        CommentsHolder(CommentsHolderBinding commentHolderView) {
            super(commentHolderView.getRoot());
            this.mCommentHolderBinding = commentHolderView;
        }
    }

    /**
     * The container is the newsfeed one only when feedType is exactly "newsfeed", and the profile
     * container for any other value. cntx must be a MainActivity, because both branches cast it.
     */
    private void openUserProfile(String userId) {
        int containerId ;
        if (feedType.equals("newsfeed")) {
            containerId = R.id.newsfeed_fragment_container;
        } else {
            containerId = R.id.fragment_container_profile;
        }
        // Compares against the stored "user_id". If the user has no stored id, the empty default
        // matches only an empty comment author id.
        if (userId.equals(mPreferences.getString("user_id", ""))) {
            ((MainActivity) cntx).setPagerFragment(2);
            if (!feedType.equals("newsfeed"))
                callback.closeFrag();
        } else {
            Fragment fragment = ProfileFragment.newInstance(userId, "others_profile", comm);
            FragmentManager fragmentManager = ((MainActivity) cntx).getSupportFragmentManager();
            // A new profile is pushed only when no fragment tagged "Profile" exists, so repeated
            // taps do not stack duplicates. It is added to the back stack, so Back returns to the
            // comments.
            if (fragmentManager.findFragmentByTag("Profile") == null) {
                fragmentManager.beginTransaction()
                        .addToBackStack("Profile")
                        .setCustomAnimations(
                                R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_up,
                                R.anim.slide_out_up)
                        .replace(containerId, fragment, "Profile")
                        .show(fragment)
                        .commit();
            }
        }
    }

}
