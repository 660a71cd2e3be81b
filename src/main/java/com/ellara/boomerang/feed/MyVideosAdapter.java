/*
 * Binds a list of FeedCard items to autoplaying video cards for a news feed, the user's own
 * profile or another user's profile, as chosen by feedType. The list field is the one store of
 * card data. Public mutators change it and then notify the RecyclerView, and the bind methods read
 * it to fill each card's data binding. The inner MyViewHolder wires each card's buttons and touch
 * gestures to actions that either open fragments through MainActivity's fragment manager or post
 * requests through MyVolley, then report outcomes through FeedUpdateCallback. Likes are applied to
 * the card and the list before the server replies, and are rolled back if the reply fails. Mute
 * state and the playing position live on the adapter, so all holders share them.
 */
package com.ellara.boomerang.feed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jaltavio.autoplayvideos.AAH_CustomViewHolder;
import com.jaltavio.autoplayvideos.AAH_VideosAdapter;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.SingleCardBinding;
import com.ellara.boomerang.feed.comments.CommentFragment;
import com.ellara.boomerang.feed.profile.ProfileFragment;
import com.ellara.boomerang.utils.DateTimeUtils;
import com.ellara.boomerang.utils.FirebaseAnalyticsHelper;
import com.ellara.boomerang.utils.MyVolley;
import com.ellara.boomerang.utils.RoundedCornersTransformation;
import com.ellara.boomerang.utils.Utils;
import com.ellara.boomerang.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Extends the autoplay base adapter so each holder can play, pause, mute and loop its card's video
 * while this class supplies the card layout and the feed actions.
 */
public class MyVideosAdapter extends AAH_VideosAdapter {
    private Context ctx;
    private List<FeedCard> list = new ArrayList<>();
    /**
     * Static, so every instance shares one token, and each constructor call overwrites it; every
     * request from any instance sends the token passed to the most recently constructed adapter.
     */
    private static String ACCESS_TOKEN = null;
    /**
     * Its "user_id" entry is compared with a card's or commenter's user id to tell the signed-in
     * user's own videos and profile from other users'.
     */
    private final SharedPreferences mPreferences;
    /**
     * Compared against "newsfeed", "my_profile" and "others_profile"; it picks the fragment
     * container, the popup menu, the page number for full screen, and whether avatar and username
     * taps are wired.
     */
    private String feedType;
    private FeedUpdateCallback callback;
    /**
     * Adapter-level, so the choice made on one card is applied by videoStarted to the next video
     * that starts in any other card.
     */
    private boolean isMuted;
    /**
     * Set when a holder starts or resumes playback, in step with the position passed to
     * callback.updatePlayingPos.
     */
    private int playingPos;
    /**
     * When true, like, menu, profile and commenter-name actions show a login alert instead of
     * running.
     */
    private boolean isGuest;
    /**
     * Passed on unchanged to each ProfileFragment and CommentFragment this adapter opens.
     */
    private final FragmentCommunicator comm;

    public MyVideosAdapter(Context ctx, String feedType,String access_token, boolean isGuest, FeedUpdateCallback callback, FragmentCommunicator comm) {
        this.ctx = ctx;
        this.feedType = feedType;
        ACCESS_TOKEN = access_token;
        // Only read here, never written.
        mPreferences = ctx.getSharedPreferences("my_profile_info", Context.MODE_PRIVATE);
        this.callback = callback;
        this.isGuest = isGuest;
        this.comm = comm;
    }

