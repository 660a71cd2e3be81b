/*
 * Binding state for the capture button: two labels and observable flags, where isRecording decides
 * whether capture clicks are acted on.
 */
package com.ellara.boomerang.recoil;

import android.databinding.ObservableBoolean;

public final class Item {

    public String record;
    public ObservableBoolean isRecording = new ObservableBoolean(false);
    public String stop;
    public ObservableBoolean isFlashOn = new ObservableBoolean(false);

    public Item() {
        record = "Capture";
        stop = "Stop";
    }

}
