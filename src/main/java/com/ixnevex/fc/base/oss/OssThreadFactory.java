package com.ixnevex.fc.base.oss;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上传线程: 命名为 oss-upload-N 的后台线程.
 */
public class OssThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "oss-upload-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
