package com.qiniu.pili.droid.streaming;

/**
 * STAND-IN of Qiniu's streaming SDK (not served): the states a streaming session reports.
 */
public enum StreamingState {
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    DISCONNECTED,
    AUDIO_RECORDING_FAIL,
    OPEN_CAMERA_FAIL
}
