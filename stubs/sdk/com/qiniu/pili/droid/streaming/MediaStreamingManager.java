package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * STAND-IN of Qiniu's streaming manager (not served; it drives a camera and pushes to a
 * streaming server, neither of which is here). It runs the session's states as the SDK reports
 * them: resume() opens the "camera" (PREPARING, READY); startStreaming() once READY connects
 * (CONNECTING, STREAMING), or reports IOERROR for a push URL that is not rtmp://host/...;
 * pause() stops (SHUTDOWN). It keeps the camera and face beauty it is given.
 */
public class MediaStreamingManager {
    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private boolean ready;
    private boolean streaming;
    private boolean destroyed;
    private int cameraId;
    private CameraStreamingSetting.FaceBeautySetting faceBeauty;
    private View focusIndicator;

    /**
     * All arguments are ignored and no camera is opened, whereas the SDK shows the camera's
     * picture in the preview view.
     */
    public MediaStreamingManager(Context context, View preview, AVCodecType codecType) {
    }

    public boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        this.profile = profile;
        cameraId = setting.getCameraId();
        faceBeauty = setting.getFaceBeautySetting();
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    /**
     * The listener is dropped, so its callbacks never run, unlike the SDK, which asks it to pick
     * preview size and fps.
     */
    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    private void report(StreamingState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state, null);
        }
    }

    public void resume() {
        if (destroyed || profile == null || ready) {
            return;
        }
        report(StreamingState.PREPARING);
        ready = true;
        report(StreamingState.READY);
    }

    public synchronized boolean startStreaming() {
        if (!ready || streaming) {
            return false;
        }
        String url = profile.getPublishUrl();
        report(StreamingState.CONNECTING);
        if (url == null || !url.matches("rtmp://[^/\\s]+/\\S+")) {
            report(StreamingState.IOERROR);
            return false;
        }
        streaming = true;
        report(StreamingState.STREAMING);
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    public void pause() {
        stopStreaming();
        ready = false;
    }

    public void destroy() {
        pause();
        destroyed = true;
    }

    public void notifyActivityOrientationChanged() {
    }

    public boolean switchCamera() {
        // Only the id flips between 0 and 1; the SDK opens the other camera.
        cameraId = cameraId == 0 ? 1 : 0;
        return true;
    }

    public void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) {
        faceBeauty = setting;
    }

    public void setFocusAreaIndicator(ViewGroup layout, View indicator) {
        focusIndicator = indicator;
    }

    /** Focuses at the tap: the indicator is shown centred there. */
    public void doSingleTapUp(int x, int y) {
        if (focusIndicator != null) {
            focusIndicator.setVisibility(View.VISIBLE);
            focusIndicator.setX(x - focusIndicator.getWidth() / 2f);
            focusIndicator.setY(y - focusIndicator.getHeight() / 2f);
        }
    }

    public boolean isStreaming() {
        return streaming;
    }

    public int getCameraId() {
        return cameraId;
    }

    public CameraStreamingSetting.FaceBeautySetting getFaceBeautySetting() {
        return faceBeauty;
    }

    public StreamingProfile getProfile() {
        return profile;
    }
}
