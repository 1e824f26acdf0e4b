/*
 * Maps a recipe's summed ingredient points onto inclusive quality bands.
 */
package me.lanvotix.pokemonQuestBuddy.models.recipe

enum class Quality(val column: String, val qualityName: String, val minPoints: Int, val maxPoints: Int) {

    UNKOWN("x", "Unknown", 0, 0),
    BASIC("B", "Basic", 0, 5),
    GOOD("G", "Good", 6, 7),
    VERY_GOOD("VG", "Very Good", 8, 9),
    SPECIAL("SP", "Special", 10, Integer.MAX_VALUE);

    companion object {
        /**
         * Throws NoSuchElementException for an unmatched column.
         */
        fun fromColumn(column: String): Quality = Quality.values().first { it.column == column }

        fun getQuality(ingredients: List<Ingredient>): Quality {
            var points = 0
            ingredients.forEach { points += it.quality }

            // Takes the first band that holds the sum. Zero points give UNKOWN, not BASIC, since
            // UNKOWN comes first. Seven points give GOOD.
            return Quality.values().first { points >= it.minPoints && points <= it.maxPoints }
        }
    }
}
