/*
 * Runs the app's entry screen, which offers three ways in: an email and password form, Facebook
 * login, and guest mode, all shown over a looping background video. Both email sign-in and
 * Facebook sign-up send a POST through MyVolley and get the reply back in onSuccessResponse, keyed
 * by a tag; success saves the profile to the "my_profile_info" preferences and opens MainActivity.
 * Both server requests need a Firebase device token, which comes either straight from
 * FirebaseInstanceId or later from a local "token_broadcast". A saved login_state of true skips
 * the screen entirely.
 */
package com.ellara.boomerang.authentication;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.databinding.DataBindingUtil;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.volley.Request;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookGraphResponseException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.FacebookServiceException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ellara.boomerang.App;
import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.MyFirebaseInstanceIdService;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.ActivityLoginBinding;
import com.ellara.boomerang.utils.Constants;
import com.ellara.boomerang.utils.MyVolley;
import com.ellara.boomerang.utils.SharedPrefHelper;
import com.ellara.boomerang.utils.Utils;
import com.ellara.boomerang.utils.VolleyCallback;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements VolleyCallback so MyVolley can report server replies here, and SurfaceTextureListener
 * so the background video can start once the layout's TextureView has a surface.
 */
public class LoginActivity extends AppCompatActivity implements VolleyCallback, TextureView.SurfaceTextureListener {
    private ProgressDialog progressDialog;
    private CallbackManager callbackManager;
    /**
     * Null until Firebase supplies a token; both server requests refuse to run while it is still
     * null.
     */
    private String deviceToken;
    private String username;
    /**
     * Set only from the Facebook Graph reply in getEmail; signIn uses its own local variable with
     * the same name.
     */
    private String email;
    private String picUrl;
    private SharedPreferences mPreferences;
    private ActivityLoginBinding mBinding;
    private MediaPlayer mMediaPlayer;
    private Uri myVideoUri;
    /**
     * Set once a Facebook success has started reading the profile, and cleared when the Graph
     * email reply arrives, so a second onSuccess in between does not start a second profile read.
     */
    private boolean gettingEmail = false;

    /**
     * Updates deviceToken when the token arrives later than onCreate, for example after the
     * service started below receives a token and broadcasts it.
     */
    private BroadcastReceiver mTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            deviceToken = intent.getStringExtra("device_token");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(this);
        // getToken can return null before Firebase has issued a token, so the receiver is
        // registered and the service is started to deliver it later.
        deviceToken = FirebaseInstanceId.getInstance().getToken();
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
        broadcaster.registerReceiver(mTokenReceiver, new IntentFilter("token_broadcast"));
        if (deviceToken == null) {
            Intent intent = new Intent(this, MyFirebaseInstanceIdService.class);
            startService(intent);
        }
        mPreferences = getSharedPreferences("my_profile_info", MODE_PRIVATE);

