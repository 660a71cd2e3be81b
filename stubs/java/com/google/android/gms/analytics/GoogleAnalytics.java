// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics), which is not served here.
// It makes Trackers from a tracker config XML resource (reading its ga_trackingId); hits are only logged.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {

    private final Context context;
    private int dispatchPeriod = 1800;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A new object is made on every call here, while the library hands back one shared instance.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context);
    }

    public void setLocalDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }

    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try {
            XmlResourceParser parser = context.getResources().getXml(configResId);
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                    break;
                }
            }
            parser.close();
        } catch (Exception e) {
            // an unreadable config leaves the tracker without an id, as the library does
        }
        return new Tracker(trackingId, dispatchPeriod);
    }
}
