package me.lanvotix.pokemonQuestBuddy.models.recipe

/**
 * Builds a set of five ingredients one at a time for a recipe of the given type and quality.
 */
class RecipeBuilder(val type: RecipeType, val quality: Quality) {
    val ingredients = ArrayList<Ingredient>()

    fun add(ingredient: Ingredient) {
        ingredients.add(ingredient)
    }

    fun popLast() {
        ingredients.removeAt(ingredients.lastIndex)
    }

    /**
     * Ingredients never come before the last one added (declaration order), so each set of five
     * is built once, and each one left can still end at five with points inside the quality's
     * range.
     */
    val posibleIngredients: List<Ingredient>
        get() {
            val points = ingredients.sumOf { it.quality }
            val left = 4 - ingredients.size
            return candidatesFrom(ingredients.lastOrNull()).filter { next ->
                val rest = candidatesFrom(next)
                points + next.quality + left * rest.minOf { it.quality } <= quality.maxPoints &&
                        points + next.quality + left * rest.maxOf { it.quality } >= quality.minPoints
            }
        }

    private fun candidatesFrom(first: Ingredient?) =
            Ingredient.values().filter { it != Ingredient.NONE && (first == null || it >= first) }
}
