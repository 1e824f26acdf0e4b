/*
 * Shows the result of cooking a set of ingredients: the dish's image, name and quality, plus the
 * Pokémon it can attract ranked by odds. The ingredients arrive as a serialized array in the
 * fragment arguments, built by getBundledParamenters, and become a Recipe in onActivityCreated.
 * Views are looked up there, after onCreateView has inflated the layout. The list starts empty and
 * is refilled each time RecipeGenerator emits; the subscription goes into dispBag. Non-premium
 * users also get a banner ad from the activity's layout.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

import kotlinx.coroutines.experimental.launch

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.RecipeGenerator
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.onUI

class RecipeResultFragment : ReactiveFragment() {

    companion object {

        private const val INGREDIENTS_KEY = "ingredientsArray"

        /**
         * Bundles the parameters to create the fragment and returns them.
         * @param ingredients The recipe's ingredients
         */
        fun getBundledParamenters(ingredients: Array<Ingredient>): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(INGREDIENTS_KEY, ingredients)
            return bundle
        }
    }

    /**
     * Found in the activity's layout, not the fragment's, and set in onActivityCreated.
     */
    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing first stops each new fragment from adding one more adapter and logging every
        // line again.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //Receive parameters
        val ingredients = arguments.getSerializable(INGREDIENTS_KEY) as Array<Ingredient>
        val recipe = Recipe(ingredients.toList())

        setupHeader(recipe)
        setupPokemonList(recipe)

        mAdView = activity.findViewById(R.id.recipe_result_ad)
        if (DataProvider.isPremium(activity)) {
            mAdView.visibility = View.GONE
        } else {
            mAdView.visibility = View.VISIBLE
            // The request is built in a coroutine, but loadAd touches a view, so it is posted back
            // to the UI thread.
            launch {
                val adRequest = AdRequest.Builder().build()
                activity.runOnUiThread { mAdView.loadAd(adRequest) }
            }
        }

    }

    private fun setupHeader(recipe: Recipe) {
        val photo = view.findViewById<ImageView>(R.id.recipe_result_photo)
        photo.setImageDrawable(ContextCompat.getDrawable(context, recipe.type.imageID))

        val nameTextView = view.findViewById<TextView>(R.id.recipe_result_name)
        nameTextView.text = recipe.type.recipeName

        val qualityTextView = view.findViewById<TextView>(R.id.recipe_result_quality)
        qualityTextView.text = recipe.quality.qualityName
    }

    private fun setupPokemonList(recipe: Recipe) {

        val pokemonListRecycler = view.findViewById<RecyclerView>(R.id.recipe_result_pokemon_list)
        pokemonListRecycler.setHasFixedSize(true)
        pokemonListRecycler.layoutManager = LinearLayoutManager(pokemonListRecycler.context)

        // Starts empty so the list has an adapter at once; the real data comes from the
        // subscription below.
        pokemonListRecycler.adapter = PokemonOddAdapter(dataSet = emptyList(), activity = activity, recipe = recipe)

        // Each emission replaces the whole list, and the adapter's override sorts it by odds
        // first. The subscription is kept in dispBag so it shares that bag's lifetime.
        RecipeGenerator.pokemonsFilteredBy(recipe.type, recipe.quality)
                .onUI().subscribe {
                    (pokemonListRecycler.adapter as PokemonOddAdapter).updateDataset(it)
                }.bag(dispBag)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Returns null if no inflater is given, in which case the later view lookups have no view
        // to search.
        return inflater?.inflate(R.layout.recipe_result_content, container, false)
    }
}
