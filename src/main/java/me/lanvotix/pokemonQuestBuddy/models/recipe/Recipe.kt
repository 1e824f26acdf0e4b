package me.lanvotix.pokemonQuestBuddy.models.recipe

/**
 * Two recipes with the same ingredients in any order are equal.
 */
class Recipe(val ingredients: List<Ingredient>, val desiredType: RecipeType? = null) {
    val type = RecipeType.getType(RecipeCombination(ingredients))
    val quality = Quality.getQuality(ingredients)

    override fun equals(other: Any?): Boolean = other is Recipe && other.ingredients.sorted() == ingredients.sorted()

    override fun hashCode(): Int = ingredients.sorted().hashCode()
}
