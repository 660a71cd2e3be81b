/*
 * Runs the user settings screen, where the autoplay and notification switches are shown from
 * shared preferences and every change is posted to the settings server. It also offers a one-time
 * in-app purchase that removes ads, and a dialog that sets ad personalization consent. onCreate
 * must call initUI before getUserSetting and initBilling, because the server and billing callbacks
 * both write to mBinding. Server replies come back through onSuccessResponse or onErrorResponse
 * and are routed by the request tag. The global Constants.ADS_PURCHASE flag is written by the
 * billing callbacks and read by initUI and upDateUserSetting to show or hide the ads switch.
 */
package com.ellara.boomerang.feed.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ellara.boomerang.App;
import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.ActivitySettingsBinding;
import com.ellara.boomerang.utils.AdUtils;
import com.ellara.boomerang.utils.Constants;
import com.ellara.boomerang.utils.JSONParser;
import com.ellara.boomerang.utils.MyVolley;
import com.ellara.boomerang.utils.Utils;
import com.ellara.boomerang.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity implements BillingClientStateListener,VolleyCallback,PurchasesUpdatedListener {

    /**
     * Preference file "my_profile_info", read for user_id, access_token and the stored "1"/"0"
     * switch states.
     */
    private SharedPreferences mPreferences;
    private ActivitySettingsBinding mBinding;
    private BillingClient mBillingClient;
    /**
     * The same SKU is used to query details, to launch the purchase flow and to match returned
     * purchases.
     */
    private String skuId = "remove_ads";
    /**
     * Created only by upDateUserSetting while the screen is in the foreground, so the response
     * handlers check it for null before hiding it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onPause and cleared in onResume; it stops a progress dialog from being shown while
     * the activity is not visible.
     */
    private boolean isPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before initUI because initUI reads the stored switch states from it.
        mPreferences = getSharedPreferences("my_profile_info",MODE_PRIVATE);
        initUI();
        getUserSetting();
        initBilling();

    }

    private void initBilling() {
        // setListener(this) sends purchase results to onPurchasesUpdated, while setup results go
        // to the anonymous listener below, not to this class's own onBillingSetupFinished.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // Any response code other than OK is ignored, and a disconnect is also ignored
                // with no reconnect, so the SKU query is never made in those cases.
                if (billingResponseCode ==BillingClient.BillingResponse.OK){
                    //Query the sku details of the remove-ads item
                    List<String> skuList = new ArrayList<>();
                    skuList.add(skuId);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                            if (responseCode ==BillingClient.BillingResponse.OK && skuDetailsList !=null){
                                // isInList turns true as soon as any SKU is returned, so only an
                                // empty list clears Constants.ADS_PURCHASE; a non-empty list
                                // leaves the flag as it was and never sets it true.
                                boolean isInList =false;
                                for (SkuDetails skuDetails: skuDetailsList){
                                    //Any returned sku counts as the item being available
                                    skuDetails.getSku();
                                    isInList = true;

                                }
                                if (!isInList) Constants.ADS_PURCHASE = false;
                            }

                        }
                    });
                }


            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    private void initUI() {
        mBinding = DataBindingUtil.setContentView(this,R.layout.activity_settings);
        mBinding.changeAdPrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsentAlert();
            }
        });
        // A purchased user never sees the switch; otherwise it starts unchecked whatever the
        // server says.
        if (Constants.ADS_PURCHASE) mBinding.adsSwitch.setVisibility(View.GONE);
        else {
            mBinding.adsSwitch.setVisibility(View.VISIBLE);
            // These states are set before the listeners are attached below, so restoring them does
            // not launch a purchase or send an update on creation.
            mBinding.adsSwitch.setChecked(false);
        }

        mBinding.autoplaySwitch.setChecked(mPreferences.getString("autoplay_state","1").equals("1"));
        mBinding.notificationSwitch.setChecked(mPreferences.getString("notif_state","1").equals("1"));
        mBinding.autoplaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                upDateUserSetting();
            }
        });
        mBinding.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                upDateUserSetting();
            }
        });

        mBinding.adsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Checking the switch starts the purchase flow, and the result arrives
                // asynchronously in onPurchasesUpdated rather than here.
                if (mBinding.adsSwitch.isChecked()){
                    //prompt to purchase ads free mode and purchase after
                    BillingFlowParams params = BillingFlowParams.newBuilder()
                            .setSku(skuId).setType(BillingClient.SkuType.INAPP)
                            .build();
                    // The flow is launched whatever the outcome of the earlier billing setup was.
                    mBillingClient.launchBillingFlow(SettingsActivity.this,params);
                }
                else {
                    //update user setting on the server
                    upDateUserSetting();

                }
            }
        });



        // The banner is loaded here and again on each onResume.
        AdUtils.loadBannerAd(mBinding.adView);

    }

    @Override
    public void onBillingSetupFinished(int responseCode) {

    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Each returned purchase whose SKU matches skuId sets the global flag, then
        // upDateUserSetting sends is_app_purchased=1 and hides the switch.
        if ((responseCode) == BillingClient.BillingResponse.OK && purchases !=null){
            if (purchases!=null){
                for (Purchase purchase: purchases){
                    if (purchase.getSku().equals(skuId)){
                        Constants.ADS_PURCHASE =true;
                        //update user setting on the server
                        mBinding.adsSwitch.setChecked(true);
                        upDateUserSetting();
                    }
                }
            }
        }
        else if (responseCode == BillingClient.BillingResponse.USER_CANCELED){
            // When the switch was checked, unchecking it fires its listener's else branch, which
            // posts an update with is_app_purchased=0.
            mBinding.adsSwitch.setChecked(false);
            // Handle an error caused by a user cancelling the purchase flow.
        } else {
            mBinding.adsSwitch.setChecked(false);
            // Handle any other error codes.
        }



    }

    @Override
    public void onSuccessResponse(String result) {

    }

    @Override
    public void onSuccessResponse(String result, String tag) throws JSONException {
        // The dialog is hidden before parsing, so it goes away even when the reply is not valid
        // JSON.
        if (progressDialog!=null)Utils.hideProgressDialog(progressDialog);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showSnackbar("Error occured from server",mBinding.coordinatorLayout);
            return;
        }
        assert jsonObject != null;
        // A reply without a "status" key makes getString throw, and the JSONException leaves this
        // method. For an update reply with status "error", two snackbars are shown: this one and
        // the one in the else branch.
        if (jsonObject.getString("status").equals("error")){
            Utils.showSnackbar("Error occured from server",mBinding.coordinatorLayout);
        }
        switch (tag){
            case "update-user-setting":
                // Hiding the dialog a second time repeats the hide already done at the top of the
                // method.
                if (progressDialog!=null)Utils.hideProgressDialog(progressDialog);
                if (jsonObject.getString("status").equals("success"))
                {
                    Utils.showSnackbar("Settings updated successfully.",mBinding.coordinatorLayout);
                    //update shared prefs
                    JSONParser.updateProfileData(jsonObject);
                }
                else {
                    Utils.showSnackbar("Error in updating settings",mBinding.coordinatorLayout);
                }

                break;

            // A successful fetch shows no message, and the switches on screen are not refreshed
            // from the reply here.
            case "get-user-setting":

                if (jsonObject.getString("status").equals("success"))
                {
                    //update shared prefs
                    JSONParser.updateProfileData(jsonObject);

                }

        }

    }

    @Override
    public void onErrorResponse(String e) {
        // The error text given by the volley callback is shown to the user unchanged.
        if (progressDialog!=null)Utils.hideProgressDialog(progressDialog);
        Utils.showSnackbar(e,mBinding.coordinatorLayout);

    }

    private void getUserSetting(){
        //fetch settings from server
        HashMap<String,String> param = new HashMap<>();
        // A missing user_id or access_token is sent as an empty string rather than being left out.
        param.put("user_id",mPreferences.getString("user_id",""));
        param.put("access_token",mPreferences.getString("access_token",""));


        // The tag string must match a case in onSuccessResponse, or the reply is parsed and then
        // dropped.
        MyVolley.getInstance(this).getResponse(Request.Method.POST, "https://api.videoapp.example/VideoToBoomApp/web/index.php/settings/get-user-setting",param,this,"get-user-setting");

    }

    /**
     * Sends all three settings in one call, so toggling any switch also resends the other two.
     */
    private void upDateUserSetting() {
        //update server
        HashMap<String,String> param = new HashMap<>();
        param.put("user_id",mPreferences.getString("user_id",""));
        param.put("access_token",mPreferences.getString("access_token",""));
        // Switch states are encoded as "1"/"0", matching the defaults read in initUI.
        param.put("notifications",(mBinding.notificationSwitch.isChecked()) ? "1" : "0");
        param.put("tap_to_play",(mBinding.autoplaySwitch.isChecked()) ? "1" : "0");
        // Switch visibility follows the purchase flag here as well, so after a purchase the switch
        // disappears and can't be turned off again.
        if (Constants.ADS_PURCHASE){
            param.put("is_app_purchased","1");
            mBinding.adsSwitch.setVisibility(View.GONE);
        }
        else {
            param.put("is_app_purchased","0");
            mBinding.adsSwitch.setVisibility(View.VISIBLE);
        }


        // The request is asynchronous and the dialog is shown after it is queued; a reply that
        // arrives while paused finds the previous dialog, or none.
        MyVolley.getInstance(this).getResponse(Request.Method.POST, "https://api.videoapp.example/VideoToBoomApp/web/index.php/settings/update-user-setting",param,this,"update-user-setting");

        if (!isPaused){
            progressDialog = Utils.createDialog(this,"Updating Settings ...");
            progressDialog.show();
        }



    }



    /**
     * Builds a two-panel consent dialog that can't be cancelled by back or an outside touch, so
     * only agree or disagree closes it; the privacy link and the back button switch between the
     * panels.
     */
    private void showConsentAlert() {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        // Create a Layout Inflater
        LayoutInflater inflater = getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View dialogView = inflater.inflate(R.layout.consent_form, null);

        final Dialog alert = new Dialog(this);

        alert.setContentView(dialogView);
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);

        final LinearLayout layout1 = dialogView.findViewById(R.id.layout_1);
        final LinearLayout layout2 = dialogView.findViewById(R.id.layout_2);

        final TextView header = dialogView.findViewById(R.id.header);
        final TextView openPrivacies = dialogView.findViewById(R.id.open_privacies);
        TextView firebase =  dialogView.findViewById(R.id.text_firebase);
        TextView admob =  dialogView.findViewById(R.id.text_admob);
        TextView privacy = dialogView.findViewById(R.id.view_privacy);

        Button backBtn =  dialogView.findViewById(R.id.back_btn);
        Button agreeBtn =  dialogView.findViewById(R.id.agree_btn);
        TextView disagreeBtn =  dialogView.findViewById(R.id.disagree_btn);
        TextView bodyTxt = dialogView.findViewById(R.id.text_body);


        // LinkMovementMethod makes any links in these texts clickable.
        firebase.setMovementMethod(LinkMovementMethod.getInstance());
        admob.setMovementMethod(LinkMovementMethod.getInstance());
        privacy.setMovementMethod(LinkMovementMethod.getInstance());

        // The underline spans the whole string, from 0 to its length, so the text looks like a
        // link.
        SpannableString ss = new SpannableString("Learn how Looper and our partners use your data.");
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        openPrivacies.setMovementMethod(LinkMovementMethod.getInstance());
        openPrivacies.setText(ss);
        // Uses the link color so the underlined text matches the clickable texts above.
        openPrivacies.setTextColor(openPrivacies.getLinkTextColors().getDefaultColor());

        openPrivacies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                header.setText("Data Usage and Privacy Policy");
            }
        });

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing clears the non-personalized flag and records PERSONALIZED consent;
                // disagreeing does the opposite, so the two stay consistent.
                Constants.SHOW_NON_PERSONALIZED_ADS = false;
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                alert.dismiss();

            }
        });

        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.SHOW_NON_PERSONALIZED_ADS = true;
                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                alert.dismiss();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                header.setText("Data Protection Consent");
            }
        });


        alert.show();



    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and MainActivity is then started explicitly
        // with these extras.
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("UPLOAD_NF",2);
        i.putExtra("in_session",true);
        startActivity(i);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Marking the pause before the ad pauses keeps later updates from showing a dialog over a
        // hidden screen.
        isPaused =true;

        if (mBinding.adView != null) {
            mBinding.adView.pause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        App.activityResumed();
        isPaused = false;

        // The banner is reloaded on every resume, in addition to the load done in initUI.
        if (mBinding!=null)AdUtils.loadBannerAd(mBinding.adView);
        if (mBinding.adView != null) {
            mBinding.adView.resume();
        }

    }
    @Override
    public void onDestroy() {
        // The ad view is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        if (mBinding.adView != null) {
            mBinding.adView.destroy();
        }
        super.onDestroy();
    }
}
