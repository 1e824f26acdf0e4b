package me.lanvotix.pokemonQuestBuddy.models.pokemon

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

/**
 * One pokedex row. The name's string resource and the image share the name localizeNameKey.
 */
data class Pokemon(
        val id: Int,
        val name: String,
        val type1: PokemonType,
        val type2: PokemonType?,
        val totalStats: Int,
        val health: Int,
        val attack: Int,
        val defense: Int,
        val spAttack: Int,
        val spDefense: Int,
        val speed: Int,
        val generation: Int,
        val isLegendary: Boolean
) {
    val localizeNameKey: String
        get() = "pokemon_$id"

    var localizedName: String = name

    fun imageDrawable(context: Context): Drawable? = ContextCompat.getDrawable(context,
            context.resources.getIdentifier(localizeNameKey, "drawable", context.packageName))

    // Quests rate a species by one attack, the higher of its attack and special attack, and by
    // its HP.
    fun questAttack(): Int = maxOf(attack, spAttack)

    fun questDefense(): Int = health

    companion object Adapter {
        /**
         * A row is [id, name, type1, type2 ("" for none), total, HP, attack, defense, special
         * attack, special defense, speed, generation, legendary].
         */
        @FromJson
        fun fromJson(reader: JsonReader): Pokemon {
            reader.beginArray()
            val pokemon = Pokemon(reader.nextInt(), reader.nextString(),
                    PokemonType.fromString(reader.nextString())!!, PokemonType.fromString(reader.nextString()),
                    reader.nextInt(), reader.nextInt(), reader.nextInt(), reader.nextInt(), reader.nextInt(),
                    reader.nextInt(), reader.nextInt(), reader.nextInt(), reader.nextBoolean())
            reader.endArray()
            return pokemon
        }
    }
}
