/*
 * Registers a new local account. The screen collects an email, a name, a password and an optional
 * picked photo, checks them, and sends them with a Firebase device token in one Volley POST. The
 * token comes from FirebaseInstanceId at creation or later from a local "token_broadcast" intent,
 * so it can still be null when the user submits. The reply comes back through the VolleyCallback
 * methods, which close the progress dialog and store the account fields and login_state in the
 * "my_profile_info" preferences. On success they also replace the whole task with MainActivity.
 */
package com.ellara.boomerang.authentication;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;

import com.android.volley.Request;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ellara.boomerang.App;
import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.MyFirebaseInstanceIdService;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.ActivityRegistrationBinding;
import com.ellara.boomerang.utils.ImagePicker;
import com.ellara.boomerang.utils.MyVolley;
import com.ellara.boomerang.utils.PermissionsHelper;
import com.ellara.boomerang.utils.SharedPrefHelper;
import com.ellara.boomerang.utils.Utils;
import com.ellara.boomerang.utils.VolleyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RegistrationActivity extends AppCompatActivity implements
        PermissionsHelper.PermissionsListener, VolleyCallback {
    /**
     * Request code that onActivityResult checks to tell the image picker's result apart from any
     * other result.
     */
    private static final int PICK_IMAGE = 1;
    private PermissionsHelper permissionsHelper;
    private ProgressDialog progressDialog;
    private SharedPreferences mPreferences;
    private ActivityRegistrationBinding mBinding;
    private String mBase64Image = "";
    /**
     * Set to false while the picker is open, so repeated taps launch it only once.
     * onActivityResult sets it back for every result, including cancelled ones.
     */
    private boolean canOpenGallery = true;
    /**
     * Stays null until Firebase supplies a token, and signIn will not send the request while it is
     * null.
     */
    private String deviceToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_registration);
        FirebaseApp.initializeApp(this);
        // If getToken() returns null, the service is started, and mTokenReceiver takes any token
        // that is later broadcast as "token_broadcast".
        deviceToken = FirebaseInstanceId.getInstance().getToken();
        if (deviceToken == null) {
            Intent intent = new Intent(this, MyFirebaseInstanceIdService.class);
            startService(intent);
        }
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
        // The receiver is registered here and unregistered in onDestroy.
        broadcaster.registerReceiver(mTokenReceiver, new IntentFilter("token_broadcast"));
        mPreferences = getSharedPreferences("my_profile_info", Context.MODE_PRIVATE);
        setupPermissions();
    }

    /**
     * Overwrites deviceToken with the "device_token" extra of each local "token_broadcast", so a
     * token that arrives after onCreate is used by the next signIn.
     */
    private BroadcastReceiver mTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            deviceToken = intent.getStringExtra("device_token");
        }
    };

    private void setupPermissions() {
        // Only WRITE_EXTERNAL_STORAGE is requested, and the outcome comes back through the
        // PermissionsListener methods below.
        permissionsHelper = PermissionsHelper.attach(this);
        permissionsHelper.setRequestedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void choosePicture(View view) {
        // When isMorHigher() is true, the picker opens only once checkPermissions() returns true;
        // otherwise only the canOpenGallery guard applies. Both branches build the same intent.
        if (PermissionsHelper.isMorHigher()) {
            if (permissionsHelper.checkPermissions() && canOpenGallery) {
                canOpenGallery = false;
                Intent chooseImageIntent = ImagePicker.getPickImageIntent(this);
                chooseImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(chooseImageIntent, PICK_IMAGE);
            }
        } else if (canOpenGallery) {
            canOpenGallery = false;
            Intent chooseImageIntent = ImagePicker.getPickImageIntent(this);
            chooseImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(chooseImageIntent, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        canOpenGallery = true;

        // A cancelled or unrelated result only re-enables the picker. mBase64Image keeps its
        // earlier value, so a photo chosen before is still sent.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            Bitmap selectedImage = ImagePicker.getImageFromResult(this, resultCode, data);
            // The image is scaled to 200 by 200 through Utils before it is shown and
            // Base64-encoded. The profile_photo value sent is therefore the resized bitmap, not
            // the original.
            Bitmap resizedBitmap = Utils.getResizedBitmap(selectedImage, 200, 200);
            mBinding.choosePicture.setImageBitmap(resizedBitmap);
            mBase64Image = Utils.encodeImage(resizedBitmap);
        }
    }

    @Override
    public void onPermissionsSatisfied() {
        // do nothing
    }

    @Override
    public void onPermissionsFailed(String[] failedPermissions) {
        Utils.showSnackbar("Grant permission to access storage", mBinding.coordinatorLayout);
    }

    /**
     * The checks run in order and only the first failure is reported. For example, a valid email
     * with an empty username shows "Username is empty" even if the passwords also differ. The
     * request is sent only when every check passes.
     */
    public void signIn(View view) {
        String email = mBinding.emailET.getText().toString();
        String username = mBinding.usernameET.getText().toString();
        String password = mBinding.passwordET.getText().toString();
        String confirmPass = mBinding.confirmPasswordET.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Utils.showSnackbar("Email is incorrect", mBinding.coordinatorLayout);
        }
        else if (username.trim().equals("")) {
            Utils.showSnackbar("Username is empty", mBinding.coordinatorLayout);
        }
        else if (password.trim().equals("") || confirmPass.trim().equals("")) {
            Utils.showSnackbar("Password is empty", mBinding.coordinatorLayout);
        }
        else if (password.trim().length() < 6) {
            Utils.showSnackbar("Password must be 6 characters long", mBinding.coordinatorLayout);
        }
        else if (password.trim().length() > 35) {
            Utils.showSnackbar("Password must be less than 35 characters", mBinding.coordinatorLayout);
        }
        else if (!password.equals(confirmPass)) {
            Utils.showSnackbar("Passwords do not match", mBinding.coordinatorLayout);
        }
        else if (deviceToken == null) {
            Intent intent = new Intent(this, MyFirebaseInstanceIdService.class);
            startService(intent);
            Utils.showSnackbar("Issue connecting. Try again later", mBinding.coordinatorLayout);
        }
        else {
            Map<String, String> params = new HashMap<>();
            params.put("profile_photo", mBase64Image);
            params.put("email", email);
            params.put("display_name", username);
            params.put("password", password);
            params.put("user_type", "local");
            params.put("plateform", "0");
            params.put("device_token", deviceToken);
            // This activity is passed as the callback, so the reply comes back through its
            // VolleyCallback methods. The dialog is shown after the request is queued, and either
            // reply path closes it.
            MyVolley.getInstance(this).getResponse(Request.Method.POST,
                    "https://api.backend.example/VideoToBoomApp/web/index.php/user/register-user", params, this, null);
            progressDialog = Utils.createDialog(this, "Signing up ...");
            progressDialog.show();
        }
    }

    /**
     * Parses the reply in two stages. If a key is missing inside the second try, control jumps to
     * the catch before apply(), so none of the staged preference edits are saved.
     */
    @Override
    public void onSuccessResponse(String result) {
        if (progressDialog != null) {
            Utils.hideProgressDialog(progressDialog);
        }
        Timber.d("Response", result + " ");
        JSONObject resultJson;
        try {
            resultJson = new JSONObject(result);
        }
        catch (JSONException e) {
            e.printStackTrace();
            // On a reply that is not valid JSON, the dialog is already closed and nothing is
            // stored; the user is told that sign-up failed.
            Utils.showSnackbar("Sign up failed. Try again later", mBinding.coordinatorLayout);
            return;
        }
        try {
            SharedPreferences.Editor prefEditor = mPreferences.edit();
            String status = resultJson.getString("status");

            // Only status "success" logs the user in. The access token and the fields under
            // data.user_information are staged and written with one apply(), and then MainActivity
            // replaces the task.
            if (status.equals("success")) {
                prefEditor.putBoolean("login_state", true);
                JSONObject data = resultJson.getJSONObject("data");
                String accessToken = data.getString("access_token");
                prefEditor.putString("access_token", accessToken);
                JSONObject userInfo = data.getJSONObject("user_information");
                String email = userInfo.getString("email");
                String userType = userInfo.getString("user_type");
                String profilePhoto = userInfo.getString("profile_photo");
                String displayName = userInfo.getString("display_name");
                String userId = userInfo.getString("user_id");
                prefEditor.putString("email", email);
                prefEditor.putString("user_type", userType);
                prefEditor.putString("profile_photo", profilePhoto);
                prefEditor.putString("display_name", displayName);
                prefEditor.putString("user_id", userId);
                prefEditor.putBoolean("login_state", true);
                prefEditor.apply();
                openRecoil();
                logSignup();
            }

            else {
                if (status.equals("error")) {
                    String message = resultJson.getString("message");
                    Utils.showSnackbar("Login Failed: " + message,
                            mBinding.coordinatorLayout);
                }
                prefEditor.putBoolean("login_state", false);
                prefEditor.apply();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            Utils.showSnackbar("Sign up failed. Try again later", mBinding.coordinatorLayout);
        }
    }

    /**
     * Reads user_id back from preferences. apply() has already updated the in-memory values, so
     * the id saved just before is available here.
     */
    private void logSignup() {
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod("Sign in")
                .putSuccess(true)
                .putCustomAttribute("user_id", mPreferences.getString("user_id", "")));
    }

    @Override
    public void onSuccessResponse(String result, String tag) {

    }

    @Override
    public void onErrorResponse(String e) {
        if (progressDialog != null) {
            Utils.hideProgressDialog(progressDialog);
        }
        Utils.showSnackbar(e, mBinding.coordinatorLayout);
        mPreferences.edit().putBoolean("login_state", false).apply();
    }

    /**
     * Starts MainActivity with UPLOAD_NF 0 when the tutorial flag is true or was never stored, and
     * with 1 only when "is_tutorial" is stored as false.
     */
    private void openRecoil() {
        Intent i = new Intent(this, MainActivity.class);
        boolean isTutorial = true;
        SharedPreferences tutorialPrefs = SharedPrefHelper.getTutorialPrefs();
        if (tutorialPrefs.contains("is_tutorial")) {
            isTutorial = SharedPrefHelper.getBoolean(tutorialPrefs, "is_tutorial", true);
        }
        if (isTutorial) {
            i.putExtra("UPLOAD_NF", 0);
        }
        else {
            i.putExtra("UPLOAD_NF", 1);
        }
        // NEW_TASK together with CLEAR_TASK removes this screen and everything under it from the
        // back stack, so Back from MainActivity does not return to registration.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    // when back is clicked
    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity, and LoginActivity is then started
        // explicitly so that Back from here leads to the login screen.
        super.onBackPressed();
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        App.activityPaused();// On Pause notify the Application
    }

    @Override
    public void onResume() {
        super.onResume();
        App.activityResumed();// On Resume notify the Application
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTokenReceiver);
    }

}
