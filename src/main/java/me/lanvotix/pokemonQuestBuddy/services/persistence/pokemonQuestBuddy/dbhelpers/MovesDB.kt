/*
 * Reads and writes the moves table as Move objects, looking up each column by name in the cursor.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers

import android.content.ContentValues

import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Tier
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.MovesTable
import me.lanvotix.pokemonQuestBuddy.utils.column
import me.lanvotix.pokemonQuestBuddy.utils.getBoolean

/**
 * Rows come back in query order, with no sorting. The stored id column isn't read, because Move
 * derives its id from the name again. A stored type string that PokemonType.fromString maps to
 * null makes the !! throw.
 */
fun PokemonQuestBuddyDBHelper.getMoves(): List<Move> = readRows("moves") {
    with(MovesTable.Schema.Cols) {
        Move(it.getString(name.column(it)), PokemonType.fromString(it.getString(type.column(it)))!!,
                Tier.from(it.getString(tier.column(it))), it.getInt(attack.column(it)), it.getInt(wait.column(it)),
                it.getBoolean(isWaitLess.column(it)), it.getBoolean(isWackWack.column(it)),
                it.getBoolean(isBroadBurst.column(it)), it.getBoolean(isScatter.column(it)),
                it.getBoolean(isSharing.column(it)), it.getBoolean(isStayStrong.column(it)),
                it.getString(description.column(it)))
    }
}

/**
 * Replaces the whole table. Type and tier are stored as their column strings, which getMoves turns
 * back through fromString and Tier.from. An empty list leaves the table empty.
 */
fun PokemonQuestBuddyDBHelper.write(moves: List<Move>) = replaceRows("moves", moves.map {
    with(MovesTable.Schema.Cols) {
        ContentValues().apply {
            put(id, it.id)
            put(name, it.name)
            put(type, it.type.column)
            put(tier, it.tier.column)
            put(attack, it.attack)
            put(wait, it.wait)
            put(isWaitLess, it.isWaitLess)
            put(isWackWack, it.isWackWack)
            put(isBroadBurst, it.isBroadBurst)
            put(isScatter, it.isScatter)
            put(isSharing, it.isSharing)
            put(isStayStrong, it.isStayStrong)
            put(description, it.description)
        }
    }
})
