/*
 * Shows the detail screen for one Pokémon, chosen by an id passed in the fragment arguments: its
 * types, name and image, evolution chains, moves, and a recipe list that can be filtered by
 * ingredient. onActivityCreated subscribes to the Pokémon list and, on each emission that contains
 * the id, runs the setup methods; the evolution setup picks whose category drives the recipes and
 * calls setupRecipes, which then calls setupFilters. Filter taps move one Selected value per
 * ingredient in filters; one set of subscriptions updates activeFilters, activeAvoiders and the
 * icons, another regenerates recipeList, which feeds the recipe adapter. Every subscription is
 * added to dispBag.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail

import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

import kotlinx.coroutines.experimental.launch

import me.lanvotix.pokemonQuestBuddy.Activities.Home.MoveAdapter
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.RecipeGenerator
import me.lanvotix.pokemonQuestBuddy.utils.MutableProperty
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.clickListener
import me.lanvotix.pokemonQuestBuddy.utils.combineLatest
import me.lanvotix.pokemonQuestBuddy.utils.onUI
import me.lanvotix.pokemonQuestBuddy.utils.schedule

class PokeDetailFragment: ReactiveFragment() {
    companion object {
        private const val POKEMON_ID_KEY = "pokedetail_fragment_pokemon_id"
        /**
         * Stores the id boxed as a Serializable; onActivityCreated casts it straight back to Int,
         * so a fragment must be given this bundle as its arguments before it is attached.
         */
        fun getBundledParamenters(pokemonId: Int): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(POKEMON_ID_KEY, pokemonId)
            return bundle
        }

        /**
         * Three-state filter value per ingredient; each tap advances it once, so three taps bring
         * a filter back to NONE.
         */
        enum class Selected {
            NONE,
            SELECTED,
            AVOID,
            ;

            fun next() = when (this) {
                Selected.NONE -> Selected.SELECTED
                Selected.SELECTED -> Selected.AVOID
                Selected.AVOID -> NONE
            }
        }
    }

    val recipeList = MutableProperty<List<Recipe>>(listOf())
    /**
     * One slot per ingredient, indexed by Ingredient.code, so every ingredient other than NONE
     * needs a code from 0 to 9 or the lookups in setupFilters go out of bounds.
     */
    val filters = Array(10) { MutableProperty(Selected.NONE) }
    /**
     * Ingredients the user wants in the recipes and ingredients they want kept out; the state
     * subscriptions in setupFilters keep an ingredient from sitting in both lists at once.
     */
    val activeFilters = ArrayList<Ingredient>()
    val activeAvoiders = ArrayList<Ingredient>()
    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing before adding leaves one Logger adapter, even when the fragment is created many
        // times in the same process.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Yields no view when no inflater is passed.
        return inflater?.inflate(R.layout.pokemon_content, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val pokeId = arguments.getSerializable(POKEMON_ID_KEY) as Int
        // Runs on every emission of the list, so the setup calls below can repeat;
        // setupEvolutionChains returns early once its views exist, which keeps chains and recipes
        // from being built twice. If no entry has the id, nothing is filled in.
        DataProvider.pokemons.observable.onUI().subscribe { list ->
            val pokemon = list.firstOrNull { it.pokemon.id == pokeId }
            if (pokemon != null) {
                setupType(pokemon)
                setupTitle(pokemon)
                setupEvolutionChains(pokemon)
                setupMoves(pokemon)
            }
        } bag dispBag

        mAdView = activity.findViewById(R.id.pokemon_detail_ad)
        // Premium users get no banner at all. Otherwise the request is built in a coroutine and
        // loadAd is posted back to the UI thread, since the ads view has to be driven from the
        // main thread.
        if (DataProvider.isPremium(activity)) {
            mAdView.visibility = View.GONE
        } else {
            mAdView.visibility = View.VISIBLE
            launch {
                val adRequest = AdRequest.Builder().build()
                activity.runOnUiThread { mAdView.loadAd(adRequest) }
            }
        }
    }

    /**
     * Every Pokémon has a first type, so only the second can be missing.
     */
    private fun setupType(pokemon: PokeQuestPokemon) {
        val type1TextView = view.findViewById<TextView>(R.id.pokemon_type1)
        val type1 = pokemon.pokemon.type1
        type1TextView.text = type1.column
        type1TextView.background = ContextCompat.getDrawable(context, type1.background())

        val type2TextView = view.findViewById<TextView>(R.id.pokemon_type2)
        val type2 = pokemon.pokemon.type2
        if (type2 != null) {
            type2TextView.visibility = View.VISIBLE
            type2TextView.text = type2.column
            type2TextView.background = ContextCompat.getDrawable(context, type2.background())
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the first badge stays where
            // it is for single-type Pokémon.
            type2TextView.visibility = View.INVISIBLE
        }
    }

    private fun setupTitle(pokemon: PokeQuestPokemon) {
        view.findViewById<TextView>(R.id.pokemon_name).text = pokemon.pokemon.localizedName
        view.findViewById<ImageView>(R.id.pokemon_image).setImageDrawable(pokemon.pokemon.imageDrawable(context))
    }

    /**
     * Lists the moves horizontally once both the move table and this Pokémon's move ids are known.
     */
    private fun setupMoves(pokemon: PokeQuestPokemon) {
        val adapter = MoveAdapter(emptyList(), activity)
        view.findViewById<RecyclerView>(R.id.pokemon_moves_list).also {
            it.setHasFixedSize(false)
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
            it.isNestedScrollingEnabled = true
        }
        // The non-empty filter holds back results until the move table has loaded, so the ids
        // below are not all dropped as missing.
        combineLatest(DataProvider.moves.observable.filter { it.isNotEmpty() }, DataProvider.pokeMovesFor(pokemon.pokemon.id))
                .schedule()
                .map { (moves, movesIds) ->
                    activity.runOnUiThread {
                        // Shows the auto-attack icon from the move ids; this runs on the UI thread
                        // because the stream's own thread is not assumed to be the main one.
                        view.findViewById<ImageView>(R.id.pokemon_attack_mode).also {
                            it.visibility = View.VISIBLE
                        }
                        view.findViewById<ImageView>(R.id.pokemon_attack_mode).also {
                            it.setImageDrawable(ContextCompat.getDrawable(context, movesIds.autoAttack.drawableID()))
                        }
                    }
                    // Ids missing from the table are logged and dropped, so the !! below only
                    // meets ids already found. With ids 3 and 7 and only 3 in the table, one error
                    // is logged and the adapter gets just move 3.
                    movesIds.moves.mapNotNull {
                        if (moves[it] == null) {
                            Log.wtf("MOVE_NOT_FOUND", "MOVE_NOT_FOUND FOR POKEMON ${pokemon.pokemon.localizedName}")
                            null
                        } else
                            it
                    }.map { moves[it]!! }
                }
                .subscribe { moves ->
                    activity.runOnUiThread { adapter.updateDataset(moves) }
                }.bag(dispBag)
    }

    /**
     * Builds one chain row per evolution chain and chooses whose recipes to show.
     */
    private fun setupEvolutionChains(pokemon: PokeQuestPokemon) {
        // Later emissions of the Pokémon list would otherwise append duplicate chain rows and
        // repeat the recipe subscriptions.
        if (view.findViewById<LinearLayout>(R.id.pokemon_evolutions_chains).childCount > 0) return

        val evolutionChains = pokemon.evolutionChains()
        for (evolutions in evolutionChains) {
            val chainView = layoutInflater.inflate(R.layout.pokemon_evolution_chain,
                    view.findViewById<LinearLayout>(R.id.pokemon_evolutions_chains), false)
            setupEvolutionChain(evolutions, chainView)
            view.findViewById<LinearLayout>(R.id.pokemon_evolutions_chains).addView(chainView)
        }
        // A basic Pokémon shows its own recipes and hides the note. Any other shows recipes for
        // the first member of the first chain, named in the note; that needs at least one
        // non-empty chain and a non-null category.
        if (pokemon.evolution.isBasic()) {
            view.findViewById<CardView>(R.id.pokemon_recipe_evolution_disclaimer).visibility = View.GONE
            setupRecipes(pokemon.category!!)

        } else {
            val lowestEvolution = evolutionChains.first().first()
            view.findViewById<TextView>(R.id.pokemon_recipe_evolution_disclaimer_name).text =
                    "for ${lowestEvolution.pokemon.localizedName}"
            view.findViewById<ImageView>(R.id.pokemon_recipe_evolution_disclaimer_photo).setImageDrawable(lowestEvolution.pokemon.imageDrawable(context))

            setupRecipes(lowestEvolution.category!!)
        }
    }

    /**
     * Fills up to three slots, slot n from chain[n-1]. The level label under a slot shows the
     * evolution level of the next member, so for a chain of two the first slot's label reads the
     * second member's level, while the second arrow and third slot are hidden.
     */
    private fun setupEvolutionChain(chain: List<PokeQuestPokemon>, view: View) {
        if (chain.isNotEmpty()) {
            val evolution1 = chain[0].pokemon

            view.findViewById<ImageView>(R.id.pokemon_evolutions_evolution1_image).setImageDrawable(
                    evolution1.imageDrawable(context))
            view.findViewById<TextView>(R.id.pokemon_evolutions_evolution1_name).text = evolution1.localizedName
            // A tap opens another detail screen for that Pokémon, with the tapped view shared
            // under the "pokemon-face" transition name.
            clickListener(view.findViewById<View>(R.id.pokemon_evolutions_evolution1)).observable.subscribe {
                val options1 = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, it, "pokemon-face")
                ContextCompat.startActivity(activity, PokeDetailActivity.startIntent(
                        activity, evolution1.id),
                        options1.toBundle())
            }.bag(dispBag)
        }
        if (chain.size >= 2) {
            val evolution2 = chain[1]
            view.findViewById<ImageView>(R.id.pokemon_evolutions_evolution2_image).setImageDrawable(
                    evolution2.pokemon.imageDrawable(context))
            view.findViewById<TextView>(R.id.pokemon_evolutions_evolution2_name).text = evolution2.pokemon.localizedName
            clickListener(view.findViewById<View>(R.id.pokemon_evolutions_evolution2)).observable.subscribe {
                val options2 = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, it, "pokemon-face")
                ContextCompat.startActivity(activity, PokeDetailActivity.startIntent(
                        activity, evolution2.pokemon.id),
                        options2.toBundle())
            }.bag(dispBag)

            view.findViewById<TextView>(R.id.pokemon_evolutions_evolution1_level).text = "Lv. ${evolution2.evolution.evolutionLevel}"
        } else {
            // With fewer than two members, the arrow and second slot go away; an empty chain also
            // leaves the first slot as inflated.
            view.findViewById<View>(R.id.pokemon_evolutions_arrow1).visibility = View.GONE
            view.findViewById<View>(R.id.pokemon_evolutions_evolution2).visibility = View.GONE
        }
        if (chain.size >= 3) {
            val evolution3 = chain[2]
            view.findViewById<ImageView>(R.id.pokemon_evolutions_evolution3_image).setImageDrawable(
                    evolution3.pokemon.imageDrawable(context))
            view.findViewById<TextView>(R.id.pokemon_evolutions_evolution3_name).text = evolution3.pokemon.localizedName


            clickListener(view.findViewById<View>(R.id.pokemon_evolutions_evolution3)).observable.subscribe {
                val options2 = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, it, "pokemon-face")
                ContextCompat.startActivity(activity, PokeDetailActivity.startIntent(
                        activity, evolution3.pokemon.id),
                        options2.toBundle())
            }.bag(dispBag)

            view.findViewById<TextView>(R.id.pokemon_evolutions_evolution2_level).text = "Lv. ${evolution3.evolution.evolutionLevel}"
        } else {
            // With fewer than three members, the second arrow and third slot are hidden.
            view.findViewById<View>(R.id.pokemon_evolutions_arrow2).visibility = View.GONE
            view.findViewById<View>(R.id.pokemon_evolutions_evolution3).visibility = View.GONE
        }
    }

    /**
     * The adapter starts empty and is refilled on the UI thread whenever recipeList changes; the
     * filters set up after it are what write that value.
     */
    fun setupRecipes(category: PokemonCategory) {
        val adapter = PokemonRecipeOddAdapter(category, emptyList(), activity)
        view.findViewById<RecyclerView>(R.id.pokemon_recipe_list).also {
            it.setHasFixedSize(false)
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
            it.isNestedScrollingEnabled = false
        }
        recipeList.observable().onUI().subscribe { recipes ->
            adapter.updateDataset(recipes)
        } bag dispBag

        setupFilters(category)
    }

    fun setupFilters(category: PokemonCategory) {
        // Wires a tap on each ingredient icon to advance that ingredient's filter. The when throws
        // for any ingredient code without an icon here, so a new ingredient needs a view added.
        for (ingredient in Ingredient.values().asSequence().filterNot { it == Ingredient.NONE }) {
            val filterView = when(ingredient.code) {
                Ingredient.SMALL_RED.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_small_red)
                Ingredient.SMALL_BLUE.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_small_blue)
                Ingredient.SMALL_YELLOW.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_small_yellow)
                Ingredient.SMALL_GREY.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_small_grey)
                Ingredient.RAINBOW.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_rainbow)
                Ingredient.BIG_RED.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_big_red)
                Ingredient.BIG_BLUE.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_big_blue)
                Ingredient.BIG_YELLOW.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_big_yellow)
                Ingredient.BIG_GREY.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_big_grey)
                Ingredient.LEGENDARY.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_legendary)
                else -> throw IllegalStateException("No view for this code")
            }
            clickListener(filterView).observable.subscribe {
                filters[ingredient.code].value = filters[ingredient.code].value.next()
            } bag dispBag
        }

        // Turns each filter's state into the lists passed to RecipeGenerator and into the icon
        // decoration. These subscriptions are registered before the regeneration ones below.
        for (ingredient in Ingredient.values().asSequence().filterNot { it == Ingredient.NONE }) {
            filters[ingredient.code].observable().subscribe { selected ->
                val selectedBorderView = when(ingredient.code) {
                    Ingredient.SMALL_RED.code -> view.findViewById<FrameLayout>(R.id.pokemon_recipe_filter_small_red_border)
                    Ingredient.SMALL_BLUE.code -> view.findViewById<FrameLayout>(R.id.pokemon_recipe_filter_small_blue_border)
                    Ingredient.SMALL_YELLOW.code -> view.findViewById<FrameLayout>(R.id.pokemon_recipe_filter_small_yellow_border)
                    Ingredient.SMALL_GREY.code -> view.findViewById<FrameLayout>(R.id.pokemon_recipe_filter_small_grey_border)
                    Ingredient.RAINBOW.code -> view.findViewById<FrameLayout>(R.id.pokemon_recipe_filter_rainbow_border)
                    Ingredient.BIG_RED.code -> view.findViewById<FrameLayout>(R.id.pokemon_recipe_filter_big_red_border)
                    Ingredient.BIG_BLUE.code -> view.findViewById<FrameLayout>(R.id.pokemon_recipe_filter_big_blue_border)
                    Ingredient.BIG_YELLOW.code -> view.findViewById<FrameLayout>(R.id.pokemon_recipe_filter_big_yellow_border)
                    Ingredient.BIG_GREY.code -> view.findViewById<FrameLayout>(R.id.pokemon_recipe_filter_big_grey_border)
                    Ingredient.LEGENDARY.code -> view.findViewById<FrameLayout>(R.id.pokemon_recipe_filter_legendary_border)
                    else -> throw IllegalStateException("No view for this code")
                }
                val selectedCrossView = when(ingredient.code) {
                    Ingredient.SMALL_RED.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_small_red_cross)
                    Ingredient.SMALL_BLUE.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_small_blue_cross)
                    Ingredient.SMALL_YELLOW.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_small_yellow_cross)
                    Ingredient.SMALL_GREY.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_small_grey_cross)
                    Ingredient.RAINBOW.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_rainbow_cross)
                    Ingredient.BIG_RED.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_big_red_cross)
                    Ingredient.BIG_BLUE.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_big_blue_cross)
                    Ingredient.BIG_YELLOW.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_big_yellow_cross)
                    Ingredient.BIG_GREY.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_big_grey_cross)
                    Ingredient.LEGENDARY.code -> view.findViewById<ImageView>(R.id.pokemon_recipe_filter_legendary_cross)
                    else -> throw IllegalStateException("No view for this code")
                }
                when(selected) {
                    // NONE hides the border but keeps its space and removes the cross; the
                    // ingredient leaves both lists.
                    Selected.NONE -> {
                        activeFilters.remove(ingredient)
                        activeAvoiders.remove(ingredient)
                        selectedBorderView.visibility = View.INVISIBLE
                        selectedCrossView.visibility = View.GONE
                    }
                    // SELECTED shows the border and puts the ingredient among those favoured.
                    Selected.SELECTED -> {
                        activeAvoiders.remove(ingredient)
                        activeFilters.add(ingredient)
                        selectedBorderView.visibility = View.VISIBLE
                        selectedCrossView.visibility = View.GONE
                    }
                    // AVOID swaps the border for the cross and moves the ingredient among those
                    // avoided.
                    Selected.AVOID -> {
                        activeFilters.remove(ingredient)
                        activeAvoiders.add(ingredient)
                        selectedBorderView.visibility = View.GONE
                        selectedCrossView.visibility = View.VISIBLE
                    }
                }
            } bag dispBag
        }

        // Each filter change recomputes the recipes off the UI thread from the current lists and
        // stores them in recipeList, which updates the adapter.
        for (ingredient in Ingredient.values().asSequence().filterNot { it == Ingredient.NONE }) {
            filters[ingredient.code].observable(true).schedule().subscribe {
                recipeList.value = RecipeGenerator.recipesFor(category, activeFilters, activeAvoiders)
            } bag dispBag
        }

        // Fills the list once, with no filters active, before any filter is tapped. The coroutine
        // reads copies of the lists, and its result is kept only if no filter changed them meanwhile.
        val favouring = ArrayList(activeFilters)
        val avoiding = ArrayList(activeAvoiders)
        launch {
            val recipes = RecipeGenerator.recipesFor(category, favouring, avoiding)
            // The activity may be gone by the time the coroutine ends, and the result is then
            // dropped. If SMALL_RED was tapped meanwhile, activeFilters holds it while favouring
            // is still empty, so this stale list is discarded.
            activity?.runOnUiThread { if (favouring == activeFilters && avoiding == activeAvoiders) recipeList.value = recipes }
        }
    }
}
