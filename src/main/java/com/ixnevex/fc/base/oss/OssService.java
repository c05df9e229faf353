/*
 * Wraps one OSS client and bucket to start asynchronous uploads and downloads, reporting every
 * outcome through one shared Callback keyed by object name. asyncPutFile checks the key, the local
 * file and whether the object already exists before sending a CRC64-checked put request,
 * optionally carrying a server callback set through setCallbackAddress; progress, success and
 * failure are forwarded to the Callback. asyncGetFile does the same for reads and hands the
 * object's content stream to downloadComplete. initOss and setBucketName swap the client and
 * bucket used by requests built afterwards.
 */
package com.ixnevex.fc.base.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 阿里云oss服务类
 */
public class OssService {

    /**
     * ossClient实例
     */
    public OSS mOss;
    /**
     * bucket名称
     */
    private String mBucket;
    /**
     * 设置callback地址
     */
    private String mCallbackAddress;
    /**
     * 断点下载本地缓存文件
     */
    private static String mResumableObjectKey = "resumableObject";
    /**
     * 异步回调接口
     */
    private Callback mCallback;

    /**
     * 构造函数
     * @param callback 回调接口
     */
    public OssService(OSS oss, String bucket, Callback callback){
        this.mCallback = callback;
        this.mOss = oss;
        this.mBucket = bucket;
    }

    /**
     * Returns null, with no request started, for an empty key, a missing local file, or an object
     * already stored under the key; only the last case notifies the Callback, and it does so
     * before returning. Otherwise the returned task lets the caller cancel or wait on the upload.
     */
    public OSSAsyncTask<PutObjectResult> asyncPutFile(final String objectKey, String uploadFilePath){
        final long upload_start = System.currentTimeMillis();
        OSSLog.logDebug("upload start");

        // An empty key is rejected without any callback, so a listener waiting on this key hears
        // nothing.
        if (objectKey.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return null;
        }

        File file = new File(uploadFilePath);
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", uploadFilePath);
            return null;
        }

        //文件已存在，直接回调上传完成
        if(doesObjectExist(objectKey)){
            Log.w("AsyncPutImage", "文件已存在");
            // Completion is reported synchronously on the calling thread, before any task exists;
            // because doesObjectExist also returns false on errors, a failed check leads to a
            // normal upload instead.
            mCallback.uploadComplete(mOss ,objectKey);
            return null;
        }


        OSSLog.logDebug("create PutObjectRequest ");
        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(mBucket, objectKey, uploadFilePath);

