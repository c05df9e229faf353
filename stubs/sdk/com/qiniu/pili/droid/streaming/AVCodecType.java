package com.qiniu.pili.droid.streaming;

/**
 * STAND-IN of Qiniu's streaming SDK (not served): encoder choice.
 */
public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC,
    HW_VIDEO_WITH_HW_AUDIO_CODEC
}
