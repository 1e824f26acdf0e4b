/*
 * Shows Pokémon ranked by their chance of a given recipe result, reusing the home list's cell
 * binding inside a wrapper card. Each row nests the small Pokédex cell into a frame of the odds
 * card, lets PokemonAdapter bind it, then writes the percentage beside it. Every new list goes
 * through updateDataset, which sorts it by odds before the base class stores it.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult

import android.app.Activity
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import me.lanvotix.pokemonQuestBuddy.Activities.Home.PokemonAdapter
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.utils.toPercentageString

/**
 * recipe is read on every bind and every sort; each Pokémon must have a category and a quality
 * table for recipe.type, or the !! calls throw.
 */
class PokemonOddAdapter(val recipe: Recipe, dataSet: List<PokeQuestPokemon>, activity: Activity) : PokemonAdapter(dataSet, activity) {


    init {
        // Routes the constructor list through the sorting override, so the first list is ordered
        // too.
        updateDataset(dataSet)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.recipe_odd_cell, parent, false) as CardView
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.cardView.invalidate()
        val pokemon = dataSet.get(position)

        // inflate the cell
        val oddCellContent = holder.cardView.findViewById<FrameLayout>(R.id.odd_cell_content)
        // Recycled holders still hold the previous nested cell, so it is cleared before a new one
        // is added.
        oddCellContent.removeAllViews()
        val inflatedCell = LayoutInflater.from(activity)
                .inflate(R.layout.pokedex_list_cell_small, oddCellContent)
        // With a root given, inflate attaches the cell and returns that root, oddCellContent, so
        // child 0 is the cell's own CardView.
        val inflatedCardView = (inflatedCell as FrameLayout).getChildAt(0) as CardView

        // bind data to cell
        super.onBindViewHolder(ViewHolder(inflatedCardView), position)
        holder.cardView.findViewById<TextView>(R.id.odd_cell_value).text = pokemon.category!!.qualityFor(recipe.type)!!.get(recipe.quality)!!.toPercentageString()
    }

    override fun updateDataset(new: List<PokeQuestPokemon>) {
        // highest odds first
        val sortedPokemons = new.sortedWith(Comparator { o1, o2 -> compareValues(o2.category!!.qualityFor(recipe.type)!!.get(recipe.quality), o1.category!!.qualityFor(recipe.type)!!.get(recipe.quality)) })
        super.updateDataset(sortedPokemons)
    }

}
