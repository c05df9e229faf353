package com.ixnevex.fc.base.oss;

import com.alibaba.sdk.android.oss.OSS;

import java.io.InputStream;

/**
 * 异步回调接口
 */
public abstract class Callback {
    /**
     * 文件上传成功回调
     * @param oss OSSClient实例
     * @param object 对应远程文件名
     */
    public void uploadComplete(OSS oss, String object) {};

    /**
     * 文件上传失败回调
     * @param object 对应远程文件名
     */
    public void uploadFail(String object, String fail) {};

    /**
     * 更新进度条
     * @param object  对应远程文件名
     * @param progress  progress大小
     */
    public void updateProgress(String object, int progress) {};

    /**
     *  文件下载结束回调
     * @param object 对应远程文件名
     * @param data 结果输入流
     */
    void downloadComplete(String object, InputStream data) {};

    /**
     * 下载失败回调
     * @param object 对应远程文件名
     */
    void downloadFail(String object, String fail) {};

    /**
     * 显示请求结果信息
     * @param object 对应远程文件名
     * @param info 请求结果信息
     */
    public void displayInfo(String object, String info) {}

}
