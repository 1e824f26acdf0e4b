package me.lanvotix.pokemonQuestBuddy

import android.app.Activity
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import dataapi.DataApiServer

import java.time.Duration

import me.lanvotix.pokemonQuestBuddy.Activities.Home.HomeActivity
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.services.request.PokemonQuestBuddyService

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

    val service: PokemonQuestBuddyService
        get() = PokemonQuestBuddyService.shared

    fun down() {
        server.stop()
    }

    fun up() {
        server = DataApiServer(port = server.port).start()
    }
}

/**
 * Runs the main looper until the condition holds, while background work goes on.
 */
fun waitUntil(what: String, seconds: Int = 20, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(20)
    }
    fail("Timed out waiting for $what")
}

fun launchHome(): ActivityController<HomeActivity> {
    StubApi.service
    return Robolectric.buildActivity(HomeActivity::class.java).setup()
}

/**
 * The texts a RecyclerView's laid-out cells show under the given id.
 */
fun RecyclerView.texts(id: Int): List<String> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id)?.text.toString() }
}

/**
 * The launcher once the Pokédex and the moves have come from the data API.
 */
fun loadedHome(): ActivityController<HomeActivity> {
    val home = launchHome()
    waitUntil("the data") {
        DataProvider.pokemons.value.size == 8 && DataProvider.moves.value.size == 8 &&
                home.get().findViewById<RecyclerView>(R.id.pokedex_list)!!.adapter!!.itemCount == 8
    }
    return home
}

/**
 * Clicks the list's cell at position (or the part of it that clickOn picks) and starts the
 * activity that the click asks for.
 */
inline fun <reified A : Activity> RecyclerView.open(position: Int, clickOn: (View) -> View = { it }): A {
    texts(0)
    clickOn(findViewHolderForAdapterPosition(position)!!.itemView).performClick()
    val intent = shadowOf(context as Activity).nextStartedActivity
    return Robolectric.buildActivity(A::class.java, intent).setup().get()
}

/**
 * The card that an odds cell wraps.
 */
fun innerCard(cell: View): View = cell.findViewById<ViewGroup>(R.id.odd_cell_content)!!.getChildAt(0)

/**
 * Taps the drawer's item, as a user does.
 */
fun HomeActivity.tapDrawer(itemId: Int) {
    findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(itemId, 0)
    waitUntil("the section") { true }
}
