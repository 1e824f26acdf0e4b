package me.lanvotix.pokemonQuestBuddy.models.recipe

/**
 * Declaration order is the position of each count in a RecipeCombination.
 */
enum class IngredientType {
    RED, BLUE, YELLOW, GREY, SOFT, SWEET, MUSHROOM, PLANT, HARD, MINERAL, MYTHICAL
}
