/*
 * Shows each recipe as an odd cell: a recipe_result_cell is nested inside the recipe_odd_cell
 * content frame, and the parent adapter binds its picture, ingredients and click handling. The
 * category's success value for the recipe's type and quality is then shown as a percentage. Every
 * dataset passed to updateDataset is sorted by that value, highest first.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail

import android.app.Activity
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.utils.toPercentageString

class PokemonRecipeOddAdapter(val category: PokemonCategory,
                       dataSet: List<Recipe>,
                       activity: Activity): PokemonRecipeAdapter(dataSet, activity) {

    init {
        // The parent constructor stored the list unsorted, so it is passed again through the
        // sorting override.
        updateDataset(dataSet)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PokemonRecipeAdapter.ViewHolder {
        // create a new view
        val cardView = LayoutInflater.from(parent.context)
                .inflate(R.layout.recipe_odd_cell, parent, false) as CardView

        return PokemonRecipeAdapter.ViewHolder(cardView)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: PokemonRecipeAdapter.ViewHolder, position: Int) {
        val recipeItem = dataSet[position]

        // Clearing the frame stops a recycled holder from stacking a new inner card on top of the
        // old one.
        val mainContent = holder.cardView.findViewById<FrameLayout>(R.id.odd_cell_content)
                                                .apply { this.removeAllViews() }

        //Inflate the card view oddCell
        val cellAsCardView = LayoutInflater.from(activity)
                .inflate(R.layout.recipe_result_cell, mainContent)
                .let { ((it as FrameLayout).getChildAt(0) as CardView) }

        // A temporary holder points the parent's binding at the nested card instead of the outer
        // one.
        super.onBindViewHolder(PokemonRecipeAdapter.ViewHolder(cellAsCardView), position)
        val mainOddTextView = holder.cardView.findViewById<TextView>(R.id.odd_cell_value)

        // Either !! throws if the category has no table for this type or no value for this
        // quality.
        val actualSuccessValue = category.qualityFor(recipeItem.type)!![recipeItem.quality]!!
        mainOddTextView.text = actualSuccessValue.toPercentageString()
    }


    /**
     * Swapping recipe2 and recipe1 gives decreasing order, so values 0.3 and 0.8 end up as 0.8
     * then 0.3, with null values last.
     */
    override fun updateDataset(new:List<Recipe>) {
        //Sort decreasing the new dataset
        val orderedNewDataset = new.sortedWith(Comparator { recipe1, recipe2 ->
            compareValues(category.qualityFor(recipe2.type)!![recipe2.quality],
                category.qualityFor(recipe1.type)!![recipe1.quality])
        })
        super.updateDataset(orderedNewDataset)
    }
}
