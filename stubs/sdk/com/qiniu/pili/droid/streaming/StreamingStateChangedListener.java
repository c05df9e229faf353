package com.qiniu.pili.droid.streaming;

/**
 * STAND-IN of Qiniu's streaming SDK (not served).
 */
public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
