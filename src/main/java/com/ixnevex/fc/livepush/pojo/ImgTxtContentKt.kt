@file:JvmName("ImgTxtContentKt")

package com.ixnevex.fc.livepush.pojo

/**
 * TYPE_TXT and TYPE_IMG match ImgTxtContent.type values 1 and 2.
 */
const val TYPE_TXT = 1
const val TYPE_IMG = 2
const val TYPE_VIDEO = 4
