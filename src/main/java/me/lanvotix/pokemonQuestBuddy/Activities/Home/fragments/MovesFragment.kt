/*
 * Lists every move, ordered by tier. The list starts empty. The adapter's data is replaced on each
 * emission of DataProvider.moves, so the list follows later reloads for as long as the
 * subscription in dispBag lives.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import me.lanvotix.pokemonQuestBuddy.Activities.Home.MoveAdapter
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.onUI

class MovesFragment : ReactiveFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater?.inflate(R.layout.moves_content, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supportActivity.supportActionBar?.title = "Moves"
        // Built empty so the RecyclerView has an adapter before any data arrives.
        val adapter = MoveAdapter(emptyList(), activity)
        view.findViewById<RecyclerView>(R.id.moves_list).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        // moves is a map, and only its values are shown. They are sorted by tier.order ascending,
        // and sortedBy keeps the map's own order among moves of the same tier.
        DataProvider.moves.observable.onUI().subscribe { moves ->
            adapter.updateDataset(moves.values.sortedBy { it.tier.order })
        } bag dispBag
    }
}
