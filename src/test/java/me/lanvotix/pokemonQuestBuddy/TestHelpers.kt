package me.lanvotix.pokemonQuestBuddy

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import dataapi.DataApiServer

import me.lanvotix.pokemonQuestBuddy.Activities.Home.HomeActivity

import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The stubs' data API, started once for the whole run; the app's setting points at it before the
 * app's service is first built.
 */
object StubApi {
    private var server = DataApiServer().start()

    init {
        System.setProperty("pokemonQuestBuddy.apiBaseUrl", server.baseUrl)
    }

    fun ensureUp() {
        if (!running) up()
    }

    private var running = true

    fun down() {
        server.stop()
        running = false
    }

    fun up() {
        server = DataApiServer(port = server.port).start()
        running = true
    }
}

/**
 * Runs the main looper until the condition holds, while background work goes on.
 */
fun waitUntil(what: String, seconds: Int = 20, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("Timed out waiting for $what")
}

fun launchHome(): ActivityController<HomeActivity> {
    StubApi.ensureUp()
    return Robolectric.buildActivity(HomeActivity::class.java).setup()
}

/**
 * The texts a RecyclerView's laid-out cells show under the given id.
 */
fun RecyclerView.texts(id: Int): List<String> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
}
