package com.ellara.boomerang.recoil;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import timber.log.Timber;

/**
 * Surface that shows the live picture of the camera it is given. The camera may be null when it
 * could not be opened; the preview then stays empty. Model owns the camera and releases it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Camera the preview belongs to (0 back, 1 front); Model sets it before building a preview.
     */
    static int cameraID = 0;
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
        // Needed before Android 3.0, ignored after it.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) return;
        try {
            mCamera.setDisplayOrientation(getDisplayOrientation());
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Timber.d("Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The preview is restarted on the new surface.
        if (mCamera == null || holder.getSurface() == null) return;
        try {
            // The preview has to be stopped before the display surface is swapped.
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            // the preview was not running
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Timber.d("Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Model releases the camera when the page stops.
    }

    /**
     * Stops the preview and drops the camera; Model releases the camera itself afterwards.
     */
    public void releaseCamera() {
        // Without the callbacks, later surface events can no longer start a preview on a camera
        // that Model is releasing.
        getHolder().removeCallback(this);
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                // already released
            }
            // With the camera null, the null checks in the surface callbacks turn them into
            // no-ops.
            mCamera = null;
        }
    }

    /**
     * The screen is portrait; the front camera's picture is mirrored, so its angle is counted the
     * other way round.
     */
    private int getDisplayOrientation() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // cameraID is static and is read only when the surface is created, so it must already
            // name the camera passed to the constructor.
            Camera.getCameraInfo(cameraID, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front sensor's angle is counted the other way round, e.g. 270 gives 90 and
                // 90 gives 270. The outer % 360 turns 0 into 0 rather than 360.
                return (360 - info.orientation % 360) % 360;
            }
            return info.orientation;
        } catch (RuntimeException e) {
            return 90;
        }
    }
}
