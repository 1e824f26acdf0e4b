/*
 * Loads and saves every pokemon's per-recipe-type quality percentages in the
 * categories_percentages table. Reading walks a CategoriesCursor group by group and feeds each
 * group into a PokemonCategoryBuilder. Writing clears the table and then inserts one row per
 * pokemon, recipe type and quality, through write, insertPercentages and createContentValues. The
 * columns written by createContentValues are the ones the cursor reads back, with recipe types
 * stored by id and qualities by their column string.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategoryBuilder
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeType
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors.CategoriesCursor
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.CategoriesTable

fun PokemonQuestBuddyDBHelper.getCategories(): List<PokemonCategory> {
    val cursor = CategoriesCursor.newCursor(writableDatabase)

    val categories = mutableListOf<PokemonCategory>()
    // use closes the cursor even if building a category throws. On an empty table moveToFirst
    // finds no row and isAfterLast is already true, so the result is an empty list.
    cursor.use {
        it.moveToFirst()
        while (!it.isAfterLast) {
            // nextCategory moves the cursor past this pokemon's rows, which is what makes the loop
            // progress.
            val (pokemonId, categoryInfo) = it.nextCategory()

            val category = PokemonCategoryBuilder()
            // Recipe types with no rows for this pokemon come back as null.
            category.mulligan = categoryInfo[RecipeType.MULLIGAN]
            category.red = categoryInfo[RecipeType.RED]
            category.blue = categoryInfo[RecipeType.BLUE]
            category.yellow = categoryInfo[RecipeType.YELLOW]
            category.grey = categoryInfo[RecipeType.GREY]

            category.water = categoryInfo[RecipeType.WATER]
            category.plain = categoryInfo[RecipeType.PLAIN]
            category.sludge = categoryInfo[RecipeType.SLUDGE]
            category.mud = categoryInfo[RecipeType.MUD]
            category.veggie = categoryInfo[RecipeType.VEGGIE]

            category.honey = categoryInfo[RecipeType.HONEY]
            category.brain = categoryInfo[RecipeType.BRAIN]
            category.stone = categoryInfo[RecipeType.STONE]
            category.air = categoryInfo[RecipeType.AIR]
            category.hot = categoryInfo[RecipeType.HOT]

            category.watt = categoryInfo[RecipeType.WATT]
            category.swole = categoryInfo[RecipeType.SWOLE]
            category.legend = categoryInfo[RecipeType.LEGEND]

            categories.add(category.build(pokemonId))
        }
    }

    return categories
}

fun PokemonQuestBuddyDBHelper.writeCategories(categories: List<PokemonCategory>) {

    val db = writableDatabase

    // Deleting every row first means the table afterwards holds exactly the given categories; the
    // delete and inserts only commit if setTransactionSuccessful is reached before endTransaction.
    db.beginTransaction()

    db.execSQL("delete from categories_percentages")

    categories.forEach { write(it) }

    db.setTransactionSuccessful()
    db.endTransaction()
}

fun PokemonQuestBuddyDBHelper.write(category: PokemonCategory) {

    // Only non-null recipe-type maps are stored. An empty map inserts no rows, so after a round
    // trip it reads back as null rather than empty.
    category.isMulligan?.let {
        insertPercentages(category.pokemonId, RecipeType.MULLIGAN, it)
    }
    category.isRed?.let { insertPercentages(category.pokemonId, RecipeType.RED, it) }
    category.isBlue?.let { insertPercentages(category.pokemonId, RecipeType.BLUE, it) }
    category.isYellow?.let { insertPercentages(category.pokemonId, RecipeType.YELLOW, it) }
    category.isGrey?.let { insertPercentages(category.pokemonId, RecipeType.GREY, it) }

    category.isWater?.let { insertPercentages(category.pokemonId, RecipeType.WATER, it) }
    category.isPlain?.let { insertPercentages(category.pokemonId, RecipeType.PLAIN, it) }
    category.isSludge?.let { insertPercentages(category.pokemonId, RecipeType.SLUDGE, it) }
    category.isMud?.let { insertPercentages(category.pokemonId, RecipeType.MUD, it) }
    category.isVeggie?.let { insertPercentages(category.pokemonId, RecipeType.VEGGIE, it) }

    category.isHoney?.let { insertPercentages(category.pokemonId, RecipeType.HONEY, it) }
    category.isBrain?.let { insertPercentages(category.pokemonId, RecipeType.BRAIN, it) }
    category.isStone?.let { insertPercentages(category.pokemonId, RecipeType.STONE, it) }
    category.isAir?.let { insertPercentages(category.pokemonId, RecipeType.AIR, it) }
    category.isHot?.let { insertPercentages(category.pokemonId, RecipeType.HOT, it) }

    category.isWatt?.let { insertPercentages(category.pokemonId, RecipeType.WATT, it) }
    category.isSwole?.let { insertPercentages(category.pokemonId, RecipeType.SWOLE, it) }
    category.isLegend?.let { insertPercentages(category.pokemonId, RecipeType.LEGEND, it) }
}

private fun PokemonQuestBuddyDBHelper.insertPercentages(pokemonId: Int,
                                                        recipeType: RecipeType,
                                                        percentages: Map<Quality, Double>) {
    // Each quality entry becomes its own row; for example {q1: 0.3, q2: 0.7} for pokemon 4 and RED
    // inserts two rows.
    percentages.forEach { (quality, percentage) ->
        val values = createContentValues(pokemonId, recipeType, quality, percentage)

        // With CONFLICT_REPLACE, a row that violates a uniqueness constraint replaces the existing
        // row instead of making the insert fail.
        writableDatabase.insertWithOnConflict(
                "categories_percentages", null,
                values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}

private fun createContentValues(pokemonId: Int, recipeType: RecipeType,
                                quality: Quality, percentage: Double): ContentValues {

    val values = ContentValues()
    values.put(CategoriesTable.Schema.Cols.pokemonID, pokemonId)
    // Recipe type goes in as its id and quality as its column string, matching RecipeType.fromId
    // and Quality.fromColumn on the read side.
    values.put(CategoriesTable.Schema.Cols.recipeTypeId, recipeType.id)
    values.put(CategoriesTable.Schema.Cols.quality, quality.column)
    values.put(CategoriesTable.Schema.Cols.percentage, percentage)
    return values
}
