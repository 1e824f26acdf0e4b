/*
 * Ranks tiers from S (order 1) down to UNKNOWN (order 8), each with full and short labels and a
 * color resource used for badge backgrounds.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat

import me.lanvotix.pokemonQuestBuddy.R

enum class Tier (val column: String, val representation: String, val shortRepresentation: String, val color: Int, val order: Int) {
    S("S", "S", "S", R.color.STier, 1),
    A("A", "A", "A", R.color.ATier, 2),
    B("B", "B", "B", R.color.BTier, 3),
    C("C", "C", "C", R.color.CTier, 4),
    D("D", "D", "D", R.color.DTier, 5),
    F("F", "F", "F", R.color.FTier, 6),
    META("META", "NICHE", "N", R.color.MetaTier,7),
    UNKNOWN("", "???", "?", R.color.UnknownTier, 8);

    companion object {
        /**
         * Checks tiers in declaration order, so the best listed tier wins: "B/S" splits to [B, S]
         * and returns S; "X" matches nothing and gives UNKNOWN.
         */
        fun from(string: String): Tier {
            val tierStrings = string.split("/")
            for (tier in values()) {
                if (tier.column in tierStrings) {
                    return tier
                }
            }
            return UNKNOWN
        }
    }

    /**
     * Builds a new GradientDrawable on each call, with the radius in pixels and the color resource
     * resolved through the Context.
     */
    fun backgroundDrawable(context: Context, corner: Float): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = corner
        gradientDrawable.setColor(ContextCompat.getColor(context, color))
        return gradientDrawable
    }
}
