/*
 * Shows the comment thread for one video and lets the signed-in user post to it. onCreateView
 * reads the video and uploader details from the arguments, fills the header and builds a list
 * whose backing ArrayList is shared with CommentsAdapter. A fetch starts 100 ms later if that list
 * is still empty. Posting sends a Base64-encoded comment, then clears the list and fetches it
 * again. Both requests go through MyVolley with a tag, and onSuccessResponse branches on that tag.
 * The window flags cleared on creation are added back in onDetach.
 */
package com.ellara.boomerang.feed.comments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Request;
import com.ellara.boomerang.R;
import com.ellara.boomerang.authentication.LoginActivity;
import com.ellara.boomerang.databinding.CommentFragmentBinding;
import com.ellara.boomerang.feed.FragmentCommunicator;
import com.ellara.boomerang.utils.DateTimeUtils;
import com.ellara.boomerang.utils.JSONParser;
import com.ellara.boomerang.utils.MyVolley;
import com.ellara.boomerang.utils.Utils;
import com.ellara.boomerang.utils.VolleyCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Registers itself with the adapter as both the FragCallback and the FragmentCommunicator, so a
 * tap on a name can close this fragment or reach the profile screen.
 */
public class CommentFragment extends Fragment implements View.OnClickListener, VolleyCallback, FragCallback
        , FragmentCommunicator {

    private String videoId;
    private Context ctx;
    CommentsAdapter mCommentsAdapter;
    CommentFragmentBinding mBinding;
    private SharedPreferences mPreferences;
    /**
     * The same list object is handed to CommentsAdapter, so the adapter's add and clear calls
     * change this field too. Because it belongs to the instance, it keeps its items if the view is
     * created again.
     */
    private ArrayList<SaveComment> commentList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private String feedType;
    private FragmentCommunicator communicator;

    public CommentFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // ctx must be set before the argument block, because setUserDetails loads the avatar with
        // it.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.comment_fragment, container, false);
        ctx = getActivity();
        String username;
        String profileImageUrl;
        String title;
        String time;

        if (getArguments() != null) {
            videoId = getArguments().getString("video_id");
            username = getArguments().getString("display_name");
            profileImageUrl = getArguments().getString("profile_photo");
            title = getArguments().getString("title");
            // The key is spelled "upoaded_time" both here and in the comment broadcast, so both
            // sides must keep this spelling.
            time = getArguments().getString("upoaded_time");
            // feedType has to be read before initUI, because the adapter is constructed with it.
            feedType = getArguments().getString("feed_type");
            setUserDetails(username, profileImageUrl, title, time);
        }

        mPreferences = ctx.getSharedPreferences("my_profile_info", Context.MODE_PRIVATE);
        initUI();

        // This runs after initUI has built mCommentsAdapter and after mPreferences is set, which
        // onGetCommentParam needs. A list that still holds comments from an earlier view of this
        // instance skips the network fetch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCommentsAdapter.getItemCount() == 0) {
                    onGetCommentParam();
                }
            }
        }, 100);
        // On Lollipop and later, these flags are removed while comments are shown, and onDetach
        // adds the same two flags back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        return mBinding.getRoot();
    }

    /**
     * initUI() method initialize the Views inside the CommentFragment
     */
    private void initUI() {

        // Stays hidden until onGetCommentParam shows it. Both response handlers hide it again.
        mBinding.progressBar.setVisibility(View.GONE);

        mBinding.commentPost.setOnClickListener(this);
        // getItemCount, setCommentsData and resetData all operate on commentList, which is passed
        // in here.
        mCommentsAdapter = new CommentsAdapter(getContext(), commentList, feedType, this, this);

        mBinding.commentRv.setAdapter(mCommentsAdapter);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.commentRv.setLayoutManager(linearLayout);
        mBinding.commentRv.setNestedScrollingEnabled(false);
        mCommentsAdapter.notifyDataSetChanged();

        mBinding.commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the post button and gives it the primary color only when the field has
                // text. Text made only of spaces still enables it, but onAddCommentParam trims it
                // and shows an error.
                if (mBinding.commentText.getText().toString().length() == 0) {
                    mBinding.commentPost.setEnabled(false);
                    mBinding.commentPost.setTextColor(getResources().getColor(R.color.dark_grey));
                } else {
                    mBinding.commentPost.setEnabled(true);
                    mBinding.commentPost.setTextColor(getResources().getColor(R.color.colorPrimary));
                }

            }
        });

        mBinding.commentRv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Every layout pass, such as the keyboard resizing the list or new rows arriving,
                // scrolls to the last, newest item.
                mBinding.commentRv.scrollToPosition(
                        mCommentsAdapter.getItemCount() - 1);
            }
        });


    }

    /**
     * setUserDetails()
     * @param username is the name of the user who uploaded the video
     * @param profileImageUrl is the url of user who uploaded the video
     * @param title is the title of the video
     * @param time is the time when video is uploaded
     */

    private void setUserDetails(String username, String profileImageUrl, String title, String time) {
        Picasso.with(ctx).load(Uri.parse(profileImageUrl))
                .into(mBinding.userPic);
        mBinding.userName.setText(username);
        mBinding.videoTitle.setText(title);
        // The raw upload time from the arguments is formatted by the same helper the adapter uses
        // for comment dates.
        mBinding.videoDate.setText(DateTimeUtils.getTimeForComments(time));
    }

    /**
     * onGetCommentParam() is used to get comment
     */

    private void onGetCommentParam() {
        Map<String, String> param = new HashMap<>();

        // Missing credentials are sent as empty strings rather than being left out.
        param.put("user_id", mPreferences.getString("user_id", ""));
        param.put("access_token", mPreferences.getString("access_token", ""));
        param.put("video_id", videoId);
        // The last argument, "request/get-comments", must match the case label in
        // onSuccessResponse's switch for the reply to be parsed.
        MyVolley.getInstance(ctx).getResponse(Request.Method.POST,
                "https://api.videoservice.example/VideoToBoomApp/web/index.php/request/get-comments",
                param,
                this,
                "request/get-comments");

        // The spinner is shown after the request is queued. Both onSuccessResponse variants and
        // onErrorResponse hide it.
        mBinding.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * onAddCommentPArm()
     * is used to add a comment to the users video
     */

    private void onAddCommentParam() {
        Map<String, String> param = new HashMap<>();
        // After trimming, a comment of only spaces becomes empty and gets the error instead of a
        // request.
        String comment = mBinding.commentText.getText().toString().trim();
        if ((!comment.isEmpty()) && (!comment.equals(""))) {
            // Comments are sent as Base64. The adapter decodes every stored comment with
            // Utils.decodeBase64ToString before showing it.
            param.put("comment", Utils.encodeStringToBase64(comment));
            param.put("user_id", mPreferences.getString("user_id", ""));
            param.put("video_id", videoId);
            param.put("access_token", mPreferences.getString("access_token", ""));

            MyVolley.getInstance(ctx).getResponse(Request.Method.POST,
                    "https://api.videoservice.example/VideoToBoomApp/web/index.php/request/add-comment",
                    param,
                    this,
                    "request/add-comment");

            // The field is cleared before any reply arrives. This fires afterTextChanged, which
            // disables the post button again.
            mBinding.commentText.setText("");
            mBinding.commentText.clearFocus();
            // A fresh dialog is created for each post. Every response handler dismisses it when it
            // is not null.
            progressDialog = Utils.createDialog(ctx, "Posting Comment");
            progressDialog.show();
        } else {
            mBinding.commentText.setError(getString(R.string.empty_comment_error_label));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_post:
                // Guest users, marked by the "is_guest" preference, get a login prompt and no
                // request is sent.
                if (mPreferences.getBoolean("is_guest", false))
                    Utils.showLoginAlert(ctx);
                else
                    onAddCommentParam();

                break;
        }
    }

    @Override
    public void onSuccessResponse(String result) {
        mBinding.progressBar.setVisibility(View.GONE);
        if (progressDialog != null) {
            Utils.hideProgressDialog(progressDialog);
        }
        Timber.d("Response %s", result);
    }

    @Override
    public void onSuccessResponse(String result, String tag) throws JSONException {
        mBinding.progressBar.setVisibility(View.GONE);
        if (progressDialog != null) {
            Utils.hideProgressDialog(progressDialog);
        }
        Timber.d("Response %s", result);
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showSnackbar("Unreadable answer from server", mBinding.coordinatorLayout);
            return;
        }
        try {
            if (resultJson != null) {
                // A reply without "status" throws here. The exception is caught below, and the
                // switch's own status read then fails again, so no message is shown and nothing is
                // added.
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
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (tag) {

            case "request/get-comments":
                try {
                    // Each comment object must carry all six keys. If one is missing, getString
                    // throws and the loop stops, while rows already appended stay in the list.
                    if (resultJson.getString("status").equals("success")) {
                        JSONArray commentsJArray = resultJson.getJSONArray("comments");
                        if (commentsJArray.length() != 0) {
                            hideErrorLabel();
                            for (int i = 0; i < commentsJArray.length(); i++) {
                                JSONObject commentsJObj = commentsJArray.getJSONObject(i);
                                String comment_id = commentsJObj.getString("comment_id");
                                String user_name = commentsJObj.getString("display_name");
                                String userid = commentsJObj.getString("user_id");
                                String profile_photo = commentsJObj.getString("profile_photo");
                                String comments = commentsJObj.getString("comment");
                                String comments_date = commentsJObj.getString("comment_date");

                                // The constructor order is id, name, user id, photo, comment,
                                // date, which differs from the order the fields are declared in.
                                SaveComment set = new SaveComment(comment_id, user_name, userid, profile_photo, comments, comments_date);

                                // Each call appends one item and refreshes the whole list. Ten
                                // comments cause ten refreshes.
                                mCommentsAdapter.setCommentsData(set);
                            }
                        } else {
                            // An empty "comments" array shows the label instead of rows. The label
                            // is hidden again only when a later fetch returns at least one
                            // comment.
                            showErrorLabel("No comments to show.");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "request/add-comment":

                try {
                    if (resultJson.getString("status").equals("success")) {
                        // The list is emptied and fetched again, so the new comment appears with
                        // the server's own id and date. The reload passes back through the
                        // "request/get-comments" case.
                        mCommentsAdapter.resetData();
                        onGetCommentParam();
                        // The feed and profile cards take the new comment as from a comment push
                        JSONObject added = resultJson.optJSONObject("comment");
                        if (added != null) {
                            // The action "comment_broadcast" and these extra keys follow the
                            // fragment's own argument keys, with comment_date sent under
                            // "upoaded_time". optString puts an empty string in place of any
                            // missing field.
                            Intent i = new Intent("comment_broadcast");
                            i.putExtra("video_id", videoId);
                            i.putExtra("user_id", added.optString("user_id"));
                            i.putExtra("display_name", added.optString("display_name"));
                            i.putExtra("profile_photo", added.optString("profile_photo"));
                            i.putExtra("comment", added.optString("comment"));
                            i.putExtra("upoaded_time", added.optString("comment_date"));
                            LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
                        }
                        // The keyboard is hidden only after a successful post, or in
                        // onErrorResponse. An "error" status leaves it open.
                        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mBinding.coordinatorLayout.getWindowToken(), 0);
                    }
                } catch (JSONException e) {
                    e.getStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(final String e) {
        mBinding.progressBar.setVisibility(View.GONE);
        if (progressDialog != null) {
            Utils.hideProgressDialog(progressDialog);
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mBinding.coordinatorLayout.getWindowToken(), 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSnackbar(e, mBinding.coordinatorLayout);
            }
        }, 1000);

        Timber.d("Response %s", e);

    }

    /**
     * showErrorLable()
     * @param s is the data to be shown in the error label
     */

    private void showErrorLabel(String s) {
        // Both sets the visibility and replaces the text, so each call overwrites the previous
        // message.
        mBinding.errorLabel.setVisibility(View.VISIBLE);
        mBinding.errorLabel.setText(s);
    }

    private void hideErrorLabel() {
        mBinding.errorLabel.setVisibility(View.GONE);
    }

    @Override
    public void closeFrag() {
        getFragmentManager().popBackStack();
    }

    /**
     * One comment as returned by get-comments. The comment text is kept Base64-encoded here and
     * decoded only when the adapter binds a row.
     */
    public static class SaveComment {
        private String userName;
        private String profile_image_url;
        private String comment_id;
        private String Comment;
        private String comment_date;
        private String userId;

        public SaveComment() {
        }

        public SaveComment(String id, String name, String userid, String image_url, String comment, String date) {
            this.comment_id = id;
            this.userName = name;
            this.profile_image_url = image_url;
            this.Comment = comment;
            this.comment_date = date;
            this.userId = userid;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getComment() {
            return Comment;
        }

        public String getComment_id() {
            return comment_id;
        }

        public String getUserName() {
            return userName;
        }

        public String getProfile_image_url() {
            return profile_image_url;
        }

        public String getComment_date() {
            return comment_date;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * This setter writes profile_image_url, even though its name says photo.
         */
        public void setProfile_photo(String profile_photo) {
            this.profile_image_url = profile_photo;
        }

        public void setComment_date(String comment_date) {
            this.comment_date = comment_date;
        }

        public void setComment(String comment) {
            this.Comment = comment;
        }
    }

    /**
     * The stored communicator is told when this fragment detaches. It can stay null, which
     * onDetach checks for.
     */
    public void setCommunicator(FragmentCommunicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (communicator != null)
            communicator.fragmentDetached();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    //Dummy Method no use. Just defined to implement the FragmentCommunicator interface
    @Override
    public void fragmentDetached() {

    }
}
