/*
 * Tests how API data is saved and read back. It checks that the home screen falls back to SQLite
 * while StubApi is down, and that category rows in their JSON-array form decode through the shared
 * Moshi. It also checks that each table survives a round trip through the db helper extensions.
 * Each round trip writes a fetched list, reads it back and compares, sorting wherever row order is
 * not promised.
 */
package me.lanvotix.pokemonQuestBuddy

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView

import me.lanvotix.pokemonQuestBuddy.models.pokemon.EvolutionType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality.BASIC
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality.GOOD
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality.SPECIAL
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality.VERY_GOOD
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getCategories
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getEvolutions
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getMoves
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getPokeMoves
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getPokedex
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.pokemonsForMove
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.write
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.writeCategories
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.writeEvolutions
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.writePokedex
import me.lanvotix.pokemonQuestBuddy.services.request.NetworkSettings
import me.lanvotix.pokemonQuestBuddy.services.request.pokeMoves

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PokedexTest {

    private fun category(row: String): PokemonCategory =
            NetworkSettings.pokemonQuestBuddyMoshi.adapter(PokemonCategory::class.java).fromJson(row)!!

    /**
     * Re-evaluated on every access, always against the Robolectric application.
     */
    private val db get() = PokemonQuestBuddyDBHelper.shared(RuntimeEnvironment.getApplication())

    @Test
    fun fetchedPokedexIsReadBackFromSqliteWhileTheApiIsDown() {
        loadedHome()
        assertEquals("Pokédex updated", ShadowToast.getTextOfLatestToast())
        // try/finally brings the API back up, so a failing assertion does not leave it down for
        // later tests.
        StubApi.down()
        try {
            // Fetched less than a day ago: opening the section reads SQLite and asks no API.
            DataProvider.mergeValues(emptyList(), emptyList(), emptyList(), launchHome().get(), false)
            val home = launchHome().get()
            val list = home.findViewById<RecyclerView>(R.id.pokedex_list)!!
            waitUntil("the saved Pokédex") { list.adapter!!.itemCount == 8 }
            // The latest toast is still the earlier success, so no failed fetch was reported.
            assertEquals("Pokédex updated", ShadowToast.getTextOfLatestToast())

            // Pulling to refresh asks the API, which is down.
            val refresh = home.findViewById<SwipeRefreshLayout>(R.id.pokedex_refresh)!!
            DataProvider.mergeValues(emptyList(), emptyList(), emptyList(), home, false)
            waitUntil("an empty list") { list.adapter!!.itemCount == 0 }
            // Reflection reaches SwipeRefreshLayout's private mListener and fires the app's
            // refresh callback directly, as a pull gesture would.
            val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            waitUntil("the failure") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.pokedex_fail_refresh) }
            // After the failure the list is refilled from SQLite and the spinner stops.
            waitUntil("the saved Pokédex") { list.adapter!!.itemCount == 8 && !refresh.isRefreshing }
            assertEquals("Bulbasaur", list.texts(R.id.home_list_cell_pokemon_name).first())
        } finally {
            StubApi.up()
        }
    }

    @Test
    fun categoryRowsReadTheirColourAndTypeBlocksInOrder() {
        // A dual type: the colour's block, then one block for each type.
        val dual = category("""[1, "B", "Grass", "Poison", "blue", "M", 1,0,0,0,9, 2,0,0,0,9, 0,3,0,0,9, 0,0,4,0,9, 0,0,0,0,9]""")
        // Both type blocks are read, Grass into isVeggie and Poison into isSludge. isRed is null
        // because the colour is blue, and the all-zero legend block gives null. In a block, the
        // first four numbers are the BASIC, GOOD, VERY_GOOD and SPECIAL odds, with zeros left out.
        assertEquals(mapOf(BASIC to 1.0), dual.isMulligan)
        assertEquals(mapOf(BASIC to 2.0), dual.isBlue)
        assertNull(dual.isRed)
        assertEquals(mapOf(GOOD to 3.0), dual.isVeggie)
        assertEquals(mapOf(VERY_GOOD to 4.0), dual.isSludge)
        assertNull(dual.isLegend)

        // No second type, and one equal to the first: that block is skipped, the legend block read.
        for (type2 in listOf("", "Fire")) {
            // The 7s block sits in the second-type position. The exact map in isHot and the legend
            // read from the block after it show that those values are used for neither.
            val single = category("""[4, "C", "Fire", "$type2", "gray", "D", 1,0,0,0,9, 0,2,0,0,9, 0,0,3,0,9, 7,7,7,7,9, 0,0,0,5,9]""")
            assertEquals(mapOf(GOOD to 2.0), single.isGrey)
            assertEquals(mapOf(VERY_GOOD to 3.0), single.isHot)
            assertEquals(mapOf(SPECIAL to 5.0), single.isLegend)
        }
    }

    @Test
    fun pokedexAndEvolutionsRoundTripThroughSqlite() {
        val service = StubApi.service
        val pokedex = service.pokedex().blockingFirst()
        db.writePokedex(pokedex)
        assertEquals(pokedex, db.getPokedex())
        // Eevee, which has one type, reads back with a null type2.
        assertNull(db.getPokedex().first { it.id == 133 }.type2)

        val evolutions = service.pokeEvolutions().blockingFirst()
        // The list is written with an extra row, then again without it, and only the second list
        // is read back, so writeEvolutions replaces what the table held.
        db.writeEvolutions(evolutions + EvolutionType(7, 6, 6, 16))
        db.writeEvolutions(evolutions)
        assertEquals(evolutions.sortedBy { it.id }, db.getEvolutions().sortedBy { it.id })
    }

    @Test
    fun movesAndPokeMovesRoundTripThroughSqlite() {
        val service = StubApi.service
        val moves = service.moves().blockingFirst()
        db.write(moves)
        assertEquals(moves.sortedBy { it.id }, db.getMoves().sortedBy { it.id })

        // Rows of one Pokémon are joined, whatever case, spaces or dashes name their moves.
        val pokeMoves = service.pokeMoves().blockingFirst()
        db.write(pokeMoves)
        assertEquals(pokeMoves.sortedBy { it.pokemonId }, db.getPokeMoves().sortedBy { it.pokemonId })
        val sludgeBomb = moves.first { it.name == "Sludge Bomb" }
        // The ids come back in no fixed order, hence the sort.
        assertEquals(listOf(1, 3), db.pokemonsForMove(sludgeBomb).sorted())
        // Sludge Bomb's id appears exactly once in the moves of Pokémon 1.
        assertEquals(listOf(sludgeBomb.id), pokeMoves.first { it.pokemonId == 1 }.moves.filter { it == sludgeBomb.id })
    }

    @Test
    fun categoriesRoundTripThroughSqliteGroupingEachPokemonsRows() {
        val categories = StubApi.service.pokeCategories().blockingFirst()
        db.writeCategories(categories)
        val read = db.getCategories()
        // getCategories returns one category per pokemonId in ascending order, matching the sorted
        // input ids without any re-sort.
        assertEquals(categories.map { it.pokemonId }.sorted(), read.map { it.pokemonId })
        assertEquals(categories.sortedBy { it.pokemonId }, read)
        // No category except Mewtwo's, id 150, carries legend odds after the round trip.
        assertFalse(read.any { it.isLegend != null && it.pokemonId != 150 })
    }
}
