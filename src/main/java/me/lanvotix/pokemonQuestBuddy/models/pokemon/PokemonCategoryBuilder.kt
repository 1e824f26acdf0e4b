/*
 * Collects one optional Quality-to-Double map per named category, each settable by constructor
 * argument or later assignment, and turns them into a PokemonCategory once an id is known. Every
 * map starts as null, so a category never set is passed on as null rather than as an empty map.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality

class PokemonCategoryBuilder(var mulligan: Map<Quality, Double>? = null,
                             var red: Map<Quality, Double>? = null,
                             var blue: Map<Quality, Double>? = null,
                             var yellow: Map<Quality, Double>? = null,
                             var grey: Map<Quality, Double>? = null,
                             var water: Map<Quality, Double>? = null,
                             var plain: Map<Quality, Double>? = null,
                             var sludge: Map<Quality, Double>? = null,
                             var mud: Map<Quality, Double>? = null,
                             var veggie: Map<Quality, Double>? = null,
                             var honey: Map<Quality, Double>? = null,
                             var brain: Map<Quality, Double>? = null,
                             var stone: Map<Quality, Double>? = null,
                             var air: Map<Quality, Double>? = null,
                             var hot: Map<Quality, Double>? = null,
                             var watt: Map<Quality, Double>? = null,
                             var swole: Map<Quality, Double>? = null,
                             var legend: Map<Quality, Double>? = null) {
    /**
     * Arguments are positional, so their order here must track the PokemonCategory constructor's
     * parameter order; the builder keeps its state, so calling build again with another id passes
     * the same map references again.
     */
    fun build(id: Int): PokemonCategory {
        return PokemonCategory(id, mulligan, red, blue, yellow, grey, water, plain, sludge, mud, veggie, honey, brain, stone, air, hot, watt, swole, legend)
    }
}
