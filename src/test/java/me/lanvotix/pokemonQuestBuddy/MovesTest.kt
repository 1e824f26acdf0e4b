/*
 * Checks the moves section and a move's detail screen through the UI. It also tests two plain
 * helpers directly: toMoveId, which turns move names into ids, and Tier.from, which parses tier
 * text.
 */
package me.lanvotix.pokemonQuestBuddy

import android.support.v7.widget.RecyclerView
import android.widget.TextView

import me.lanvotix.pokemonQuestBuddy.Activities.moveDetail.MoveDetailActivity
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Tier
import me.lanvotix.pokemonQuestBuddy.utils.toMoveId

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MovesTest {

    @Test
    fun movesSectionListsEveryMoveByTierAndAMoveShowsWhoLearnsIt() {
        val home = loadedHome().get()
        home.tapDrawer(R.id.nav_drawer_moves)
        val moves = home.findViewById<RecyclerView>(R.id.moves_list)!!
        waitUntil("the moves") { moves.adapter!!.itemCount == 8 }
        // Moves are grouped by tier from best to NICHE, so Psystrike, the only NICHE move, comes
        // last.
        assertEquals(listOf("S", "S", "S", "A", "B", "B", "C", "NICHE"), moves.texts(R.id.movedex_list_cell_tier))
        val names = moves.texts(R.id.movedex_list_cell_move_name)
        assertEquals("Psystrike", names.last())

        // Thunderbolt is learnt by Jolteon and Mewtwo.
        val detail = moves.open<MoveDetailActivity>(names.indexOf("Thunderbolt"))
        val learners = detail.findViewById<RecyclerView>(R.id.move_detail_pokemon_list)!!
        waitUntil("who learns it") { learners.adapter!!.itemCount == 2 }
        assertEquals(listOf("Jolteon", "Mewtwo"), learners.texts(R.id.home_list_cell_pokemon_name))
        assertEquals("Thunderbolt", detail.findViewById<TextView>(R.id.move_detail_name)!!.text)
        assertEquals("Electric", detail.findViewById<TextView>(R.id.move_detail_type)!!.text)
        // The info text puts attack and wait on the first line, then the Scatter trait, then the
        // description.
        assertEquals("Attack 50 · Wait 6s\nScatter\nDrops bolts on foes at random.",
                detail.findViewById<TextView>(R.id.move_detail_info)!!.text.toString())
    }

    @Test
    fun moveIdsIgnoreCaseSurroundingSpacesAndDashes() {
        // Differences in case, in surrounding spaces, or between a dash and a space all give one
        // id.
        assertEquals("Sludge Bomb".toMoveId(), "Sludge-Bomb".toMoveId())
        assertEquals("Sludge Bomb".toMoveId(), " SLUDGE BOMB ".toMoveId())
    }

    @Test
    fun tierIsTheFirstDeclaredOfTheNamedOnes() {
        // Slash-separated text yields the named tier declared first in Tier, so "A/S" gives S;
        // matching is case-sensitive, so "s" is UNKNOWN.
        assertEquals(Tier.S, Tier.from("A/S"))
        assertEquals(Tier.META, Tier.from("META"))
        assertEquals(Tier.UNKNOWN, Tier.from("s"))
    }
}
