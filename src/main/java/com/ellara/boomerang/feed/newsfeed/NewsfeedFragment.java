/*
 * Shows a paged feed of video cards in a RecyclerView, fetching pages with Volley and patching the
 * list in place from local broadcasts. requestNewsfeedData posts a page request, plus a
 * featured-video request when the adapter has no featured card. onSuccessResponse routes each
 * reply by its tag, either appending cards or putting the featured card first, and onErrorResponse
 * steps the page index back. Scroll paging, pull-to-refresh and setMenuVisibility share
 * lastPageId, isLoading and feedFinished, and all three load through requestNewsfeedData.
 * Receivers registered in onCreate are dropped during pager drags and unregistered in onDestroy.
 */
package com.ellara.boomerang.feed.newsfeed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.authentication.LoginActivity;
import com.ellara.boomerang.databinding.FragmentNewsfeedBinding;
import com.ellara.boomerang.feed.FeedCard;
import com.ellara.boomerang.feed.FeedUpdateCallback;
import com.ellara.boomerang.feed.FragmentCommunicator;
import com.ellara.boomerang.feed.MyVideosAdapter;
import com.ellara.boomerang.feed.VideoPreviewFragment;
import com.ellara.boomerang.feed.comments.CommentFragment;
import com.ellara.boomerang.utils.AdUtils;
import com.ellara.boomerang.utils.Constants;
import com.ellara.boomerang.utils.FirebaseAnalyticsHelper;
import com.ellara.boomerang.utils.JSONParser;
import com.ellara.boomerang.utils.MyVolley;
import com.ellara.boomerang.utils.PermissionsHelper;
import com.ellara.boomerang.utils.SharedPrefHelper;
import com.ellara.boomerang.utils.Utils;
import com.ellara.boomerang.utils.VolleyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as the Volley response target, the pager and swipe-refresh listener, and both callback
 * objects handed to MyVideosAdapter, so replies, list events and page changes all land on this one
 * instance.
 */
