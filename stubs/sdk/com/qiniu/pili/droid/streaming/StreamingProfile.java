package com.qiniu.pili.droid.streaming;

/**
 * STAND-IN of Qiniu's streaming SDK (not served): what is pushed and how; it keeps the URL, the
 * video quality and the orientation it is given.
 */
public class StreamingProfile {
    public enum ENCODING_ORIENTATION { LAND, PORT }

    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    private String publishUrl;
    private int videoQuality;
    private ENCODING_ORIENTATION encodingOrientation = ENCODING_ORIENTATION.PORT;

    public StreamingProfile setPublishUrl(String url) {
        publishUrl = url;
        return this;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    /**
     * This setter and those for encoding size and rate control ignore the argument, which the SDK
     * applies to the encoder.
     */
    public StreamingProfile setAudioQuality(int quality) {
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        encodingOrientation = orientation;
        return this;
    }

    public ENCODING_ORIENTATION getEncodingOrientation() {
        return encodingOrientation;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        return this;
    }
}
