/*
 * Shows the Pokédex list and decides on start whether to load from the local database or fetch
 * again. The adapter follows DataProvider.pokemons, so whichever path runs, the list fills when
 * that property emits. A pull to refresh always takes the fetch path.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.Date

import me.lanvotix.pokemonQuestBuddy.Activities.Home.PokemonAdapter
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.getDate
import me.lanvotix.pokemonQuestBuddy.utils.isSetPreference
import me.lanvotix.pokemonQuestBuddy.utils.onUI
import me.lanvotix.pokemonQuestBuddy.utils.plusDays

class PokedexFragment : ReactiveFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater?.inflate(R.layout.pokedex_content, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supportActivity.supportActionBar?.title = "Pokédex"
        val adapter = PokemonAdapter(emptyList(), activity)
        view.findViewById<RecyclerView>(R.id.pokedex_list).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        // Subscribed before either load path below starts.
        DataProvider.pokemons.observable.onUI().subscribe { adapter.updateDataset(it) } bag dispBag

        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.pokedex_refresh)
        // A swipe calls the same fetch that runs when the cache is missing or stale, and passes
        // the same refresh layout.
        refreshLayout.setOnRefreshListener { fetchPokedexData(refreshLayout) }
        // A fetch that stored the percentages less than a day ago is read back from SQLite;
        // otherwise the data API is asked again.
        if (context.isSetPreference("actual_version_percentages") &&
                context.getDate("pokedex_last_fetched_boolean").plusDays(1).after(Date())) {
            // Both checks must pass: the preference must be set, and the stored date plus one day
            // must still lie in the future. For example, data stored at 9:00 yesterday counts as
            // stale after 9:00 today.
            DataProvider.loadAllDatabases(activity)
        } else {
            // Runs when the preference is unset or the day has passed.
            fetchPokedexData(refreshLayout)
        }
    }
}
