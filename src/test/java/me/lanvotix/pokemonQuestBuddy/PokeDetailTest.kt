/*
 * Opens Pokémon detail screens from the Pokédex list and checks the name, types, moves, evolution
 * chain, and recipe list with its filters. It then tests recipe logic without UI: type and quality
 * rules, RecipeGenerator output, and branching evolution chains. openDetail waits until the recipe
 * adapter holds rows. recipes() and odds() expose that adapter's data and, for each recipe, the
 * category's odds.
 */
package me.lanvotix.pokemonQuestBuddy

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult.PokemonOddAdapter
import me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult.RecipeResultActivity
import me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail.PokeDetailActivity
import me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail.PokemonRecipeOddAdapter
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.BIG_BLUE
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.BIG_RED
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.LEGENDARY
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.RAINBOW
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.SMALL_BLUE
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.SMALL_GREY
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.SMALL_RED
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.SMALL_YELLOW
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeCombination
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeType
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.RecipeGenerator

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PokeDetailTest {

    /**
     * Positions follow the Pokédex order checked in AppTest: 1 is Ivysaur and 3 is Eevee.
     */
    private fun openDetail(position: Int): PokeDetailActivity {
        val detail = loadedHome().get().findViewById<RecyclerView>(R.id.pokedex_list)!!.open<PokeDetailActivity>(position)
        waitUntil("the recipes") { detail.recipes().itemCount > 0 }
        return detail
    }

    private fun PokeDetailActivity.recipes() =
            findViewById<RecyclerView>(R.id.pokemon_recipe_list)!!.adapter as PokemonRecipeOddAdapter

    /**
     * Looks up each recipe's odds in the category by its type, then by its quality; either !!
     * fails the test if the category lacks that entry, so each listed recipe must be one the
     * category has odds for.
     */
    private fun odds(adapter: PokemonRecipeOddAdapter) =
            adapter.dataSet.map { adapter.category.qualityFor(it.type)!![it.quality]!! }

    @Test
    fun detailOfAMiddleStageShowsItsFamilyMovesAndTheBasicFormsRecipes() {
        val detail = openDetail(1)
        assertEquals("Ivysaur", detail.findViewById<TextView>(R.id.pokemon_name)!!.text)
        assertEquals("Poison", detail.findViewById<TextView>(R.id.pokemon_type2)!!.text)
        val moves = detail.findViewById<RecyclerView>(R.id.pokemon_moves_list)!!
        waitUntil("the moves") { moves.adapter!!.itemCount == 2 }
        assertEquals(listOf("Vine Whip", "Solar Beam"), moves.texts(R.id.movedex_list_cell_move_name))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.pokemon_attack_mode)!!.visibility)
        val chain = detail.findViewById<LinearLayout>(R.id.pokemon_evolutions_chains)!!.getChildAt(0)
        assertEquals("Venusaur", chain.findViewById<TextView>(R.id.pokemon_evolutions_evolution3_name).text)
        assertEquals("Lv. 32", chain.findViewById<TextView>(R.id.pokemon_evolutions_evolution2_level).text)
        // Ivysaur gets the recipes of its basic form: the disclaimer names Bulbasaur and the
        // category's pokemonId is 1.
        assertEquals("for Bulbasaur", detail.findViewById<TextView>(R.id.pokemon_recipe_evolution_disclaimer_name)!!.text)
        assertEquals(1, detail.recipes().category.pokemonId)
        // Recipes are listed from highest odds to lowest.
        assertEquals(odds(detail.recipes()).sortedDescending(), odds(detail.recipes()))
        assertEquals("Ad", detail.findViewById<TextView>(R.id.pokemon_detail_ad)!!.text)
    }

    @Test
    fun eachFilterCyclesWantAvoidNoneAndTheRecipesFollow() {
        // Eevee is a basic form, so there is no disclaimer; having one type, its type2 view is
        // invisible rather than gone.
        val detail = openDetail(3)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.pokemon_recipe_evolution_disclaimer)!!.visibility)
        assertEquals(View.INVISIBLE, detail.findViewById<View>(R.id.pokemon_type2)!!.visibility)
        val unfiltered = detail.recipes().dataSet
        val filter = detail.findViewById<View>(R.id.pokemon_recipe_filter_small_grey)!!
        // Each click cycles want, avoid, none. At first every recipe holds SMALL_GREY and the
        // border shows; next none holds it and the cross shows; last the original recipes return,
        // compared as sets so their order does not matter.
        filter.performClick()
        waitUntil("wanted recipes") { detail.recipes().dataSet.let { it.isNotEmpty() && it.all { SMALL_GREY in it.ingredients } } }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.pokemon_recipe_filter_small_grey_border)!!.visibility)
        filter.performClick()
        waitUntil("no avoided one") { detail.recipes().dataSet.let { it.isNotEmpty() && it.none { SMALL_GREY in it.ingredients } } }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.pokemon_recipe_filter_small_grey_cross)!!.visibility)
        filter.performClick()
        waitUntil("the unfiltered recipes") { detail.recipes().dataSet.toSet() == unfiltered.toSet() }
        // Every generated recipe cooks the type it was generated for, at a quality the category
        // has odds for.
        for (recipe in detail.recipes().dataSet) {
            assertEquals(recipe.desiredType, recipe.type)
            assertTrue(detail.recipes().category.qualityFor(recipe.type)!!.containsKey(recipe.quality))
        }
    }

    @Test
    fun tappingARecipeShowsWhatItAttractsHighestOddsFirst() {
        val detail = openDetail(3)
        val recipe = detail.recipes().dataSet[0]
        val result = detail.findViewById<RecyclerView>(R.id.pokemon_recipe_list)!!.open<RecipeResultActivity>(0, ::innerCard)
        val pokemons = result.findViewById<RecyclerView>(R.id.recipe_result_pokemon_list)!!
        waitUntil("the Pokémon") { pokemons.adapter!!.itemCount > 0 }
        assertEquals(recipe.type.recipeName, result.findViewById<TextView>(R.id.recipe_result_name)!!.text)
        assertEquals(recipe.quality.qualityName, result.findViewById<TextView>(R.id.recipe_result_quality)!!.text)
        // Reads each attracted Pokémon's odds for this recipe's type and quality, which must run
        // from highest to lowest.
        val odds = (pokemons.adapter as PokemonOddAdapter).dataSet.map { it.category!!.qualityFor(recipe.type)!![recipe.quality]!! }
        assertEquals(odds.sortedDescending(), odds)
        assertEquals("Ad", result.findViewById<TextView>(R.id.recipe_result_ad)!!.text)
    }

    @Test
    fun recipeTypeIsTheFirstWhoseCriteriaTheCombinationContains() {
        // getType picks the first RecipeType whose criteria the ingredients contain. Three small
        // blues with one big red and one small red give WATER, while two small and two big reds
        // with one small blue give RED.
        fun type(vararg ingredients: Ingredient) = RecipeType.getType(RecipeCombination(ingredients.toList()))
        assertEquals(RecipeType.RED, type(SMALL_RED, SMALL_RED, BIG_RED, BIG_RED, SMALL_BLUE))
        assertEquals(RecipeType.WATER, type(SMALL_BLUE, SMALL_BLUE, SMALL_BLUE, BIG_RED, SMALL_RED))
        assertEquals(RecipeType.LEGEND, type(LEGENDARY, SMALL_RED, SMALL_BLUE, SMALL_YELLOW, SMALL_GREY))
        assertEquals(RecipeType.MULLIGAN, type(RAINBOW, RAINBOW, SMALL_RED, SMALL_BLUE, SMALL_YELLOW))
        // Containment works one way only: the larger combination contains the smaller, not the
        // reverse.
        assertTrue(RecipeCombination(0, 3, 0, 0, 4).contains(RecipeCombination(0, 3)))
        assertFalse(RecipeCombination(0, 3).contains(RecipeCombination(0, 3, 0, 0, 4)))
    }

    @Test
    fun qualityFollowsTheIngredientsPoints() {
        assertEquals(Quality.BASIC, Quality.getQuality(listOf(SMALL_RED, SMALL_RED, SMALL_RED, SMALL_RED, SMALL_RED)))
        // A single BIG_RED already lifts five small reds from BASIC to GOOD, and five BIG_RED
        // reach SPECIAL.
        assertEquals(Quality.GOOD, Quality.getQuality(listOf(BIG_RED, SMALL_RED, SMALL_RED, SMALL_RED, SMALL_RED)))
        assertEquals(Quality.VERY_GOOD, Quality.getQuality(listOf(RAINBOW, BIG_RED, BIG_RED, SMALL_RED, SMALL_RED)))
        assertEquals(Quality.SPECIAL, Quality.getQuality(listOf(BIG_RED, BIG_RED, BIG_RED, BIG_RED, BIG_RED)))
    }

    @Test
    fun generatedRecipesHoldTheWantedAndNoAvoidedIngredientsOnce() {
        // Loading the home screen fills DataProvider.pokemons before it is read.
        loadedHome()
        val eevee = DataProvider.pokemons.value.first { it.pokemon.id == 133 }.category!!
        val recipes = RecipeGenerator.recipesFor(eevee, listOf(SMALL_BLUE), listOf(BIG_BLUE))
        assertTrue(recipes.isNotEmpty())
        // Generation yields no duplicates.
        assertEquals(recipes.size, recipes.toSet().size)
        for (recipe in recipes) {
            assertTrue(SMALL_BLUE in recipe.ingredients && BIG_BLUE !in recipe.ingredients)
            assertEquals(recipe.desiredType, recipe.type)
            assertTrue(eevee.qualityFor(recipe.type)!!.containsKey(recipe.quality))
        }
        // Recipe equality ignores ingredient order, so the toSet check above also catches recipes
        // that differ only in order.
        assertEquals(Recipe(listOf(SMALL_RED, SMALL_BLUE)), Recipe(listOf(SMALL_BLUE, SMALL_RED)))
    }

    @Test
    fun branchingFamilyHasOneChainPerLastStage() {
        loadedHome()
        val vaporeon = DataProvider.pokemons.value.first { it.pokemon.id == 134 }
        // Asked from Vaporeon, the family is traced back to Eevee, with one chain per last stage
        // in this order.
        val chains = vaporeon.evolutionChains().map { chain -> chain.map { it.pokemon.name } }
        assertEquals(listOf(listOf("Eevee", "Vaporeon"), listOf("Eevee", "Jolteon"), listOf("Eevee", "Flareon")), chains)
        val mewtwo = DataProvider.pokemons.value.first { it.pokemon.id == 150 }
        // A Pokémon with no family gives a single chain holding only itself.
        assertEquals(listOf(listOf(mewtwo)), mewtwo.evolutionChains())
    }
}
