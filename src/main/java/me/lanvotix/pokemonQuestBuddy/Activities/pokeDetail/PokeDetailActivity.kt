/*
 * Hosts PokeDetailFragment for one Pokémon. startIntent bundles the id with the fragment's own
 * helper, and FragmentHostActivity passes those extras on as the fragment's arguments.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.FragmentHostActivity
import me.lanvotix.pokemonQuestBuddy.R

class PokeDetailActivity : FragmentHostActivity(R.layout.pokemon_detail_activity) {

    override fun createFragment(): Fragment = PokeDetailFragment()

    companion object {
        fun startIntent(context: Context, pokemonId: Int): Intent = Intent(context, PokeDetailActivity::class.java)
                .putExtras(PokeDetailFragment.getBundledParamenters(pokemonId))
    }
}
