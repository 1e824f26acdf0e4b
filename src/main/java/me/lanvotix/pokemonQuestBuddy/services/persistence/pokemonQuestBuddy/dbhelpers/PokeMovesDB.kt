/*
 * Stores PokeMove data in two tables: attackMode holds one melee flag per Pokémon, and
 * pokemon_moves holds one row per Pokémon and move id. Reading joins the two in memory.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers

import android.content.ContentValues

import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeMove
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.AttackModeTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.PokemonMovesTable
import me.lanvotix.pokemonQuestBuddy.utils.column
import me.lanvotix.pokemonQuestBuddy.utils.getBoolean

/**
 * One PokeMove per row of attackMode, with that Pokémon's rows of pokemon_moves.
 */
fun PokemonQuestBuddyDBHelper.getPokeMoves(): List<PokeMove> {
    // Groups move ids by Pokémon id: rows (1,10), (1,12) and (2,10) give {1: [10, 12], 2: [10]}.
    val moves = readRows("pokemon_moves") {
        with(PokemonMovesTable.Schema.Cols) { it.getInt(pokemonID.column(it)) to it.getInt(move.column(it)) }
    }.groupBy({ it.first }, { it.second })
    // The result has one PokeMove per attackMode row. A Pokémon with no pokemon_moves rows gets an
    // empty list, and move rows whose Pokémon has no attackMode row are dropped.
    return readRows("attackMode") {
        with(AttackModeTable.Schema.Cols) {
            val id = it.getInt(pokemonID.column(it))
            PokeMove(id, if (it.getBoolean(isMelee.column(it))) PokeMove.AttackMode.MELEE else PokeMove.AttackMode.RANGED,
                    moves[id] ?: emptyList())
        }
    }
}

fun PokemonQuestBuddyDBHelper.write(pokeMoves: List<PokeMove>) {
    replaceRows("attackMode", pokeMoves.map {
        ContentValues().apply {
            put(AttackModeTable.Schema.Cols.pokemonID, it.pokemonId)
            put(AttackModeTable.Schema.Cols.isMelee, it.autoAttack == PokeMove.AttackMode.MELEE)
        }
    })
    // Each table is replaced by its own replaceRows call, so each write runs in a separate
    // transaction. A PokeMove with three moves writes three rows.
    replaceRows("pokemon_moves", pokeMoves.flatMap { pokeMove ->
        pokeMove.moves.map {
            ContentValues().apply {
                put(PokemonMovesTable.Schema.Cols.pokemonID, pokeMove.pokemonId)
                put(PokemonMovesTable.Schema.Cols.move, it)
            }
        }
    })
}

/**
 * The ids of the Pokémon that learn the move.
 */
fun PokemonQuestBuddyDBHelper.pokemonsForMove(move: Move): List<Int> =
        readRows("pokemon_moves", "${PokemonMovesTable.Schema.Cols.move} = ?", arrayOf(move.id.toString())) {
            // The move id is bound as a string argument to the ? in the selection.
            it.getInt(PokemonMovesTable.Schema.Cols.pokemonID.column(it))
        }
