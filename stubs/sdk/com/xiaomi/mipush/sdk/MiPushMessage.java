package com.xiaomi.mipush.sdk;

/**
 * STAND-IN of Xiaomi's push message (not served).
 */
public class MiPushMessage {
    /**
     * Only three fields are kept; the SDK's message also has an id, title, description and extras.
     */
    private String content;
    private String topic;
    private String alias;

    public MiPushMessage(String content, String topic, String alias) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }
}
