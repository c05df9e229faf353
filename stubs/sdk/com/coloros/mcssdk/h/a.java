package com.coloros.mcssdk.h;

/**
 * STAND-IN of OPPO's push app message; h() is its content (not served).
 */
public class a {
    private final String content;

    public a(String content) {
        this.content = content;
    }

    public String h() {
        return content;
    }

    @Override
    public String toString() {
        return "a{content=" + content + "}";
    }
}
