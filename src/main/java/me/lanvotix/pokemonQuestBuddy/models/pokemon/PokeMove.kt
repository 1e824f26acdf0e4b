package me.lanvotix.pokemonQuestBuddy.models.pokemon

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.utils.toMoveId

/**
 * The moves a Pokémon learns, as move ids, and how it attacks on its own.
 */
data class PokeMove(val pokemonId: Int, val autoAttack: AttackMode, val moves: List<Int>) {

    enum class AttackMode {
        MELEE, RANGED;

        fun drawableID(): Int = if (this == MELEE) R.drawable.attack_mode_melee else R.drawable.attack_mode_ranged
    }

    companion object Adapter {
        /**
         * A row is [pokemon id, melee, move name] and holds one move.
         */
        @FromJson
        fun fromJson(reader: JsonReader): PokeMove {
            reader.beginArray()
            val pokeMove = PokeMove(reader.nextInt(),
                    if (reader.nextBoolean()) AttackMode.MELEE else AttackMode.RANGED,
                    listOf(reader.nextString().toMoveId()))
            reader.endArray()
            return pokeMove
        }
    }
}
