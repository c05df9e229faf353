package com.ixnevex.fc.livepush.view.live

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 对焦指示的容器: 推流库把对焦框放到点击处.
 */
class FocusIndicatorRotateLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
