/*
 * Shows a user profile screen, either the signed-in user's own ("my_profile") or someone else's,
 * based on the "user_id" and "profile_type" arguments set by newInstance. onCreate registers local
 * broadcast receivers for upload progress, finished uploads, deletions, likes, comments and ads,
 * and onDestroy removes them. onCreateView builds the list and asks for the profile header. A
 * delayed setup one second later fills the saved-video strip from preferences, wires the click
 * listeners and requests the user's posted videos. Every network reply comes back through
 * onSuccessResponse, which branches on the tag passed with each request. Autoplay calls check the
 * "autoplay_state" preference together with the visibility reported through setMenuVisibility, and
 * the totalPosts counter text is rewritten by the profile reply, by upload broadcasts and by
 * deletions.
 */
package com.ellara.boomerang.feed.profile;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellara.boomerang.App;
import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.authentication.LoginActivity;
import com.ellara.boomerang.databinding.FragmentProfileBinding;
import com.ellara.boomerang.feed.FeedCard;
import com.ellara.boomerang.feed.FeedUpdateCallback;
import com.ellara.boomerang.feed.FragmentCommunicator;
import com.ellara.boomerang.feed.MyVideosAdapter;
import com.ellara.boomerang.feed.VideoPreviewFragment;
import com.ellara.boomerang.feed.comments.CommentFragment;
import com.ellara.boomerang.feed.settings.SettingsActivity;
import com.ellara.boomerang.share.Boomerang;
import com.ellara.boomerang.utils.AdUtils;
import com.ellara.boomerang.utils.ImagePicker;
import com.ellara.boomerang.utils.JSONParser;
import com.ellara.boomerang.utils.MyVolley;
import com.ellara.boomerang.utils.PermissionsHelper;
import com.ellara.boomerang.utils.SharedPrefHelper;
import com.ellara.boomerang.utils.Utils;
import com.ellara.boomerang.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import static android.app.Activity.RESULT_OK;
import static android.content.Context.MODE_PRIVATE;

/**
 * The same instance is passed to MyVideosAdapter twice and is the callback for every MyVolley
 * request, so the adapter and the network layer call back into the methods below.
 */
