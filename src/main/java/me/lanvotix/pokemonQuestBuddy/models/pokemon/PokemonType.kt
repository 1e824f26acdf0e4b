/*
 * Lists the eighteen Pokemon types, each tied to the exact string used as its column name, and
 * maps each type to a drawable and a color resource id for display. Lookup runs from a stored
 * string to a type through fromString, and from a type to its resources through background and
 * color.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import me.lanvotix.pokemonQuestBuddy.R

enum class PokemonType(val column: String) {
    Normal("Normal"),
    Fire("Fire"),
    Water("Water"),
    Electric("Electric"),
    Grass("Grass"),
    Ice("Ice"),
    Fighting("Fighting"),
    Poison("Poison"),
    Ground("Ground"),
    Flying("Flying"),
    Psychic("Psychic"),
    Bug("Bug"),
    Rock("Rock"),
    Ghost("Ghost"),
    Dragon("Dragon"),
    Dark("Dark"),
    Steel("Steel"),
    Fairy("Fairy");

    /**
     * Returns a drawable resource id; because this when is an expression over the enum with no
     * else branch, adding a constant fails to compile until it gets a branch here and in color().
     */
    fun background(): Int {
        return when (this) {
            Normal -> R.drawable.type_background_normal
            Fire -> R.drawable.type_background_fire
            Water -> R.drawable.type_background_water
            Electric -> R.drawable.type_background_electric
            Grass -> R.drawable.type_background_grass
            Ice -> R.drawable.type_background_ice
            Fighting -> R.drawable.type_background_fighting
            Poison -> R.drawable.type_background_poison
            Ground -> R.drawable.type_background_ground
            Flying -> R.drawable.type_background_flying
            Psychic -> R.drawable.type_background_psychic
            Bug -> R.drawable.type_background_bug
            Rock -> R.drawable.type_background_rock
            Ghost -> R.drawable.type_background_ghost
            Dragon -> R.drawable.type_background_dragon
            Dark -> R.drawable.type_background_dark
            Steel -> R.drawable.type_background_steel
            Fairy -> R.drawable.type_background_fairy
        }
    }

    /**
     * Returns a color resource id, not a resolved color; callers still need a Context to turn it
     * into an ARGB value.
     */
    fun color(): Int {
        return when (this) {
            Normal -> R.color.typeNormal
            Fire -> R.color.typeFire
            Water -> R.color.typeWater
            Electric -> R.color.typeElectric
            Grass -> R.color.typeGrass
            Ice -> R.color.typeIce
            Fighting -> R.color.typeFighting
            Poison -> R.color.typePoison
            Ground -> R.color.typeGround
            Flying -> R.color.typeFlying
            Psychic -> R.color.typePsychic
            Bug -> R.color.typeBug
            Rock -> R.color.typeRock
            Ghost -> R.color.typeGhost
            Dragon -> R.color.typeDragon
            Dark -> R.color.typeDark
            Steel -> R.color.typeSteel
            Fairy -> R.color.typeFairy
        }
    }

    companion object {

        /**
         * Uses case-sensitive equality, so "Fire" gives Fire while "fire" or an unknown name gives
         * null.
         */
        fun fromString(str: String): PokemonType? {
            for (type in values()) {
                if (str == type.column) return type
            }
            return null
        }
    }
}
