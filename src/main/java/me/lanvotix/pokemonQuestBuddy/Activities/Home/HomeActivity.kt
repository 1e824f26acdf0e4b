package me.lanvotix.pokemonQuestBuddy.Activities.Home

import android.support.v4.app.Fragment

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.NavigationDrawerActivity
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.NavigationDrawerItems

/**
 * The launcher: the drawer screen, opening on the POKEDEX section.
 */
class HomeActivity : NavigationDrawerActivity() {
    override fun createFragment(): Fragment = NavigationDrawerItems.POKEDEX.createFragment()
}
