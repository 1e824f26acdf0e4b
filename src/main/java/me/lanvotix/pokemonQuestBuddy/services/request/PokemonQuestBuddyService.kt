/*
 * Declares the REST endpoints, each returning an RxJava Observable of a Moshi-decoded list, and
 * builds one shared Retrofit implementation on the HTTP client and Moshi instance from the network
 * settings. The pokeMoves extension then turns the raw move rows into one entry per Pokémon.
 * Groups keep the order in which each Pokémon's first row appears, and autoAttack is taken from
 * that first row. For example, rows (1, a, [x]) and (1, b, [y]) become PokeMove(1, a, [x, y]).
 */
package me.lanvotix.pokemonQuestBuddy.services.request

import io.reactivex.Observable
import me.lanvotix.pokemonQuestBuddy.models.pokemon.EvolutionType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeMove
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Pokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET

interface PokemonQuestBuddyService {

    @GET("pokedex")
    fun pokedex(): Observable<List<Pokemon>>

    @GET("moves")
    fun moves(): Observable<List<Move>>

    @GET("poke_moves")
    fun rawPokeMoves(): Observable<List<PokeMove>>

    @GET("poke_evolutions")
    fun pokeEvolutions(): Observable<List<EvolutionType>>



    @GET("poke_percentages")
    fun pokeCategories(): Observable<List<PokemonCategory>>

    companion object {
        // Retrofit requires the base URL to end with "/" for relative paths to resolve. It is
        // declared before shared, whose create() reads it.
        private val baseUrl = NetworkSettings.apiBaseUrl ?: "https://api.example/"

        // Built once, when the companion object is first accessed, and then reused by every
        // caller.
        val shared = create()

        private fun create(): PokemonQuestBuddyService {
            val retrofit = Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(MoshiConverterFactory.create(NetworkSettings.pokemonQuestBuddyMoshi))
                    .client(NetworkSettings.httpClient)
                    .baseUrl(baseUrl)
                    .build()

            // Retrofit generates the implementation from the annotated interface methods, and
            // their paths resolve against baseUrl.
            return retrofit.create(PokemonQuestBuddyService::class.java)
        }
    }
}

/**
 * The raw rows name one move each; this joins each Pokémon's rows into one PokeMove.
 */
fun PokemonQuestBuddyService.pokeMoves(): Observable<List<PokeMove>> = rawPokeMoves().map { rows ->
    rows.groupBy { it.pokemonId }.map { (pokemonId, moves) ->
        PokeMove(pokemonId, moves.first().autoAttack, moves.flatMap { it.moves })
    }
}
