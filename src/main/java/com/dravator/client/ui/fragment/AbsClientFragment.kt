package com.dravator.client.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dravator.client.bridge.data.ShareData
import com.dravator.client.openFileChooser
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * 客户端网页: 打开参数里的地址, 把网页标题交给标题回调, 应答网页的文件选择, 分享网页.
 */
open class AbsClientFragment : AbsBaseFragment() {

    companion object {
        const val ARG_URL = "url"
        const val DEFAULT_THEME_COLOR = "#FF2D6BF5"

        @JvmStatic
        fun newInstance(url: String?) = AbsClientFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
            }
        }
    }

    /** 主题色 (#AARRGGBB) */
    fun getThemeColor(): String = DEFAULT_THEME_COLOR

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                titleListener?.onReceiveTitle(title)
            }

            override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?,
                                           params: FileChooserParams?): Boolean {
                openFileChooser(this@AbsClientFragment, callback, params)
                return true
            }
        }
        arguments?.getString(ARG_URL)?.let { webView.loadUrl(it) }
        return webView
    }

    /**
     * 系统分享: 标题与链接.
     */
    open fun share(data: ShareData, extra: Any?) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, data.title)
            .putExtra(Intent.EXTRA_TEXT, listOf(data.title, data.description, data.url).filter { !it.isNullOrEmpty() }.joinToString("\n"))
        startActivity(Intent.createChooser(send, "分享"))
    }
}
