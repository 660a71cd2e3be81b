/*
 * Lets a user request a password-reset email: the typed address is checked on the device, then
 * posted to the server through MyVolley, and the server's reply or error is shown in a snackbar.
 * The activity is its own VolleyCallback, so replies come back to onSuccessResponse or
 * onErrorResponse. progressDialog is created when a request is sent and hidden by each callback.
 * Pressing back reopens LoginActivity, and pause and resume are reported to App.
 */
package com.ellara.boomerang.authentication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;

import com.android.volley.Request;
import com.ellara.boomerang.App;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.ActivityForgotPasswordBinding;
import com.ellara.boomerang.utils.MyVolley;
import com.ellara.boomerang.utils.Utils;
import com.ellara.boomerang.utils.VolleyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity implements VolleyCallback {

    private ActivityForgotPasswordBinding mBinding;
    /**
     * Stays null until the first valid submit, which is why every callback checks it before hiding
     * it.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_forgot_password);
    }


    public void forgotPassBtnClick(View view){



        String email = mBinding.emailTV.getText().toString();

        // A blank check runs before the format check: "   " trims to empty and gives "Email is
        // required", while "abc" fails the pattern and gives "Email is incorrect".
        if (email.trim().equals("")) {
            Utils.showSnackbar("Email is required", mBinding.coordinatorLayout);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Utils.showSnackbar("Email is incorrect", mBinding.coordinatorLayout);

        } else {
            Map<String, String> params = new HashMap();
            params.put("email", email);

            // Passing this as the callback routes the reply to this activity's callback methods.
            MyVolley.getInstance(this).getResponse(Request.Method.POST,
                    "https://api.boomerang.example/VideoToBoomApp/web/index.php/user/forgot-password",
                    params, this, null);

            progressDialog = Utils.createDialog(this, "Sending email ...");
            progressDialog.show();
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and starts a new LoginActivity.
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);

    }


    @Override
    public void onSuccessResponse(String result) {


        if (progressDialog != null) {
            Utils.hideProgressDialog(progressDialog);
        }

        JSONObject resultJson;
        try {
            resultJson = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


        try {
            // Both outcomes show the server's "message"; a missing "status" or "message" key is
            // only logged.
            if (resultJson.getString("status").equals("success")) {

                Utils.showSnackbar(resultJson.getString("message"), mBinding.coordinatorLayout);


            }else {
                Utils.showSnackbar(resultJson.getString("message"), mBinding.coordinatorLayout);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    @Override
    public void onSuccessResponse(String result, String tag) throws JSONException {

        if (progressDialog != null) {
            Utils.hideProgressDialog(progressDialog);
        }


    }

    @Override
    public void onErrorResponse(String e) {
        if (progressDialog != null) {
            Utils.hideProgressDialog(progressDialog);
        }
        Utils.showSnackbar(e, mBinding.coordinatorLayout);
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

}
