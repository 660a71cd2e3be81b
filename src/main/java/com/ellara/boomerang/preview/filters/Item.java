/*
 * Observable UI state that FiltersActivity binds into activity_filters: the audio flag, the
 * play-order flags, which of three panels is open, and the selected view and filter numbers.
 * enableAudio false means sound is kept.
 */
package com.ellara.boomerang.preview.filters;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;

public class Item {
    public ObservableBoolean enableAudio = new ObservableBoolean(false);
    public ObservableBoolean sequenceRfrf = new ObservableBoolean(true);
    public ObservableBoolean sequenceFrfr = new ObservableBoolean(false);
    public ObservableBoolean orderViewVisibility = new ObservableBoolean(false);
    public ObservableBoolean filtersViewVisibility = new ObservableBoolean(false);
    public ObservableBoolean frameViewVisibility = new ObservableBoolean(false);
    public ObservableInt selectedView = new ObservableInt(1);
    /**
     * Holds 1–9 as set by changeFilter; the default 1 is NoEffect, the effect onCreate starts
     * with.
     */
    public ObservableInt selectedFilter = new ObservableInt(1);

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio.set(enableAudio);
    }

    void changeAudio(boolean enableAudio){
        this.enableAudio.set(enableAudio);
    }

    public void setSequenceRfrf(boolean sequenceRfrf) {
        this.sequenceRfrf.set(sequenceRfrf);
    }
}
