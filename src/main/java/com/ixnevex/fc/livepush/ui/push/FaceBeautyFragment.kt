package com.ixnevex.fc.livepush.ui.push

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * 美颜面板: 美白、磨皮、对比度三个滑块 (0..100), 改动直接作用到推流.
 */
class FaceBeautyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val screen = requireActivity() as PushStreamActivity
        val panel = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.argb(160, 0, 0, 0))
            setPadding(32, 24, 32, 24)
        }
        fun row(label: String, value: Float, set: (Float) -> Unit) {
            panel.addView(TextView(requireContext()).apply { text = label; setTextColor(Color.WHITE) })
            panel.addView(SeekBar(requireContext()).apply {
                tag = label
                max = 100
                progress = (value * 100).toInt()
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = set(progress / 100f)
                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
            })
        }
        row("美白", screen.whiteness) { screen.whiteness = it }
        row("磨皮", screen.smoothness) { screen.smoothness = it }
        row("对比度", screen.contrast) { screen.contrast = it }
        return panel
    }
}
