package com.ellara.boomerang.recoil;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * Owns the camera and the MediaRecorder, and records one clip capped at 2 seconds to
 * temp2SecVideo.mp4 in the cache.
 */
final class Model implements Contract.Model, MediaRecorder.OnInfoListener {

    private MediaRecorder mMediaRecorder;
    private String outPutFile = null;
    private Contract.Presenter presenter;

    static private File cacheDir;
    private int currentCamID = 0;
    private Camera mCamera;
    private CameraPreview mPreview;
    private Context context;

    Model(Contract.Presenter presenter, Context c) {
        this.presenter = presenter;
        context = c;
        // Resets the static camera ID shared with CameraPreview to camera 0, which matches
        // currentCamID.
        CameraPreview.cameraID = 0;
        if (this.mCamera != null) {
            this.mCamera.release();
            this.mCamera = null;
        }
        if (this.mPreview != null) {
            this.mPreview.releaseCamera();
        }
        this.mCamera = getCameraInstance(currentCamID);
        this.mPreview = new CameraPreview(c, this.mCamera);
        // The preview is pushed to the presenter before cacheDir is set; cacheDir is static and is
        // only read later, when recording starts.
        presenter.getPreview(mPreview, currentCamID);

        cacheDir = c.getCacheDir();
    }

    private Camera getCameraInstance(int currentCamID) {
        Camera c = null;
        try {
            c = Camera.open(currentCamID); // attempt to get a Camera instance
        } catch (Exception e) {
            e.printStackTrace();
            // Camera is not available (in use or does not exist)
            Timber.d("Camera is not available (in use or does not exist)");
        }
        // Returns null when the camera cannot be opened, so every caller must cope with a null
        // mCamera.
        return c; // returns null if camera is unavailable
    }

