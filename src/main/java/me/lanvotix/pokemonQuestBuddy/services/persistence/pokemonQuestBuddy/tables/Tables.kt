/*
 * Gives each SQLite table of the Pokédex data its column names as const strings, one nested
 * Schema.Cols object per table. Being compile-time constants, the values are inlined wherever they
 * are used, so code that builds queries and reads cursors from them shares one spelling, and
 * changing a value renames the column for all of that code at once.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables

// Column names of each table that PokemonQuestBuddyDBHelper creates.

object PokedexTable {
    object Schema {
        object Cols {
            const val id = "id"
            const val name = "name"
            const val type1 = "type1"
            const val type2 = "type2"
            const val totalStats = "totalStats"
            const val health = "health"
            const val attack = "attack"
            const val defense = "defense"
            const val spAttack = "spAttack"
            const val spDefense = "spDefense"
            const val speed = "speed"
            const val generation = "generation"
            const val isLegendary = "isLegendary"
        }
    }
}

/**
 * Each row pairs one pokemonID with a recipe type, a quality and a percentage, which is the same
 * shape as the quality-to-odds maps PokemonCategory offers per recipe type; PokedexTest expects
 * several rows of one Pokémon to come back as a single category.
 */
object CategoriesTable {
    object Schema {
        object Cols {
            const val pokemonID = "pokemonID"
            const val recipeTypeId = "recipeTypeId"
            const val quality = "quality"
            const val percentage = "percentage"
        }
    }
}

/**
 * PokedexTest sorts both sides by id before comparing, so reading evolutions promises no row
 * order.
 */
object EvolutionsTable {
    object Schema {
        object Cols {
            const val id = "id"
            const val previous = "previous"
            const val original = "original"
            const val level = "level"
        }
    }
}

object AttackModeTable {
    object Schema {
        object Cols {
            const val pokemonID = "pokemonID"
            const val isMelee = "isMelee"
        }
    }
}

object PokemonMovesTable {
    object Schema {
        object Cols {
            const val pokemonID = "pokemonID"
            const val move = "move"
        }
    }
}

/**
 * Each is* column holds one independent trait of a move, so a single move may carry several of
 * them.
 */
object MovesTable {
    object Schema {
        object Cols {
            const val id = "id"
            const val name = "name"
            const val type = "type"
            const val tier = "tier"
            const val attack = "attack"
            const val wait = "wait"
            const val isWaitLess = "isWaitLess"
            const val isWackWack = "isWackWack"
            const val isBroadBurst = "isBroadBurst"
            const val isScatter = "isScatter"
            const val isSharing = "isSharing"
            const val isStayStrong = "isStayStrong"
            const val description = "description"
        }
    }
}
