/*
 * The UI thread calls init to hand over the player and the effect; the first call creates the
 * renderer and starts the GL thread, and later calls queue a new fragment shader. On the GL
 * thread, onSurfaceCreated makes the external texture, connects the player to it and starts
 * playback, and each frame the player posts sets a flag and requests a render. onDrawFrame then
 * compiles any pending shader, latches the frame, draws a full-screen strip and may read the
 * pixels back for the Recorder. The renderer's own lock guards the shader and frame flags that
 * both threads touch.
 */
package com.ellara.boomerang.preview.filters.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;

import com.ellara.boomerang.preview.filters.filters.Contract;
import com.ellara.boomerang.utils.Recorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import timber.log.Timber;

/**
 * Plays a MediaPlayer through the fragment shader of an effect. The player draws into a
 * SurfaceTexture; each new frame is drawn with the effect and, while the Recorder records, read
 * back and handed to it.
 */
public class VideoSurfaceView extends GLSurfaceView {

    /**
     * Null until the first init; whether it is set decides between creating the renderer and
     * swapping the shader.
     */
    private VideoRender mRenderer;
    /**
     * Read on the GL thread in onSurfaceCreated, so init assigns it before setRenderer starts that
     * thread.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Set once the player has been prepared here, so a new surface does not prepare it again.
     */
    private boolean mPrepared = false;

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The shaders use OpenGL ES 2.0, and GLSurfaceView requires this to be set before
        // setRenderer.
        setEGLContextClientVersion(2);
    }

    /**
     * The first call sets the renderer; later calls only swap the effect's shader, which the
     * renderer compiles on its next frame.
     */
    public void init(MediaPlayer mediaPlayer, Contract shaderEffect) {
        mMediaPlayer = mediaPlayer;
        // GLSurfaceView allows setRenderer only once, so later calls must reuse the existing
        // renderer.
        if (mRenderer == null) {
            mRenderer = new VideoRender(shaderEffect.getShader(this));
            setRenderer(mRenderer);
            // Frames are drawn only on requestRender, which onFrameAvailable and the shader swap
            // below call.
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        } else {
            // getShader receives this view so effects that depend on its size see the current
            // dimensions.
            mRenderer.setShader(shaderEffect.getShader(this));
            requestRender();
        }
    }

    private class VideoRender implements Renderer, SurfaceTexture.OnFrameAvailableListener {

        /**
         * Passes positions through unchanged and maps texture coordinates by the SurfaceTexture
         * matrix; vTextureCoord must match the varying that the effect shaders read.
         */
        private static final String VERTEX_SHADER =
                "uniform mat4 uSTMatrix;\n"
                        + "attribute vec4 aPosition;\n"
                        + "attribute vec4 aTextureCoord;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "void main() {\n"
                        + "  gl_Position = aPosition;\n"
                        + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                        + "}\n";
        // x, y, z, u, v of a full-screen strip
        private final float[] mVertices = {
                -1f, -1f, 0f, 0f, 0f,
                1f, -1f, 0f, 1f, 0f,
                -1f, 1f, 0f, 0f, 1f,
                1f, 1f, 0f, 1f, 1f};
        /**
         * Direct buffer in native byte order, 4 bytes per float: 20 floats take 80 bytes.
         */
        private final FloatBuffer mVertexBuffer;
        /**
         * Identity until the first frame supplies its own transform.
         */
        private final float[] mSTMatrix = new float[16];
        private String mFragmentShader;
        /**
         * Starts true so the first frame compiles the program.
         */
        private boolean mShaderChanged = true;
        /**
         * 0 until a program is built, and 0 again if compiling or linking fails.
         */
        private int mProgram;
        private int mTextureId;
        private int muSTMatrixHandle, maPositionHandle, maTextureHandle;
        private SurfaceTexture mSurfaceTexture;
        /**
         * Set when the player posts a frame and consumed in onDrawFrame; both sides hold the
         * renderer's lock.
         */
        private boolean mUpdateSurface = false;
        /**
         * Set in onSurfaceChanged and used to size the pixel readback.
         */
        private int mWidth, mHeight;
        /**
         * Reused from frame to frame and reallocated only when the surface size changes.
         */
        private ByteBuffer mPixels;

        VideoRender(String fragmentShader) {
            mFragmentShader = fragmentShader;
            mVertexBuffer = ByteBuffer.allocateDirect(mVertices.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mVertexBuffer.put(mVertices).position(0);
            android.opengl.Matrix.setIdentityM(mSTMatrix, 0);
        }

        /**
         * Called from the UI thread; only the flag is set here because compiling needs the GL
         * context, which the GL thread has in onDrawFrame.
         */
        synchronized void setShader(String fragmentShader) {
            mFragmentShader = fragmentShader;
            mShaderChanged = true;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A new surface comes with a new GL context, so the program is rebuilt on the next
            // frame.
            mShaderChanged = true;
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            mTextureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            // The player's decoded frames land in this texture, and each one triggers
            // onFrameAvailable.
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            mSurfaceTexture.setOnFrameAvailableListener(this);
            Surface surface = new Surface(mSurfaceTexture);

            // The player is prepared and started here, once it has a surface to draw into.
            try {
                mMediaPlayer.setSurface(surface);
                // MediaPlayer does not allow prepare in the prepared state, so a later surface
                // only reattaches and restarts the player.
                if (!mPrepared) {
                    mMediaPlayer.prepare();
                    mPrepared = true;
                }
                mMediaPlayer.start();
            } catch (Exception e) {
                Timber.e(e, "media player prepare failed");
            }
            surface.release();
            synchronized (this) {
                mUpdateSurface = false;
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Example: a 720x1280 surface gives a readback of 720 * 1280 * 4 = 3,686,400 bytes.
            mWidth = width;
            mHeight = height;
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            boolean newFrame = false;
            // Building the program and latching the frame under the lock keeps setShader and
            // onFrameAvailable from changing the flags halfway through.
            synchronized (this) {
                if (mShaderChanged) {
                    buildProgram();
                    mShaderChanged = false;
                }
                if (mUpdateSurface) {
                    // updateTexImage latches the newest player frame into the texture and has to
                    // run on the thread that owns the GL context.
                    mSurfaceTexture.updateTexImage();
                    // The transform matrix is specific to the latched frame, so it is fetched each
                    // time.
                    mSurfaceTexture.getTransformMatrix(mSTMatrix);
                    mUpdateSurface = false;
                    newFrame = true;
                }
            }

            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(mProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);

            mVertexBuffer.position(0);
            // Stride 20 bytes equals five floats per vertex; the buffer position counts floats, so
            // the positions start at 0 and the texture coordinates at 3.
            GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 20, mVertexBuffer);
            GLES20.glEnableVertexAttribArray(maPositionHandle);
            mVertexBuffer.position(3);
            GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, 20, mVertexBuffer);
            GLES20.glEnableVertexAttribArray(maTextureHandle);
            GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // Blocks until the strip is drawn before any pixel readback.
            GLES20.glFinish();

            // Each new video frame, as drawn with the effect, goes to the recorder while it records.
            Recorder recorder = Recorder.getInstance(null);
            // Only frames that brought new video are recorded, so a redraw after a shader swap
            // does not add a duplicate frame.
            if (newFrame && recorder != null && recorder.isRecording() && mWidth > 0 && mHeight > 0) {
                // Needs width * height * 4 bytes for RGBA, for example 3,686,400 at 720x1280.
                if (mPixels == null || mPixels.capacity() != mWidth * mHeight * 4) {
                    mPixels = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
                }
                // Rewinds so the readback fills the buffer from its start.
                mPixels.position(0);
                // glReadPixels starts at the lower-left corner, so rows arrive bottom row first.
                GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixels);
                // The SurfaceTexture timestamp is in nanoseconds.
                recorder.recordFrame(mPixels, mWidth, mHeight, mSurfaceTexture.getTimestamp());
            }
        }

        @Override
        public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // May run on another thread; the lock protects the flag and requestRender wakes the GL
            // thread.
            mUpdateSurface = true;
            requestRender();
        }

        private void buildProgram() {
            // The old program is deleted before it is replaced; the attribute and uniform names
            // looked up below must match VERTEX_SHADER.
            if (mProgram != 0) GLES20.glDeleteProgram(mProgram);
            mProgram = createProgram(VERTEX_SHADER, mFragmentShader);
            maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
            maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
            muSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
        }

        private int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A failed compile logs the driver's message and returns 0, which createProgram treats
            // as failure.
            if (compiled[0] == 0) {
                Timber.e("Could not compile shader %d: %s", type, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                return 0;
            }
            return shader;
        }

        private int createProgram(String vertexSource, String fragmentSource) {
            int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
            int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            // If either shader failed, no program is made and mProgram becomes 0.
            if (vertexShader == 0 || pixelShader == 0) return 0;
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, pixelShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A link failure also yields 0, after the program object has been deleted.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Timber.e("Could not link program: %s", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                return 0;
            }
            return program;
        }
    }
}
