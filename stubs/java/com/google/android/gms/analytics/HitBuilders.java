// Stand-in for com.google.android.gms.analytics.HitBuilders (play-services-analytics), which is not served here.
// ScreenViewBuilder makes a screen-view hit; campaign parameters are read from the utm_* pairs of a referrer
// or URL query into the hit's campaign fields.
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public ScreenViewBuilder() {
            hit.put("&t", "screenview");
        }

        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            if (url == null || url.isEmpty()) {
                return this;
            }
            String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
            Uri uri = Uri.parse("campaign://params?" + query);
            String[][] fields = {{"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
                    {"utm_term", "&ck"}, {"utm_content", "&cc"}, {"utm_id", "&ci"}, {"gclid", "&gclid"}};
            for (String[] field : fields) {
                String value = uri.getQueryParameter(field[0]);
                if (value != null) {
                    hit.put(field[1], value);
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
