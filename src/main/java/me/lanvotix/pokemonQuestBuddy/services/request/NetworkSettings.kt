/*
 * Holds process-wide networking objects: one Moshi that decodes the app's models through their own
 * Adapter objects, and one OkHttpClient. It also exposes a base-URL override that is read from a
 * JVM system property on every access, so a value set later still takes effect.
 */
package me.lanvotix.pokemonQuestBuddy.services.request

import com.squareup.moshi.Moshi

import me.lanvotix.pokemonQuestBuddy.models.pokemon.EvolutionType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeMove
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Pokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory

import okhttp3.OkHttpClient

object NetworkSettings {

    /**
     * The setting that points the app at another data API, such as a local server; null when
     * unset.
     */
    val apiBaseUrl: String?
        get() = System.getProperty("pokemonQuestBuddy.apiBaseUrl")

    val pokemonQuestBuddyMoshi: Moshi = Moshi.Builder()
            .add(Pokemon.Adapter)
            .add(Move.Adapter)
            .add(PokeMove.Adapter)
            .add(EvolutionType.Adapter)
            .add(PokemonCategory.Adapter)
            .build()

    /**
     * A single client lets all requests share its connection pool and threads.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder().build()
}
