/*
 * Maps each drawer section to a new instance of the fragment that shows it.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.support.v4.app.Fragment

import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.CauldronFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.CoffeeFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.IVCalculatorFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.MovesFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.PokedexFragment

/**
 * The sections of the drawer, each with the fragment that shows it.
 */
enum class NavigationDrawerItems {
    POKEDEX, MOVES, IVCALCULATOR, CAULDRON, COFFE;

    /**
     * Each call returns a new fragment. The when has no else branch, so adding an entry without
     * its own branch stops the code compiling.
     */
    fun createFragment(): Fragment = when (this) {
        POKEDEX -> PokedexFragment()
        MOVES -> MovesFragment()
        IVCALCULATOR -> IVCalculatorFragment()
        CAULDRON -> CauldronFragment()
        COFFE -> CoffeeFragment()
    }
}
