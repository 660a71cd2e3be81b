/*
 * Sits between the model and a View. Requests pass straight to the AdModel it creates, and the
 * model's results pass straight to the View.
 */
package com.ellara.crossads.ads;

public class AdPresenter implements AdContract.Presenter {

    private AdModel model;
    private AdContract.View view;

    public AdPresenter(AdContract.View view) {
        this.view = view;
        // Passes itself so the model can call back. AdModel reads the CrossAds context when it is
        // built, so init must come first.
        this.model = new AdModel(AdPresenter.this);
    }

    @Override
    public void closeAd() {
        view.closeAdView();
    }

    @Override
    public void verifyApp(String version, String identifier) {
        this.model.verifyApp(version, identifier);
    }

    @Override
    public void getAds() {
        this.model.getAds();
    }

    @Override
    public void showCustomInterstitialAd(String imagePath, String interval) {
        view.showCustomInterstitialAd(imagePath, interval);
    }
}
