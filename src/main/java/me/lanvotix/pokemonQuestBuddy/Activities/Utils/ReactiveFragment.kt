/*
 * Base fragment that ties its Rx subscriptions to its own lifetime and can download the Pokedex
 * data set. fetchPokedexData starts five requests and combines them into two streams that load
 * their results into DataProvider. It then joins the two streams, so that a single success or
 * error handler runs. supportActivity is assigned in onCreate and must not be read before then.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast

import io.reactivex.disposables.Disposable

import java.util.Date

import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.services.request.PokemonQuestBuddyService
import me.lanvotix.pokemonQuestBuddy.services.request.pokeMoves
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.combineLatest
import me.lanvotix.pokemonQuestBuddy.utils.combineLatestPair
import me.lanvotix.pokemonQuestBuddy.utils.onUI
import me.lanvotix.pokemonQuestBuddy.utils.saveDate
import me.lanvotix.pokemonQuestBuddy.utils.scheduleRequest
import me.lanvotix.pokemonQuestBuddy.utils.setPreference
import me.lanvotix.pokemonQuestBuddy.utils.stopRefreshing
import me.lanvotix.pokemonQuestBuddy.utils.ToastUI

open class ReactiveFragment : Fragment() {

	lateinit var supportActivity: AppCompatActivity
	/**
	 * Subscriptions added through bag are disposed together in onDestroy.
	 */
	val dispBag = ArrayList<Disposable>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// This cast throws if the host activity is not an AppCompatActivity.
		supportActivity = activity as AppCompatActivity
	}

	override fun onDestroy() {
		super.onDestroy()
		dispBag.forEach { it.dispose() }
		dispBag.removeAll { it.isDisposed }
	}

	/**
	 * Retrieves the Pokedex data from the server.
	 */
	fun fetchPokedexData(refreshLayout: SwipeRefreshLayout) {
		val service = PokemonQuestBuddyService.shared
		refreshLayout.isRefreshing = true
		// Moves half: it pairs the poke-move and move results as first and second, and loads both
		// into DataProvider as a side effect of each emission.
		val movesObservable = service.pokeMoves().scheduleRequest()
				.combineLatest(service.moves().scheduleRequest()).doOnNext {
			DataProvider.loadPokeMoves(it.first)
			DataProvider.loadMoves(it.second, activity!!)
		}
		// Pokedex half: it pairs the pokedex and category results, then combineLatestPair adds the
		// evolutions as third, and all three are merged into DataProvider in one call.
		val pokedexObservable = service.pokedex().scheduleRequest()
				.combineLatest(service.pokeCategories().scheduleRequest())
				.combineLatestPair(service.pokeEvolutions().scheduleRequest()).doOnNext {
			DataProvider.mergeValues(it.first, it.second, it.third, activity!!)
		}
		// Joining both halves means the success toast, the saved fetch date and the preference
		// flag come only after both halves have emitted; stopRefreshing and onUI are applied to
		// the joined stream.
		pokedexObservable.combineLatest(movesObservable).stopRefreshing(activity!!, refreshLayout).onUI()
				.subscribe({
					ToastUI(activity!!, context!!.getString(R.string.pokedex_success_refresh), Toast.LENGTH_SHORT)
					context!!.saveDate("pokedex_last_fetched_boolean", Date())
					context!!.setPreference("actual_version_percentages")
				}, { error ->
					Log.w("Pokedex Fetch Error", error.localizedMessage ?: error.toString())
					// On any failure, it logs the error and then calls loadAllDatabases before the
					// failure toast, even if one half had already loaded its data.
					DataProvider.loadAllDatabases(activity!!)
					ToastUI(activity!!, context!!.getString(R.string.pokedex_fail_refresh), Toast.LENGTH_SHORT)
				}).bag(dispBag)
	}
}
