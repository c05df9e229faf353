package com.ixnevex.fc.livepush.ui.push

import androidx.appcompat.app.AppCompatActivity
import com.ixnevex.fc.base.view.dialog.LoadingDialog

/**
 * 推流页面的基类: 连接中的加载框.
 */
abstract class BasePushStreamActivity : AppCompatActivity() {
    protected val loadingDialog by lazy { LoadingDialog(this) }
}
