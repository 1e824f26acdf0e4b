package me.lanvotix.pokemonQuestBuddy.models.pokemon

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

import me.lanvotix.pokemonQuestBuddy.utils.toMoveId

/**
 * One moves row. Its id comes from its name, so the moves that poke_moves names match it.
 */
data class Move(
        val name: String,
        val type: PokemonType,
        val tier: Tier,
        val attack: Int,
        val wait: Int,
        val isWaitLess: Boolean,
        val isWackWack: Boolean,
        val isBroadBurst: Boolean,
        val isScatter: Boolean,
        val isSharing: Boolean,
        val isStayStrong: Boolean,
        val description: String
) {
    val id = name.toMoveId()

    // The name's string resource and the image share this name.
    val localizeNameKey: String
        get() = "move_" + name.toLowerCase().replace(Regex("[^a-z0-9]+"), "_")

    var localizedName: String = name

    fun imageDrawable(context: Context): Drawable? = ContextCompat.getDrawable(context,
            context.resources.getIdentifier(localizeNameKey, "drawable", context.packageName))

    companion object Adapter {
        /**
         * A row is [name, type, tier, attack, wait, waitless, wack-wack, broad burst, scatter,
         * sharing, stay strong, description].
         */
        @FromJson
        fun fromJson(reader: JsonReader): Move {
            reader.beginArray()
            val move = Move(reader.nextString(), PokemonType.fromString(reader.nextString())!!,
                    Tier.from(reader.nextString()), reader.nextInt(), reader.nextInt(),
                    reader.nextBoolean(), reader.nextBoolean(), reader.nextBoolean(),
                    reader.nextBoolean(), reader.nextBoolean(), reader.nextBoolean(), reader.nextString())
            reader.endArray()
            return move
        }
    }
}
