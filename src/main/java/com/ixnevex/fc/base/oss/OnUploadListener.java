package com.ixnevex.fc.base.oss;

/**
 * Receives the results of Uploader.upload. Progress is a whole percentage, 100 * currentSize /
 * totalSize.
 */
public interface OnUploadListener {

    /**
     *  文件上传成功回调
     *  url ： 上传完成后，文件在服务器上的网络地址
     */
    void uploadComplete(String url);

    /**
     * 文件上传失败回调
     *  errorMessage ： 失败原因
     */
    void uploadFail(String errorMessage);

    /**
     * 更新进度条
     *  progress  progress大小
     */
    void updateProgress(int progress);
}