    /**
     * Create a file Uri for saving an image or video
     */
    private Uri getOutputMediaFileUri(int type) {
        Uri uri = null;
        try {
            uri = Uri.fromFile(getOutputMediaFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Create a File for saving an image or video
     */
    private File getOutputMediaFile() throws IOException {
        // No SD card check needed as the file is saved to the app's private cache directory

        File mediaFile = new File(cacheDir, "temp2SecVideo.mp4");

        // The path is fixed, so each recording overwrites the last; CreateRecoil reads this same
        // name.
        return mediaFile;
    }

    /**
     * MediaRecorder.stop() throws if no valid data was recorded; the clip is then dropped and the
     * recorder is released all the same.
     */
    private void stopRecoil() {
        try {
            if (mMediaRecorder != null) mMediaRecorder.stop();
        } catch (RuntimeException e) {
            outPutFile = null;
        }
        releaseMediaRecorder();
        if (mCamera != null) mCamera.lock();
    }

    /**
     * A start() failure is logged and the recorder released, which locks the camera again.
     */
    private void startRecoil() {
        if (prepareVideoRecorder()) {
            // Camera is available and unlocked, MediaRecorder is prepared,
            // now you can start recoiling
            try {
                mMediaRecorder.start();
            } catch (Exception e) {
                Timber.d("Ex+" + e);
                releaseMediaRecorder();
            }
        } else {
            // prepare didn't work, release the recorder
            releaseMediaRecorder();
        }
    }

    /**
     * Prepares recorder
     *
     * @return true is preparing was successful
     */
    private boolean prepareVideoRecorder() {
        boolean isPrepared = true;
        // The MediaRecorder order matters: sources, then profile, then output, then prepare.
        // Calling these out of order throws IllegalStateException.
        mMediaRecorder = new MediaRecorder();
        if (mCamera != null) {
            // Step 1: Unlock and set mCamera to MediaRecorder
            mCamera.stopPreview();
            // The camera must be unlocked before setCamera so that the recorder can use it;
            // releaseMediaRecorder locks it again.
            mCamera.unlock();
            mMediaRecorder.reset();
            mMediaRecorder.setCamera(mCamera);

            // Step 2: Set sources
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

            // Step 3: Set a CamcorderProfile
            mMediaRecorder.setProfile(CamcorderProfile.get(currentCamID, CamcorderProfile.QUALITY_720P));

            // Step 4: Set output file
            try {
                outPutFile = getOutputMediaFile().toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaRecorder.setOutputFile(outPutFile);
            Timber.d(outPutFile);
            // Step 5: Set the preview output
            mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());

            // Camera 0 is rotated 90 degrees and the other camera 270; Nexus 5X back-camera output
            // is rotated 270 instead.
            if (currentCamID == 0) {
                mMediaRecorder.setOrientationHint(90);
                if (Build.MODEL.equals("Nexus 5x") || Build.MODEL.equals("Nexus 5X")) {
                    if (currentCamID == 0)
                        mMediaRecorder.setOrientationHint(270);
                }
            } else {
                mMediaRecorder.setOrientationHint(270);
            }

            // Set the video capture duration
            mMediaRecorder.setMaxDuration(2000);

            mMediaRecorder.setOnInfoListener(this);

            // Step 6: Prepare configured MediaRecorder
            try {
                mMediaRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                Timber.d("IOException  preparing MediaRecorder: " + e.getMessage());
                releaseMediaRecorder();
                isPrepared = false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Timber.d("IllegalStateException  preparing MediaRecorder: " + e.getMessage());
                releaseMediaRecorder();
                isPrepared = false;
            }
        } else {
            isPrepared = false;
        }
        return isPrepared;
    }

    /**
     * Does nothing when no recorder exists, so it is safe to call more than once.
     */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();   // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
            if (mCamera != null)
                mCamera.lock();           // lock camera for later use
        }
    }

    /**
     * The preview releases its camera first, then this instance releases the camera and clears it.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            if (this.mPreview != null) {
                this.mPreview.releaseCamera();
            }
            if (mCamera != null) {
                mCamera.release();        // release the camera for other applications
                mCamera = null;
            }
        }
    }

    @Override
    public void toggleRecording(boolean isRecording) {
        if (isRecording) {
            // stop recording
            stopRecoil();
        } else {
            // start recording
            startRecoil();
        }
    }

    @Override
    public void activityStopped() {
        // The recorder is released before the camera because it holds the camera unlocked.
        releaseMediaRecorder();       // if you are using MediaRecorder, release it first
        releaseCamera();              // release the camera immediately on pause event
    }

    @Override
    public void changeCamera() {
        // Does nothing when no camera is open, so switching cannot recover from a failed open.
        if (this.mCamera != null) {
            // stop preview before making changes
            this.mCamera.stopPreview();
            // Release mCamera and all its associated information
            releaseCamera();
            // Release CameraPreview
            this.mPreview = null;

            // Toggles between camera IDs 0 and 1 only.
            if (currentCamID == 0) currentCamID = 1;
            else currentCamID = 0;

            CameraPreview.cameraID = currentCamID;
            this.mCamera = getCameraInstance(currentCamID);

            this.mPreview = new CameraPreview(context, this.mCamera);
            presenter.getPreview(mPreview, currentCamID);
        }
    }

    @Override
    public void changeFlash() {
        try {
            Camera.Parameters params = mCamera.getParameters();
            Timber.d("FLASH "+params.getFlashMode());
            // Toggles only between torch and off; any other mode is left as it is but still
            // reported.
            if(params.getFlashMode().equals("torch")) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(params);
            }
            else if (params.getFlashMode().equals("off")) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(params);
                mCamera.startPreview();
            }
            presenter.getFlashStatus(params.getFlashMode());
        }
        catch ( Exception e){
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // An Item marked as recording is passed so the presenter ignores it and only the UI state
        // reflects the stop.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            Item item = new Item();
            item.isRecording.set(true);
            presenter.onCaptureClick(item);
            stopRecoil();
            // create recoiled video if video is proper
            if (outPutFile != null) {
                // outPutFile is cleared so that a later onInfo without a new recording is not
                // processed.
                presenter.onVideoProcess(false);
                outPutFile = null;
            } else {
                Timber.e("File is null");
            }
        }
    }
}