    @Override
    public AAH_CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        SingleCardBinding holderBinding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.single_card, parent, false);

        return new MyViewHolder(holderBinding);
    }

    @Override
    public void onBindViewHolder(AAH_CustomViewHolder myHolder, int position, List<Object> payloads) {

        // An Integer payload comes from notifyItemChanged(position, likes) in the like flow; only
        // the count and its label are redrawn, so initVideoView and the image loads in the full
        // bind are skipped and a playing video is not reset. Non-Integer payloads are ignored.
        if (!payloads.isEmpty()) {
            if (payloads.get(0) instanceof Integer) {
                updateLikeCount(((MyViewHolder) myHolder).mFeedBinding.likeTV,
                        ((MyViewHolder) myHolder).mFeedBinding.likeLabel,
                        String.valueOf(payloads.get(0)));
            }
        } else {
            // With no payload the base class's bind path runs, which leads to the full
            // two-argument bind below.
            super.onBindViewHolder(myHolder, position, payloads);
        }
    }

    //update likes if likechanges
    private void updateLikeCount(TextView likeTV, TextView likeLabel, String likeCount) {
        if (likeCount.equals("1")) {
            likeLabel.setText(R.string.like_label_s);
        } else {
            likeLabel.setText(R.string.like_label_p);
        }
        likeTV.setText(likeCount);
    }

    //bind the cell as per featured or unfeatured post
    @Override
    public void onBindViewHolder(AAH_CustomViewHolder holder, final int position) {
        // Every holder made by onCreateViewHolder is a MyViewHolder, so the cast holds for this
        // adapter.
        final MyViewHolder myHolder = (MyViewHolder) holder;

        final boolean isFeatured = list.get(position).isFeatured();
        myHolder.mFeedBinding.usernameTV.setText(list.get(position).getUsername());
        // The URL must be non-null, non-empty and not blank; otherwise the blank portrait is set
        // directly so a recycled view does not keep the previous card's avatar.
        if (list.get(position).getProfilePictureUrl()!=null&&!list.get(position).getProfilePictureUrl().isEmpty() && !list.get(position).getProfilePictureUrl().trim().equals("")) {
            assert myHolder.mFeedBinding.openProfileBtn != null;
            Glide.with(ctx)
                    .load(list.get(position).getProfilePictureUrl())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.com_facebook_profile_picture_blank_portrait))
                    .into(myHolder.mFeedBinding.openProfileBtn);

        } else {
            myHolder.mFeedBinding.openProfileBtn.setImageResource(R.drawable.com_facebook_profile_picture_blank_portrait);
        }
        // The int count is turned into text so updateLikeCount's "1" check can pick the singular
        // label.
        updateLikeCount(myHolder.mFeedBinding.likeTV,
                myHolder.mFeedBinding.likeLabel,
                Integer.toString(list.get(position).getLikes())
        );
        myHolder.mFeedBinding.titleTV.setText(list.get(position).getTitle());
        myHolder.mFeedBinding.timeTV.setText(DateTimeUtils.getTimeForPost(list.get(position).getTime()));
        // The heart drawable mirrors isSelfLiked; the like flow in the holder changes both
        // together.
        if (list.get(position).isSelfLiked()) {
            myHolder.mFeedBinding.likeBtn.setBackgroundResource(R.drawable.ic_heart_liked);
        } else {
            myHolder.mFeedBinding.likeBtn.setBackgroundResource(R.drawable.ic_heart);
        }
        String path = list.get(position).getImageUrl();
        if (path != null && !path.equals("")) {
            // Center-crop runs first and then corners of radius 26 with margin 0 are rounded on
            // all four sides, so the rounding follows the cropped bounds rather than the source
            // image.
            MultiTransformation multiLeft = new MultiTransformation<>(
                    new CenterCrop(),
                    new RoundedCornersTransformation(26, 0, RoundedCornersTransformation.CornerType.ALL));
            Glide.with(ctx)
                    .load(path)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.thumb_placeholder))
                    .apply(new RequestOptions()
                            .transform(multiLeft))
                    .into(myHolder.mFeedBinding.thumbnail);
        } else {
            // Clearing cancels any pending Glide request for this recycled view, so a late image
            // for an earlier card cannot land on top of the placeholder.
            Glide.with(ctx).clear(myHolder.mFeedBinding.thumbnail);
            myHolder.mFeedBinding.thumbnail.setImageResource(R.drawable.thumb_placeholder);
        }

        // The context is cast to Activity here and to MainActivity elsewhere, so the adapter must
        // be created with MainActivity as its context.
        myHolder.initVideoView(list.get(position).getVideoUrl(),
                (Activity) ctx);
        myHolder.setVideoUrl(list.get(position).getVideoUrl());
        myHolder.setLooping(true);
        // Cards without a video hide the volume and play controls; cards with one must show them
        // again because views are recycled.
        if (list.get(position).getVideoUrl() == null) {
            myHolder.mFeedBinding.imgVol.setVisibility(View.GONE);
            myHolder.mFeedBinding.imgPlayback.setVisibility(View.GONE);
        } else {
            myHolder.mFeedBinding.imgVol.setVisibility(View.VISIBLE);
            myHolder.mFeedBinding.imgPlayback.setVisibility(View.VISIBLE);
        }
        //update comment data
        String commentCount = list.get(position).getCommentCount();
        // The count is a string; null or "0" hides the comment preview entirely, and "1" versus
        // any other value picks the singular or plural label.
        if (commentCount != null && !commentCount.equals("0")) {
            myHolder.mFeedBinding.commentTV.setText(commentCount);
            if (commentCount.equals("1")) {
                myHolder.mFeedBinding.commentLabel.setText(R.string.comment_label_s);
            } else {
                myHolder.mFeedBinding.commentLabel.setText(R.string.comment_label_p);
            }
            final ArrayList<CommentFragment.SaveComment> commentList = list.get(position).getComment();
            // Made visible first and then hidden for a null or empty list, so only a non-empty
            // list leaves the preview shown.
            myHolder.mFeedBinding.commentLayout.setVisibility(View.VISIBLE);
            if (commentList == null) {
                myHolder.mFeedBinding.commentLayout.setVisibility(View.GONE);

            } else if (commentList.size() == 0) {
                myHolder.mFeedBinding.commentLayout.setVisibility(View.GONE);
            } else {
                myHolder.mFeedBinding.commentLayout.setVisibility(View.VISIBLE);
                // Only the first comment in the list is previewed. Its stored text is base64 and
                // is decoded before display.
                String username = commentList.get(0).getUserName();
                String comment = Utils.decodeBase64ToString(commentList.get(0).getComment());

                // The span covers just the username. For username "ana" and comment "nice" the
                // text is "ana nice" and both spans run from 0 to 3, so only "ana" is bold and
                // clickable.
                final int INT_END = username.length();
                ClickableSpan cs = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (isGuest) {
                            Utils.showLoginAlert(ctx);
                        }else {
                            // The view passed to a ClickableSpan is the TextView holding the text,
                            // here the comment view, whose tag is set below to the commenter's
                            // user id.
                            openUserProfile(view.getTag().toString());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // No underline and a black colour, so the name reads as bold text rather
                        // than a styled link.
                        ds.setUnderlineText(false);
                        ds.setColor(ctx.getResources().getColor(R.color.black));
                    }
                };
                SpannableStringBuilder nameAndComment = new SpannableStringBuilder(username + " " + comment);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the name out of
                // the span.
                nameAndComment.setSpan(cs, 0, INT_END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameAndComment.setSpan(new StyleSpan(Typeface.BOLD), 0, INT_END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                myHolder.mFeedBinding.comment.setMovementMethod(LinkMovementMethod.getInstance());
                myHolder.mFeedBinding.comment.setText(nameAndComment);
                // The name view's tag is read in the holder's onClick for R.id.name; the comment
                // view's tag is read by the span above.
                myHolder.mFeedBinding.name.setTag(commentList.get(0).getUserId());
                myHolder.mFeedBinding.comment.setTag(commentList.get(0).getUserId());

                myHolder.mFeedBinding.time.setText(DateTimeUtils.getTimeForComments(commentList.get(0).getComment_date()));
            }
        } else {
            //hide comment
            myHolder.mFeedBinding.commentLayout.setVisibility(View.GONE);
        }
        // Both branches set the featured banner's visibility because a recycled view keeps
        // whatever state the previous card left.
        if (isFeatured) {
            changeUIForFeatured(myHolder);
        } else {
            changeUIForUnFeatured(myHolder);
        }
    }

    private void changeUIForUnFeatured(MyViewHolder holder) {
        holder.mFeedBinding.featuredTextLayout.setVisibility(View.GONE);
    }

    private void changeUIForFeatured(MyViewHolder holder) {
        holder.mFeedBinding.featuredTextLayout.setVisibility(View.VISIBLE);
        holder.mFeedBinding.featuredTextLayout.setBackground(ctx.getResources().getDrawable(R.drawable.featured_button_bg));
    }

    /**
     * Used by the comment-name span. The signed-in user's own id switches the pager to page 2, and
     * outside the news feed also asks the callback to close the current fragment. Any other id
     * replaces the feed's container with a ProfileFragment tagged "Profile", but only if no
     * fragment with that tag exists, so repeated taps do not stack profiles.
     */
    private void openUserProfile(String userId) {
        Fragment fragment;
        FragmentManager fragmentManager;
        int containerId = 0;
        if (feedType.equals("newsfeed")) {
            containerId = R.id.newsfeed_fragment_container;
        } else {
            containerId = R.id.fragment_container_profile;
        }
        // A missing "user_id" preference reads as "", which matches no real id, so the
        // other-profile branch runs.
        if (userId.equals(mPreferences.getString("user_id", ""))) {
            ((MainActivity) ctx).setPagerFragment(2);
            if (!feedType.equals("newsfeed")) {
                callback.closeFrag();
            }
        } else {
            fragment = ProfileFragment.newInstance(userId, "others_profile",comm);
            fragmentManager = ((MainActivity) ctx).getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("Profile") == null) {
                fragmentManager.beginTransaction().addToBackStack("Profile").setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up,
                        R.anim.slide_in_up, R.anim.slide_out_up)
                        .replace(containerId, fragment, "Profile")
                        .show(fragment)
                        .commit();
                // Videos are stopped only when a profile fragment was actually committed.
                callback.stopVideos();
            }
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent whose text is a player link ending in the video id,
     * and shows a chooser so the user picks the app to share with.
     */
    private void shareUrl(String videoId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String videoUrl = "http://api.boomapp.example/VideoToBoomApp/player.php?boomerang_id=" + videoId;
        intent.putExtra(Intent.EXTRA_TEXT, videoUrl);
        ctx.startActivity(Intent.createChooser(intent, "Share Video"));
    }

    /**
     * Posts the new privacy flag ("0" private, "1" public) for one card. position is fixed when
     * the menu item is tapped, and on a success status the card at that index takes the server's
     * is_public value before the list is redrawn.
     */
    private void changePrivacy(final int position, final String userId, final String videoId, final String isPublic) {
        final Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        params.put("is_public", isPublic);
        params.put("access_token", ACCESS_TOKEN);
        // The dialog is only dismissed in the callbacks if it is showing.
        final ProgressDialog progressDialog = Utils.createDialog(ctx, "Updating Privacy ...");
        MyVolley.getInstance(ctx).getResponse(Request.Method.POST, "https://api.boomapp.example/VideoToBoomApp/web/index.php/request/update-boom-status", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                if (progressDialog.isShowing())
                    Utils.hideProgressDialog(progressDialog);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // A "message" field from the server takes priority; "Successfully updated" is
                    // shown only when there is no message and the status is "success".
                    if (resultJson.has("message")){
                        callback.showMessage(resultJson.getString("message"));
                    }else if (resultJson.getString("status").equals("success")) {
                        callback.showMessage("Successfully updated");
                    }
                    // The card is changed only on a "success" status, and its value comes from the
                    // server's video_information object rather than the requested flag.
                    if (resultJson.getString("status").equals("success")) {
                        JSONObject videoInfo = resultJson.getJSONObject("video_information");
                        list.get(position).setPublic(videoInfo.getString("is_public"));
                        if (list.size() != 0) {
                            notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccessResponse(String result, String tag) {

            }

            @Override
            public void onErrorResponse(String e) {
                if (progressDialog.isShowing())
                    Utils.hideProgressDialog(progressDialog);
                callback.showMessage(e);
            }
        }, null);
    }

    /**
     * Deletes one of the user's videos on the server. On a success status it broadcasts the
     * removal, tells the callback, drops the card at position and redraws.
     */
    private void deleteVideo(final int position, String userId, final String videoId) {
        final Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        params.put("access_token", ACCESS_TOKEN);
        final ProgressDialog progressDialog = Utils.createDialog(ctx, "Deleting Video ...");
        progressDialog.show();
        MyVolley.getInstance(ctx).getResponse(Request.Method.POST, "https://api.boomapp.example/VideoToBoomApp/web/index.php/request/delete-boom-video", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                if (progressDialog.isShowing())
                    Utils.hideProgressDialog(progressDialog);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.getString("status").equals("success")) {
                        callback.showMessage(resultJson.getString("message"));
                        // A local broadcast stays inside the app process; receivers registered for
                        // "delete_broadcast" get the video id under "video_id".
                        Intent i = new Intent("delete_broadcast");
                        // The id is read from the list before list.remove below, because after
                        // removal the same index points at the next card.
                        i.putExtra("video_id", list.get(position).getVideoId());
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
                        callback.onVideoDeletion(list.get(position).getVideoId());
                        // Removal by index shifts every later card down by one;
                        // notifyDataSetChanged redraws all of them.
                        list.remove(position);
                        notifyDataSetChanged();
                        if (resultJson.has("message")){
                            callback.showMessage(resultJson.getString("message"));
                        }else {
                            callback.showMessage("Successfully updated");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccessResponse(String result, String tag) {

            }

            @Override
            public void onErrorResponse(String e) {
                if (progressDialog.isShowing())
                    Utils.hideProgressDialog(progressDialog);
                callback.showMessage(e);
            }
        }, null);
    }

    /**
     * Stops playback, then posts a report for the video and shows the server's "message" field
     * whatever the status; a reply with no "message" is only logged.
     */
    private void reportVideo(String userId, String videoId) {
        final Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        params.put("access_token", ACCESS_TOKEN);
        final ProgressDialog progressDialog = Utils.createDialog(ctx, "Reporting Video ...");
        progressDialog.show();
        callback.stopVideos();
        MyVolley.getInstance(ctx).getResponse(Request.Method.POST, "https://api.boomapp.example/VideoToBoomApp/web/index.php/request/report-video", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                if (progressDialog.isShowing())
                    Utils.hideProgressDialog(progressDialog);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    callback.showMessage(resultJson.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccessResponse(String result, String tag) {

            }

            @Override
            public void onErrorResponse(String e) {
                if (progressDialog.isShowing())
                    Utils.hideProgressDialog(progressDialog);
                callback.showMessage(e);
            }
        }, null);
    }

    /**
     * Removes the first card whose video id equals videoId, using Iterator.remove so the list can
     * change during the loop without a ConcurrentModificationException. Cards or arguments with a
     * null id never match, and the list is redrawn even when nothing was removed.
     */
    public void deleteVideo(String videoId) {

        String listvideoId;
        if (list != null) {
            Iterator<FeedCard> iter = list.iterator();
            while (iter.hasNext()) {
                listvideoId = iter.next().getVideoId();
                if (listvideoId != null && videoId != null) {
                    if (listvideoId.equals(videoId)) {
                        iter.remove();
                        if (list.size() == 0) {
                            list.clear();
                        }
                        notifyDataSetChanged();
                        break;
                    }

                }
            }
        }
        notifyDataSetChanged();

    }

    @Override
    public synchronized int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type: featured and ordinary cards share one layout and differ only by the
        // banner visibility set in onBindViewHolder.
        return 0;
    }


    /**
     * Appends without notifying, so the caller must notify the adapter after one or more adds.
     */
    public void add(FeedCard data) {
        list.add(data);
    }

    /**
     * Inserts the card at index 0 and redraws every row; an empty list is first replaced with a
     * fresh ArrayList.
     */
    public void addAtStart(FeedCard feedCard) {
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
        }
        list.add(0, feedCard);
        if (list.size() != 0) {
            notifyDataSetChanged();
        }
    }

    //update likes on the cell
    public void updateLikes(String videoId, String likes, String isSelfLiked) {
        Iterator<FeedCard> iter = list.iterator();
        while (iter.hasNext()) {
            FeedCard fc = iter.next();
            if (fc.getVideoId().equals(videoId)) {
                fc.setLikes(Integer.parseInt(likes));
                fc.setSelfLiked(isSelfLiked.equals("1"));
                if (list.size() != 0) {
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }

    //update likes with notification
    public void updateNotifLikes(String videoId, String likes, String userId) {
        Iterator<FeedCard> iter = list.iterator();
        int count = 0;
        while (iter.hasNext()) {
            FeedCard fc = iter.next();
            if (fc != null && fc.getVideoId() != null && videoId != null) {
                if (fc.getVideoId().equals(videoId)) {
                    fc.setLikes(Integer.parseInt(likes));
                    if (list.size() != 0) {
                        notifyDataSetChanged();
                    }
                    if (fc.isFeatured()) {
                        count++;
                    }
                    if (!fc.isFeatured() || (fc.isFeatured() && count == 2)) {
                        break;
                    }

                }

            }
        }
    }

    /**
     * Stores the new flag on the first card with this video id. In the news feed a "0" (private)
     * flag removes the card; in profile feeds the card stays and is redrawn with its new menu
     * title.
     */
    public void changePrivacy(String videoId, String isPublic) {
        Iterator<FeedCard> iter = list.iterator();
        while (iter.hasNext()) {
            FeedCard fc = iter.next();
            if (fc.getVideoId().equals(videoId)) {
                fc.setIsPublic(isPublic);
                if ((isPublic.equals("0") && feedType.equals("newsfeed"))) {
                    iter.remove();
                    if (list.size() != 0) {
                        notifyDataSetChanged();
                    }
                } else {
                    if (list.size() != 0) {
                        notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }

    /**
     * Matches cards by display name rather than user id, so every card showing that name gets the
     * new picture URL. The redraw is posted to the UI thread, so this may be called from a
     * background thread.
     */
    public void updatePicture(String display_name, String profile_pic) {
        for (int  i = 0; i< list.size(); i++){
            if (list.get(i).getUsername().equals(display_name)){
                list.get(i).setProfilePictureUrl(profile_pic);
            }
        }
        ((MainActivity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (list.size() != 0) {
                    notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Appends and notifies just the new row at the old size; with 5 cards the new one goes to
     * index 5 and notifyItemInserted(5) is sent.
     */
    public void addItem(FeedCard fc) {
        int pos = list.size();
        list.add(fc);
        notifyItemInserted(pos);
    }

    /**
     * Empties the list and redraws, leaving no rows.
     */
    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Inserts at adIndex without notifying; adIndex must be between 0 and the current size or
     * List.add throws.
     */
    public void addAd(int adIndex, FeedCard ad) {
        list.add(adIndex, ad);
    }

    //update comments
    public void updateComment(String videoId, CommentFragment.SaveComment comment) {
        Iterator<FeedCard> iter = list.iterator();
        while (iter.hasNext()) {
            FeedCard fc = iter.next();
            if (fc.getVideoId().equals(videoId)) {
                fc.setCommenterPictureUrl(comment.getProfile_image_url());
                fc.setCommenterName(comment.getUserName());
                fc.setCommentText(comment.getComment());
                fc.setCommentTime(comment.getComment_date());
                // the card shows its comment list's first entry and the comment count
                ArrayList<CommentFragment.SaveComment> latest = new ArrayList<>();
                latest.add(comment);
                fc.setComment(latest);
                fc.setCommentCount(String.valueOf(Integer.parseInt(fc.getCommentCount() == null ? "0" : fc.getCommentCount()) + 1));
                if (list.size() != 0) {
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * On an empty list the card always goes to index 0, so any pos is accepted there. Otherwise
     * pos must be between 0 and the current size or List.add throws.
     */
    public void addAt(FeedCard feedCard, int pos) {
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
            list.add(0, feedCard);
        } else {
            list.add(pos, feedCard);
        }
        if (list.size() != 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Looks only at the first card; a featured card further down returns false.
     */
    public boolean hasFeatured() {
        if (list.size() != 0) {
            return list.get(0).isFeatured();
        } else {
            return false;
        }
    }

    /**
     * One card. Most of its views share this holder as their click listener, while the three like
     * views get likeClickListener through updateLikeListener so they can be switched off during a
     * like request.
     */
    public class MyViewHolder extends AAH_CustomViewHolder implements View.OnClickListener {

        SingleCardBinding mFeedBinding;
        /**
         * Guests get the login alert; others run the holder's updateLikes with the current adapter
         * position.
         */
        View.OnClickListener likeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGuest) {
                    Utils.showLoginAlert(ctx);
                } else {
                    updateLikes(getAdapterPosition());
                }

            }
        };

        MyViewHolder(SingleCardBinding binding) {
            super(binding.getRoot());
            mFeedBinding = binding;
            mFeedBinding.fullScreen.setOnClickListener(this);
            mFeedBinding.imgPlayback.setOnClickListener(this);
            mFeedBinding.imgVol.setOnClickListener(this);
            mFeedBinding.menuBtn.setOnClickListener(this);
            mFeedBinding.commentOpenLayout.setOnClickListener(this);
            mFeedBinding.name.setOnClickListener(this);
            mFeedBinding.commentBtn.setOnClickListener(this);
            // The thumbnail and the video surface share one gesture listener, so taps work both
            // before and after playback hides the thumbnail.
            mFeedBinding.thumbnail.setOnTouchListener(viewTouchListener);
            updateLikeListener(likeClickListener);
            mFeedBinding.mediaView.setOnTouchListener(viewTouchListener);

            // Avatar and username taps are wired only in the news feed; in profile feeds they do
            // nothing.
            if (feedType.equals("newsfeed")) {
                mFeedBinding.openProfileBtn.setOnClickListener(this);
                mFeedBinding.usernameTV.setOnClickListener(this);
            }
        }

        /**
         * The play icon is set through runOnUiThread, so the view is updated on the UI thread
         * whichever thread calls this.
         */
        @Override
        public void stopBeforeStart() {
            super.stopBeforeStart();
            ((MainActivity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFeedBinding.imgPlayback.setImageResource(R.drawable.ic_play);
                }
            });
        }

        /**
         * Asks the callback to pause the previously playing card, then on the UI thread hides the
         * thumbnail and records the position only if the video is really playing, and reapplies
         * the shared mute state with its matching icon.
         */
        @Override
        public void videoStarted() {
            super.videoStarted();
            callback.pausePrev(getAdapterPosition());
            ((MainActivity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isPlaying()) {
                        mFeedBinding.thumbnail.setVisibility(View.GONE);
                        callback.updatePlayingPos(getAdapterPosition());
                        playingPos = getAdapterPosition();
                    }
                    mFeedBinding.imgPlayback.setImageResource(R.drawable.ic_pause);
                    if (isMuted) {
                        muteVideo();
                        mFeedBinding.imgVol.setImageResource(R.drawable.ic_mute);
                    } else {
                        unmuteVideo();
                        mFeedBinding.imgVol.setImageResource(R.drawable.ic_unmute);
                    }
                }
            });
        }

        /**
         * Same bookkeeping as videoStarted for a user-started resume: pause the previous card and
         * record this position with the callback and in playingPos.
         */
        @Override
        public void playVideo() {
            super.playVideo();
            callback.pausePrev(getAdapterPosition());
            callback.updatePlayingPos(getAdapterPosition());
            playingPos = getAdapterPosition();
        }

        /**
         * Does not call the base method; it only makes the thumbnail visible again.
         */
        @Override
        public void showThumb() {
            mFeedBinding.thumbnail.setVisibility(View.VISIBLE);
        }

        @Override
        public void pauseVideo() {
            super.pauseVideo();
            ((MainActivity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFeedBinding.imgPlayback.setImageResource(R.drawable.ic_play);
                }
            });

        }

        @Override
        public void onClick(View view) {
            // Dispatches on the tapped view's id; the avatar, username, menu and commenter name
            // show the login alert to guests, while full screen, playback, volume and comments
            // work for everyone.
            switch (view.getId()) {
                case R.id.openProfileBtn:
                    if (isGuest) {
                        Utils.showLoginAlert(ctx);
                    } else {
                        openUserProfile(list.get(getAdapterPosition()).getUserId());
                    }
                    break;
                case R.id.usernameTV:
                    if (isGuest) {
                        Utils.showLoginAlert(ctx);
                    } else {
                        openUserProfile(list.get(getAdapterPosition()).getUserId());
                    }
                    break;
                case R.id.fullScreen:
                    openfullScreenVideo();
                    break;
                case R.id.img_playback:
                    handlePlayback();
                    break;
                case R.id.img_vol:
                    changeVol();
                    break;
                case R.id.menuBtn:
                    if (isGuest) {
                        Utils.showLoginAlert(ctx);
                    } else {
                        openMenu();
                    }

                    break;
                // The comment area and the comment button open the same comment screen with the
                // card's video id, poster picture, name, title and time.
                case R.id.commentOpenLayout:
                    onCommentFragment(list.get(getAdapterPosition()).getVideoId(),
                            list.get(getAdapterPosition()).getProfilePictureUrl(),
                            list.get(getAdapterPosition()).getUsername(),
                            list.get(getAdapterPosition()).getTitle(),
                            list.get(getAdapterPosition()).getTime());
                    break;
                case R.id.name:
                    if (isGuest) {
                        Utils.showLoginAlert(ctx);
                    } else {
                        // The tag holds the previewed commenter's user id, set during bind.
                        openUserProfile(view.getTag().toString());
                    }
                    break;
                case R.id.commentBtn:
                    onCommentFragment(list.get(getAdapterPosition()).getVideoId(),
                            list.get(getAdapterPosition()).getProfilePictureUrl(),
                            list.get(getAdapterPosition()).getUsername(),
                            list.get(getAdapterPosition()).getTitle(),
                            list.get(getAdapterPosition()).getTime());
                    break;
            }
        }

        /**
         * Packs the card's details into arguments for a CommentFragment, records this position and
         * stops videos with the callback, then replaces the feed's container with the fragment and
         * adds the transaction to the back stack so Back returns to the feed.
         */
        private void onCommentFragment(String videoId, String imageUrl, String username,
                                       String videoTitle, String videoDate) {
            int containerId = 0;
            if (feedType.equals("newsfeed")) {
                containerId = R.id.newsfeed_fragment_container;
            } else {
                containerId = R.id.fragment_container_profile;
            }
            Bundle bundle = new Bundle();
            bundle.putString("video_id", videoId);
            bundle.putString("profile_photo", imageUrl);
            bundle.putString("display_name", username);
            bundle.putString("title", videoTitle);
            bundle.putString("upoaded_time", videoDate);
            bundle.putString("feed_type", feedType);
            callback.updatePlayingPos(getAdapterPosition());
            callback.stopVideos();
            CommentFragment commentFragment = new CommentFragment();
            commentFragment.setCommunicator(comm);
            commentFragment.setArguments(bundle);
            FragmentManager fragmentManager = ((MainActivity) ctx).getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up,
                            R.anim.slide_in_up, R.anim.slide_out_up)
                    .replace(containerId, commentFragment).addToBackStack(null)
                    .commit();
        }

        /**
         * Same flow as the adapter-level openUserProfile, except that opening one's own profile
         * only switches the pager to page 2 and does not ask the callback to close anything.
         */
        private void openUserProfile(String userId) {
            Fragment fragment;
            FragmentManager fragmentManager;
            if (userId.equals(mPreferences.getString("user_id", ""))) {
                ((MainActivity) ctx).setPagerFragment(2);
            } else {
                fragment = ProfileFragment.newInstance(userId, "others_profile",comm);
                fragmentManager = ((MainActivity) ctx).getSupportFragmentManager();
                // The "Profile" tag check keeps a second profile fragment from being pushed while
                // one is already present.
                if (fragmentManager.findFragmentByTag("Profile") == null) {
                    fragmentManager.beginTransaction().addToBackStack("Profile").setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up,
                            R.anim.slide_in_up, R.anim.slide_out_up)
                            .replace(feedType.equals("newsfeed") ? R.id.newsfeed_fragment_container : R.id.fragment_container_profile, fragment, "Profile")
                            .show(fragment)
                            .commit();
                    callback.stopVideos();
                }
            }
        }

        /**
         * Picks the popup menu by feedType. In "my_profile" the privacy item's title reflects the
         * card's current flag; in "newsfeed" the user's own videos get their own menu, and other
         * users' videos get the same menu as "others_profile".
         */
        private void openMenu() {
            PopupMenu popup;
            // The constructor with a gravity argument exists only from API 19 (KITKAT), so older
            // devices use the two-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                popup = new PopupMenu(ctx, mFeedBinding.menuBtn, Gravity.RIGHT);
            } else {
                popup = new PopupMenu(ctx, mFeedBinding.menuBtn);
            }
            switch (feedType) {
                case "my_profile":
                    Menu menu = popup.getMenu();
                    popup.getMenuInflater().inflate(R.menu.profile_cell_menu, popup.getMenu());
                    MenuItem isPublicItem = menu.findItem(R.id.privacy);
                    // isPublic() is compared with "1", so a null value would throw here.
                    if (list.get(getAdapterPosition()).isPublic().equals("1")) {
                        isPublicItem.setTitle("Make Private");
                    } else {
                        isPublicItem.setTitle("Make Public");
                    }
                    break;
                case "others_profile":
                    popup.getMenuInflater().inflate(R.menu.newsfeed_cell_menu, popup.getMenu());
                    break;
                case "newsfeed":
                    if (list.get(getAdapterPosition()).getUserId().equals(mPreferences.getString("user_id", ""))) {
                        popup.getMenuInflater().inflate(R.menu.newsfeed_myvideo_menu, popup.getMenu());
                    } else {
                        popup.getMenuInflater().inflate(R.menu.newsfeed_cell_menu, popup.getMenu());

                    }
                    break;
            }

            // The listener is set after show(); it is still in place before any item can be
            // tapped.
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (isGuest) {
                        Utils.showLoginAlert(ctx);
                    } else {
                        // The position is read when the item is tapped, not when the menu was
                        // opened.
                        int position = getAdapterPosition();
                        switch (item.getItemId()) {
                            case R.id.share:
                                shareUrl(list.get(position).getVideoId());
                                break;
                            case R.id.privacy:
                                callback.stopVideos();
                                // The decision is made from the title text set in openMenu: "Make
                                // Private" sends "0", any other title sends "1".
                                if (item.getTitle().equals("Make Private")) {
                                    changePrivacy(position, list.get(position).getUserId(),
                                            list.get(position).getVideoId(), "0");
                                } else {
                                    changePrivacy(position, list.get(position).getUserId(),
                                            list.get(position).getVideoId(), "1");
                                }
                                break;
                            case R.id.delete:
                                // Playback is stopped before the delete request is sent.
                                callback.stopVideos();
                                deleteVideo(position, list.get(position).getUserId(), list.get(position).getVideoId());
                                break;
                            case R.id.report:
                                reportVideo(list.get(position).getUserId(), list.get(position).getVideoId());
                                break;
                        }
                    }
                    return true;
                }
            });

        }

        /**
         * Opens the video full screen in the feed's container, with page 0 for the news feed and
         * page 2 for profiles. Only when no fragment tagged "Video" exists does it pause this
         * card, push the preview, stop all videos and log a select event marked "Featured Video"
         * or "Video".
         */
        private void openfullScreenVideo() {
            int containerId = 0;
            if (feedType.equals("newsfeed")) {
                containerId = R.id.newsfeed_fragment_container;
            } else {
                containerId = R.id.fragment_container_profile;
            }
            int pageNo = 0;
            if (feedType.equals("newsfeed")) {
                pageNo = 0;
            } else {
                pageNo = 2;
            }
            Fragment fragment = VideoPreviewFragment.newInstance(list.get(getAdapterPosition()).getVideoUrl(),
                    list.get(getAdapterPosition()).getImageUrl(), pageNo,comm);

            FragmentManager fragmentManager = ((MainActivity) ctx).getSupportFragmentManager();
            // getmPageNo is compared with the page number just passed to newInstance, and the
            // "Video" tag check keeps a second preview from stacking on repeated taps.
            if (((VideoPreviewFragment) fragment).getmPageNo() == pageNo && fragmentManager.findFragmentByTag("Video") == null) {
                pauseVideo();
                fragmentManager.beginTransaction().addToBackStack("Video").setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up,
                        R.anim.slide_in_up, R.anim.slide_out_up)
                        .replace(containerId, fragment, "Video")
                        .commit();
                callback.stopVideos();
                //Add analytics
                Bundle bundle = new Bundle();
                bundle.putString("user_id", mPreferences.getString("user_id", ""));
                bundle.putString("video_id", list.get(getAdapterPosition()).getVideoId());
                if (list.get(getAdapterPosition()).isFeatured()) {
                    bundle.putString("content_type", "Featured Video");
                } else {
                    bundle.putString("content_type", "Video");
                }
                FirebaseAnalyticsHelper.logSelectEvent(bundle);
            }
        }

        /**
         * Toggles playback and records the choice with setPaused, updating the play/pause icon
         * directly since this runs from a click on the UI thread.
         */
        private void handlePlayback() {
            if (isPlaying()) {
                pauseVideo();
                setPaused(true);
                mFeedBinding.imgPlayback.setImageResource(R.drawable.ic_play);
            } else {
                playVideo();
                setPaused(false);
                mFeedBinding.imgPlayback.setImageResource(R.drawable.ic_pause);
            }
        }

        /**
         * Flips the adapter-wide isMuted after applying the opposite state, so the next video to
         * start in any card uses the new setting.
         */
        private void changeVol() {
            if (isMuted) {
                unmuteVideo();
                mFeedBinding.imgVol.setImageResource(R.drawable.ic_unmute);
            } else {
                muteVideo();
                mFeedBinding.imgVol.setImageResource(R.drawable.ic_mute);
            }
            isMuted = !isMuted;

        }

        /**
         * Applies a like or unlike to the card before the server replies. The like views are
         * disabled until a reply arrives so a second tap cannot send a second request. Example:
         * not liked with 7 likes shows 8 and a filled heart at once; a success reply then sets the
         * server's number_of_like, and a failure restores 7 and the empty heart.
         */
        private void updateLikes(final int position) {
            if (position < list.size()) {
                updateLikeListener(null);
                // The displayed count is the value restored on failure, and it must parse as an
                // integer or parseInt throws.
                int origLike = Integer.parseInt(mFeedBinding.likeTV.getText().toString());
                boolean isSelfLiked = list.get(position).isSelfLiked();
                final boolean origSelfLiked = isSelfLiked;
                Timber.d("Self liked: " + isSelfLiked);
                if (isSelfLiked) {
                    // An unlike at a displayed count of 0 changes nothing locally, but the request
                    // is still sent below.
                    if (origLike > 0) {
                        int newLikes = list.get(position).getLikes() - 1;
                        updateLikeCount(mFeedBinding.likeTV, mFeedBinding.likeLabel, String.valueOf(newLikes));
                        mFeedBinding.likeBtn.setBackgroundResource(R.drawable.ic_heart);
                        list.get(position).setLikes(newLikes);
                        isSelfLiked = false;
                        list.get(position).setSelfLiked(isSelfLiked);
                        // The Integer payload makes the RecyclerView take the partial bind path,
                        // so only the count and label are redrawn.
                        notifyItemChanged(position, newLikes);
                    }
                } else {
                    int newLikes = list.get(position).getLikes() + 1;
                    updateLikeCount(mFeedBinding.likeTV, mFeedBinding.likeLabel, String.valueOf(newLikes));
                    mFeedBinding.likeBtn.setBackgroundResource(R.drawable.ic_heart_liked);
                    list.get(position).setLikes(newLikes);
                    isSelfLiked = true;
                    list.get(position).setSelfLiked(isSelfLiked);
                    notifyItemChanged(position, newLikes);
                }
                Map<String, String> params = new HashMap<>();
                params.put("user_id", mPreferences.getString("user_id", ""));
                params.put("video_id", list.get(position).getVideoId());
                params.put("access_token", ACCESS_TOKEN);
                // The request carries no like or unlike flag; the same endpoint is posted for both
                // directions.
                MyVolley.getInstance(ctx).getResponse(Request.Method.POST, "https://api.boomapp.example/VideoToBoomApp/web/index.php/request/add-boom-like", params, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        // The like views are re-enabled first so that every outcome of this reply,
                        // including a parse failure, makes them clickable again.
                        updateLikeListener(likeClickListener);
                        Timber.d("Response %s", result);
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparseable reply is handled as an error, which rolls the card
                            // back to its original count and heart.
                            onErrorResponse(e.getMessage());
                            return;
                        }
                        try {
                            // The position is checked again because the list may have shrunk while
                            // the request was in flight.
                            if (position < list.size()) {
                                if (resultJson.getString("status").equals("success")) {
                                    list.get(position).setLikes(Integer.parseInt(resultJson.getString("number_of_like")));
                                    updateLikeCount(mFeedBinding.likeTV, mFeedBinding.likeLabel, String.valueOf(resultJson.getString("number_of_like")));
                                } else {
                                    list.get(position).setLikes(origLike);
                                    list.get(position).setSelfLiked(origSelfLiked);
                                    if (origSelfLiked) {
                                        mFeedBinding.likeBtn.setBackgroundResource(R.drawable.ic_heart_liked);
                                    } else {
                                        mFeedBinding.likeBtn.setBackgroundResource(R.drawable.ic_heart);
                                    }
                                    updateLikeCount(mFeedBinding.likeTV, mFeedBinding.likeLabel, String.valueOf(origLike));
                                    notifyItemChanged(position, origLike);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccessResponse(String result, String tag) {
                        updateLikeListener(likeClickListener);
                    }

                    @Override
                    public void onErrorResponse(String e) {
                        updateLikeListener(likeClickListener);
                        // Restores the count and liked state captured before the request.
                        list.get(position).setLikes(origLike);
                        list.get(position).setSelfLiked(origSelfLiked);
                        updateLikeCount(mFeedBinding.likeTV, mFeedBinding.likeLabel, String.valueOf(origLike));
                        if (origSelfLiked) {
                            mFeedBinding.likeBtn.setBackgroundResource(R.drawable.ic_heart_liked);
                        } else {
                            mFeedBinding.likeBtn.setBackgroundResource(R.drawable.ic_heart);
                        }
                        notifyItemChanged(position, origLike);
                    }
                }, null);
            }
        }

        //single tap toggles mute, double tap likes the video
        View.OnTouchListener viewTouchListener = new View.OnTouchListener() {
            private final GestureDetector gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down lets the detector keep receiving the rest of the
                    // gesture; returning false would end tap and double-tap detection.
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    //Toggle mute on single tap
                    if (isMuted) {
                        unmuteVideo();
                        mFeedBinding.imgVol.setImageResource(R.drawable.ic_unmute);
                    } else {
                        muteVideo();
                        mFeedBinding.imgVol.setImageResource(R.drawable.ic_mute);
                    }
                    // Flips the same adapter-wide flag that changeVol uses, so the volume button
                    // and a single tap stay in step.
                    isMuted = !isMuted;
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    //Handle double tap
                    if (isGuest) {
                        Utils.showLoginAlert(ctx);
                    }else {
                        // A double tap only adds a like; on a card already liked by the user it
                        // does nothing, so it never unlikes.
                        if (!list.get(getAdapterPosition()).isSelfLiked()) {
                            updateLikes(getAdapterPosition());
                        }
                    }

                    return true;
                }
            });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        };

        /**
         * Passing null removes the click listener from the heart, the count and the label
         * together; passing likeClickListener restores it on all three.
         */
        private void updateLikeListener(View.OnClickListener likeClickListener) {
            mFeedBinding.likeBtn.setOnClickListener(likeClickListener);
            mFeedBinding.likeTV.setOnClickListener(likeClickListener);
            mFeedBinding.likeLabel.setOnClickListener(likeClickListener);
        }
    }
}
