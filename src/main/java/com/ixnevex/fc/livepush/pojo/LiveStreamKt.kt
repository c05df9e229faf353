@file:JvmName("LiveStreamKt")

package com.ixnevex.fc.livepush.pojo

/**
 * 流的质量(分辨率)
 * HD：高清，SD:标清，FHD：超清
 */
const val STREAM_QUALITY_HD = "HD"
/**
 * Plain string constants; any comparison against them is case-sensitive.
 */
const val STREAM_QUALITY_SD = "SD"
const val STREAM_QUALITY_FHD = "FHD"
/**
 * 流的方向(横竖屏)
 */
const val STREAM_ORIENTATION_PORTRAIT = "PORTRAIT"
const val STREAM_ORIENTATION_LANDSCAPE = "LANDSCAPE"
