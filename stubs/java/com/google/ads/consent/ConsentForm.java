// Stand-in for com.google.ads.consent.ConsentForm (the Google ads consent library 1.0.x), which is not served here.
// The form's web page can't be had: load() reports an error to the listener on the main thread; show() shows nothing.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        listener = builder.listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormError("Consent form can't be loaded (no consent server)");
                }
            }
        });
    }

    public void show() {
    }

    public static class Builder {
        private ConsentFormListener listener;

        /**
         * Context and URL are ignored, and so are the form options below.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
