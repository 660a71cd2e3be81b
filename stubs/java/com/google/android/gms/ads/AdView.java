// Stand-in for com.google.android.gms.ads.AdView (play-services-ads <= 19), which is not served here.
// A plain View usable in layout XML (its ads:adUnitId / ads:adSize attributes are read if present). No ad is
// served: loadAd logs the request (tag "Ads") as unfilled and the view stays empty, and, like a banner with no
// ad, it takes no room when its size is wrap_content.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private String adUnitId;
    private String adSize;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("adUnitId".equals(attrs.getAttributeName(i))) {
                    adUnitId = attrs.getAttributeValue(i);
                } else if ("adSize".equals(attrs.getAttributeName(i))) {
                    adSize = attrs.getAttributeValue(i);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "Banner " + adUnitId + " (" + adSize + ") " + request + ": no fill");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
