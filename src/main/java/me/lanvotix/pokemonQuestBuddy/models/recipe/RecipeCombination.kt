package me.lanvotix.pokemonQuestBuddy.models.recipe

/**
 * One count per IngredientType, by position; missing trailing counts are 0.
 */
class RecipeCombination(vararg counts: Int) {
    private val counts = IntArray(IngredientType.values().size) { counts.getOrElse(it) { 0 } }

    /**
     * Counts every type of every ingredient.
     */
    constructor(ingredients: List<Ingredient>) : this(*IngredientType.values()
            .map { type -> ingredients.sumOf { it.types.count { it == type } } }.toIntArray())

    /**
     * True when this has at least as many of every type as other.
     */
    fun contains(other: RecipeCombination): Boolean = counts.indices.all { counts[it] >= other.counts[it] }
}
