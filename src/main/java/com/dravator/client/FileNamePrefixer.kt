package com.dravator.client

/**
 * 文件名的开头, 调用方接着 append 其余部分.
 */
object FileNamePrefixer {
    fun prefixed(prefix: String): StringBuilder = StringBuilder(prefix)
}
