/*
 * Pairs a Pokémon with its evolution data and an optional category, and builds its family's
 * evolution lines from the loaded list.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider

data class PokeQuestPokemon(val pokemon: Pokemon, val evolution: EvolutionType, val category: PokemonCategory?) {

    /**
     * Every line of this Pokémon's family, each from the family's basic form to a last stage.
     */
    fun evolutionChains(): List<List<PokeQuestPokemon>> {
        // The family is every loaded Pokémon that shares this one's basic form. Each chain is
        // walked down the previous links from a basic member, and a stage with no successors ends
        // the chain. Example: A→B, B→C and B→D give [A, B, C] and [A, B, D].
        val family = DataProvider.pokemons.value.filter { it.evolution.original == evolution.original }
        fun chainsFrom(stage: PokeQuestPokemon): List<List<PokeQuestPokemon>> =
                family.filter { it.evolution.previous == stage.pokemon.id }
                        .flatMap { chainsFrom(it) }
                        .map { listOf(stage) + it }
                        .ifEmpty { listOf(listOf(stage)) }
        return family.filter { it.evolution.isBasic() }.flatMap { chainsFrom(it) }
    }
}
