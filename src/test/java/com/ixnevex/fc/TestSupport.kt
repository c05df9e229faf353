/*
 * Shared Robolectric test helpers for work that crosses threads or touches process-wide state: one
 * pumps the main looper until a condition holds or ten seconds pass, one clears the cached
 * ViewModel factory by reflection, and one captures the Intent that a screen's launcher starts
 * from a bare fragment.
 */
package com.ixnevex.fc

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (network answers arrive from other threads). */
fun waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Idling first lets callbacks posted to the main thread run before each check, and the 5
        // ms sleep gives other threads time without busy spinning.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(5)
    }
}

/**
 * AndroidX keeps one AndroidViewModelFactory per process, made with the first Application;
 * Robolectric gives each test a new Application, so the factory is dropped before each test.
 */
fun freshViewModelFactory() {
    androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
        .apply { isAccessible = true }.set(null, null)
}

/** The intent that [launch] starts from a fragment, the way the screens' callers start them. */
fun startedFromFragment(launch: (androidx.fragment.app.Fragment) -> Unit): android.content.Intent {
    val host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
    val fragment = androidx.fragment.app.Fragment()
    host.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
    launch(fragment)
    return shadowOf(host).nextStartedActivity
}
