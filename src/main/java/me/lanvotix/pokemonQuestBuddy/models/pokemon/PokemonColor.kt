/*
 * Maps each color to a lowercase column name; from() matches case-insensitively, throwing
 * NoSuchElementException when nothing matches.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

enum class PokemonColor(val column: String) {
    RED("red"), YELLOW("yellow"), BLUE("blue"), GREY("gray");

    companion object {
        fun from(string: String): PokemonColor {
            return PokemonColor.values().first { it.column == string.toLowerCase() }
        }
    }
}
