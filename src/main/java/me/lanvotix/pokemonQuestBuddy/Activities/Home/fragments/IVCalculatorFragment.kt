/*
 * Shows the attack and HP the user typed as percentages of the quest attack and HP of the species
 * whose name was typed. The three text fields are combined into one stream. Each emission looks
 * the name up again in the current pokemon list and rewrites both result lines.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.combineLatest
import me.lanvotix.pokemonQuestBuddy.utils.combineLatestPair
import me.lanvotix.pokemonQuestBuddy.utils.listener
import me.lanvotix.pokemonQuestBuddy.utils.toPercentageString

/**
 * Shows the attack and HP the game shows for a Pokémon against its species' quest stats.
 */
class IVCalculatorFragment : ReactiveFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater?.inflate(R.layout.iv_calculator_content, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supportActivity.supportActionBar?.title = "IV Calculator"
        val attackResult = view.findViewById<TextView>(R.id.iv_attack_result)
        val hpResult = view.findViewById<TextView>(R.id.iv_hp_result)
        // The subscriber receives the name, attack and HP texts together, so editing any one field
        // recomputes both lines. The name is trimmed and compared, ignoring case, with each
        // localized name, and the first match wins.
        view.findViewById<EditText>(R.id.iv_pokemon_name).listener().observable
                .combineLatest(view.findViewById<EditText>(R.id.iv_attack).listener().observable)
                .combineLatestPair(view.findViewById<EditText>(R.id.iv_hp).listener().observable)
                .subscribe { (name, attack, hp) ->
                    // An unknown name, or a value that is not a number, shows nothing.
                    val pokemon = DataProvider.pokemons.value
                            .firstOrNull { it.pokemon.localizedName.equals(name.trim(), true) }?.pokemon
                    // Attack is measured against questAttack, the higher of attack and special
                    // attack.
                    attackResult.text = pokemon?.let { percentage("Attack", attack, it.questAttack()) } ?: ""
                    // HP is measured against questDefense, which returns the species' health stat.
                    hpResult.text = pokemon?.let { percentage("HP", hp, it.questDefense()) } ?: ""
                } bag dispBag
    }

    private fun percentage(label: String, value: String, base: Int): String =
            value.toDoubleOrNull()?.let { "$label: ${(it * 100 / base).toPercentageString()}" } ?: ""
}
