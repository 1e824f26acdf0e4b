/*
 * Groups the rows of the categories_percentages table by pokemon, producing each pokemon id paired
 * with a map from recipe type to quality percentages. Callers use newCursor, move to the first
 * row, then call nextCategory until isAfterLast, since each call advances the cursor itself.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors

import android.database.Cursor
import android.database.CursorWrapper
import android.database.sqlite.SQLiteDatabase

import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeType
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.CategoriesTable
import me.lanvotix.pokemonQuestBuddy.utils.column

class CategoriesCursor( cursor: Cursor) : CursorWrapper(cursor) {

    companion object {



        fun newCursor(writableDatabase: SQLiteDatabase): CategoriesCursor {
            // Rows are ordered by pokemon id so each pokemon's rows are contiguous; nextCategory
            // relies on this, and without it one pokemon would come back as several separate
            // results.
            val cursor =
                    writableDatabase.query("categories_percentages", null, null, null,
                            null, null, CategoriesTable.Schema.Cols.pokemonID
                )

            return CategoriesCursor(cursor)
        }
    }

    // Reads all consecutive rows of the current pokemon and leaves the cursor on the next one
    fun nextCategory(): Pair<Int, Map<RecipeType, Map<Quality, Double>>> {
        // Needs the cursor on a valid row. Example: rows (7, RED, q1, 0.5), (7, RED, q2, 0.2), (7,
        // BLUE, q1, 1.0), (9, ...) give 7 to {RED: {q1: 0.5, q2: 0.2}, BLUE: {q1: 1.0}} and leave
        // the cursor on the first row of 9.
        val pokemonId = getInt(CategoriesTable.Schema.Cols.pokemonID.column(this))
        val currentCategory =
                hashMapOf<RecipeType, MutableList<Pair<Quality, Double>>>()

        var nextId = pokemonId
        while (!isAfterLast && nextId == pokemonId) {
            val recipeType = RecipeType.fromId(getInt(CategoriesTable.Schema.Cols.recipeTypeId.column(this)))
            if (!currentCategory.containsKey(recipeType)) {
                currentCategory.put(recipeType, mutableListOf())
            }

            currentCategory[recipeType]!!.add(Quality.fromColumn(getString(CategoriesTable.Schema.Cols.quality.column(this))) to
                    getDouble(CategoriesTable.Schema.Cols.percentage.column(this)))


            moveToNext()
            if (!isAfterLast) nextId = getInt(CategoriesTable.Schema.Cols.pokemonID.column(this))
        }

        return pokemonId to currentCategory.mapValues {
            it.value.toMap()
        }
    }
}
