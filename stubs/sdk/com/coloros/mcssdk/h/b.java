package com.coloros.mcssdk.h;

/**
 * STAND-IN of OPPO's push command message (not served).
 */
public class b {
    private final String content;

    public b(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "b{content=" + content + "}";
    }
}
