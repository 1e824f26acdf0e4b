/*
 * Backs a RecyclerView list of Pokémon. Each entry wraps a Pokémon whose localized name, face
 * image and one or two type badges fill a card inflated from the Pokémon list layout. The list is
 * held in dataSet, swapped by updateDataset and read by position in onBindViewHolder. Tapping a
 * card opens the detail screen for that Pokémon's id, with the face animated as a shared element.
 * Each holder stores its click subscription so that a rebind can dispose it.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home

import android.app.Activity
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.disposables.Disposable

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveAdapter
import me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail.PokeDetailActivity
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.clickListener

/**
 * The class and updateDataset are open, so a subclass can change how a new list is applied.
 * dataSet and activity are public, unlike in the move adapter.
 */
open class PokemonAdapter(var dataSet: List<PokeQuestPokemon>, val activity: Activity)
    : ReactiveAdapter<PokemonAdapter.ViewHolder>() {

    /**
     * The list is assigned on the calling thread, but notifyDataSetChanged is posted to the UI
     * thread. Every row redraws.
     */
    open fun updateDataset(new: List<PokeQuestPokemon>) {
        dataSet = new
        activity.runOnUiThread {notifyDataSetChanged()}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val cardView = LayoutInflater.from(parent.context)
                .inflate(R.layout.pokedex_list_cell, parent, false) as CardView
        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the wrapped pokemon is read for display. A position past the end of dataSet throws,
        // so updateDataset must notify before the old size is used.
        val pokemon = dataSet[position].pokemon
        holder.cardView.findViewById<TextView>(R.id.home_list_cell_pokemon_name).text = pokemon.localizedName
        val pokemonFace = holder.cardView.findViewById<ImageView>(R.id.home_list_cell_pokemon_image)
        pokemonFace.setImageDrawable(pokemon.imageDrawable(activity))
        // A rebound cell lets its earlier click subscription go before it makes a new one.
        holder.clicks?.let { it.dispose(); dispBag.remove(it) }
        // The subscription captures this bind's pokemon and image view. The face is shared under
        // "pokemon-face" for the scene transition, and the subscription is bagged in dispBag.
        holder.clicks = holder.cardView.clickListener().observable.subscribe {
            val options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(activity, pokemonFace, "pokemon-face").toBundle()
            ContextCompat.startActivity(activity, PokeDetailActivity.startIntent(activity, pokemon.id), options)
        }.also { it.bag(dispBag) }

        holder.cardView.findViewById<TextView>(R.id.pokedex_list_cell_type1).apply {
            text = pokemon.type1.column
            background = ContextCompat.getDrawable(activity, pokemon.type1.background())
        }

        // Visibility is set in both branches because holders are reused: a cell that last showed a
        // two-type Pokémon would otherwise keep its second badge. INVISIBLE, unlike GONE, keeps
        // the badge's space, so the row does not shift.
        holder.cardView.findViewById<TextView>(R.id.pokedex_list_cell_type2).apply {
            if (pokemon.type2 != null) {
                visibility = View.VISIBLE
                text = pokemon.type2!!.column
                background = ContextCompat.getDrawable(activity, pokemon.type2!!.background())
            } else { visibility = View.INVISIBLE }
        }
    }

    override fun getItemCount(): Int = dataSet.size

    class ViewHolder(val cardView: CardView) : RecyclerView.ViewHolder(cardView) {
        var clicks: Disposable? = null
    }
}
