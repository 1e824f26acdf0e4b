/*
 * Holds, for one Pokémon, the chance of each dish quality per recipe type, and builds it from one
 * JSON array row through a Moshi adapter. fromJson reads the row by position: an id, a skipped
 * name, two type strings, a color, a skipped egg group, then blocks of five numbers that getNext
 * turns into quality maps. The blocks fill a PokemonCategoryBuilder, and build(pokeId) turns it
 * into this class. The reads must follow the row's column order, because each getNext consumes
 * five values whether or not its result is kept. qualityFor looks up one recipe type, and recipes
 * flattens every map into triples.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeType
import java.util.LinkedList

/**
 * Each map is null when its block had no positive chance, because getNext returns null rather than
 * an empty map.
 */
data class PokemonCategory(
        val pokemonId: Int,
        val isMulligan: Map<Quality, Double>? = null,
        val isRed: Map<Quality, Double>? = null,
        val isBlue: Map<Quality, Double>? = null,
        val isYellow: Map<Quality, Double>? = null,
        val isGrey: Map<Quality, Double>? = null,
        val isWater: Map<Quality, Double>? = null,
        val isPlain: Map<Quality, Double>? = null,
        val isSludge: Map<Quality, Double>? = null,
        val isMud: Map<Quality, Double>? = null,
        val isVeggie: Map<Quality, Double>? = null,
        val isHoney: Map<Quality, Double>? = null,
        val isBrain: Map<Quality, Double>? = null,
        val isStone: Map<Quality, Double>? = null,
        val isAir: Map<Quality, Double>? = null,
        val isHot: Map<Quality, Double>? = null,
        val isWatt: Map<Quality, Double>? = null,
        val isSwole: Map<Quality, Double>? = null,
        val isLegend: Map<Quality, Double>? = null
){

    /**
     * The when has no else, so it must name every RecipeType; adding an enum value stops this
     * compiling until a branch is added.
     */
    fun qualityFor(type: RecipeType): Map<Quality, Double>? {
            return when(type){
                RecipeType.MULLIGAN -> isMulligan
                RecipeType.RED -> isRed
                RecipeType.BLUE -> isBlue
                RecipeType.YELLOW -> isYellow
                RecipeType.GREY -> isGrey
                RecipeType.WATER -> isWater
                RecipeType.PLAIN -> isPlain
                RecipeType.SLUDGE -> isSludge
                RecipeType.MUD -> isMud
                RecipeType.VEGGIE -> isVeggie
                RecipeType.HONEY -> isHoney
                RecipeType.BRAIN -> isBrain
                RecipeType.STONE -> isStone
                RecipeType.AIR -> isAir
                RecipeType.HOT -> isHot
                RecipeType.WATT -> isWatt
                RecipeType.SWOLE -> isSwole
                RecipeType.LEGEND -> isLegend
            }
        }

    /**
     * Triples run from LEGEND down to MULLIGAN, and within a type they follow the map's iteration
     * order; for example isRed = {BASIC=0.2, GOOD=0.1} gives (RED, BASIC, 0.2), then (RED, GOOD,
     * 0.1). If every map is null, the list is empty.
     */
    fun recipes(): List<Triple<RecipeType,Quality,Double>>{
        val recipes = ArrayList<Triple<RecipeType,Quality,Double>>()

        isLegend?.forEach { recipes.add(Triple(RecipeType.LEGEND, it.key, it.value)) }
        isSwole?.forEach { recipes.add(Triple(RecipeType.SWOLE, it.key, it.value)) }
        isWatt?.forEach { recipes.add(Triple(RecipeType.WATT, it.key, it.value)) }
        isHot?.forEach { recipes.add(Triple(RecipeType.HOT, it.key, it.value)) }
        isAir?.forEach { recipes.add(Triple(RecipeType.AIR, it.key, it.value)) }
        isStone?.forEach { recipes.add(Triple(RecipeType.STONE, it.key, it.value)) }
        isBrain?.forEach { recipes.add(Triple(RecipeType.BRAIN, it.key, it.value)) }
        isHoney?.forEach { recipes.add(Triple(RecipeType.HONEY, it.key, it.value)) }
        isVeggie?.forEach { recipes.add(Triple(RecipeType.VEGGIE, it.key, it.value)) }
        isMud?.forEach { recipes.add(Triple(RecipeType.MUD, it.key, it.value)) }
        isSludge?.forEach { recipes.add(Triple(RecipeType.SLUDGE, it.key, it.value)) }
        isPlain?.forEach { recipes.add(Triple(RecipeType.PLAIN, it.key, it.value)) }
        isWater?.forEach { recipes.add(Triple(RecipeType.WATER, it.key, it.value)) }

        isGrey?.forEach { recipes.add(Triple(RecipeType.GREY, it.key, it.value)) }
        isYellow?.forEach { recipes.add(Triple(RecipeType.YELLOW, it.key, it.value)) }
        isBlue?.forEach { recipes.add(Triple(RecipeType.BLUE, it.key, it.value)) }
        isRed?.forEach { recipes.add(Triple(RecipeType.RED, it.key, it.value)) }
        isMulligan?.forEach { recipes.add(Triple(RecipeType.MULLIGAN, it.key, it.value)) }

        return recipes
    }

    companion object Adapter {

        /**
         * Writes the data class's toString text as a single JSON string.
         */
        @ToJson
        fun toJson(category: PokemonCategory): String {
            return category.toString()
        }

        @FromJson
        fun fromJson(jsonReader: JsonReader, delegate: JsonAdapter<PokemonCategory>): PokemonCategory? {

            jsonReader.beginArray()
            val pokeId = jsonReader.nextInt()
            // Skip pokemon name
            jsonReader.skipValue()

            val pokemonCategory = PokemonCategoryBuilder()

            // The first type must resolve; if fromString gives null, the !! throws and parsing of
            // the row fails.
            val pokeType = jsonReader.nextString().let { PokemonType.fromString(it) }!!
            var pokeType2: PokemonType? = jsonReader.nextString().let {
                PokemonType.fromString(it)
            }

            // A second type equal to the first counts as no second type, so its block is read and
            // discarded below.
            if(pokeType == pokeType2) pokeType2 = null
            val pokeColor = jsonReader.nextString().let { PokemonColor.from(it) }
            //Skip egg group
            jsonReader.skipValue()

            // The mulligan block is read for every row.
            pokemonCategory.mulligan = jsonReader.getNext()

            // A color block is consumed only when isColor matches, so the row must hold a block
            // only for the matching colors.
            if(RecipeType.RED.isColor(pokeColor))
                pokemonCategory.red = jsonReader.getNext()

            if(RecipeType.BLUE.isColor(pokeColor))
                pokemonCategory.blue = jsonReader.getNext()

            if(RecipeType.YELLOW.isColor(pokeColor))
                pokemonCategory.yellow = jsonReader.getNext()

            if(RecipeType.GREY.isColor(pokeColor))
                pokemonCategory.grey = jsonReader.getNext()


            // The first type's block comes before the second's. With no second type, one block is
            // still consumed, which keeps the legend block aligned.
            pokemonCategory.listForType(pokeType, jsonReader)

            if(pokeType2 != null){
                pokemonCategory.listForType(pokeType2, jsonReader)
            }else {
                jsonReader.getNext()
            }
            // The legend block is the last one in the row.
            pokemonCategory.legend = jsonReader.getNext()

            // Moshi's endArray throws if any values are left unread, so a row with more columns
            // than these reads fails.
            jsonReader.endArray()

            return pokemonCategory.build(pokeId)
        }

        /**
         * Reads four chances in order BASIC, GOOD, VERY_GOOD and SPECIAL, drops any that are zero
         * or below, then skips a fifth value. For example 0, 0.5, 0, 0.25 gives {GOOD=0.5,
         * SPECIAL=0.25}, and four zeros give null. toMap keeps the insertion order.
         */
        private fun JsonReader.getNext(): Map<Quality, Double>? {
            val qualitiesMap = LinkedList<Pair<Quality, Double>>()
            nextDouble().takeIf { it > 0 }?.let { qualitiesMap.add(Pair(Quality.BASIC, it)) }
            nextDouble().takeIf { it > 0 }?.let { qualitiesMap.add(Pair(Quality.GOOD, it)) }
            nextDouble().takeIf { it > 0 }?.let { qualitiesMap.add(Pair(Quality.VERY_GOOD, it)) }
            nextDouble().takeIf { it > 0 }?.let { qualitiesMap.add(Pair(Quality.SPECIAL, it)) }
            //Skip prob bonus ev recipe
            skipValue()

            return if(qualitiesMap.isEmpty()) null else qualitiesMap.toMap()

        }

        /**
         * Routes a type's block to its recipe slot, for example Fire to hot and Bug to honey.
         * Types without a slot still consume one block through the else branch, so later reads
         * stay in step.
         */
        private fun PokemonCategoryBuilder.listForType(pokemonType: PokemonType, jsonReader: JsonReader) {

            when(pokemonType){
                PokemonType.Normal -> plain = jsonReader.getNext()
                PokemonType.Fire -> hot = jsonReader.getNext()
                PokemonType.Water -> water = jsonReader.getNext()
                PokemonType.Electric -> watt = jsonReader.getNext()
                PokemonType.Grass -> veggie = jsonReader.getNext()
                PokemonType.Fighting -> swole = jsonReader.getNext()
                PokemonType.Poison ->  sludge = jsonReader.getNext()
                PokemonType.Ground ->  mud = jsonReader.getNext()
                PokemonType.Flying -> air = jsonReader.getNext()
                PokemonType.Psychic -> brain = jsonReader.getNext()
                PokemonType.Bug -> honey = jsonReader.getNext()
                PokemonType.Rock -> stone = jsonReader.getNext()
                else -> jsonReader.getNext()
            }

        }


    }
}
