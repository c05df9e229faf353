/*
 * Builds widgets from the views library on a plain activity and checks their input, measuring and
 * drawing. attrs makes an AttributeSet from attribute and value pairs, so a view can be built as
 * if inflated from XML. key clicks a keyboard key found by its tag. Private fields are read by
 * reflection where a view has no getter.
 */
package me.bravanex.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import me.bravanex.android.devkit.act.AbstractAppActivity
import me.bravanex.android.rvhelper.adapter.ext.DefaultFootView
import me.bravanex.android.views.CircleProgress
import me.bravanex.android.views.R
import me.bravanex.android.views.RatioImageView
import me.bravanex.android.views.input.CodeView
import me.bravanex.android.views.input.NumberKeyboard
import me.bravanex.android.views.item.ItemView
import me.bravanex.android.views.pop.ShadowRadiusFrameLayout
import me.bravanex.android.views.signature.SignatureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own resumed activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun attrs(vararg pairs: Pair<Int, String>) =
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    private fun key(keyboard: NumberKeyboard, tag: String) = keyboard.findViewWithTag<View>(tag).performClick()

    @Test
    fun keyboardFillsBoundCodeView() {
        val codeView = CodeView(activity, attrs(R.attr.code_view_length to "4"))
        val keyboard = NumberKeyboard(activity, null)
        keyboard.setCodeView(codeView)
        val events = mutableListOf<String>()
        codeView.setOnInputListener(object : CodeView.OnInputListener {
            override fun onComplete(code: String) { events += "complete:$code" }
            override fun onChange(code: String) { events += "change:$code" }
        })
        val keys = mutableListOf<String>()
        keyboard.setOnKeyDownListener(object : NumberKeyboard.OnKeyDownListener {
            override fun onKey(key: String) { keys += key }
            override fun onDelete() { keys += "<" }
        })
        // Each press goes to both listeners. The presses 1, 2, 3 give 123, delete gives 12, and 3
        // and 4 fill the four places and fire complete. Then 5 meets a full view, so it changes
        // nothing and fires nothing. The key listener still logs all seven presses, delete as <.
        listOf("1", "2", "3", "delete", "3", "4", "5").forEach { key(keyboard, it) }
        assertEquals("1234", codeView.code)
        assertEquals(listOf("change:1", "change:12", "change:123", "change:12", "change:123", "complete:1234"), events)
        assertEquals("123<345", keys.joinToString(""))

        key(keyboard, "hide")
        assertEquals(View.GONE, keyboard.visibility)
    }

    @Test
    fun codeViewSetCodeCutsAndDeleteOnEmptyIsSilent() {
        val codeView = CodeView(activity, null)
        var calls = 0
        codeView.setOnInputListener(object : CodeView.OnInputListener {
            override fun onComplete(code: String) { calls++ }
            override fun onChange(code: String) { calls++ }
        })
        codeView.deleteLast()
        assertEquals(0, calls)
        // With no length attribute six digits fit, so 12345678 is cut to 123456 with a single
        // callback.
        codeView.setCode("12345678")
        assertEquals("123456", codeView.code)
        assertEquals(1, calls)
    }

    @Test
    fun codeViewBackgroundFollowsItsSize() {
        val codeView = CodeView(activity, attrs(R.attr.code_view_background to "#ff0000"))
        val canvas = Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888))
        // The view is drawn at 200×40 and then at 300×60. The background must end with the later
        // bounds, so its bounds follow every size change, not just the first.
        codeView.layout(0, 0, 200, 40)
        codeView.draw(canvas)
        codeView.layout(0, 0, 300, 60)
        codeView.draw(canvas)
        val background = CodeView::class.java.getDeclaredField("background").apply { isAccessible = true }.get(codeView) as Drawable
        assertEquals(Rect(0, 0, 300, 60), background.bounds)
    }

    @Test
    fun viewsReadTheirXmlAttributes() {
        val ratio = RatioImageView(activity, attrs(R.attr.riv_ratio to "2"))
        ratio.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // A ratio of 2 with an exact width of 200 and an unbounded height gives 200 / 2 = 100.
        assertEquals(100, ratio.measuredHeight)

        val item = ItemView(activity, attrs(R.attr.item_view_left_txt to "姓名", R.attr.item_view_right_hint to "请输入",
            R.attr.item_view_left_color to "#ff0000"))
        assertEquals("姓名", item.leftTextView.text.toString())
        assertEquals("请输入", item.rightTextView.hint.toString())
        assertEquals(Color.RED, item.leftTextView.currentTextColor)

        val progress = CircleProgress(activity, attrs(R.attr.circle_progress_progress to "0.25",
            R.attr.circle_progress_is_reverse to "true"))
        // A progress of 0.25 reads as 25.00%, the fraction times 100 with two decimals; the
        // reverse flag leaves the text as it is.
        assertEquals("25.00%", CircleProgress::class.java.getDeclaredField("text").apply { isAccessible = true }.get(progress))
    }

    /**
     * Native graphics make getPixel read what was really drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun signatureStrokeLandsInBitmap() {
        val view = SignatureView(activity, attrs(R.attr.signature_view_pen_color to "#000000"))
        activity.setContentView(view)
        view.layout(0, 0, 200, 200)
        assertEquals(Color.WHITE, view.signatureBitmap.getPixel(100, 100))
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 100f, 0))
        // The moves step x by 10 from 30 to 200 along y = 100, 16 ms apart. The eighth move
        // crosses (100, 100), and the black pen must turn that pixel from white to black.
        for (i in 1..18) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 20f + i * 10, 100f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 200f, 100f, 0))
        assertEquals(Color.BLACK, view.signatureBitmap.getPixel(100, 100))
    }

    @Test
    fun shadowLayoutRoundsByItsSize() {
        val layout = ShadowRadiusFrameLayout(activity, null)
        layout.layout(0, 0, 200, 80)
        layout.setRadius(-1)
        val outline = Outline()
        layout.outlineProvider.getOutline(layout, outline)
        // At 200×80, a radius of -1 rounds to 40, half the 80 px height, and turns clipping on; a
        // radius of 0 turns it off.
        assertEquals(40f, outline.radius, 0f)
        assertTrue(layout.clipToOutline)
        layout.setRadius(0)
        assertFalse(layout.clipToOutline)
    }

    @Test
    fun footShowsLoadingRowOnly() {
        val foot = DefaultFootView(activity, null)
        val states = (0 until foot.childCount).map { foot.getChildAt(it) }
        // Only the first of the three rows shows at first; the two hidden ones carry the fixed
        // texts checked below.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), states.map { it.visibility })
        assertEquals("加载失败，点击重试", (states[1] as TextView).text.toString())
        assertEquals("没有更多了", (states[2] as TextView).text.toString())
    }

    /**
     * The keyboard layout serves only for its known id keyboard_5. Finding that view inside
     * onCreateProxy shows the layout from getLayoutResId is set before onCreateProxy runs.
     */
    class Screen : AbstractAppActivity() {
        var foundKeyInCreateProxy = false
        override fun getLayoutResId() = R.layout.views_keyboard_number
        override fun onCreateProxy(savedInstanceState: Bundle?) {
            foundKeyInCreateProxy = findViewById<View>(R.id.keyboard_5) != null
        }
    }

    @Test
    fun appActivitySetsLayoutBeforeProxyAndHandlesHome() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        assertTrue(screen.foundKeyInCreateProxy)
        assertTrue(screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertTrue(screen.isFinishing)
        // A fresh screen keeps the first one's finishing out of the way; an item id other than
        // home is not handled and gives false.
        assertFalse(Robolectric.buildActivity(Screen::class.java).setup().get().onOptionsItemSelected(RoboMenuItem(42)))
    }
}
