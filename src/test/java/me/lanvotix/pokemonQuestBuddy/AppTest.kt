/*
 * Launches the home screen under Robolectric and checks that the Pokédex section lists the eight
 * Pokémon the data API serves, in the order they are shown; the detail tests open rows by these
 * positions.
 */
package me.lanvotix.pokemonQuestBuddy

import android.support.v7.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun launcherListsTheDataApisPokemonInThePokedexSection() {
        val home = launchHome().get()
        val list = home.findViewById<RecyclerView>(R.id.pokedex_list)
        waitUntil("the Pokédex") { list.adapter!!.itemCount == 8 }
        assertEquals(listOf("Bulbasaur", "Ivysaur", "Venusaur", "Eevee", "Vaporeon", "Jolteon", "Flareon", "Mewtwo"),
                list.texts(R.id.home_list_cell_pokemon_name))
    }
}
