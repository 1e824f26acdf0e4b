/*
 * Holds the database file name and the version number the helper opens.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy

class PokemonQuestBuddySchema {

    companion object {
        val dbName: String  ="pokemonQuestBuddyDB"
        val version = 3
    }

}