        //启动crc64 校验码
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // 设置 callback 参数。
        if(mCallbackAddress != null) {
            // The callbackBody uses the OSS system variable ${object}, which the OSS server fills
            // in with the uploaded key before posting to callbackUrl.
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", mCallbackAddress);
                    put("callbackBody", "filename=${object}");
                }
            });
        }
        // 设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 100
                // * 512 / 2048 = 25, whereas dividing first would give 0.
                int progress =  (int)(100 * currentSize / totalSize);
                mCallback.updateProgress(objectKey, progress);
            }
        });
        OSSLog.logDebug(" asyncPutObject ");

        // 异步上传返回一个Task
        OSSAsyncTask<PutObjectResult> task = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Runs on an SDK thread, not the caller's, so Callback implementations must handle
                // thread switching themselves.
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                // Elapsed time is shown in seconds, e.g. 2500 ms becomes 2.5.
                OSSLog.logDebug("upload cost: " + (System.currentTimeMillis()-upload_start)/1000.0f);

                // 获取此文件的外网可访问URL
                mOss.presignPublicObjectURL(mBucket, request.getObjectKey());

                // uploadComplete comes before displayInfo, so a listener that reacts to completion
                // has already run when the summary text is delivered.
                mCallback.uploadComplete(mOss ,request.getObjectKey());
                String info = "Bucket: " + mBucket + "\n"
                        + "Object: " + request.getObjectKey() + "\n"
                        + "ETag: " + result.getETag() + "\n"
                        + "RequestId: " + result.getRequestId() + "\n"
                        + "Callback: " + result.getServerCallbackReturnBody();
                mCallback.displayInfo(objectKey, info);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Stays empty if neither exception is set; if both are, the service exception's
                // text wins because it is assigned last.
                String result = "";

                // 请求异常
                if (clientException != null) {
                    // 客户端异常，例如网络异常等
                    clientException.printStackTrace();
                    result = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务端异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    result = serviceException.toString();
                }

                // Failure is reported twice in order: uploadFail with the error text, then
                // displayInfo with the same text.
                mCallback.uploadFail(objectKey, result);
                mCallback.displayInfo(objectKey, result);
            }
        });

        return task;
    }

    /**
     * 判断文件是否存在
     * @param key 远程文件名
     * @return 文件存在返回true
     */
    public boolean doesObjectExist(String key) {
        // The SDK call blocks the calling thread until the server answers, which is why
        // asyncPutFile itself waits on the network before queuing the upload.
        try {
            boolean exist = mOss.doesObjectExist(mBucket, key);
            if (exist) {
                Log.d("doesObjectExist", "object exist.");
                return true;
            } else {
                Log.d("doesObjectExist", "object does not exist.");
            }
        } catch (ClientException e) {
            // 客户端异常，例如网络异常等
            e.printStackTrace();
        } catch (ServiceException e) {
            // 服务端异常
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("RequestId", e.getRequestId());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
        }

        // Reached both when the object is absent and when the check failed, so a false result
        // cannot tell the two apart.
        return false;
    }



    /**
     * 异步下载远程文件，结果以输入流回调
     * @param targetObject 远程文件名
     */
    public OSSAsyncTask<GetObjectResult> asyncGetFile(final String targetObject){
        OSSLog.logDebug("get start");

        // Null or empty names return null without invoking any Callback method.
        if (targetObject == null || targetObject.equals("")) {
            Log.w("AsyncGetImage", "ObjectNull");
            return null;
        }

        OSSLog.logDebug("create GetObjectRequest");
        // 创建下载请求
        GetObjectRequest get = new GetObjectRequest(mBucket, targetObject);
        //启动 Crc校验码校验，提高可靠性
        get.setCRC64(OSSRequest.CRC64Config.YES);
        // 设置下载进度回调
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                Log.d("GetObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Same percentage formula as the upload path, e.g. 300 of 1200 bytes gives 25.
                int progress =  (int)(100 * currentSize / totalSize);
                mCallback.updateProgress(targetObject, progress);
            }
        });

        // 异步执行下载请求
        OSSLog.logDebug("asyncGetObject");
       // The returned task lets the caller cancel or wait on the download; results arrive on SDK
       // threads.
       return  mOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                InputStream inputStream = result.getObjectContent();
                // downloadComplete has package-private access in Callback, so only subclasses in
                // this package can receive the stream; the default implementation ignores it.
                mCallback.downloadComplete(targetObject, inputStream);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                String result = "";

                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    result = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    result = serviceException.toString();
                }

                // Unlike the upload path, download failures are not also passed to displayInfo.
                mCallback.downloadFail(targetObject, result);
            }
        });
    }

    /**
     * 初始化oss对象
     * @param oss 待初始化oss实例
     */
    public void initOss(OSS oss){
        mOss = oss;
    }

    /**
     * 设置bucket名称
     * @param bucket bucket名称
     */
    public void setBucketName(String bucket){
        // Requests already built keep the bucket they were created with, but the upload success
        // summary reads this field when it arrives.
        mBucket = bucket;
    }

    /**
     * 设置Callback回调地址
     * @param callbackAddress 回调地址
     */
    public void setCallbackAddress(String callbackAddress) {
        // Left null, uploads carry no server callback parameters.
        mCallbackAddress = callbackAddress;
    }

}
