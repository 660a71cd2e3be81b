/*
 * Builds a full-screen dialog that shows an ad image read from a file path, with a close button
 * and a tappable image. Tapping the image dismisses the dialog and opens the stored app link with
 * the stored referrer added. Show, dismiss and the back press keep the shared CROSS_AD_I_SHOWING
 * flag matched to what is on screen. isShowing reports that flag, not the dialog's own state.
 */
package com.ellara.crossads.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ellara.crossads.CrossAds;
import com.ellara.crossads.R;

import java.io.File;

public class AdViewDialog {

    private final ImageView image;
    private final ImageView close;
    private final Dialog dialog;
    private final Activity activity;

    public AdViewDialog(final Activity activity, String imageSaveUrl) {

        this.activity = activity;

        // The back press is overridden to clear the flag, because it closes the dialog without
        // going through this class's dismiss.
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                AdConstants.CROSS_AD_I_SHOWING = false;
                super.onBackPressed();
            }
        };

        // Window features must be requested before setContentView, so this order is required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_ad);
        dialog.setCancelable(true);

        image = (ImageView) dialog.findViewById(R.id.image);

        // Load image
        File imgFile = new  File(imageSaveUrl);
        Log.d("IMAGE", "saved path " + imageSaveUrl);
        // If the file is missing, the ImageView stays empty but the dialog is still shown.
        if(imgFile.exists()){

            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            image.setImageBitmap(myBitmap);

        }

        close = (ImageView) dialog.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the link opens, so the flag is cleared even when
                // no link is stored.
                dismiss();
                SharedPreferences sharedPrefs = CrossAds.getContext().getSharedPreferences(AdConstants.SharedPrefs.PREF_ADS, Context.MODE_PRIVATE);
                String appLink = sharedPrefs.getString(AdConstants.SharedPrefs.KEY_APP_LINK, AdConstants.SharedPrefs.STRING_DEF);
                String referrer = sharedPrefs.getString(AdConstants.SharedPrefs.KEY_REFERRER_NAME, AdConstants.SharedPrefs.STRING_DEF);

                // Open the advertised app link
                if (!appLink.equals("")) {
                    // The referrer is joined with an ampersand. For example, a link ending in
                    // ?id=x with referrer y becomes ?id=x&referrer=y.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink + "&referrer=" + referrer));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the system chooses the handler from the
                    // URI and the browsable category alone.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);
                }
            }
        });
    }

    public void show() {
        // For a finishing activity nothing is shown and the flag stays unchanged.
        if (!activity.isFinishing()) {
            dialog.show();

            AdConstants.CROSS_AD_I_SHOWING = true;
        }
    }

    public void dismiss() {
        dialog.dismiss();

        AdConstants.CROSS_AD_I_SHOWING = false;
    }

    public boolean isShowing() {
        return AdConstants.CROSS_AD_I_SHOWING;
    }

}
