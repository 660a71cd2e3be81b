package com.ellara.boomerang.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * Replaces one of Typeface's static default faces (e.g. SERIF) with a font from the assets, so that every
 * view asking for that face gets the app's font.
 */
public class TypefaceUtil {

    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            // The name must be a static field declared in Typeface, such as "SERIF". Any other
            // name throws, the failure is only logged, and the platform face stays.
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The target is null because the field is static.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Timber.e(e, "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }
}
