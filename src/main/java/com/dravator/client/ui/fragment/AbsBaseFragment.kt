package com.dravator.client.ui.fragment

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.dravator.client.ui.listener.OnReceiveWebTitleListener
import com.tencent.smtt.sdk.WebView

/**
 * 承载网页的 Fragment 基类: 网页、标题回调、返回键先交给网页历史, 以及网页文件选择用到的
 * 权限申请 (pmsLauncher → pmsCallBack) 与页面结果 (takePictureLauncher → takePictureBack).
 */
abstract class AbsBaseFragment : Fragment() {
    lateinit var webView: WebView
        protected set

    protected var titleListener: OnReceiveWebTitleListener? = null

    var pmsCallBack: (Map<String, Boolean>) -> Unit = {}
    val pmsLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { pmsCallBack(it) }

    var takePictureBack: (ActivityResult) -> Unit = {}
    val takePictureLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { takePictureBack(it) }

    fun setOnReceiveWebTitleListener(listener: OnReceiveWebTitleListener?) {
        titleListener = listener
    }

    /**
     * @return true when the page went back in its own history
     */
    open fun onBackPressed(): Boolean {
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }
}
