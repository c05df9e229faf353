/*
 * Turns an OssConfig into a working OssService and routes its per-object callbacks to listeners
 * registered per upload. The constructor builds a Callback that finds each listener by object key:
 * progress leaves the listener registered, while completion and failure remove it, so each
 * registered listener hears at most one final result. On completion the URL is the custom domain
 * plus the URL-encoded key when a domain is configured, otherwise the SDK's public URL for the
 * bucket. upload registers the listener before starting the put because asyncPutFile can report
 * completion synchronously.
 */
package com.ixnevex.fc.base.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.utils.HttpUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Uploader {

    // Each upload's listener, by its object key; callbacks arrive on the SDK's threads.
    private final Map<String, OnUploadListener> mOnUploadListeners = new ConcurrentHashMap<>();
    private OssService mService;


    public Uploader(Context context, final OssConfig ossConfig) {
        //初始化回调
        Callback imgUploadCallback = new Callback() {
            @Override
            public void updateProgress(String object, int progress) {
                // get rather than remove, since several progress updates arrive for one upload.
                OnUploadListener listener = mOnUploadListeners.get(object);
                if(listener != null) {
                    listener.updateProgress(progress);
                }
            }

            @Override
            public void uploadComplete(OSS oss, String object) {
                // Removing here means a late or repeated callback for the same key finds no
                // listener and is dropped.
                OnUploadListener listener = mOnUploadListeners.remove(object);
                if(listener != null) {
                    String ret =  "";
                    // An empty or null custom domain falls through to the SDK's public URL.
                    if(!TextUtils.isEmpty(ossConfig.ossCustomDomain)){
                        //使用自定义域名拼接地址
                        ret = ossConfig.ossCustomDomain + "/" + HttpUtil.urlEncode(object,"utf-8");
                    }else {
                        // Uses the bucket from the config captured at construction, not any bucket
                        // set later on the service.
                        ret = oss.presignPublicObjectURL(ossConfig.bucket, object);
                    }
                    listener.uploadComplete(ret);
                }
            }

            @Override
            public void uploadFail(String object, String fail) {
                OnUploadListener listener = mOnUploadListeners.remove(object);
                if(listener != null) {
                    listener.uploadFail(fail);
                }
            }
        };

        // 初始化OssService类，传入回调
        mService = initOss(context,
                            ossConfig.endPoint.contains("http") ? ossConfig.endPoint : "http://" +ossConfig.endPoint,
                            ossConfig.bucket,
                            ossConfig.stsUrl,
                            imgUploadCallback);
    }


    /**
     * 初始化OSS SDK， 返回OssService实例并关联上传回调函数
     * @param stsUrl 鉴权地址
     */
    private OssService initOss(Context context, String endpoint, String bucket, String stsUrl, Callback responseCallback){
        // 设置OSS的Token鉴权参数提供者
        FcOSSAuthCredentialsProvider credentialProvider = new FcOSSAuthCredentialsProvider(stsUrl);

        // 客户端配置
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        // The SDK queues further requests beyond this limit rather than running them at once.
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // 初始化上传请求
        OSS oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);

        //日志设置
        OSSLog.enableLog();
        OssService ossService = new OssService(oss, bucket, responseCallback);
        return ossService;
    }


    /**
     * The listener hears only about this object. Returns null when no request is started. If
     * the object already exists, the listener has already been told the upload completed before
     * null comes back.
     */
    public OSSAsyncTask<PutObjectResult> upload(String object, String filePath, OnUploadListener onUploadListener){
        // Registered before the request starts so a synchronous completion from asyncPutFile finds
        // it; a second upload with the same key replaces the earlier listener, which then hears
        // nothing.
        mOnUploadListeners.put(object, onUploadListener);
        return mService.asyncPutFile(object, filePath);
    }
}
