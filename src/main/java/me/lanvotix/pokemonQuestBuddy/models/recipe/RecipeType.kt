/*
 * Catalogues 18 recipe kinds as enum constants, each holding a numeric id, a RecipeCombination of
 * criteria, a display name and a drawable resource. Each constant overrides three checks: whether
 * a Pokémon's category lists a given Quality under this recipe, and which PokemonType and which
 * PokemonColor the recipe is tied to. The companion finds a constant either by id or by
 * combination. The combination lookup scans the constants in declaration order and returns the
 * first whose criteria the combination contains, so the order of the constants below decides ties.
 */
package me.lanvotix.pokemonQuestBuddy.models.recipe

import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonColor
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonType

/**
 * The id field is what fromId searches, and its values run from 0 to 17 in declaration order, so
 * each one currently equals the constant's ordinal. The criteria field is what matches() tests a
 * combination against, while recipeName and imageID are only display data.
 */
enum class RecipeType(val id: Int, val criteria: RecipeCombination, val recipeName: String,
                      val imageID: Int) {
    /**
     * The four color recipes, RED through GREY, come first. Each is tied to one PokemonColor and
     * to no PokemonType, so their isType overrides always return false.
     */
    RED(0, RecipeCombination(
            4), "Red Stew", R.drawable.recipe_red) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            // A null category or a null isRed map falls through the elvis to false. Otherwise only
            // the presence of the quality as a key is tested, and the mapped value is ignored.
            // Every other constant's belongs follows the same pattern with its own map.
            return pokemon.category?.isRed?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return false
        }

        override fun isColor(color: PokemonColor): Boolean {
            return color == PokemonColor.RED
        }
    },
    BLUE(1, RecipeCombination(
            0, 4), "Blue Soda", R.drawable.recipe_blue) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isBlue?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return false
        }

        override fun isColor(color: PokemonColor): Boolean {
            return color == PokemonColor.BLUE
        }
    },

    YELLOW(2, RecipeCombination(
            0, 0, 4), "Yellow Curry", R.drawable.recipe_yellow) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isYellow?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return false
        }

        override fun isColor(color: PokemonColor): Boolean {
            return color == PokemonColor.YELLOW
        }
    },

    GREY(3, RecipeCombination(
            0, 0, 0, 4), "Gray Porridge", R.drawable.recipe_grey){
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isGrey?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return false
        }

        override fun isColor(color: PokemonColor): Boolean {
            return color == PokemonColor.GREY
        }
    },

    /**
     * Each recipe from WATER through SWOLE is tied to exactly one PokemonType and to no color, so
     * isColor(color) returns false for all of them. Because getType scans in order, a combination
     * that contains the criteria of both BLUE (0, 4) and WATER (0, 3, 0, 0, 4) resolves to BLUE,
     * which is declared first.
     */
    WATER(4, RecipeCombination(
            0, 3, 0, 0, 4), "Mouth-Watering Dip", R.drawable.recipe_water) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isWater?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return type == PokemonType.Water
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    PLAIN(5, RecipeCombination(
            0, 0, 0, 2, 0, 3), "Plain Crepe", R.drawable.recipe_plain){
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isPlain?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return type == PokemonType.Normal
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    SLUDGE(6, RecipeCombination(
            0, 0, 0, 0, 3, 0, 4), "Sludge Soup", R.drawable.recipe_sludge) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isSludge?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return type == PokemonType.Poison
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    MUD(7, RecipeCombination(
            0, 0, 0, 0, 3, 0, 0, 0, 0, 2), "Mud Pie", R.drawable.recipe_mud) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isMud?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return type == PokemonType.Ground
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    VEGGIE(8, RecipeCombination(
            0, 0, 0, 0, 2, 0, 0, 4), "Veggie Smoothie", R.drawable.recipe_veggie){
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isVeggie?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return type == PokemonType.Grass
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    HONEY(9, RecipeCombination(
            0, 0, 3, 0, 0, 4), "Honey Nectar", R.drawable.recipe_honey){
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isHoney?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return type == PokemonType.Bug
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    BRAIN(10, RecipeCombination(
            0, 0, 0, 0, 0, 3, 0, 0, 2), "Brain Food", R.drawable.recipe_brain){
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isBrain?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return type == PokemonType.Psychic
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    STONE(11, RecipeCombination(
            0, 0, 0, 0, 0, 0, 0, 0, 4, 2), "Stone Soup", R.drawable.recipe_stone){
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isStone?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return type == PokemonType.Rock
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    AIR(12, RecipeCombination(
            0, 0, 0, 0, 0, 0, 0, 2, 0, 3), "Light-as-Air Casserole", R.drawable.recipe_air){
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isAir?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return type == PokemonType.Flying
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    HOT(13, RecipeCombination(
            2, 0, 0, 0, 0, 0, 3), "Hot Pot", R.drawable.recipe_hot){
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isHot?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return type == PokemonType.Fire
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    WATT(14, RecipeCombination(
            0, 0, 3, 0, 4), "Watt a Risotto", R.drawable.recipe_watt){
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isWatt?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return type == PokemonType.Electric
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    SWOLE(15, RecipeCombination(
            0, 0, 0, 0, 0, 3, 2), "Get Swole Syrup", R.drawable.recipe_swole){
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isSwole?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return type == PokemonType.Fighting
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    /**
     * LEGEND and MULLIGAN are tied to neither a type nor a color. LEGEND's criteria is a single 1
     * in the eleventh argument position, which makes it the longest argument list in this enum.
     */
    LEGEND(16, RecipeCombination(
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1), "Ambrosia of Legends", R.drawable.recipe_legend){
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isLegend?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return false
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    },

    /**
     * MULLIGAN is built with an empty RecipeCombination and declared last, so getType reaches it
     * only after every other constant has failed to match.
     */
    MULLIGAN(17, RecipeCombination(), "Mulligan Stew", R.drawable.recipe_mulligan){
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean {
            return pokemon.category?.isMulligan?.containsKey(quality) ?: false
        }

        override fun isType(type: PokemonType): Boolean {
            return false
        }

        override fun isColor(color: PokemonColor): Boolean {
            return false
        }
    };

    /**
     * Every constant must override all three of these. belongs reads the constant's own map on the
     * Pokémon's category, while isType and isColor report the single type or color the recipe is
     * tied to, if it has one.
     */
    abstract fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean
    abstract fun isType(type: PokemonType): Boolean
    abstract fun isColor(color: PokemonColor): Boolean

    /**
     * The direction matters here: the given combination must contain this recipe's criteria, not
     * the reverse. The containment rule itself is defined by RecipeCombination.contains.
     */
    fun matches(combination: RecipeCombination): Boolean {
        return combination.contains(criteria)
    }

    /**
     * This no-argument overload returns true for exactly the four constants whose isColor(color)
     * can return true (RED, BLUE, YELLOW, GREY) and false for all others through the else branch.
     * A new color recipe would need to be listed here as well as overriding isColor(color).
     */
    fun isColor(): Boolean{
        return when (this){
            RED -> true
            BLUE -> true
            YELLOW -> true
            GREY -> true
            else -> false
        }
    }

    companion object {
        /**
         * Returns the first constant, in declaration order, whose criteria the given combination
         * contains. values() builds a fresh array on every call. When no constant matches, first
         * throws NoSuchElementException instead of returning null.
         */
        fun getType(combination: RecipeCombination): RecipeType {
            return RecipeType.values().first {
                it.matches(combination)
            }
        }

        /**
         * Searches linearly on the id field rather than the ordinal; for example, fromId(9)
         * returns HONEY. An id with no matching constant, such as anything outside 0 to 17, makes
         * first throw NoSuchElementException. If two constants ever shared an id, the one declared
         * earlier would be returned.
         */
        fun fromId(id: Int): RecipeType {
            return RecipeType.values().first {
                it.id == id
            }
        }
    }

}
