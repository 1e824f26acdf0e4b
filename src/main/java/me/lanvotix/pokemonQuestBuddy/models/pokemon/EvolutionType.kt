package me.lanvotix.pokemonQuestBuddy.models.pokemon

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

/**
 * Where a Pokémon stands in its family: the form it evolves from (null for a basic one), the
 * family's basic form, and the level it evolves at.
 */
data class EvolutionType(val id: Int, val previous: Int?, val original: Int, val evolutionLevel: Int) {

    fun isBasic(): Boolean = previous == null

    companion object Adapter {
        fun basic(id: Int): EvolutionType = EvolutionType(id, null, id, 0)

        /**
         * A row is [id, previous, original, level].
         */
        @FromJson
        fun fromJson(reader: JsonReader): EvolutionType {
            reader.beginArray()
            val evolution = EvolutionType(reader.nextInt(), reader.nextInt(), reader.nextInt(), reader.nextInt())
            reader.endArray()
            return evolution
        }
    }
}
