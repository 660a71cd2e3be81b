/*
 * Groups the three roles of the camera screen: View shows what the Presenter tells it, Presenter
 * receives clicks and Model reports, and Model drives the camera and recorder. The Presenter calls
 * toggleRecording, changeCamera, changeFlash and activityStopped on the Model.
 */
package com.ellara.boomerang.recoil;

interface Contract {

    interface View {
        void onPreviewReady(CameraPreview mPreview, int currentCamID);
        void toggleRecordingMessage();
        void showProgressDialog(boolean recordingFlag);
        void openGallery();
        void openProfile();
        void openNewsfeed();
        void setFlashStatus(String flashMode);
    }

    interface Presenter {
        void onCaptureClick(Item mItem);
        void onChangeCameraClick();
        /**
         * getPreview and getFlashStatus are called by the Model; the Presenter passes them on to
         * onPreviewReady and setFlashStatus.
         */
        void getPreview(CameraPreview mPreview,int currentCamID);
        void onActivityStopped();
        void onVideoProcess(boolean recordingFlag);
        void onGalleryClick();
        void onProfileClick();
        void onNewsfeedClick();
        void onChangeFlashClick();
        void getFlashStatus(String flashMode);
    }

    interface Model {
        void toggleRecording(boolean isRecording);
        void activityStopped();
        void changeCamera();
        void changeFlash();
    }
}
