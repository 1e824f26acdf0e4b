/*
 * Suggests recipes for a Pokémon category and filters the Pokémon list by recipe type and quality.
 * recipesFor takes the category's five highest-scored recipe types and gives each an equal share
 * of a 24-recipe budget. For each type it runs a backtracking search that fills one RecipeBuilder
 * ingredient by ingredient, adding an ingredient and popping it again. Only complete
 * five-ingredient recipes are collected, and only when their type equals their desired type and
 * they hold every favoured ingredient.
 */
package me.lanvotix.pokemonQuestBuddy.services.dataProvider

import io.reactivex.Observable

import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeBuilder
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeType

/**
 * Generates available receipes for a category and given and specified ingredients
 */
class RecipeGenerator {

    companion object {
        /**
         * @param recipeType Expected type of the recipe
         * @param quality Expected quality of the recipe
         *
         * @return Pokemons that can help construct the Recipe requested
         */
        fun pokemonsFilteredBy(recipeType: RecipeType, quality: Quality): Observable<List<PokeQuestPokemon>> =
                DataProvider.pokemons.observable.map { it.filter { recipeType.belongs(it,quality) } }

        fun recipesFor(category: PokemonCategory, favouring: List<Ingredient>, avoiding: List<Ingredient>): List<Recipe> {
            // Each entry is used as type, quality and score; the five entries with the highest
            // score are kept.
            val bestRecipes = category.recipes().sortedByDescending { it.third }.take(5)
            // The budget is split evenly and rounded down: five types get 4 recipes each, three
            // types get 8.
            val max = 24 / bestRecipes.size

            // Results from all types are merged, then ordered by how many favoured ingredients
            // they contain; sortedWith is stable, so ties keep the order of the types.
            return bestRecipes.map { createRecipe(it.first, it.second, favouring, avoiding, max) }
                    .flatten()
                    // Recipes with more favoured ingredients first
                    .sortedWith(Comparator<Recipe> { first, second ->
                        second.ingredients.count { favouring.contains(it) } - first.ingredients.count { favouring.contains(it) }
                    })
        }

        private fun createRecipe(recipeType: RecipeType,
                                 quality: Quality,
                                 favouring: List<Ingredient>,
                                 avoiding: List<Ingredient>,
                                 max: Int): Set<Recipe> {
            // Collects recipes in a HashSet, which the recursive overload fills until it reaches
            // the per-type limit.
            val answer = HashSet<Recipe>()
            createRecipe(answer, RecipeBuilder(recipeType, quality)
                    , favouring, avoiding, max)
            return answer
        }

        /**
         * Depth-first search on one shared builder: each add is undone by popLast after the
         * recursive call returns, so the builder is back in its earlier state before the next
         * ingredient is tried.
         */
        private fun createRecipe(answer: MutableSet<Recipe>, using: RecipeBuilder, favouring: List<Ingredient>, avoiding: List<Ingredient>, max: Int) {
            if (answer.size >= max) {
                return
            }
            // Five ingredients make a full recipe, so the search stops here whether or not the
            // recipe is kept.
            if (using.ingredients.size == 5) {

                // The ingredient list is copied because the builder keeps changing after this
                // recipe is stored.
                val recipe = Recipe(ArrayList(using.ingredients), using.type)
                // If more than five ingredients are favoured, containsAll can never be true and
                // nothing is collected.
                if (recipe.type == recipe.desiredType && using.ingredients.containsAll(favouring)) {
                    answer.add(recipe)
                }
                return
            }

            // Avoided ingredients are removed before branching, so they never appear in any
            // result.
            val copy = using.posibleIngredients.filter({ !avoiding.contains(it) }).toList()

            // Favoured ingredients are tried first
            for (i in copy.sortedBy { !favouring.contains(it) }) {
                // The limit is checked again before each branch, so the search ends as soon as
                // enough recipes are found.
                if (answer.size >= max) {
                    return
                }
                using.add(i)
                createRecipe(answer, using, favouring, avoiding, max)
                using.popLast()
            }
        }
    }

}
