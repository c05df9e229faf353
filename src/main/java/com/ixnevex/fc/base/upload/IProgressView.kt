package com.ixnevex.fc.base.upload

/**
 * 进度 View 接口
 */
interface IProgressView {
    /**
     * Percent, expected 0 to 100; a positive value also clears the failure flag.
     */
    fun updateProgress(progress: Int)
    fun setObject(obj:Any?)
    fun setFail(failure:Boolean)
    fun getObject():Any?
    fun isFail():Boolean
}
