package com.vivo.push.model;

/**
 * STAND-IN of vivo's notification message (not served).
 */
public class UPSNotificationMessage {
    /**
     * Only the content is kept; the SDK's message also has a title.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
