/*
 * Binding target for the camera screen's buttons that forwards each click to the
 * Contract.Presenter given at construction.
 */
package com.ellara.boomerang.recoil;

public final class ClickEvents {

    private Contract.Presenter presenter;

    ClickEvents(Contract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void onCaptureClick(Item mItem) {
        // A capture click while isRecording is true does nothing; only a click that would start a
        // recording reaches the presenter.
        if(mItem.isRecording.get()){

        }else {
            presenter.onCaptureClick(mItem);
        }
    }

    public void onChangeCameraClick() {
        presenter.onChangeCameraClick();
    }

    public void onChangeFlashClick() {
        presenter.onChangeFlashClick();
    }

    public void onGalleryClick() {
        presenter.onGalleryClick();
    }

    public void onProfileClick() {
        presenter.onProfileClick();
    }

    public void onNewsfeedClick() {
        presenter.onNewsfeedClick();
    }
}
