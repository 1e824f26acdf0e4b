/*
 * Lets the user pick five ingredients for a recipe. The row of ingredient images and the five
 * slots are built in code, and each tap only edits the chosen list. One subscription to chosen
 * redraws every slot and enables or disables the cook button, so no tap handler touches a view
 * directly. Every subscription is added to dispBag.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult.RecipeResultActivity
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.utils.MutableProperty
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.clickListener

/**
 * Tapping an ingredient puts it in the first empty slot, tapping a slot empties it, and cook
 * opens the recipe of the five chosen.
 */
class CauldronFragment : ReactiveFragment() {

    /**
     * The picked ingredients in tap order, at most five; the same ingredient may appear more than
     * once.
     */
    val chosen = MutableProperty<List<Ingredient>>(emptyList())

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater?.inflate(R.layout.cauldron_content, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supportActivity.supportActionBar?.title = "Cauldron"
        val ingredients = view.findViewById<LinearLayout>(R.id.cauldron_ingredients)
        for (ingredient in Ingredient.values().filterNot { it == Ingredient.NONE }) {
            val ingredientView = ImageView(context).apply { setImageResource(ingredient.src) }
            ingredients.addView(ingredientView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            // Appending puts the pick in the first empty slot; once five are chosen, further taps
            // are ignored.
            ingredientView.clickListener().observable.subscribe {
                if (chosen.value.size < 5) chosen.value = chosen.value + ingredient
            } bag dispBag
        }

        val slots = view.findViewById<LinearLayout>(R.id.cauldron_slots)
        for (slot in 0 until 5) {
            val slotView = ImageView(context).apply { setBackgroundResource(R.color.cauldronSlot) }
            slots.addView(slotView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply { setMargins(4, 4, 4, 4) })
            slotView.clickListener().observable.subscribe {
                // Removing by index shifts later picks left: with [A, B, C], tapping slot 1 gives
                // [A, C]. Tapping an empty slot does nothing.
                if (slot < chosen.value.size) chosen.value = chosen.value.filterIndexed { index, _ -> index != slot }
            } bag dispBag
        }

        val cook = view.findViewById<Button>(R.id.cauldron_cook)
        // Slots past the list's end get a null drawable, which clears a slot left over after a
        // removal.
        chosen.observable().subscribe { list ->
            for (slot in 0 until 5) {
                (slots.getChildAt(slot) as ImageView).setImageDrawable(
                        list.getOrNull(slot)?.let { ContextCompat.getDrawable(context, it.src) })
            }
            // Cook stays disabled until exactly five are chosen, so the intent always carries five
            // ingredients.
            cook.isEnabled = list.size == 5
        } bag dispBag
        cook.clickListener().observable.subscribe {
            startActivity(RecipeResultActivity.startIntent(activity, chosen.value.toTypedArray()))
        } bag dispBag
    }
}
