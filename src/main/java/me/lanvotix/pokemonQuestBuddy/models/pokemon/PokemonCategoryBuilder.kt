package me.lanvotix.pokemonQuestBuddy.models.pokemon

import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality

/**
 * Holds one optional quality-to-value map per category flag, and leaves any it is not given as
 * null.
 */
class PokemonCategoryBuilder(var isMulligan: Map<Quality, Double>? = null,
                             var isRed: Map<Quality, Double>? = null,
                             var isBlue: Map<Quality, Double>? = null,
                             var isYellow: Map<Quality, Double>? = null,
                             var isGrey: Map<Quality, Double>? = null,
                             var isWater: Map<Quality, Double>? = null,
                             var isPlain: Map<Quality, Double>? = null,
                             var isSludge: Map<Quality, Double>? = null,
                             var isMud: Map<Quality, Double>? = null,
                             var isVeggie: Map<Quality, Double>? = null,
                             var isHoney: Map<Quality, Double>? = null,
                             var isBrain: Map<Quality, Double>? = null,
                             var isStone: Map<Quality, Double>? = null,
                             var isAir: Map<Quality, Double>? = null,
                             var isHot: Map<Quality, Double>? = null,
                             var isWatt: Map<Quality, Double>? = null,
                             var isSwole: Map<Quality, Double>? = null,
                             var isLegend: Map<Quality, Double>? = null) {
    fun build(id: Int): PokemonCategory {
        // The arguments go by position and share one type, so reordering them would compile but
        // land maps in the wrong fields. Null maps pass through unchanged.
        return PokemonCategory(id, isMulligan, isRed, isBlue, isYellow, isGrey, isWater, isPlain, isSludge, isMud, isVeggie, isHoney, isBrain, isStone, isAir, isHot, isWatt, isSwole, isLegend)
    }
}
