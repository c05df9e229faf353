/*
 * Draws a translucent dark cover over a media item, with a cleared strip that rises from the
 * bottom as upload progress grows, plus a red retry hint while failed. It implements IProgressView
 * so BaseUploadFile can push progress, failure and its own tag into it; the progress and failure
 * setters call invalidate so onDraw repaints from the stored fields.
 */
package com.ixnevex.fc.base.upload

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class MediaProgressView:View,IProgressView{

    //包裹tag
    private var mTag: Any? = null
    private lateinit var mPaint: Paint
    private lateinit var mProgressPaint: Paint
    private lateinit var mTxtPaint: Paint
    private val mHintTxt = "上传失败,点击重试"

    //百分比度
    private var mProgress = 0
    private var mIsFail = false

    private val mMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private var mRectF: RectF? = null

    private var mOffsetBaseLine = 0F


    constructor(context: Context? ) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }


    private fun initView(){
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.color = Color.argb(100,0,0,0)

        mProgressPaint = Paint()
        mProgressPaint.isAntiAlias = true

        mTxtPaint = Paint()
        mTxtPaint.isAntiAlias = true
        mTxtPaint.color = Color.RED
        mTxtPaint.textSize = 26f
        val fontMetrics = mTxtPaint.fontMetrics
        // Distance from the text's vertical center to its baseline, added to the view's center y
        // so the hint sits centered.
        mOffsetBaseLine = ((fontMetrics.descent - fontMetrics.ascent)/2 - fontMetrics.descent)
    }

    override fun getObject(): Any? {
        return mTag
    }

    override fun isFail(): Boolean {
        return mIsFail
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (mRectF == null) mRectF = RectF()
        mRectF!!.set(0F,0F,width.toFloat(),height.toFloat())
        // Drawing into an offscreen layer makes the CLEAR mode erase only the cover, not what lies
        // beneath the view.
        val saveRect = canvas.saveLayer(0F,0F,width.toFloat(),height.toFloat(),null)

        canvas.drawRect(mRectF!!,mPaint)
        val progress = Math.max(Math.min(mProgress,100),0)

        // For progress 40 and height 200, diffHeight is 120, so rows 120 to 200 are cleared and
        // the bottom 40% shows through.
        val diffHeight = (1 - progress/100F)*height
        mProgressPaint.xfermode = mMode
        canvas.drawRect(0F,diffHeight,width.toFloat(),height.toFloat(),mProgressPaint)
        canvas.restoreToCount(saveRect)


        if (mIsFail){
            val desc = mTxtPaint.measureText(mHintTxt)
            canvas.drawText(mHintTxt,width/2F - desc/2,height/2F+mOffsetBaseLine,mTxtPaint)
        }
    }


    override fun setFail(fail: Boolean) {
        mIsFail = fail
        invalidate()
    }

    override fun setObject(obj: Any?) {
        mTag = obj
    }

    override fun updateProgress(progress: Int) {
        setProgress(progress)
    }

    fun setProgress(progress:Int){
        mProgress = progress
        // Any positive progress clears the failure flag, so a retry hides the hint once it starts.
        if (mProgress > 0){
            mIsFail = false
        }
        invalidate()
    }
}
