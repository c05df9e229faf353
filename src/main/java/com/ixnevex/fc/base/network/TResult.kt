/*
 * Holds either a successful value or an exception; creating an Error prints its stack trace.
 */
package com.ixnevex.fc.base.network

/**
 * 两种泛型类型可以对等返回
 */
sealed class TResult<out T> {
    data class Success<out T> (val data: T): TResult<T>()
    data class Error(val exception:Exception): TResult<Nothing>(){
        init {
            exception.printStackTrace()
        }
    }
}
