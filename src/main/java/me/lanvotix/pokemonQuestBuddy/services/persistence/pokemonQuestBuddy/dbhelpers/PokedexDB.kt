/*
 * Holds the generic read and replace helpers that the table files use, plus the pokedex and
 * evolutions mappings. readRows runs a query and maps each cursor row. replaceRows swaps a table's
 * whole contents inside one transaction.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import me.lanvotix.pokemonQuestBuddy.models.pokemon.EvolutionType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Pokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonType
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.EvolutionsTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.PokedexTable
import me.lanvotix.pokemonQuestBuddy.utils.column
import me.lanvotix.pokemonQuestBuddy.utils.getBoolean

/**
 * Reads every row of the table, or those the selection picks.
 */
internal fun <T> PokemonQuestBuddyDBHelper.readRows(table: String, selection: String? = null,
                                                    selectionArgs: Array<String>? = null,
                                                    read: (Cursor) -> T): List<T> =
        readableDatabase.query(table, null, selection, selectionArgs, null, null, null).use { cursor ->
            val rows = ArrayList<T>()
            // moveToNext starts before the first row, so every row is read and an empty result
            // gives an empty list. use closes the cursor even if read throws.
            while (cursor.moveToNext()) rows.add(read(cursor))
            rows
        }

/**
 * Replaces every row of the table with the given rows, in one transaction.
 */
internal fun PokemonQuestBuddyDBHelper.replaceRows(table: String, rows: List<ContentValues>) {
    // If anything throws before setTransactionSuccessful, endTransaction rolls back, so the delete
    // is undone and the old rows stay.
    val db = writableDatabase
    db.beginTransaction()
    try {
        db.delete(table, null, null)
        // With CONFLICT_REPLACE, a row that clashes with an earlier one on a unique key overwrites
        // it, so among duplicates the last one is kept.
        rows.forEach { db.insertWithOnConflict(table, null, it, SQLiteDatabase.CONFLICT_REPLACE) }
        db.setTransactionSuccessful()
    } finally {
        db.endTransaction()
    }
}

fun PokemonQuestBuddyDBHelper.getPokedex(): List<Pokemon> = readRows("pokedex") {
    with(PokedexTable.Schema.Cols) {
        // type2 is nullable: a NULL column gives null from getString and so no second type. type1
        // must map to a type, or the !! throws.
        Pokemon(it.getInt(id.column(it)), it.getString(name.column(it)),
                PokemonType.fromString(it.getString(type1.column(it)))!!,
                it.getString(type2.column(it))?.let { type -> PokemonType.fromString(type) },
                it.getInt(totalStats.column(it)), it.getInt(health.column(it)), it.getInt(attack.column(it)),
                it.getInt(defense.column(it)), it.getInt(spAttack.column(it)), it.getInt(spDefense.column(it)),
                it.getInt(speed.column(it)), it.getInt(generation.column(it)), it.getBoolean(isLegendary.column(it)))
    }
}

fun PokemonQuestBuddyDBHelper.writePokedex(pokedex: List<Pokemon>) = replaceRows("pokedex", pokedex.map {
    with(PokedexTable.Schema.Cols) {
        ContentValues().apply {
            put(id, it.id)
            put(name, it.name)
            put(type1, it.type1.column)
            // A missing second type is written as NULL.
            put(type2, it.type2?.column)
            put(totalStats, it.totalStats)
            put(health, it.health)
            put(attack, it.attack)
            put(defense, it.defense)
            put(spAttack, it.spAttack)
            put(spDefense, it.spDefense)
            put(speed, it.speed)
            put(generation, it.generation)
            put(isLegendary, it.isLegendary)
        }
    }
})

fun PokemonQuestBuddyDBHelper.getEvolutions(): List<EvolutionType> = readRows("evolutions") {
    with(EvolutionsTable.Schema.Cols) {
        EvolutionType(it.getInt(id.column(it)), it.getInt(previous.column(it)), it.getInt(original.column(it)),
                it.getInt(level.column(it)))
    }
}

fun PokemonQuestBuddyDBHelper.writeEvolutions(evolutions: List<EvolutionType>) = replaceRows("evolutions", evolutions.map {
    with(EvolutionsTable.Schema.Cols) {
        ContentValues().apply {
            put(id, it.id)
            // previous is null for a basic form and is then written as NULL.
            put(previous, it.previous)
            put(original, it.original)
            put(level, it.evolutionLevel)
        }
    }
})
