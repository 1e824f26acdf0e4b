/*
 * Hosts RecipeResultFragment. startIntent packs the chosen ingredients with the fragment's own
 * bundling helper, and FragmentHostActivity hands those extras to the fragment as its arguments,
 * so callers should build the intent through startIntent.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.FragmentHostActivity
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient

class RecipeResultActivity : FragmentHostActivity(R.layout.recipe_result_activity) {

    override fun createFragment(): Fragment = RecipeResultFragment()

    companion object {
        fun startIntent(context: Context, ingredients: Array<Ingredient>): Intent = Intent(context, RecipeResultActivity::class.java)
                .putExtras(RecipeResultFragment.getBundledParamenters(ingredients))
    }
}
