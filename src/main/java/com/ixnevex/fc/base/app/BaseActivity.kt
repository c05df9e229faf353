package com.ixnevex.fc.base.app

import androidx.fragment.app.Fragment
import me.bravanex.android.devkit.act.AbstractAppActivity

/**
 * 应用内页面的基类: 布局与 onCreateProxy 来自 AbstractAppActivity.
 */
abstract class BaseActivity : AbstractAppActivity() {

    abstract fun startFragment(fragment: Fragment, tag: String?)
}
