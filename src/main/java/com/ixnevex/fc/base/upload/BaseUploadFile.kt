/*
 * Uploads one picked media file to OSS on a shared background pool and mirrors its progress into
 * an optional bound view. upload resolves the Uri to a path, names the object by the file's MD5
 * plus an extension chosen by type, and hands it to a lazily created Uploader. Listener callbacks
 * write mStats, mCurrentProgress and mPath directly and post view updates to the main thread
 * through sHandle. bindView replays the stored state onto a reused view, so that state is kept
 * even while no view is bound.
 */
package com.ixnevex.fc.base.upload

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.ixnevex.fc.base.oss.OnUploadListener
import com.ixnevex.fc.base.oss.OssConfig
import com.ixnevex.fc.base.oss.OssThreadFactory
import com.ixnevex.fc.base.oss.Uploader
import com.ixnevex.fc.base.uitls.FileUtils

import java.io.File
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

open class BaseUploadFile(val mType:Int ,val mUri: Uri? = null,val mIsAdd:Boolean=false){

    companion object{
        /**
         * At most 16 threads run; a SynchronousQueue holds nothing, so with DiscardPolicy a task
         * submitted while all 16 are busy is dropped without running, and threads beyond 4 exit
         * after 30 ms idle.
         */
        private val sThreadExecutor = ThreadPoolExecutor(4,16,30L, TimeUnit.MILLISECONDS,
                SynchronousQueue(),OssThreadFactory(),ThreadPoolExecutor.DiscardPolicy())

        @JvmField
        val sHandle = Handler(Looper.getMainLooper())
        const val STATE_UPLOADING  = 1

        const val STATE_UPLOAD_SUCCEED = 2

        const val STATE_UPLOAD_FAIL = 3

        const val MEDIA_NONE = 1
        const val MEDIA_PHOTO = 2 //图片
        const val MEDIA_VIDEO = 3 //视频
    }

    private var mTask: OSSAsyncTask<*>? = null
    private var mUploader: Uploader? = null
    /**
     * Starts as uploading; an empty path or the listener callbacks move it to succeed or fail.
     */
    var mStats = STATE_UPLOADING
    var mPath:String? = null
    private var mProgressView:IProgressView? = null
    private var mCurrentProgress = 0


    /**
     * Posted runnables read mProgressView when they run, so clearing it first keeps pending
     * updates off a view now used elsewhere.
     */
    fun remove(){
        unBindView()
        mTask?.cancel()
    }

    fun unBindView(){
        mProgressView = null
    }

    fun upload(context:Context,ossConfig:OssConfig){
        // Cancels any earlier task first, so a retry does not leave it running.
        mTask?.cancel()
        // Items built with mIsAdd set never upload or bind a view.
        if (mIsAdd) return
        sThreadExecutor.execute(object :Runnable{
            override fun run() {
                val path = FileUtils.getPath(context,mUri)
                if (TextUtils.isEmpty(path)){
                    mStats = STATE_UPLOAD_FAIL
                    return
                }
                mStats = STATE_UPLOADING
                val md5 = FileUtils.getFileMD5(File(path!!))
                // For example an MD5 of abc123 with MEDIA_VIDEO gives abc123.mp4; every other type
                // gives abc123.jpg.
                val ossName = if (mType == MEDIA_VIDEO) "$md5.mp4" else "$md5.jpg"
                if (mUploader == null){
                    mUploader = Uploader(context,ossConfig)
                }
                mTask = mUploader?.upload(ossName,path,mOnUploadListener)
            }
        })
    }


    fun bindView(progressView: IProgressView){
        // A reused view may still point at another BaseUploadFile; unbinding that item stops its
        // posts from drawing over this one.
        val tag = progressView.getObject()
        if (tag is BaseUploadFile){
            tag.unBindView()
        }
        if (!mIsAdd){
            progressView.updateProgress(mCurrentProgress)
            progressView.setObject(this)
            progressView.setFail(mStats == STATE_UPLOAD_FAIL)
            mProgressView = progressView
        }

    }


    private val mOnUploadListener:OnUploadListener =object :OnUploadListener{

        override fun updateProgress(progress: Int) {
            mCurrentProgress = progress
            Log.d("MediaFile","当前进度 $progress")
            // Progress of 100 or more counts as success even before uploadComplete arrives.
            mStats = if (progress >=100) STATE_UPLOAD_SUCCEED else STATE_UPLOADING
            sHandle.post(object:Runnable{
                override fun run() {
                    mProgressView?.updateProgress(progress)
                }
            })
        }

        override fun uploadComplete(s: String?) {
            Log.d("MediaFile","上传成功 $s")
            // An empty result is treated as a failure: progress goes back to 0 and the view shows it.
            if (TextUtils.isEmpty(s)){
                sHandle.post(object :Runnable{
                    override fun run() {
                        mProgressView?.updateProgress(0)
                        mProgressView?.setFail(true)
                    }
                })
                mStats = STATE_UPLOAD_FAIL
                mCurrentProgress = 0
            }else{
                mCurrentProgress = 100
                mPath = s
                mStats = STATE_UPLOAD_SUCCEED
                sHandle.post(object :Runnable{
                    override fun run() {
                        mProgressView?.updateProgress(100)
                    }
                })
            }
        }

        override fun uploadFail(s: String?) {
            Log.e("MediaFile","上传失败 $s")
            mStats = STATE_UPLOAD_FAIL
            mCurrentProgress = 0
            sHandle.post(object:Runnable{
                override fun run() {
                    mProgressView?.setFail(true)
                }
            })
        }
    }

}
