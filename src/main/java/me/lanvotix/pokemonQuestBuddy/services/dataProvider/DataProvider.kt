/*
 * Holds the app's Pokémon, move and per-Pokémon move data in shared reactive properties and
 * exposes them as observable streams. After `initializaDB` sets the database helper,
 * `loadAllDatabases` reads each table in a background coroutine and hands the rows to the same
 * merge and load methods that outside callers use. Those callers get `shouldPersist` true by
 * default, so the data is also written back. Queries such as `pokemonsForMove`, `pokeMovesFor` and
 * `moveById` only emit once the matching data has been loaded. A premium flag is kept separately
 * in shared preferences.
 */
package me.lanvotix.pokemonQuestBuddy.services.dataProvider

import android.app.Activity
import android.content.Context

import io.reactivex.Observable

import kotlinx.coroutines.experimental.launch

import me.lanvotix.pokemonQuestBuddy.models.pokemon.EvolutionType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeMove
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Pokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getCategories
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getEvolutions
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getMoves
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getPokeMoves
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getPokedex
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.pokemonsForMove as pokemonIdsForMove
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.write
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.writeCategories
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.writeEvolutions
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.writePokedex
import me.lanvotix.pokemonQuestBuddy.utils.MutableProperty
import me.lanvotix.pokemonQuestBuddy.utils.Property
import me.lanvotix.pokemonQuestBuddy.utils.combineLatest

class DataProvider {

