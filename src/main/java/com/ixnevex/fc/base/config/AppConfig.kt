package com.ixnevex.fc.base.config

import android.content.Context
import android.graphics.Color
import com.ixnevex.fc.R

/**
 * 站点设置: 模式 1 用默认接口地址, 模式 2 用切换得到的站点地址.
 */
object AppConfig {
    private const val SP_NAME = "sp_config"
    private const val KEY_SITE_MODE = "key_site_mode"
    private const val KEY_SITE_URL = "key_site_url"

    /** 默认接口地址的设置项(系统属性), 未设置时用资源 fc_api_url */
    const val PROPERTY_API_URL = "fc.api.url"

    @JvmField
    var mThemeColor = Color.parseColor("#FF2D6BF5")

    private fun sp(ctx: Context) = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun getSiteMode(ctx: Context): Int = sp(ctx).getInt(KEY_SITE_MODE, 1)

    fun saveSiteModel(ctx: Context, mode: Int) {
        sp(ctx).edit().putInt(KEY_SITE_MODE, mode).apply()
    }

    fun saveSiteUrl(ctx: Context, url: String?) {
        sp(ctx).edit().putString(KEY_SITE_URL, url).putInt(KEY_SITE_MODE, 2).apply()
    }

    fun getApiUrl(ctx: Context): String {
        val siteUrl = sp(ctx).getString(KEY_SITE_URL, null)
        if (getSiteMode(ctx) == 2 && !siteUrl.isNullOrEmpty()) return siteUrl
        return System.getProperty(PROPERTY_API_URL) ?: ctx.getString(R.string.fc_api_url)
    }
}