public class NewsfeedFragment extends Fragment implements VolleyCallback, PermissionsHelper.PermissionsListener,
        ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener,
        FeedUpdateCallback, FragmentCommunicator {
    /**
     * Set in onCreateView; showAd, stopVideos and setMenuVisibility check it for null, while the
     * other receivers and callbacks dereference it directly.
     */
    private FragmentNewsfeedBinding mBinding;
    /**
     * Taken from getActivity in onCreateView; setMenuVisibility does nothing while it is still
     * null, since the pager can call that before the view exists.
     */
    private Context ctx;

    /**
     * Created in initUI; the like, comment, delete and privacy receivers check it for null before
     * forwarding to it.
     */
    private MyVideosAdapter mAdapter = null;
    /**
     * The "my_profile_info" preferences, read for user_id, access_token, guest flag, display
     * fields and the "autoplay_state" switch, where "1" (the default) means autoplay is on.
     */
    private SharedPreferences mPreferences;
    private LinearLayoutManager mLayoutManager;

    /**
     * Index of the last page requested. The first request sends 0, and each scroll-triggered load
     * increments it before sending, and a failed request steps it back. Refresh and the empty-list
     * check in setMenuVisibility reset it to 0.
     */
    private int lastPageId = 0;
    /**
     * isLoading is true from requestNewsfeedData until a reply or error arrives, and it blocks
     * scroll paging, refresh and the empty-list reload; feedFinished is set by an empty page and
     * stops scroll loads until a refresh or reset clears it.
     */
    private boolean isLoading = false, feedFinished = false;
    /**
     * Starts true and follows the last value setMenuVisibility received while no "Video" fragment
     * was present; autoplay nudges and the analytics event depend on it.
     */
    private boolean isVisible = true;
    /**
     * Snapshot of the layout manager, refreshed on each downward scroll and used only for the
     * end-of-list test.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Set when the user starts a drag and cleared once a load fires, so each further page needs a
     * new drag.
     */
    private boolean userScrolled;
    /**
     * Set while a pager drag has the local receivers unregistered.
     */
    private boolean receiversDropped;
    /**
     * Adapter position last reported through updatePlayingPos; every stopVideos call passes it to
     * the recycler view.
     */
    int playingPos = 0;


    public static NewsfeedFragment newInstance() {
        return new NewsfeedFragment();
    }

    /**
     * Hides the tutorial overlay when a "tutorial_broadcast" arrives.
     */
    private BroadcastReceiver mTutorialReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            mBinding.tutorial.tutorialLayout.setVisibility(View.GONE);
        }
    };

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "progress" extra sets the bar to 0.
            int progress = intent.getIntExtra("progress", 0);
            mBinding.progressBar.setProgress(progress);
        }
    };

    /**
     * Turns a finished upload into a card. The author fields come from the stored profile, because
     * the broadcast carries only the video JSON. Only cards whose "is_public" is "1" are inserted,
     * at adapter index 1, so index 0 stays in place. A missing field throws JSONException, which
     * is printed, and the card is dropped.
     */
    private BroadcastReceiver mBoomerangReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject boomObj = new JSONObject(intent.getStringExtra("boomerang_card"));
                JSONObject userObj = new JSONObject();
                userObj.put("user_id", mPreferences.getString("user_id", ""));
                userObj.put("display_name", mPreferences.getString("display_name", ""));
                userObj.put("profile_photo", mPreferences.getString("profile_photo", ""));
                if (boomObj.getString("is_public").equals("1"))
                    mAdapter.addAt(JSONParser.getFeedCard(boomObj, userObj), 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pushes a new display name and photo into the adapter, then redraws every row.
     */
    private BroadcastReceiver mProfileReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String displayName = intent.getStringExtra("display_name");
            String picUrl = intent.getStringExtra("profile_photo");
            mAdapter.updatePicture(displayName, picUrl);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Forwards a like count change for one video, keyed by video_id, along with the acting
     * user_id.
     */
    private BroadcastReceiver mLikeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String videoId = intent.getStringExtra("video_id");
            String likes = intent.getStringExtra("number_of_like");
            String userId = intent.getStringExtra("user_id");
            if (mAdapter != null)
                mAdapter.updateNotifLikes(videoId, likes, userId);
        }
    };

    /**
     * Builds a comment from the broadcast extras and hands it to the adapter for the matching
     * video.
     */
    private BroadcastReceiver mCommentReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String videoId = intent.getStringExtra("video_id");
            // The time extra is read under the key "upoaded_time" exactly as spelled, so senders
            // must use the same key; the first constructor argument is passed as null.
            CommentFragment.SaveComment comment = new CommentFragment.SaveComment(null, intent.getStringExtra("display_name"), intent.getStringExtra("user_id"), intent.getStringExtra("profile_photo"), intent.getStringExtra("comment"), intent.getStringExtra("upoaded_time"));
            if (mAdapter != null)
                mAdapter.updateComment(videoId, comment);
        }
    };

    /**
     * Removes the card for the broadcast video_id from the adapter.
     */
    private BroadcastReceiver mDeleteReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String videoId = intent.getStringExtra("video_id");
            if (mAdapter != null)
                mAdapter.deleteVideo(videoId);
        }
    };

    /**
     * Passes the new "is_public" value for a video to the adapter.
     */
    private BroadcastReceiver mPrivacyReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String videoId = intent.getStringExtra("video_id");
            String isPublic = intent.getStringExtra("is_public");
            if (mAdapter != null)
                mAdapter.changePrivacy(videoId, isPublic);
        }
    };

    /**
     * Reloads the banner through showAd; unlike the others, this receiver stays registered during
     * pager drags.
     */
    private BroadcastReceiver mAdReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            showAd();
        }
    };

    /**
     * Registers all nine receivers once per fragment instance, before any view exists; onDestroy
     * unregisters the same set through the same LocalBroadcastManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getActivity());
        broadcaster.registerReceiver(mMessageReceiver, new IntentFilter("service_broadcast"));
        broadcaster.registerReceiver(mBoomerangReceiver, new IntentFilter("upload_complete_broadcast"));
        broadcaster.registerReceiver(mDeleteReceiver, new IntentFilter("delete_broadcast"));
        broadcaster.registerReceiver(mLikeReceiver, new IntentFilter("like_broadcast"));
        broadcaster.registerReceiver(mPrivacyReceiver, new IntentFilter("privacy_broadcast"));
        broadcaster.registerReceiver(mProfileReceiver, new IntentFilter("profile_broadcast"));
        broadcaster.registerReceiver(mCommentReceiver, new IntentFilter("comment_broadcast"));
        broadcaster.registerReceiver(mTutorialReceiver, new IntentFilter("tutorial_broadcast"));
        broadcaster.registerReceiver(mAdReceiver, new IntentFilter("ad_broadcast"));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx and mPreferences must be assigned before initTutorial and initUI run, because both
        // read them.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_newsfeed, container, false);
        View rootview = mBinding.getRoot();
        ctx = getActivity();
        mPreferences = ctx.getSharedPreferences("my_profile_info", Context.MODE_PRIVATE);
        initTutorial();
        initUI();
        return rootview;
    }

    /**
     * Shows the overlay only when the tutorial preference "is_tutorial" is true. Tapping either
     * the overlay or its next button moves MainActivity's pager to page 1.
     */
    private void initTutorial() {
        if (SharedPrefHelper.getBoolean(SharedPrefHelper.getTutorialPrefs(), "is_tutorial", false)) {
            Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Chalkduster.ttf");
            mBinding.tutorial.feedText.setTypeface(typeface);
            mBinding.tutorial.swapText.setTypeface(typeface);
            mBinding.tutorial.seeAllText.setTypeface(typeface);
            mBinding.tutorial.publicFeeds.setTypeface(typeface);
            mBinding.tutorial.next.setTypeface(typeface);
            mBinding.tutorial.tutorialLayout.setVisibility(View.VISIBLE);
            mBinding.tutorial.tutorialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) ctx).setPagerFragment(1);
                }
            });
            mBinding.tutorial.next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) ctx).setPagerFragment(1);
                }
            });
        }
    }

    /**
     * Builds the adapter with the stored access token and guest flag, wires the list, paging and
     * refresh, loads the banner, and may start the first page load and autoplay.
     */
    private void initUI() {
        Typeface face = Typeface.createFromAsset(ctx.getAssets(), "fonts/RobotoRegular.ttf");
        mBinding.newsfeedLabel.setTypeface(face);
        mAdapter = new MyVideosAdapter(ctx, "newsfeed", mPreferences.getString("access_token", ""),
                mPreferences.getBoolean("is_guest", false), this, this);
        mLayoutManager = new LinearLayoutManager(ctx);
        mBinding.recyclerView.setLayoutManager(mLayoutManager);
        mBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        mBinding.recyclerView.setActivity(getActivity());
        mBinding.recyclerView.setAdapter(mAdapter);
        // Clears the DefaultItemAnimator set a few lines earlier, so inserts and removals are not
        // animated.
        mBinding.recyclerView.setItemAnimator(null);
        mBinding.recyclerView.setItemViewCacheSize(20);
        mBinding.recyclerView.setDrawingCacheEnabled(true);
        mBinding.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Scrolling one pixel down and straight back leaves the list where it was but makes the
        // custom recycler view handle a scroll. The same pair is used wherever autoplay should be
        // re-evaluated.
        if (isVisible && mPreferences.getString("autoplay_state", "1").equals("1")) {
            mBinding.recyclerView.smoothScrollBy(0, 1);
            mBinding.recyclerView.smoothScrollBy(0, -1);
        }
        mBinding.swiperefresh.setOnRefreshListener(this); // Setup refresh listener which triggers new data loading
        mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Example: 3 children visible, first visible at position 17, 20 items total
                    // gives 3 + 17 = 20 >= 20. lastPageId then goes from 0 to 1 and page 1 is
                    // requested.
                    if (userScrolled && !isLoading && !feedFinished && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        lastPageId = lastPageId + 1;
                        requestNewsfeedData();
                        userScrolled = false;
                    }
                }
            }
        });
        AdUtils.loadBannerAd(mBinding.adView);
        // The first page is fetched here only when the adapter is empty and Constants.ADS_PURCHASE
        // is false; otherwise the empty-list check in setMenuVisibility or a refresh loads it.
        if (mAdapter.getItemCount() == 0 && !Constants.ADS_PURCHASE)
            requestNewsfeedData();
        if (mPreferences.getString("autoplay_state", "1").equals("1") && isVisible)
            mBinding.recyclerView.playAvailableVideos(0);
    }

    @Override
    public void onPermissionsSatisfied() {

    }

    @Override
    public void onPermissionsFailed(String[] failedPermissions) {
        Utils.showSnackbar("Requires all permissions to be granted", mBinding.coordinatorLayout);
    }

    /**
     * Sets isLoading before anything is sent. A featured request goes out only when the adapter
     * reports no featured card. Page requests always ask for 20 items at lastPageId. Both replies
     * come back to onSuccessResponse, told apart by their tags, in whatever order the network
     * delivers them.
     */
    private void requestNewsfeedData() {
        isLoading = true;
        int pageSize = 20;
        String userId = mPreferences.getString("user_id", "");
        String accessToken = mPreferences.getString("access_token", "");
        if (!mAdapter.hasFeatured()) {
            Map<String, String> featuredParams = new HashMap<>();
            featuredParams.put("user_id", userId);
            featuredParams.put("access_token", accessToken);
            MyVolley.getInstance(ctx).getResponse(Request.Method.POST, "https://api.videofeed.example/VideoToBoomApp/web/index.php/request/liked-video", featuredParams, this, "most_liked_video");
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("last_page_id", String.valueOf(lastPageId));
        params.put("page_size", String.valueOf(pageSize));
        params.put("access_token", accessToken);
        MyVolley.getInstance(ctx).getResponse(Request.Method.POST, "https://api.videofeed.example/VideoToBoomApp/web/index.php/request/get-boom-videos", params, this, "get_boom_videos");
        mBinding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccessResponse(String result, String tag) {
        // Any successful reply clears isLoading, the featured one included, so if that reply
        // arrives first, paging unlocks before the page reply.
        isLoading = false;
        mBinding.progressBar.setVisibility(View.GONE);
        JSONObject resultJson;
        Timber.d("Response %s", result);
        // A body that is not JSON is logged and dropped, with the progress bar already hidden.
        try {
            resultJson = new JSONObject(result);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        try {
            // On an error status the server message is shown. If JSONParser.validateAccessToken
            // returns false, LoginActivity is started and the host activity finishes. Processing
            // still reaches the switch, but both cases act only on "success".
            if (resultJson.getString("status").equals("error")) {
                try {
                    Utils.showSnackbar(resultJson.getString("message"), mBinding.coordinatorLayout);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!JSONParser.validateAccessToken(resultJson, ctx)) {
                    Intent i = new Intent(ctx, LoginActivity.class);
                    ctx.startActivity(i);
                    getActivity().finish();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        switch (tag) {
            case "get_boom_videos":
                try {
                    if (resultJson.getString("status").equals("success")) {
                        JSONArray videoInfo = resultJson.getJSONArray("video_information");
                        // An empty page marks the feed finished, so scrolling stops requesting
                        // pages until a refresh or the empty-list reset.
                        if (videoInfo.length() == 0) {
                            feedFinished = true;
                        } else {
                            // Cards are appended in server order; an entry without a "user" object
                            // throws, which ends the loop there but keeps the cards already added.
                            for (int i = 0; i < videoInfo.length(); i++) {
                                JSONObject videoObj = (JSONObject) videoInfo.get(i);
                                JSONObject userObj = videoObj.getJSONObject("user");
                                mAdapter.addItem(JSONParser.getFeedCard(videoObj, userObj));
                            }
                            // New rows get the one-pixel nudge so autoplay can pick them up while
                            // the feed is visible.
                            if (mPreferences.getString("autoplay_state", "1").equals("1") && isVisible) {
                                mBinding.recyclerView.smoothScrollBy(0, 1);
                                mBinding.recyclerView.smoothScrollBy(0, -1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "most_liked_video":
                try {
                    if (resultJson.getString("status").equals("success")) {
                        JSONArray videoInfo = resultJson.getJSONArray("video_information");
                        // Only the first entry is used; it is flagged featured and put at the
                        // start of the list.
                        if (videoInfo.length() != 0) {
                            JSONObject videoObj = (JSONObject) videoInfo.get(0);
                            JSONObject userObj = videoObj.getJSONObject("user");
                            FeedCard fc = JSONParser.getFeedCard(videoObj, userObj);
                            fc.setFeatured(true);
                            mAdapter.addAtStart(fc);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onSuccessResponse(String responseString) {

    }

    @Override
    public void onErrorResponse(String e) {
        // A failed request unlocks paging and steps lastPageId back, so the next qualifying scroll
        // asks for the failed page again. Page 0 is asked again by refresh.
        if (isLoading && lastPageId > 0)
            lastPageId--;
        // Example: a failed request for page 3 drops lastPageId to 2, and the next qualifying
        // scroll raises it back to 3 before sending.
        isLoading = false;
        mBinding.progressBar.setVisibility(View.GONE);
        Utils.showSnackbar(e, mBinding.coordinatorLayout);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBinding.recyclerView.stopVideos(playingPos);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPreferences.getString("autoplay_state", "1").equals("1") && isVisible) {
            mBinding.recyclerView.smoothScrollBy(0, 1);
            mBinding.recyclerView.smoothScrollBy(0, -1);
        }
        if (mBinding.adView != null)
            mBinding.adView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBinding.recyclerView.stopVideos(playingPos);
        if (mBinding.adView != null)
            mBinding.adView.pause();
    }

    /**
     * The banner ad is destroyed and the receivers registered in onCreate are unregistered before
     * the fragment tears down.
     */
    @Override
    public void onDestroy() {
        if (mBinding.adView != null)
            mBinding.adView.destroy();
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getActivity());
        broadcaster.unregisterReceiver(mMessageReceiver);
        broadcaster.unregisterReceiver(mBoomerangReceiver);
        broadcaster.unregisterReceiver(mDeleteReceiver);
        broadcaster.unregisterReceiver(mLikeReceiver);
        broadcaster.unregisterReceiver(mPrivacyReceiver);
        broadcaster.unregisterReceiver(mProfileReceiver);
        broadcaster.unregisterReceiver(mCommentReceiver);
        broadcaster.unregisterReceiver(mTutorialReceiver);
        broadcaster.unregisterReceiver(mAdReceiver);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Starting a pager drag unregisters the local receivers, and the pager coming to rest registers
     * them again. mAdReceiver is left registered.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag unregisters eight receivers and sets receiversDropped; a later idle state
        // registers them again with the same action filters.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // Receivers were registered locally, so they are unregistered the same way
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(ctx);
            if (mMessageReceiver != null)
                broadcaster.unregisterReceiver(mMessageReceiver);
            if (mBoomerangReceiver != null)
                broadcaster.unregisterReceiver(mBoomerangReceiver);
            if (mDeleteReceiver != null)
                broadcaster.unregisterReceiver(mDeleteReceiver);
            if (mLikeReceiver != null)
                broadcaster.unregisterReceiver(mLikeReceiver);
            if (mPrivacyReceiver != null)
                broadcaster.unregisterReceiver(mPrivacyReceiver);
            if (mProfileReceiver != null)
                broadcaster.unregisterReceiver(mProfileReceiver);
            if (mCommentReceiver != null)
                broadcaster.unregisterReceiver(mCommentReceiver);
            if (mTutorialReceiver != null)
                broadcaster.unregisterReceiver(mTutorialReceiver);
            // Re-registration waits for this flag, so an idle state with no drag before it does
            // not register the receivers a second time.
            receiversDropped = true;
        } else if (state == ViewPager.SCROLL_STATE_IDLE && receiversDropped) {
            receiversDropped = false;
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(ctx);
            broadcaster.registerReceiver(mMessageReceiver, new IntentFilter("service_broadcast"));
            broadcaster.registerReceiver(mBoomerangReceiver, new IntentFilter("upload_complete_broadcast"));
            broadcaster.registerReceiver(mDeleteReceiver, new IntentFilter("delete_broadcast"));
            broadcaster.registerReceiver(mLikeReceiver, new IntentFilter("like_broadcast"));
            broadcaster.registerReceiver(mPrivacyReceiver, new IntentFilter("privacy_broadcast"));
            broadcaster.registerReceiver(mProfileReceiver, new IntentFilter("profile_broadcast"));
            broadcaster.registerReceiver(mCommentReceiver, new IntentFilter("comment_broadcast"));
            broadcaster.registerReceiver(mTutorialReceiver, new IntentFilter("tutorial_broadcast"));
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (ctx != null) {
            VideoPreviewFragment videoFrag = (VideoPreviewFragment) ((MainActivity) ctx).getSupportFragmentManager().findFragmentByTag("Video");
            if (videoFrag == null) {
                isVisible = visible;
                if (mBinding != null && mBinding.recyclerView != null) {
                    // A shown feed with autoplay on starts playing from position 0; hiding it or
                    // turning autoplay off stops the video at playingPos.
                    if (visible && mPreferences.getString("autoplay_state", "1").equals("1")) {
                        mBinding.recyclerView.playAvailableVideos(0);
                    } else {
                        mBinding.recyclerView.stopVideos(playingPos);
                        Timber.d("count" + mBinding.recyclerView.getAdapter().getItemCount());
                    }
                    // Covers the case where no page was ever loaded or every card was removed:
                    // paging state is reset and page 0 is requested, as long as no load is already
                    // in flight.
                    if (!isLoading && mAdapter.getItemCount() == 0) {
                        lastPageId = 0;
                        mAdapter.clearList();
                        isLoading = false;
                        feedFinished = false;
                        requestNewsfeedData();
                    }
                }
            }
            if (isVisible) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", mPreferences.getString("user_id", ""));
                FirebaseAnalyticsHelper.logCustomEvent("OPEN_NEWSFEED", bundle);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (mBinding.swiperefresh.isRefreshing()) {
            mBinding.swiperefresh.setRefreshing(false);
        }
        if (!isLoading) {
            // Paging restarts from page 0 on an empty list, with feedFinished cleared so scroll
            // loads work again.
            lastPageId = 0;
            mAdapter.clearList();
            isLoading = false;
            feedFinished = false;
            requestNewsfeedData();
        }
    }

    @Override
    public void onVideoDeletion(String videoId) {

    }

    @Override
    public void showAd() {
        if (mBinding != null)
            AdUtils.loadBannerAd(mBinding.adView);
    }

    @Override
    public void updatePlayingPos(int adapterPosition) {
        playingPos = adapterPosition;
    }

    @Override
    public void pausePrev(int position) {
        mBinding.recyclerView.pausePrev(position);
    }

    @Override
    public void showMessage(final String message) {
        Utils.showSnackbar(message, mBinding.coordinatorLayout);
    }

    @Override
    public void stopVideos() {
        if (mBinding != null)
            mBinding.recyclerView.stopVideos(playingPos);
    }

    @Override
    public void closeFrag() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void fragmentDetached() {
        if (mPreferences.getString("autoplay_state", "1").equals("1") && isVisible) {
            mBinding.recyclerView.smoothScrollBy(0, 1);
            mBinding.recyclerView.smoothScrollBy(0, -1);
        }
    }

}
