package me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail

import android.app.Activity
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult.RecipeResultActivity
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveAdapter
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.clickListener

/**
 * this adapter shows a picture of the recipe and the photos
 * of the five ingredients of that recipe
 */
open class PokemonRecipeAdapter(var dataSet:List<Recipe>,
                                val activity: Activity): ReactiveAdapter<PokemonRecipeAdapter.ViewHolder>() {

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder(val cardView: CardView) : RecyclerView.ViewHolder(cardView)

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PokemonRecipeAdapter.ViewHolder {
        // create a new view
        val cardView = LayoutInflater.from(parent.context)
                .inflate(R.layout.recipe_result_cell, parent, false) as CardView


        return ViewHolder(cardView)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val recipeItem = dataSet[position]
        val recipeImage = holder.cardView.findViewById<ImageView>(R.id.recipe_cell_photo)
        // The !! throws if a recipe has no desiredType, so every recipe shown here needs one.
        recipeImage.setImageDrawable(ContextCompat.getDrawable(activity, recipeItem.desiredType!!.imageID))

        // Each bind subscribes to the card's clicks and keeps the subscription in dispBag.
        holder.cardView.clickListener().observable.subscribe {

            // "recipe-result" is the transition name the recipe image is shared under when the
            // result screen opens.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this.activity,
                    recipeImage,
                    "recipe-result")

            // dataSet[position] is read when the click happens, not when the row was bound, so it
            // uses whatever list is current at that moment.
            ContextCompat.startActivity(activity, RecipeResultActivity.startIntent(activity, dataSet[position].ingredients.toTypedArray()),
                    options.toBundle())
        }.bag(dispBag)

            /**
             * we need to iterate over the inner image views
             */
            arrayOf(holder.cardView.findViewById<ImageView>(R.id.recipe_cell_ingredient1),
                holder.cardView.findViewById<ImageView>(R.id.recipe_cell_ingredient2),
                holder.cardView.findViewById<ImageView>(R.id.recipe_cell_ingredient3),
                holder.cardView.findViewById<ImageView>(R.id.recipe_cell_ingredient4),
                holder.cardView.findViewById<ImageView>(R.id.recipe_cell_ingredient5)
            ).forEachIndexed { i, imageView ->
            imageView.setImageDrawable(
                            ContextCompat.getDrawable(activity, dataSet[position].ingredients[i].src))
        }


    }

    /**
     * The list is replaced right away, but the RecyclerView is only refreshed on the UI thread, so
     * this can be called from a background thread.
     */
    open fun updateDataset(new:List<Recipe>) {
        dataSet = new
        activity.runOnUiThread {
            this.notifyDataSetChanged()
        }
    }

    override fun getItemCount() = dataSet.size

}
