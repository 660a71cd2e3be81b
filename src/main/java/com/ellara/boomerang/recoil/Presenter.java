/*
 * Relays between the camera screen and its Model. Button events go to the Model, and the Model's
 * callbacks (preview ready, flash mode, video ready) go back to the View. Building the Presenter
 * builds the Model, whose constructor opens camera 0 and calls getPreview at once, so view must be
 * assigned first.
 */
package com.ellara.boomerang.recoil;

import android.content.Context;

import timber.log.Timber;

final class Presenter implements Contract.Presenter {

    private Contract.View view;
    private Model model;

    Presenter(Contract.View view, Context c) {
        this.view = view;
        this.model = new Model(this, c);
    }

    @Override
    public void onCaptureClick(Item mItem) {
        // When the two-second limit ends a recording, Model.onInfo sends an Item with isRecording
        // true, and that call is ignored here; otherwise toggleRecording(false) starts a
        // recording.
        if(mItem.isRecording.get()){

        }else {
            model.toggleRecording(mItem.isRecording.get());
            view.toggleRecordingMessage();
            Timber.d("clicked");
        }
    }

    @Override
    public void onChangeCameraClick() {
        model.changeCamera();
    }

    @Override
    public void getPreview(CameraPreview mPreview, int currentCamID) {
        view.onPreviewReady(mPreview,currentCamID);
    }

    @Override
    public void onActivityStopped() {
        model.activityStopped();
    }

    @Override
    public void onVideoProcess(boolean recordingFlag) {
        view.showProgressDialog(recordingFlag);
    }

    @Override
    public void onGalleryClick() {
        view.openGallery();
    }

    @Override
    public void onProfileClick() {
        view.openProfile();
    }

    @Override
    public void onNewsfeedClick() {
        view.openNewsfeed();
    }

    @Override
    public void onChangeFlashClick() {
        model.changeFlash();
    }

    @Override
    public void getFlashStatus(String flashMode) {
        view.setFlashStatus(flashMode);
    }

}
