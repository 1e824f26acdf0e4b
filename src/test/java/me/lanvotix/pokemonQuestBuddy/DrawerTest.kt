/*
 * Exercises behaviour reached through the drawer of HomeActivity: the coffee purchase and its
 * effect on ads, the billing reconnect limit, external links that prefer an installed app, and the
 * order in which back presses act. The tests share the lateinit home field. Each test assigns it
 * before the section getter reads the fragment currently in drawer_fragment_container.
 */
package me.lanvotix.pokemonQuestBuddy

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View

import me.lanvotix.pokemonQuestBuddy.Activities.Home.HomeActivity
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.CoffeeFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.MovesFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.PokedexFragment
import me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult.RecipeResultActivity
import me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail.PokeDetailActivity
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    /**
     * This is recomputed on every read, so it reflects the fragment swapped in by the latest
     * navigation; reading it before home is assigned throws UninitializedPropertyAccessException.
     */
    private val section get() = home.supportFragmentManager.findFragmentById(R.id.drawer_fragment_container)

    private lateinit var home: HomeActivity

    /**
     * Assigns home as a side effect; the cast throws ClassCastException if the drawer item opened
     * another section.
     */
    private fun coffee(): CoffeeFragment {
        home = loadedHome().get()
        home.tapDrawer(R.id.nav_drawer_coffee)
        return section as CoffeeFragment
    }

    @Test
    fun coffeeIsUnpaidUntilTheStoreTakesThePaymentThenTheBannersGo() {
        val fragment = coffee()
        home.findViewById<View>(R.id.buy_me_coffee_button)!!.performClick()
        assertEquals("There was a problem retrieving your purchase, please try again in a few moments",
                ShadowToast.getTextOfLatestToast())
        assertFalse(DataProvider.isPremium(home))

        // After the store grants the coffee purchase, the thanks toast arrives later, so the test
        // waits for it before checking premium.
        fragment.billingManager.billingClient.grantPurchase(CoffeeFragment.BUY_COFFEE_ID)
        waitUntil("the thanks") { ShadowToast.getTextOfLatestToast().startsWith("Thank you for your support") }
        assertTrue(DataProvider.isPremium(home))
        home.onBackPressed()
        waitUntil("the Pokédex") { home.findViewById<RecyclerView>(R.id.pokedex_list)?.adapter?.itemCount == 8 }
        val detail = home.findViewById<RecyclerView>(R.id.pokedex_list)!!.open<PokeDetailActivity>(0)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.pokemon_detail_ad)!!.visibility)
        // Built straight from startIntent with five SMALL_RED, skipping the cauldron screen.
        val result = Robolectric.buildActivity(RecipeResultActivity::class.java,
                RecipeResultActivity.startIntent(home, Array(5) { Ingredient.SMALL_RED })).setup().get()
        assertEquals(View.GONE, result.findViewById<View>(R.id.recipe_result_ad)!!.visibility)
    }

    @Test
    fun billingRetriesNineDisconnectsThenGivesUp() {
        val client = coffee().billingManager.billingClient
        // After nine disconnects the client is still ready and no connection error has been shown;
        // the tenth leaves it unready and shows the error, so nine is the retry limit.
        repeat(9) { client.disconnect() }
        assertTrue(client.isReady)
        // orEmpty covers the case where no toast has been shown yet.
        assertFalse(ShadowToast.getTextOfLatestToast().orEmpty().startsWith("There was a problem connecting"))
        client.disconnect()
        assertFalse(client.isReady)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There was a problem connecting"))
    }

    @Test
    fun twitterAndRateOpenTheAppsElseTheirWebPages() {
        home = loadedHome().get()
        // Returns the data URI of the next started activity, and reading it removes that intent
        // from the shadow's queue.
        fun opened(item: Int): String {
            home.tapDrawer(item)
            return shadowOf(home).nextStartedActivity.data.toString()
        }
        assertEquals("https://twitter.com/exampleapp", opened(R.id.nav_drawer_twitter))
        shadowOf(home.packageManager).installPackage(PackageInfo().apply { packageName = "com.twitter.android" })
        assertEquals("twitter://user?screen_name=exampleapp", opened(R.id.nav_drawer_twitter))

        assertEquals("market://details?id=me.lanvotix.pokemonQuestBuddy", opened(R.id.nav_drawer_rate))
        val web = "https://play.google.com/store/apps/details?id=me.lanvotix.pokemonQuestBuddy"
        shadowOf(home.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // With activity checking on, Robolectric throws for intents that nothing resolves, so the
        // market intent now fails and the rate item falls back to the web address registered with
        // a browser above.
        shadowOf(home.application).checkActivities(true)
        assertEquals(web, opened(R.id.nav_drawer_rate))
    }

    @Test
    fun backClosesTheDrawerThenReturnsToThePokedexThenLeaves() {
        home = loadedHome().get()
        home.tapDrawer(R.id.nav_drawer_moves)
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        // Passing false opens the drawer without animation.
        drawer.openDrawer(GravityCompat.START, false)
        home.onBackPressed()
        // The drawer slides shut as it is drawn.
        waitUntil("the drawer to close") { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        assertTrue(section is MovesFragment)

        // The Pokédex is reached here from its menu item. Back from Moves then returns to the
        // Pokédex and keeps the activity alive, and only a second back press finishes it.
        shadowOf(home).clickMenuItem(R.id.menu_main_pokedex)
        waitUntil("the Pokédex") { section is PokedexFragment }
        home.tapDrawer(R.id.nav_drawer_moves)
        home.onBackPressed()
        waitUntil("the Pokédex") { section is PokedexFragment }
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