public class ProfileFragment extends Fragment implements FeedUpdateCallback, VolleyCallback, PermissionsHelper.PermissionsListener,
        View.OnClickListener, ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, FragmentCommunicator {

    /**
     * Request code for the image picker; onActivityResult only acts on this value.
     */
    private static final int PICK_IMAGE = 1;

    /**
     * Id of the user whose profile is shown, taken from the arguments and sent with the profile,
     * video-list and logout requests.
     */
    private String mUserId;

    Context ctx;
    MyVideosAdapter mAdapter;
    HorizontalRecyclerAdapter mUploadsAdapter;
    /**
     * Base64 form of the picked picture after it is resized to 200x200. It starts empty and is
     * sent as user_photo only when the user type is "local".
     */
    String mBase64Image = "";
    private SharedPreferences mPreferences;
    private FragmentProfileBinding mBinding;
    /**
     * True while the video-list request is in flight. setMenuVisibility and onRefresh check it so
     * they do not start a second request; a reply or an error clears it.
     */
    private boolean isLoading = false;
    private ProgressDialog progressDialog;
    /**
     * Last known name and photo of the profile owner. Every feed card is stamped with them through
     * mAdapter.updatePicture.
     */
    private String display_name, profile_pic;
    /**
     * The profile reply and the video-list reply can arrive in either order. Whichever arrives
     * second refreshes the card pictures, so each handler checks the other's flag.
     */
    private boolean profileFetched = false;
    private boolean listUpdated = false;
    /**
     * Saved local videos in state 3 shown in the horizontal strip. It is handed to
     * HorizontalRecyclerAdapter and pruned by mBoomerangReceiver when an upload finishes.
     */
    private List<Boomerang> list = new ArrayList<>();
    /**
     * Cleared before the picker is launched and set again in onActivityResult, so a second tap
     * cannot open another picker while one is showing.
     */
    private boolean canOpenGallery = true;
    private boolean isGuest;
    /**
     * Adapter position of the video currently playing, reported through updatePlayingPos and
     * passed to every stopVideos call.
     */
    private int playingPos = 0;
    private String mFeedType;
    /**
     * Last visibility passed to setMenuVisibility. It gates every autoplay start in this class.
     */
    private boolean isVisible;
    /**
     * String resource ids for the singular and plural post label, chosen by the post count.
     */
    private int postLabelP, postLabelS;
    /**
     * Notified in onDetach, and only when this fragment shows another user's profile.
     */
    private FragmentCommunicator communicator;

    /**
     * The communicator is only stored in a field and not in the arguments Bundle, so a fragment
     * the system rebuilds from its arguments has none; onDetach checks for null.
     */
    public static ProfileFragment newInstance(String userId, String profileType, FragmentCommunicator comm) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("profile_type", profileType);
        fragment.setArguments(args);
        fragment.setCommunicator(comm);
        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are read once here. Later branches compare mFeedType with "my_profile" or
        // "others_profile".
        if (getArguments() != null) {
            mUserId = getArguments().getString("user_id");
            mFeedType = getArguments().getString("profile_type");
        }

        // The receivers are registered in onCreate rather than onStart, so they keep receiving
        // while the fragment is stopped, until onDestroy or onPageScrollStateChanged removes them.
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getActivity());
        broadcaster.registerReceiver(mMessageReceiver,
                new IntentFilter("service_broadcast"));
        broadcaster.registerReceiver(mBoomerangReceiver,
                new IntentFilter("upload_complete_broadcast"));
        broadcaster.registerReceiver(mDeleteReceiver,
                new IntentFilter("delete_broadcast"));
        broadcaster.registerReceiver(mLikeReceiver,
                new IntentFilter("like_broadcast"));
        broadcaster.registerReceiver(mCommentReceiver,
                new IntentFilter("comment_broadcast"));
        broadcaster.registerReceiver(mAdReceiver,
                new IntentFilter("ad_broadcast"));

        // The host activity is kept as ctx. It is used for preferences, MyVolley, Glide and
        // dialogs, and is cast to MainActivity in setMenuVisibility.
        ctx = getActivity();
        // From Lollipop on, lets the layout draw under a translucent status bar. onDetach clears
        // the same two flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().
                    addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().
                    addFlags(WindowManager.LayoutParams.
                            FLAG_TRANSLUCENT_STATUS);
        }
        mPreferences = ctx.getSharedPreferences("my_profile_info", MODE_PRIVATE);
        // Guests skip the profile and video requests and get a login prompt for settings and for
        // the profile picture.
        isGuest = mPreferences.getBoolean("is_guest", false);

        postLabelP = R.string.post_label_p;
        postLabelS = R.string.post_label_s;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI reads mBinding, so the binding must exist before it runs.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
        View rootview = mBinding.getRoot();

        initUI();

        // Settings and the saved-upload strip only make sense on the user's own profile.
        if (!mFeedType.equals("my_profile")) {
            mBinding.settings.setVisibility(View.GONE);
            mBinding.savedVideosTV.setVisibility(View.GONE);
            mBinding.horizontalRecyclerView.setVisibility(View.GONE);
        }
        // A guest on their own profile sends no profile request, and the name shows the guest
        // string.
        if (isGuest && mFeedType.equals("my_profile")) {
            mBinding.nameTV.setText(R.string.guest);
        } else {
            getProfile();
        }

        initTutorial();
        return rootview;
    }

    /**
     * The overlay shows while the tutorial flag is true. A tap hides it, writes the flag as false
     * so the overlay does not return, and sends "tutorial_broadcast" for other listeners.
     */
    private void initTutorial() {
        boolean isTutorial = SharedPrefHelper.getBoolean(SharedPrefHelper.getTutorialPrefs(), "is_tutorial", false);
        if (isTutorial) {
            Typeface typeface = Typeface.createFromAsset(App.getInstance().getAssets(), "fonts/Chalkduster.ttf");
            mBinding.tutorial.gotIt.setTypeface(typeface);
            mBinding.tutorial.tutorialLayout.setVisibility(View.VISIBLE);
            mBinding.tutorial.tutorialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBinding.tutorial.tutorialLayout.setVisibility(View.GONE);
                    SharedPrefHelper.addBoolean(SharedPrefHelper.getTutorialPrefs(), "is_tutorial", false);
                    Intent intent = new Intent("tutorial_broadcast");
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * Attaches a PermissionsHelper asking for storage read and write access. Its results come back
     * through onPermissionsSatisfied, which calls selectPicture again, or through
     * onPermissionsFailed.
     */
    private void setupPermissions() {
        PermissionsHelper permissionsHelper = PermissionsHelper.attach(this);
        permissionsHelper.setRequestedPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void initUI() {
        Typeface face = Typeface.createFromAsset(ctx.getAssets(), "fonts/RobotoRegular.ttf");
        mBinding.profileLabel.setTypeface(face);
        // The adapter gets the feed type, the stored access token and the guest flag, and this
        // fragment for both callback parameters.
        mAdapter = new MyVideosAdapter(ctx, mFeedType, mPreferences.getString("access_token", ""),
                mPreferences.getBoolean("is_guest", false), this, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctx);
        // Nested scrolling is off because the list sits inside the NestedScrollView nestedScroll,
        // which does the scrolling.
        mBinding.recyclerView.setNestedScrollingEnabled(false);
        mBinding.recyclerView.setLayoutManager(mLayoutManager);
        mBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        mBinding.recyclerView.setActivity(getActivity());
        mBinding.recyclerView.setAdapter(mAdapter);
        // Nudge the list by one pixel so the visible videos get picked up for autoplay
        if (mPreferences.getString("autoplay_state", "1").equals("1") && isVisible) {
            mBinding.recyclerView.smoothScrollBy(0, 1);
            mBinding.recyclerView.smoothScrollBy(0, -1);
        }
        // Each scroll state change first stops the current video and then, with autoplay on and
        // the fragment visible, lets the list start whichever videos are now in view.
        mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mBinding.recyclerView.stopVideos(playingPos);
                if (mPreferences.getString("autoplay_state", "1").equals("1") && isVisible) {
                    mBinding.recyclerView.playAvailableVideos(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Timber.d("recycler scroll", dx + "  " + dy);
            }
        });

        // Scrolling the outer view moves the list without the RecyclerView scrolling itself, so
        // this listener repeats the stop-then-play step and passes state 0 (idle).
        mBinding.nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mBinding.recyclerView.stopVideos(playingPos);
                if (mPreferences.getString("autoplay_state", "1").equals("1") && isVisible) {
                    mBinding.recyclerView.playAvailableVideos(0);
                }
            }
        });

        // Runs one second after the view is built. The profile image, ok, cancel and logout
        // listeners, the ad and the first video request only take effect after that delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences videoPrefs = ctx.getSharedPreferences("videos_data", MODE_PRIVATE);
                Gson gson = new Gson();
                // "video_list" holds a JSON map from video id to Boomerang. A missing entry yields
                // null here, which the next check handles.
                Map<String, Boomerang> videoMap = gson.fromJson(videoPrefs.getString("video_list", ""), new TypeToken<HashMap<String, Boomerang>>() {
                }.getType());
                Timber.d("List" + videoMap);

                if (mFeedType.equals("my_profile")) {
                    list.clear();
                    if (videoMap != null && videoMap.size() != 0) {
                        for (Map.Entry<String, Boomerang> entry : videoMap.entrySet()) {
                            Boomerang boomerang = entry.getValue();
                            // Only entries in state 3 whose file still gives a thumbnail are
                            // listed. The map key becomes the video id, which mBoomerangReceiver
                            // later matches to remove an entry.
                            if (boomerang.getState() == 3) {

                                Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(
                                        boomerang.getVideoPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                                if (videoThumb != null) {
                                    boomerang.setVideoId(entry.getKey());
                                    boomerang.setVideoThumb(Utils.encodeImage(videoThumb));
                                    list.add(boomerang);
                                }
                            }
                        }
                        // The strip's adapter is only created when the map has entries; otherwise
                        // mUploadsAdapter stays null, which mBoomerangReceiver checks.
                        LinearLayoutManager mHorizontalLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
                        mBinding.horizontalRecyclerView.setLayoutManager(mHorizontalLayoutManager);
                        mBinding.horizontalRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mUploadsAdapter = new HorizontalRecyclerAdapter(ctx, list);
                        mBinding.horizontalRecyclerView.setAdapter(mUploadsAdapter);
                    }

                    // For example, a map with two entries where neither is in state 3 leaves list
                    // empty, so the strip and its label are hidden.
                    if (list.size() != 0) {
                        mBinding.horizontalRecyclerView.setVisibility(View.VISIBLE);
                        mBinding.savedVideosTV.setVisibility(View.VISIBLE);
                    } else {
                        mBinding.horizontalRecyclerView.setVisibility(View.GONE);
                        mBinding.savedVideosTV.setVisibility(View.GONE);
                    }
                }

                mBinding.profileImage.setOnClickListener(ProfileFragment.this);
                mBinding.ok.setOnClickListener(ProfileFragment.this);
                mBinding.cancel.setOnClickListener(ProfileFragment.this);
                mBinding.logout.setOnClickListener(ProfileFragment.this);

                AdUtils.loadBannerAd(mBinding.adView);

                mBinding.uploadCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(ctx, UploadActivity.class);
                        startActivity(i);
                    }
                });

                // Videos are only fetched if nothing has filled the adapter yet and the user is
                // not a guest.
                if (mAdapter.getItemCount() == 0 && !isGuest) {
                    requestProfileData();
                }
                mBinding.swiperefresh.setOnRefreshListener(ProfileFragment.this);
                // Besides the one-pixel nudge, playback is started directly from the idle state.
                if (mPreferences.getString("autoplay_state", "1").equals("1") && isVisible) {
                    mBinding.recyclerView.smoothScrollBy(0, 1);
                    mBinding.recyclerView.smoothScrollBy(0, -1);
                    mBinding.recyclerView.playAvailableVideos(0);
                }

                mBinding.settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isGuest) {
                            Utils.showLoginAlert(ctx);
                        } else {
                            Intent i = new Intent(ctx, SettingsActivity.class);
                            startActivity(i);
                        }
                    }
                });
            }
        }, 1000);
    }

    private void selectPicture() {
        setupPermissions();
        // Only "local" users can change their picture, and only on their own profile.
        // canOpenGallery is cleared before the launch so repeat taps are ignored.
        if (mPreferences.getString("user_type", "").equals("local") && mFeedType.equals("my_profile") && canOpenGallery) {
            canOpenGallery = false;
            Intent chooseImageIntent = ImagePicker.getPickImageIntent(ctx);
            chooseImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(chooseImageIntent, PICK_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset on every result, including a cancelled pick, so the picker can open again.
        canOpenGallery = true;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE:

                    // The picked image is resized to 200x200, shown right away, encoded for upload
                    // and the confirm row is shown. Nothing is sent until ok is tapped.
                    Bitmap selectedImage = ImagePicker.getImageFromResult(ctx, resultCode, data);
                    Bitmap resizedBitmap = Utils.getResizedBitmap(selectedImage, 200, 200);
                    mBinding.profileImage.setImageBitmap(resizedBitmap);
                    mBase64Image = Utils.encodeImage(resizedBitmap);
                    mBinding.imageLL.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Sends the logout request with tag "log_out". The local sign-out only happens when
     * onSuccessResponse gets a success reply.
     */
    private void logOut() {
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", mUserId);
        param.put("access_token", mPreferences.getString("access_token", ""));
        MyVolley.getInstance(ctx).getResponse(Request.Method.POST, "https://api.videoapp.example/VideoToBoomApp/web/index.php/user/logout",
                param, this, "log_out");

    }

    /**
     * Asks for the header data with tag "user/get-profile". is_public is "0" for "my_profile" and
     * "1" for any other type.
     */
    private void getProfile() {
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", mUserId);
        if (mFeedType.equals("my_profile")) {
            param.put("is_public", "0");
        } else {
            param.put("is_public", "1");
        }
        param.put("access_token", mPreferences.getString("access_token", ""));
        MyVolley.getInstance(ctx).getResponse(Request.Method.POST, "https://api.videoapp.example/VideoToBoomApp/web/index.php/user/get-profile",
                param, this, "user/get-profile");
    }

    private void upDateUserSetting() {
        HashMap<String, String> param = new HashMap<>();
        // "local" users send the newly picked image. Other users send back the stored photo value.
        if (mPreferences.getString("user_type", "").equals("local")) {
            param.put("user_photo", mBase64Image);
        } else {
            param.put("user_photo", mPreferences.getString("profile_photo", null));
        }
        param.put("user_id", mPreferences.getString("user_id", ""));
        param.put("access_token", mPreferences.getString("access_token", ""));
        // The current notification and autoplay preferences go along with the photo, so the saved
        // settings are sent in full.
        param.put("notifications", mPreferences.getString("notif_state", "1"));
        param.put("tap_to_play", mPreferences.getString("autoplay_state", "1"));
        MyVolley.getInstance(ctx).getResponse(Request.Method.POST, "https://api.videoapp.example/VideoToBoomApp/web/index.php/settings/update-user-setting",
                param, this, "update-user-setting");
        // The dialog is hidden by whichever reply or error callback arrives.
        progressDialog = Utils.createDialog(ctx, "Updating Settings ...");
        progressDialog.show();
    }

    @Override
    public void onPermissionsSatisfied() {
        // Permissions granted: retry the pick, which setupPermissions started.
        selectPicture();
    }

    @Override
    public void onPermissionsFailed(String[] failedPermissions) {
        Utils.showSnackbar("Requires all permissions to be granted", mBinding.coordinatorLayout);
    }

    /**
     * Fetches the user's posted videos with tag "profile_boomerangs". is_public is "1" only for
     * "others_profile" and "0" for any other type, and the spinner stays up until a reply or an
     * error arrives.
     */
    private void requestProfileData() {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mUserId);
        if (mFeedType.equals("others_profile")) {
            params.put("is_public", "1");
        } else {
            params.put("is_public", "0");
        }
        params.put("access_token", mPreferences.getString("access_token", ""));

        MyVolley.getInstance(ctx).getResponse(Request.Method.POST, "https://api.videoapp.example/VideoToBoomApp/web/index.php/request/get-user-boom-videos",
                params, this, "profile_boomerangs");
        mBinding.feedProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccessResponse(String result, String tag) throws JSONException {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // An error status shows the server message. If JSONParser.validateAccessToken rejects
            // the reply, the login screen opens and this activity finishes. The switch below still
            // runs afterwards.
            if (jsonObject != null && jsonObject.getString("status").equals("error")) {
                try {
                    Utils.showSnackbar(jsonObject.getString("message"), mBinding.coordinatorLayout);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!JSONParser.validateAccessToken(jsonObject, ctx)) {
                    Intent i = new Intent(ctx, LoginActivity.class);
                    ctx.startActivity(i);
                    getActivity().finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject data;
        switch (tag) {
            // On success the returned settings are stored and the card pictures are refreshed with
            // the current name and photo.
            case "update-user-setting":
                if (progressDialog != null)
                    Utils.hideProgressDialog(progressDialog);
                if (jsonObject != null && jsonObject.getString("status").equals("success")) {
                    Utils.showSnackbar("Settings updated successfully", mBinding.coordinatorLayout);
                    updateProfileData(jsonObject);
                    mAdapter.updatePicture(display_name, profile_pic);
                }
                break;
            // Facebook users are also logged out of the Facebook SDK. Both preference stores are
            // then wiped, the login screen starts and the host activity finishes.
            case "log_out":
                if (jsonObject != null && jsonObject.getString("status").equals("success")) {
                    if (mPreferences.getString("user_type", "").equals("fb")) {
                        LoginManager.getInstance().logOut();
                    }
                    Intent i = new Intent(ctx, LoginActivity.class);
                    mPreferences.edit().putBoolean("login_state", false).apply();
                    ctx.getSharedPreferences("my_profile_info", MODE_PRIVATE).edit().clear().apply();
                    ctx.getSharedPreferences("videos_data", MODE_PRIVATE).edit().clear().apply();
                    ctx.startActivity(i);
                    Activity act = getActivity();
                    if (act != null)
                        act.finish();
                }
                break;
            // Loading state and spinner are cleared before parsing, whatever the status turns out
            // to be.
            case "profile_boomerangs":
                isLoading = false;
                mBinding.feedProgress.setVisibility(View.GONE);
                loadProfileFeed(result);
                break;

            case "user/get-profile":
                if (jsonObject != null && jsonObject.getString("status").equals("success")) {
                    data = jsonObject.getJSONObject("data");
                    profileFetched = true;
                    if (data.has("user_information")) {
                        JSONObject userInfo = data.getJSONObject("user_information");

                        // For the own profile, name and photo are also saved to preferences.
                        // loadProfileFeed and the upload receiver read them from there.
                        display_name = userInfo.getString("display_name");
                        profile_pic = userInfo.getString("profile_photo");

                        if (!display_name.isEmpty()) {
                            mBinding.nameTV.setText(display_name);
                            if (mFeedType.equals("my_profile")) {
                                mPreferences.edit().putString("display_name", display_name).apply();
                            }
                        }

                        // A missing or empty photo falls back to the blank portrait drawable.
                        if (profile_pic != null && !profile_pic.isEmpty() && !profile_pic.equals("")) {
                            Glide.with(ctx).load(profile_pic).into(mBinding.profileImage);
                            if (mFeedType.equals("my_profile")) {
                                mPreferences.edit().putString("profile_photo", profile_pic).apply();
                            }
                        } else
                            mBinding.profileImage.setImageResource(R.drawable.com_facebook_profile_picture_blank_portrait);
                    }

                    // Examples: "0" empties the counter and hides its row; "1" picks the singular
                    // label; "7" picks the plural. An empty counter is what the upload receiver
                    // and onVideoDeletion read as no posts.
                    String post_count = data.getString("post_count");
                    mBinding.totalPosts.setText(post_count.equals("0") ? "" : post_count);
                    if (post_count.equals("0")) {
                        mBinding.postCountLayout.setVisibility(View.GONE);
                    } else {
                        if (post_count.equals("1")) {
                            mBinding.posts.setText(postLabelS);
                        } else {
                            mBinding.posts.setText(postLabelP);
                        }
                        mBinding.postCountLayout.setVisibility(View.VISIBLE);
                    }
                    // The video list came first, so its cards are refreshed now that the real name
                    // and photo are known.
                    if (listUpdated && profileFetched) {
                        mAdapter.updatePicture(display_name, profile_pic);
                    }
                }
                break;
        }
    }

    /**
     * Only acts when "data" contains "user_settings". For the own profile it stores the photo,
     * notification and autoplay values. profile_pic is updated for any feed type, and display_name
     * is left as it was.
     */
    private void updateProfileData(JSONObject jsonObject) throws JSONException {
        JSONObject data;
        if (jsonObject.has("data")) {
            data = jsonObject.getJSONObject("data");
            if (data.has("user_settings")) {
                JSONObject userInfo = data.getJSONObject("user_information");
                if (mFeedType.equals("my_profile")) {
                    JSONObject userSettingsInfo = data.getJSONObject("user_settings");
                    String notification = userSettingsInfo.getString("notifications");
                    String tapToPlay = userSettingsInfo.getString("tap_to_play");

                    mPreferences.edit().putString("profile_photo", userInfo.getString("profile_photo")).apply();
                    mPreferences.edit().putString("notif_state", notification).apply();
                    mPreferences.edit().putString("autoplay_state", tapToPlay).apply();
                }
                profile_pic = userInfo.getString("profile_photo");
            }
        }
    }

    private void loadProfileFeed(String result) {
        Timber.d("Response %s", result);
        JSONObject resultJson;
        try {
            resultJson = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The own profile uses the stored name and photo. Another user's cards get blanks until
        // the profile reply sets profileFetched and updatePicture fills them in.
        if (mFeedType.equals("my_profile")) {
            display_name = mPreferences.getString("display_name", "");
            profile_pic = mPreferences.getString("profile_photo", "");
        } else {
            if (!profileFetched) {
                display_name = "";
                profile_pic = "";
            }
        }

        try {
            // The same user object is given to every card built from this reply.
            JSONObject userObj = new JSONObject();
            userObj.put("display_name", display_name);
            userObj.put("profile_photo", profile_pic);
            if (resultJson.getString("status").equals("success")) {
                JSONArray videoInfo = resultJson.getJSONArray("video_information");
                // Cards are appended, not replaced; onRefresh and setMenuVisibility clear the
                // adapter before they request. An empty array shows the error label, and a status
                // other than success changes nothing.
                if (videoInfo.length() != 0) {

                    for (int i = 0; i < videoInfo.length(); i++) {
                        JSONObject videoObj = (JSONObject) videoInfo.get(i);
                        FeedCard fc = JSONParser.getFeedCard(videoObj, userObj);
                        mAdapter.addItem(fc);
                    }
                    mBinding.errorLabel.setVisibility(View.GONE);
                    listUpdated = true;
                    isLoading = false;
                    if (profileFetched) {
                        mAdapter.updatePicture(display_name, profile_pic);
                    }
                    // One second later the list is nudged so the new cards are picked up for
                    // autoplay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPreferences.getString("autoplay_state", "1").equals("1") && isVisible) {
                                mBinding.recyclerView.smoothScrollBy(0, 1);
                                mBinding.recyclerView.smoothScrollBy(0, -1);
                                mBinding.recyclerView.playAvailableVideos(0);
                            }
                        }
                    }, 1000);
                } else {
                    mBinding.errorLabel.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessResponse(String result) {
        if (progressDialog != null)
            Utils.hideProgressDialog(progressDialog);
    }

    @Override
    public void onErrorResponse(String e) {
        isLoading = false;
        mBinding.feedProgress.setVisibility(View.GONE);
        if (progressDialog != null)
            Utils.hideProgressDialog(progressDialog);
        Utils.showSnackbar(e, mBinding.coordinatorLayout);
        if (!mPreferences.getString("profile_photo", "").equals(""))
            Glide.with(ctx).load(mPreferences.getString("profile_photo", "")).into(mBinding.profileImage);
        else
            mBinding.profileImage.setImageResource(R.drawable.com_facebook_profile_picture_blank_portrait);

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
        } else {
            stopVideos();
        }
        if (mBinding.adView != null) {
            mBinding.adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before the fragment's own pause.
        if (mBinding.adView != null) {
            mBinding.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Handles the four views wired in the delayed setup in initUI.
        switch (v.getId()) {
            case R.id.profileImage:
                if (isGuest) {
                    Utils.showLoginAlert(ctx);
                } else {
                    selectPicture();
                }
                break;
            case R.id.cancel:
                // Cancel hides the confirm row and shows the stored photo again. mBase64Image
                // keeps the picked image but is only sent after ok.
                mBinding.imageLL.setVisibility(View.GONE);
                if (mPreferences.getString("profile_photo", null) != null && !mPreferences.getString("profile_photo", "").equals(""))
                    Glide.with(ctx).load(mPreferences.getString("profile_photo", null)).into(mBinding.profileImage);
                else
                    mBinding.profileImage.setImageResource(R.drawable.com_facebook_profile_picture_blank_portrait);
                break;
            case R.id.ok:
                mBinding.imageLL.setVisibility(View.GONE);
                // Ok hides the confirm row and sends the picked image with the current settings.
                upDateUserSetting();
                break;

            case R.id.logout:
                showLogoutAlert();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes all six receivers through the context saved in onCreate.
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(ctx);
        broadcaster.unregisterReceiver(mMessageReceiver);
        broadcaster.unregisterReceiver(mBoomerangReceiver);
        broadcaster.unregisterReceiver(mDeleteReceiver);
        broadcaster.unregisterReceiver(mLikeReceiver);
        broadcaster.unregisterReceiver(mCommentReceiver);
        broadcaster.unregisterReceiver(mAdReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mCommentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String videoId = intent.getStringExtra("video_id");
            // The comment is built from the broadcast extras under the keys shown and passed to
            // the adapter for the matching video.
            CommentFragment.SaveComment comment = new CommentFragment.SaveComment(null, intent.getStringExtra("display_name"), intent.getStringExtra("user_id"), intent.getStringExtra("profile_photo"), intent.getStringExtra("comment"), intent.getStringExtra("upoaded_time"));
            if (mAdapter != null) {
                mAdapter.updateComment(videoId, comment);
            }

        }
    };


    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An upload count above zero shows it in a badge; zero or a missing extra hides the
            // badge. Progress is only logged.
            int progress = intent.getIntExtra("progress", 0);
            int uploadCount = intent.getIntExtra("upload_count", 0);
            if (uploadCount > 0) {
                mBinding.uploadCount.setText(String.valueOf(uploadCount));
                mBinding.uploadFrame.setVisibility(View.VISIBLE);
            } else {
                mBinding.uploadFrame.setVisibility(View.GONE);
            }
            Timber.d("Progress in Profile " + progress + "Upload Count " + uploadCount);
        }
    };

    private BroadcastReceiver mBoomerangReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The finished upload's local copy is taken out of the saved strip by id, both from
            // list and from the strip's adapter.
            String videoId = intent.getStringExtra("video_id");
            if (mUploadsAdapter != null && list != null && list.size() > 0) {
                for (Iterator<Boomerang> iterator = list.iterator(); iterator.hasNext(); ) {
                    Boomerang boomObj = iterator.next();
                    if (boomObj.getVideoId().equals(videoId)) {
                        iterator.remove();
                    }
                }
                mUploadsAdapter.removeVideo(videoId);
            }
            try {
                // The new card is built with the stored own-user name and photo. If the list has
                // no adapter attached, mAdapter is attached and this card is not added.
                JSONObject boomObj = new JSONObject(intent.getStringExtra("boomerang_card"));
                JSONObject userObj = new JSONObject();
                userObj.put("user_id", mPreferences.getString("user_id", ""));
                userObj.put("display_name", mPreferences.getString("display_name", ""));
                userObj.put("profile_photo", mPreferences.getString("profile_photo", ""));

                FeedCard fc = JSONParser.getFeedCard(boomObj, userObj);

                if (mBinding.recyclerView.getAdapter() == null) {
                    mBinding.recyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.addAtStart(fc);
                }

                // An empty counter becomes "1" with the singular label. Otherwise the number goes
                // up by one, for example "4" becomes "5", with the plural label.
                if (mBinding.totalPosts.getText().toString().equals("")) {
                    mBinding.totalPosts.setText("1");
                    mBinding.postCountLayout.setVisibility(View.VISIBLE);
                    mBinding.posts.setText(postLabelS);
                } else {
                    String post_count = String.valueOf(Integer.parseInt(mBinding.totalPosts.getText().toString()) + 1);
                    mBinding.totalPosts.setText(post_count);
                    mBinding.postCountLayout.setVisibility(View.VISIBLE);
                    mBinding.posts.setText(postLabelP);
                }
                mBinding.errorLabel.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mPreferences.getString("autoplay_state", "1").equals("1") && isVisible) {
                mBinding.recyclerView.playAvailableVideos(0);
            }
        }
    };

    private BroadcastReceiver mDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String videoId = intent.getStringExtra("video_id");
            // Removes the video with this id from the feed list, if the adapter exists.
            if (mAdapter != null) {
                mAdapter.deleteVideo(videoId);
            }
        }
    };

    private BroadcastReceiver mLikeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String videoId = intent.getStringExtra("video_id");
            String likes = intent.getStringExtra("number_of_like");
            String userId = intent.getStringExtra("user_id");
            if (mAdapter != null) {
                // Passes the new like count and the liking user to the adapter for the matching
                // video.
                mAdapter.updateNotifLikes(videoId, likes, userId);
            }
        }
    };

    private BroadcastReceiver mAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the banner through showAd, which checks that the binding exists.
            showAd();
        }
    };

    public void setCommunicator(FragmentCommunicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public void onDetach() {
        // For another user's profile, tells the communicator that this fragment is gone, and then
        // clears the window flags set in onCreate.
        super.onDetach();
        if (!mFeedType.equals("my_profile") && communicator != null) {
            communicator.fragmentDetached();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onVideoDeletion(String videoId) {
        // No count is shown (e.g. the profile request failed), so there is none to lower
        if (mBinding.totalPosts.getText().toString().isEmpty())
            return;
        String post_count = String.valueOf(Integer.parseInt(mBinding.totalPosts.getText().toString()) - 1);
        mBinding.totalPosts.setText(post_count.equals("0") ? "" : post_count);
        if (post_count.equals("0")) {
            mBinding.postCountLayout.setVisibility(View.GONE);
        } else {
            if (post_count.equals("1")) {
                mBinding.posts.setText(postLabelS);
            } else {
                mBinding.posts.setText(postLabelP);
            }
            mBinding.postCountLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAd() {
        // The ad broadcast can arrive before onCreateView has built the binding, hence the null
        // check.
        if (mBinding != null)
            AdUtils.loadBannerAd(mBinding.adView);
    }

    @Override
    public void updatePlayingPos(int adapterPosition) {
        // Recorded so later stopVideos calls target the video that is playing now.
        playingPos = adapterPosition;
    }

    @Override
    public void pausePrev(int position) {
        mBinding.recyclerView.pausePrev(position);
    }

    @Override
    public void stopVideos() {
        // A no-op when the view has not been built.
        if (mBinding != null)
            mBinding.recyclerView.stopVideos(playingPos);
    }

    @Override
    public void showMessage(String message) {
        Utils.showSnackbar(message, mBinding.coordinatorLayout);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When the pager starts dragging, four receivers are removed. The comment and ad receivers
        // stay registered, and nothing in this class registers the four again.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(ctx);
            if (mMessageReceiver != null)
                broadcaster.unregisterReceiver(mMessageReceiver);
            if (mBoomerangReceiver != null)
                broadcaster.unregisterReceiver(mBoomerangReceiver);
            if (mDeleteReceiver != null)
                broadcaster.unregisterReceiver(mDeleteReceiver);
            if (mLikeReceiver != null)
                broadcaster.unregisterReceiver(mLikeReceiver);
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // Used as the pager's visibility signal. It is ignored before onCreate sets ctx, and while
        // a "Video" fragment is present, in which case isVisible keeps its old value.
        super.setMenuVisibility(visible);
        if (ctx != null) {
            VideoPreviewFragment videoFrag = (VideoPreviewFragment) ((MainActivity) ctx).getSupportFragmentManager().findFragmentByTag("Video");
            if (videoFrag == null) {
                isVisible = visible;
                if (mBinding != null && mBinding.recyclerView != null) {
                    // Visible with autoplay on starts playback from idle; any other case stops the
                    // current video.
                    if (visible && mPreferences.getString("autoplay_state", "1").equals("1")) {

                        mBinding.recyclerView.playAvailableVideos(0);
                    } else {
                        mBinding.recyclerView.stopVideos(playingPos);
                        Timber.d("count" + mBinding.recyclerView.getAdapter().getItemCount());
                    }
                    // An empty adapter with no request running triggers a fresh video fetch when
                    // the page changes visibility.
                    if (!isLoading && mAdapter.getItemCount() == 0) {
                        mAdapter.clearList();
                        isLoading = false;
                        requestProfileData();
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (mBinding.swiperefresh.isRefreshing())
            mBinding.swiperefresh.setRefreshing(false);

        // Reloads the video list unless a load is running or the user is a guest, and asks for the
        // profile again if no name is shown, for example after a failed first request.
        if (!isLoading && !isGuest) {
            mAdapter.clearList();
            requestProfileData();
        }
        if (mBinding.nameTV.getText().toString().equals("")) {
            getProfile();
        }

    }

    /**
     * The dialog cannot be dismissed without a choice. Yes logs a guest out locally and other
     * users through the server.
     */
    private void showLogoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("").setMessage("Are you sure you want to logout?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (isGuest) {
                    guestLogOut();
                } else {
                    logOut();
                }
            }
        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs the same local steps as a successful "log_out" reply, without a server call or a
     * Facebook logout.
     */
    private void guestLogOut() {

        Intent i = new Intent(ctx, LoginActivity.class);
        mPreferences.edit().putBoolean("login_state", false).apply();
        ctx.getSharedPreferences("my_profile_info", MODE_PRIVATE).edit().clear().apply();
        ctx.getSharedPreferences("videos_data", MODE_PRIVATE).edit().clear().apply();
        ctx.startActivity(i);
        Activity act = getActivity();
        if (act != null)
            act.finish();
    }

    @Override
    public void closeFrag() {
        // Pops the top entry of this fragment's manager back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void fragmentDetached() {
        // Called when a fragment stacked over this one detaches. With autoplay on and this page
        // visible, the list is nudged to resume playback.
        if (mPreferences.getString("autoplay_state", "1").equals("1") && isVisible) {
            mBinding.recyclerView.smoothScrollBy(0, 1);
            mBinding.recyclerView.smoothScrollBy(0, -1);
        }
    }
}
