/*
 * Robolectric checks of shared widgets, logging switches, a list decoration and JSON models, each
 * run on one Activity built per test instance. The tests drive the main looper through its shadow,
 * so posted and delayed work runs only when a test idles or advances the clock, and the timing
 * asserts rely on that. Models go through Gson and a Parcel to check serialized names and which
 * fields survive.
 */
package com.ixnevex.fc.base

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravator.client.log.Logger
import com.ixnevex.fc.base.log.Logcat
import com.ixnevex.fc.base.uitls.LogUtils
import com.ixnevex.fc.base.view.TopGradualEffectDecoration
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import com.google.gson.Gson
import com.ixnevex.fc.base.upload.MediaLayout
import com.ixnevex.fc.base.upload.MediaProgressView
import com.ixnevex.fc.base.view.BuyView
import com.ixnevex.fc.base.view.WelcomeView
import com.ixnevex.fc.livepush.pojo.CameraAngle
import com.ixnevex.fc.livepush.pojo.Comment
import com.ixnevex.fc.livepush.pojo.ImgTxtContent
import com.ixnevex.fc.livepush.pojo.LiveStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaseViewsTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun slideInViewsShowQueuedLinesInOrder() {
        val root = FrameLayout(activity)
        activity.setContentView(root)
        val buy = BuyView(activity).also { root.addView(it, FrameLayout.LayoutParams(300, 40)) }
        val welcome = WelcomeView(activity).also { root.addView(it, FrameLayout.LayoutParams(300, 40)) }
        // A null name is queued like any other and later shows as the suffix alone.
        buy.addUser("小明")
        buy.addUser(null)
        welcome.addUser("小红")
        // idle() runs only the work that is due now, so the first queued line is shown without any
        // delayed step running.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("小明正在去买", buy.text.toString())
        assertEquals("小红进入了直播间", welcome.text.toString())
        assertEquals(View.VISIBLE, buy.visibility)
        // At 2200 ms the queue has moved on to the null entry, and 2300 ms more (4500 in all)
        // leaves the view invisible after both lines.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200))
        assertEquals("正在去买", buy.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300))
        assertEquals(View.INVISIBLE, buy.visibility)

        // Taken off the window and put back, each view shows new lines again
        for (view in listOf(buy, welcome)) {
            root.removeView(view)
            root.addView(view)
        }
        buy.addUser("小刚")
        welcome.addUser("小刚")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("小刚正在去买", buy.text.toString())
        assertEquals("小刚进入了直播间", welcome.text.toString())
    }

    @Test
    fun progressViewFailureClearsOnlyOnPositiveProgress() {
        val view = MediaProgressView(activity)
        view.setFail(true)
        view.updateProgress(0)
        assertTrue(view.isFail())
        view.updateProgress(30)
        assertFalse(view.isFail())
    }

    @Test
    fun mediaLayoutIsSquare() {
        val layout = MediaLayout(activity)
        // Width is exact at 300 while height is only capped at 100, yet the measured height is
        // 300: the layout takes its width as its height, even past the AT_MOST limit.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST))
        assertEquals(300, layout.measuredHeight)
    }

    @Test
    fun loggersPrintOnlyWhenEnabled() {
        // These calls come before any switch is on and must leave nothing in ShadowLog; ShadowLog
        // keeps every entry of the test, which is why the later lists can be compared whole.
        Logcat.e("T", "off")
        LogUtils.e("T", "off")
        Logger.error("off")
        Logcat.sEnable = true
        LogUtils.sEnable = true
        Logger.setDebug(true)
        // An empty message leaves no entry, which is why tag T ends with exactly two.
        Logcat.i("T", "")
        Logcat.d("T", "logcat")
        LogUtils.e("T", "utils")
        Logger.info("client")
        assertEquals(listOf("logcat", "utils"), ShadowLog.getLogsForTag("T").map { it.msg })
        assertEquals(listOf(Log.INFO), ShadowLog.getLogsForTag("O2O_CLIENT").map { it.type })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun topOfTheListFadesIn() {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.addItemDecoration(TopGradualEffectDecoration())
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                View(activity).apply { setBackgroundColor(Color.RED); layoutParams = ViewGroup.LayoutParams(200, 300) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 1
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 200, 300)
        val bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)
        list.draw(Canvas(bitmap))
        // Samples run down the middle column: nearly transparent at y=2 (alpha below 16), half
        // faded at y=50 (100 to 160) and plain opaque red at y=250, so the fade covers only a band
        // at the top.
        assertTrue(Color.alpha(bitmap.getPixel(100, 2)) < 16)
        assertTrue(Color.alpha(bitmap.getPixel(100, 50)) in 100..160)
        assertEquals(Color.RED, bitmap.getPixel(100, 250))
    }

    @Test
    fun pojosKeepGsonNamesAndSurviveParcel() {
        // The JSON has snake_case keys and a capitalised Stream key, so the models map serialized
        // names, and a null category_id must stay null through the parcel.
        val angle = Gson().fromJson("""{"id":7,"name":"A","Stream":{"id":3,"push_url":"rtmp://x","category_id":null}}""",
            CameraAngle::class.java)
        angle.isSelected = true
        val copy = throughParcel(angle)
        assertEquals(7L, copy.id)
        assertEquals("rtmp://x", copy.stream!!.pushUrl)
        assertNull(copy.stream!!.categoryId)
        // isSelected was set before parcelling yet reads false, so the parcel does not carry it.
        assertFalse(copy.isSelected)
        // An absent is_admin becomes 0, and the LiveStream selection flag is left out of Gson
        // output.
        assertEquals(0, Gson().fromJson("""{"user_name":"u"}""", Comment::class.java).isAdmin)
        assertFalse(Gson().toJson(LiveStream().apply { isSelected = true }).contains("Selected"))
        val images = throughParcel(Gson().fromJson("""{"type":2,"content":["a.jpg","b.jpg"]}""", ImgTxtContent::class.java))
        assertEquals(2, images.type)
        assertEquals(listOf("a.jpg", "b.jpg"), images.contentList)
    }

    /**
     * Writes the value with its class and reads it back from position 0 with that class's loader;
     * the !! fails the test if nothing comes back.
     */
    private fun <T : Parcelable> throughParcel(value: T): T {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(value, 0)
        parcel.setDataPosition(0)
        return parcel.readParcelable<T>(value.javaClass.classLoader)!!
    }
}
