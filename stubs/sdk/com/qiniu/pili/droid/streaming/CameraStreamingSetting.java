package com.qiniu.pili.droid.streaming;

/**
 * STAND-IN of Qiniu's streaming SDK (not served): the camera's settings; it keeps the camera
 * and the face beauty it is given.
 */
public class CameraStreamingSetting {
    public enum PREVIEW_SIZE_LEVEL { SMALL, MEDIUM, LARGE }

    public enum PREVIEW_SIZE_RATIO { RATIO_4_3, RATIO_16_9 }

    public enum VIDEO_FILTER_TYPE { VIDEO_FILTER_NONE, VIDEO_FILTER_BEAUTY }

    /** Face beauty, in the caller's order: contrast, smoothness, whiteness (each 0..1). */
    public static class FaceBeautySetting {
        public final float contrast;
        public final float smoothness;
        public final float whiteness;

        public FaceBeautySetting(float contrast, float smoothness, float whiteness) {
            this.contrast = contrast;
            this.smoothness = smoothness;
            this.whiteness = whiteness;
        }
    }

    private int cameraId;
    private FaceBeautySetting faceBeautySetting;

    public CameraStreamingSetting setCameraId(int id) {
        cameraId = id;
        return this;
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * This and the other setters that only return this drop their argument, whereas the SDK
     * applies each to the camera or preview; here only the camera id and face beauty reach
     * prepare().
     */
    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        return this;
    }

    public CameraStreamingSetting setFocusMode(String mode) {
        return this;
    }

    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
        return this;
    }

    public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting setting) {
        faceBeautySetting = setting;
        return this;
    }

    public FaceBeautySetting getFaceBeautySetting() {
        return faceBeautySetting;
    }

    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE filter) {
        return this;
    }
}
