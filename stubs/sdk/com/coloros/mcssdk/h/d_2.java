package com.coloros.mcssdk.h;

/**
 * STAND-IN of OPPO's push spt data message (not served).
 */
public class d_2 {
    private final String content;

    public d_2(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "d_2{content=" + content + "}";
    }
}