    companion object {

        private const val  SP_KEY = "ANGERYPEANUT"
        private const val PREMIUM_KEY = "PREMIUM"

        /**
         * Private mutable backing stores; only the methods below assign their values, while
         * outside code sees the `Property` wrappers.
         */
        private val _pokemons : MutableProperty<List<PokeQuestPokemon>> = MutableProperty(listOf())
        private val _moves : MutableProperty<Map<Int, Move>> = MutableProperty(mapOf())
        private val _pokeMoves : MutableProperty<Map<Int, PokeMove>> = MutableProperty(mapOf())

        val pokemons = Property(_pokemons)
        val moves = Property(_moves)
        /**
         * Every method that touches `db` needs `initializaDB` to have run first, or Kotlin throws
         * on reading the uninitialized lateinit property.
         */
        lateinit var db : PokemonQuestBuddyDBHelper
            private set

        /**
         * Each new Pokémon list recomputes both maxima. For example, quest attacks of 40 and 75
         * give `maxAttack` 75, and an empty list gives 0.
         */
        init {
            // Keep the highest attack and defense values in sync with the loaded pokemons
            _pokemons.observable().subscribe {
                maxAttack = it.maxByOrNull { it.pokemon.questAttack() }?.pokemon?.questAttack() ?: 0
                maxDefense = it.maxByOrNull {  it.pokemon.questDefense() }?.pokemon?.questDefense() ?: 0
            }
        }

        fun initializaDB(activity : Activity) {
            db = PokemonQuestBuddyDBHelper.shared(activity)
        }

        fun unloadAll() {
            db.unloadAll()
        }

        /**
         * The three loads run in separate coroutines with no ordering between them, so consumers
         * must not assume which property fills first.
         */
        fun loadAllDatabases(activity: Activity) {
            loadDatabasePokemons(activity)
            loadDatabaseMoves(activity)
            loadDatabasePokeMoves()
        }

        private fun loadDatabasePokemons(activity: Activity) {
            launch {
                // Passing false stops rows just read from the database from being written straight
                // back to it.
                mergeValues(db.getPokedex(),db.getCategories(), db.getEvolutions(),activity, false)
            }
        }

        private fun loadDatabaseMoves(activity: Activity) {
            launch {
                loadMoves(db.getMoves(),activity, false)
            }
        }

        private fun loadDatabasePokeMoves() {
            launch {
                loadPokeMoves(db.getPokeMoves(), false)
            }
        }

        /**
         * These are written only by the subscription in `init`.
         */
        var maxAttack = 0
        var maxDefense = 0

        /**
         * Joins each Pokémon with its evolution and category by Pokémon id, localizes names,
         * publishes the list, then optionally persists the raw inputs.
         */
        fun mergeValues(
                pokemons: List<Pokemon>,
                categories : List<PokemonCategory>,
                evolutions: List<EvolutionType>,
                activity: Activity,
                shouldPersist: Boolean = true) {
            launch {

                // `associateBy` keeps the last entry for a repeated key, so a duplicate category
                // or evolution for one Pokémon replaces the earlier one.
                val categoryMap = categories.associateBy({it.pokemonId}, {it})
                val evolutionMap = evolutions.associateBy({it.id},{it})

                // A Pokémon without an evolution row gets `EvolutionType.Adapter.basic` for its
                // id, while a missing category is passed as null.
                val value = pokemons.map { p -> PokeQuestPokemon(
                        p,
                        evolutionMap[p.id] ?: EvolutionType.Adapter.basic(p.id),
                        categoryMap[p.id])
                }
                // The name is resolved by looking up a string resource whose name is
                // `localizeNameKey` in the app's package.
                value.forEach { it.pokemon.localizedName = activity.resources.getString(activity.resources.getIdentifier(it.pokemon.localizeNameKey, "string", activity.packageName)) }
                _pokemons.value = value

                if (shouldPersist) {
                    db.writePokedex(pokemons)
                    db.writeCategories(categories)
                    db.writeEvolutions(evolutions)
                }
            }
        }

        /**
         * Localizes each move's name the same way as Pokémon, then publishes the moves keyed by
         * move id.
         */
        fun loadMoves(moves: List<Move>,
                      activity: Activity,
                      shouldPersist: Boolean = true) {
            launch {
                moves.forEach { it.localizedName = activity.resources.getString(activity.resources.getIdentifier(it.localizeNameKey, "string", activity.packageName)) }
                _moves.value = moves.associateBy( {it.id} )

                if (shouldPersist) {
                    db.write(moves)
                }
            }
        }

        fun loadPokeMoves(pokeMoves: List<PokeMove>, shouldPersist: Boolean = true) {
            launch {
                // Keyed by `pokemonId`, so only one `PokeMove` per Pokémon survives, and it is the
                // last one in the list.
                _pokeMoves.value = pokeMoves.associateBy { it.pokemonId }
                if (shouldPersist) {
                    db.write(pokeMoves)
                }
            }
        }

        /**
         * Waits until both the Pokémon list and the poke-move map are non-empty. It then
         * re-queries the database for the move's Pokémon ids on every emission and keeps only the
         * Pokémon whose id is in that result.
         */
        fun pokemonsForMove (move: Move) : Observable<List<PokeQuestPokemon>> = _pokemons.observable().combineLatest(_pokeMoves.observable())
                .filter { it.first.isNotEmpty() && it.second.isNotEmpty() }
                .map {
                    val idsForMove = db.pokemonIdsForMove(move)
                    it.first.filter { idsForMove.contains(it.pokemon.id) }
                }

        /**
         * Defaults to false when the flag was never stored.
         */
        fun isPremium (activity: Activity) : Boolean = activity.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE)
                .getBoolean(PREMIUM_KEY, false)

        fun makePremium (activity: Activity) {
            val sharedPreferences = activity.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE) ?: return
            with (sharedPreferences.edit()) {
                putBoolean(PREMIUM_KEY, true)
                // `apply` commits the change in the background, so a write that fails is not
                // reported here.
                apply()
            }
        }

        /**
         * Emits nothing until the map contains the id, then emits that Pokémon's entry on each map
         * update.
         */
        fun pokeMovesFor(id: Int) : Observable<PokeMove> = _pokeMoves.observable()
                .filter {
                    it.containsKey(id)
                }
                .map {
                    it[id]
                }

        /**
         * Works like `pokeMovesFor`, but is keyed by move id.
         */
        fun moveById(id: Int): Observable<Move> = _moves.observable()
                .filter {
                    it.containsKey(id)
                }
                .map {
                    it[id]
                }
    }
}
