// Stand-in for com.google.android.gms.ads.AdView (play-services-ads <= 19), which is not served here.
// A plain View usable in layout XML: it reads its ads:adUnitId / ads:adSize attributes (declared in
// stubs/res/values/ads_attrs.xml) and, like the SDK's, loadAd refuses a view that lacks either. No ad is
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
                String name = attrs.getAttributeName(i);
                if (!"adUnitId".equals(name) && !"adSize".equals(name)) {
                    continue;
                }
                int ref = attrs.getAttributeResourceValue(i, 0);
                String value = ref != 0 ? context.getString(ref) : attrs.getAttributeValue(i);
                if ("adUnitId".equals(name)) {
                    adUnitId = value;
                } else {
                    adSize = value;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an EXACTLY spec gives a size; AT_MOST and UNSPECIFIED give 0.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        Log.i("Ads", "Banner " + adUnitId + " (" + adSize + ") " + request + ": no fill");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