        showHashKey(this);

        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(getApplication());
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            Timber.d("Version: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A saved login_state of true skips the form. openRecoil finishes this activity before
        // setContentView runs, so mBinding stays null on this path.
        if (mPreferences.contains("login_state")) {
            boolean isLoggedIn = mPreferences.getBoolean("login_state", false);
            if (isLoggedIn) {
                openRecoil();
                return;
            }
        }
        // Stores is_tutorial as true only when the key is missing, so a value another screen has
        // written is never overwritten here.
        SharedPreferences shared_pref = SharedPrefHelper.getTutorialPrefs();
        if (!shared_pref.contains("is_tutorial")) {
            SharedPrefHelper.addBoolean(shared_pref,"is_tutorial",true);
        }
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        final AlphaAnimation formAnim = new AlphaAnimation(0.f, 1.f);
        formAnim.setDuration(1000);

        final Animation logoAnim = AnimationUtils.loadAnimation(this, R.anim.logo_anim);
        // The logo shrinks to 70% over two seconds while playing logo_anim; the login form fades
        // in over one second only after the shrink ends.
        mBinding.logo.animate().scaleX(.7f).scaleY(.7f).setDuration(2000).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mBinding.logo.startAnimation(logoAnim);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mBinding.loginForm.setAnimation(formAnim);
                mBinding.loginForm.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        Timber.d("device token " + deviceToken);
        // The Facebook flow starts only on a click; registerLoginCallback creates the
        // CallbackManager that onActivityResult later needs.
        mBinding.facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerLoginCallback();
            }
        });
        // Points at the raw background video; onSurfaceTextureAvailable uses this URI, so it has
        // to be set before initView attaches the listener.
        myVideoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.background);
        initView();

        mBinding.passwordET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the keyboard in the password field submits the form the same
                // way the sign-in button does.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    signIn(v);
                }
                return false;
            }
        });
    }

    /**
     * Sends an Answers login event whose method text depends on the tag, carrying the saved
     * user_id, or an empty string when none is stored.
     */
    private void logSignedIn(String tag) {
        switch (tag) {
            case "sign_in":
                Answers.getInstance().logLogin(new LoginEvent()
                        .putMethod("Already Signed in via Email")
                        .putSuccess(true)
                        .putCustomAttribute("user_id", mPreferences.getString("user_id", "")));
                break;
            case "facebook_login":
                Answers.getInstance().logLogin(new LoginEvent()
                        .putMethod("Already Signed in via FB")
                        .putSuccess(true)
                        .putCustomAttribute("user_id", mPreferences.getString("user_id", "")));
                break;
        }
    }

    /**
     * Asks for public_profile and email read permissions; the result comes back through
     * onActivityResult, which hands it to the callbackManager created here.
     */
    private void registerLoginCallback() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    private ProfileTracker mProfileTracker;

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Goes on only when the result and the SDK's current token both hold an
                        // access token and no profile read is already running; in every other case
                        // gettingEmail is reset to false.
                        if (loginResult.getAccessToken() != null && isLoggedIn() && !gettingEmail) {
                            Timber.d("Access Token:: " + loginResult.getAccessToken());
                            Timber.d("Login SuccessResult: " + loginResult);
                            // Right after login the SDK may not have loaded the profile yet, so a
                            // ProfileTracker waits for it, reads it once, and then stops tracking.
                            if (Profile.getCurrentProfile() == null) {
                                mProfileTracker = new ProfileTracker() {
                                    @Override
                                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                        readProfileInfo(loginResult, currentProfile);
                                        mProfileTracker.stopTracking();
                                    }
                                };
                            } else {
                                Profile profile = Profile.getCurrentProfile();
                                readProfileInfo(loginResult, profile);
                            }
                            gettingEmail = true;
                        } else {
                            gettingEmail = false;
                        }
                    }

                    @Override
                    public void onCancel() {
                        Timber.d("Login Canceled: ");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Timber.d("Login Error Result: " + exception);
                        // On an authorization error, an existing token is cleared through logOut
                        // so that the next attempt starts a fresh login.
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                            Utils.showSnackbar("Login failed. Try again later", mBinding.coordinatorLayout);
                        } else if (exception instanceof FacebookServiceException) {
                            Utils.showSnackbar("Facebook Service unavailable. Try again later", mBinding.coordinatorLayout);
                        } else if (exception instanceof FacebookOperationCanceledException) {
                            Utils.showSnackbar("Facebook Login cancelled. Try again later", mBinding.coordinatorLayout);
                        } else if (exception instanceof FacebookGraphResponseException) {
                            Utils.showSnackbar("Facebook Login failed. Try again later", mBinding.coordinatorLayout);
                        } else {
                            Utils.showSnackbar("Try again later.", mBinding.coordinatorLayout);
                        }
                    }
                });
    }

    /**
     * Makes an asynchronous Graph "me" request that asks only for the email field. The reply
     * dismisses the dialog opened in readProfileInfo and clears gettingEmail.
     */
    private void getEmail(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        progressDialog.dismiss();
                        gettingEmail = false;
                        try {
                            // If the reply has no email, the field keeps whatever value it already
                            // held, and the snackbar appears only when that value is null.
                            if (object.has("email")) {
                                email = object.getString("email");
                            }
                            if (email != null) {
                                onFacebookLoginSuccess();
                            } else {
                                Utils.showSnackbar("Email not provided. Can't login from Facebook", mBinding.coordinatorLayout);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Needs a name, an email and a picture URL that are all non-blank; a Facebook user is sent to
     * the register endpoint with user_type "fb", and the reply is routed under the tag
     * "facebook_login".
     */
    private void onFacebookLoginSuccess() {
        if (username != null && !username.trim().equals("") && email != null && !email.trim().equals("") && picUrl != null && !picUrl.trim().equals("")) {
            // Without a device token the request is not sent; the token service is started again
            // so a later attempt can succeed.
            if (deviceToken == null) {
                Intent intent = new Intent(this, MyFirebaseInstanceIdService.class);
                startService(intent);
                Utils.showSnackbar("Issue connecting. Try again later", mBinding.coordinatorLayout);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("display_name", username);
                params.put("password", "0000000");
                params.put("profile_photo", picUrl);
                params.put("user_type", "fb");
                params.put("device_token", deviceToken);
                // The server expects the key spelled "plateform"; "0" is the same value signIn
                // sends.
                params.put("plateform", "0");
                MyVolley.getInstance(this).getResponse(Request.Method.POST, "https://api.videoapp.example/VideoToBoomApp/web/index.php/user/register-user", params, this, "facebook_login");
                progressDialog = Utils.createDialog(this, "Signing up ...");
                progressDialog.show();
            }
        } else {
            Utils.showSnackbar("Login failed. Try again later", mBinding.coordinatorLayout);
        }
    }

    private boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * Shows the progress dialog at once; every path must close it, either here when the profile is
     * null or in the Graph callback inside getEmail.
     */
    private void readProfileInfo(LoginResult loginResult, Profile profile) {
        progressDialog = Utils.createDialog(this, "Signing up ...");
        progressDialog.show();
        if (profile != null) {
            Timber.d("Profile first name: " + profile.getFirstName());
            Timber.d("Profile last name: " + profile.getLastName());
            Timber.d("Profile link: " + profile.getLinkUri());
            String userFacebookId = profile.getId();
            Timber.d("Profile id: " + userFacebookId);
            // Joins first and last name with a space, for example "Ana" and "Lee" give "Ana Lee";
            // the picture URI asks for a 128 by 128 image.
            username = profile.getFirstName() + " " + profile.getLastName();
            picUrl = profile.getProfilePictureUri(128, 128).toString();
            getEmail(loginResult);
        } else {
            progressDialog.dismiss();
            Utils.showSnackbar("Try again later", mBinding.coordinatorLayout);
        }
    }

    /**
     * Hands the Facebook login activity result to the callbackManager, which then calls the
     * FacebookCallback; before the button is clicked there is no manager, so the null check skips
     * this.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void openSignupActivity(View view) {
        Intent i = new Intent(this, RegistrationActivity.class);
        startActivity(i);
    }

    /**
     * Checks run in order and the first failure shows its message: an empty email, a malformed
     * email, an empty password, then the trimmed length, which must be from 6 to 35. For example
     * "abc12" is rejected as too short. The password is sent as typed, untrimmed.
     */
    public void signIn(View view) {
        final String email = mBinding.usernameET.getText().toString();
        String password = mBinding.passwordET.getText().toString();

        if (email.trim().equals("")) {
            Utils.showSnackbar("Email is required", mBinding.coordinatorLayout);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Utils.showSnackbar("Email is incorrect", mBinding.coordinatorLayout);
        } else if (password.trim().equals("")) {
            Utils.showSnackbar("Password is required", mBinding.coordinatorLayout);
        } else if (password.trim().length() < 6) {
            Utils.showSnackbar("Password must be 6 characters long", mBinding.coordinatorLayout);
        } else if (password.trim().length() > 35) {
            Utils.showSnackbar("Password must be less than 35 characters", mBinding.coordinatorLayout);
        } else if (deviceToken == null) {
            Intent intent = new Intent(this, MyFirebaseInstanceIdService.class);
            startService(intent);
            Utils.showSnackbar("Issue connecting. Try again later", mBinding.coordinatorLayout);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("email", email);
            params.put("password", password);
            params.put("device_token", deviceToken);
            params.put("plateform", "0");
            MyVolley.getInstance(this).getResponse(Request.Method.POST, "https://api.videoapp.example/VideoToBoomApp/web/index.php/auth/login", params, this, "sign_in");
            progressDialog = Utils.createDialog(this, "Signing in ...");
            progressDialog.show();
        }
    }

    /**
     * Only closes the dialog; login replies use the tagged overload below.
     */
    @Override
    public void onSuccessResponse(String result) {
        if (progressDialog != null) {
            Utils.hideProgressDialog(progressDialog);
        }
    }

    @Override
    public void onSuccessResponse(String result, String tag) {
        if (progressDialog != null) {
            Utils.hideProgressDialog(progressDialog);
        }
        Timber.d("Response", result + " " + tag);
        JSONObject resultJson;
        try {
            // A reply that is not JSON counts as a failed login.
            resultJson = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showSnackbar("Login failed. Try again later", mBinding.coordinatorLayout);
            return;
        }
        if (tag.equals("sign_in") || tag.equals("facebook_login")) {
            SharedPreferences.Editor prefEditor = mPreferences.edit();
            try {
                // Every edit goes into one editor, and apply is called only after all fields have
                // been read, so a JSONException from a missing key leaves the stored profile
                // untouched.
                if (resultJson.getString("status").equals("success")) {
                    prefEditor.putBoolean("login_state", true);
                    JSONObject data = resultJson.getJSONObject("data");
                    prefEditor.putString("access_token", data.getString("access_token"));
                    JSONObject userInfo = data.getJSONObject("user_information");
                    prefEditor.putString("email", userInfo.getString("email"));
                    prefEditor.putString("user_type", userInfo.getString("user_type"));
                    prefEditor.putString("profile_photo", userInfo.getString("profile_photo"));
                    prefEditor.putString("display_name", userInfo.getString("display_name"));
                    prefEditor.putString("user_id", userInfo.getString("user_id"));
                    prefEditor.apply();
                    // openRecoil calls finish, but this method still goes on to logSignIn. apply
                    // has already updated the in-memory preferences, so the event carries the new
                    // user_id.
                    openRecoil();
                    logSignIn(tag);
                } else {
                    // A status of "error" shows the server's message; any other status that is not
                    // "success" only clears login_state, with no message.
                    if (resultJson.getString("status").equals("error")) {
                        Utils.showSnackbar("Login Failed: " + resultJson.getString("message"), mBinding.coordinatorLayout);
                    }
                    prefEditor.putBoolean("login_state", false);
                    prefEditor.apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.showSnackbar("Login failed. Try again later", mBinding.coordinatorLayout);
            }
        }
    }

    /**
     * Ignores the tag and logs every login with the method "Sign in", including guest logins.
     */
    private void logSignIn(String tag) {
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod("Sign in")
                .putSuccess(true)
                .putCustomAttribute("user_id", mPreferences.getString("user_id", "")));
    }

    /**
     * Sends UPLOAD_NF 0 while the tutorial flag is true or missing, and 1 when it is false. The
     * clear-task and new-task flags make MainActivity the root of a new task, so Back from there
     * does not return to this screen.
     */
    private void openRecoil() {
        boolean is_tut = true;
        SharedPreferences shared_pref = SharedPrefHelper.getTutorialPrefs();
        if (shared_pref.contains("is_tutorial")) {
            is_tut = SharedPrefHelper.getBoolean(shared_pref,"is_tutorial",true);
        }
        Intent i = new Intent(this, MainActivity.class);
        if (is_tut) {
            i.putExtra("UPLOAD_NF",0);}
        else{
            i.putExtra("UPLOAD_NF", 1);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Any transport or server error closes the dialog, shows the error text and stores login_state
     * as false, so the next launch shows the form again.
     */
    @Override
    public void onErrorResponse(String e) {
        if (progressDialog != null) {
            Utils.hideProgressDialog(progressDialog);
        }
        Timber.d("Response", e);
        Utils.showSnackbar(e, mBinding.coordinatorLayout);
        mPreferences.edit().putBoolean("login_state", false).apply();
    }

    public void forgotPassword(View view) {
        Intent i = new Intent(this, ForgotPassword.class);
        startActivity(i);
    }

    /**
     * Takes a SHA digest of each signing certificate the package reports, Base64-encodes it, and
     * writes it to the log.
     */
    private void showHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("KeyHash:", sign);
            }
            Log.d("KeyHash:", "****------------***");
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this activity directly instead of relying on the default Back behaviour.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells App that an activity is in the foreground, then resumes the background video if it
        // has already been created.
        App.activityResumed();
        if (mMediaPlayer != null)
            mMediaPlayer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        App.activityPaused();
        if (mMediaPlayer != null)
            mMediaPlayer.pause();
    }

    /**
     * Builds the player once the TextureView's surface exists; preparation is asynchronous, and
     * playback starts only in onPrepared. The video loops, so it plays until onPause or onDestroy.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Surface s = new Surface(surfaceTexture);

        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this, myVideoUri);
            mMediaPlayer.setSurface(s);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Resizes the TextureView using the video's size and the screen's size.
                    Utils.adjustView(mBinding.videoview, mMediaPlayer.getVideoWidth(),
                            mMediaPlayer.getVideoHeight(), getWindowManager().getDefaultDisplay().getWidth(),
                            getWindowManager().getDefaultDisplay().getHeight());
                    mediaPlayer.start();
                }
            });
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Timber.d(e.getMessage());
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the token receiver registered in onCreate, on both the form path and the
        // early-return path; the player is released and set to null so that no later call can
        // reach a released player.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTokenReceiver);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void initView() {
        // Playback setup waits for onSurfaceTextureAvailable, since a MediaPlayer needs a Surface
        // from this view.
        mBinding.videoview.setSurfaceTextureListener(this);
    }

    /**
     * Asks for confirmation first. OK sets the global guest flag and stores a placeholder profile
     * with user_id "-1" and login_state true, so later launches skip this screen just as they do
     * for a real login. Cancel only closes the dialog.
     */
    public void signInAsGuest(View view){
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.guest_alert)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Constants.IS_GUEST_USER = true;
                        SharedPreferences.Editor prefEditor = mPreferences.edit();
                        prefEditor.putBoolean("is_guest",true);
                        prefEditor.putBoolean("login_state", true);
                        prefEditor.putString("email", "");
                        prefEditor.putString("user_type", "Guest user");
                        prefEditor.putString("profile_photo", "");
                        prefEditor.putString("display_name", "Guest user");
                        prefEditor.putString("user_id", "-1");
                        prefEditor.putString("access_token", "GUEST_ACCESS_TOKEN");
                        prefEditor.apply();
                        logSignIn("Guest user");
                        openRecoil();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

}
