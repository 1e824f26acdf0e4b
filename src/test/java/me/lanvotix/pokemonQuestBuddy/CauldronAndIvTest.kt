/*
 * Drives the cauldron and IV calculator sections of the home screen under Robolectric, using real
 * clicks and text edits. The cook helper taps ingredient buttons by index and presses cook. It
 * then builds RecipeResultActivity from the intent the home screen started, so the assertions read
 * the same result screen a user would reach. The IV test types a species and stats, then reads the
 * percentage labels.
 */
package me.lanvotix.pokemonQuestBuddy

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import me.lanvotix.pokemonQuestBuddy.Activities.Home.HomeActivity
import me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult.RecipeResultActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CauldronAndIvTest {

    /**
     * Taps are child indices in cauldron_ingredients, and slots filled earlier stay filled, so
     * callers pass only the taps that complete the five ingredients.
     */
    private fun HomeActivity.cook(vararg taps: Int): RecipeResultActivity {
        val ingredients = findViewById<LinearLayout>(R.id.cauldron_ingredients)!!
        taps.forEach { ingredients.getChildAt(it).performClick() }
        findViewById<TextView>(R.id.cauldron_cook)!!.performClick()
        return Robolectric.buildActivity(RecipeResultActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
    }

    @Test
    fun cauldronCooksTheFiveChosenIngredients() {
        val home = loadedHome().get()
        home.tapDrawer(R.id.nav_drawer_cauldron)
        val cook = home.findViewById<TextView>(R.id.cauldron_cook)!!
        val slots = home.findViewById<LinearLayout>(R.id.cauldron_slots)!!

        // Four reds and a blue make a red stew; tapping a slot empties it.
        val ingredients = home.findViewById<LinearLayout>(R.id.cauldron_ingredients)!!
        listOf(0, 0, 0, 0, 2).forEach { ingredients.getChildAt(it).performClick() }
        // Cook is enabled with five filled slots and disabled again once one slot is emptied, so
        // cooking needs every slot filled.
        assertTrue(cook.isEnabled)
        slots.getChildAt(4).performClick()
        assertFalse(cook.isEnabled)
        val red = home.cook(2)
        assertEquals("Red Stew", red.findViewById<TextView>(R.id.recipe_result_name)!!.text)
        assertEquals("Basic", red.findViewById<TextView>(R.id.recipe_result_quality)!!.text)

        // Five taps on the first slot clear the earlier ingredients, so the next cook starts from
        // an empty cauldron.
        listOf(0, 1, 2, 3, 4).forEach { slots.getChildAt(0).performClick() }
        val legend = home.cook(9, 4, 5, 6, 7)
        assertEquals("Ambrosia of Legends", legend.findViewById<TextView>(R.id.recipe_result_name)!!.text)
        assertEquals("Special", legend.findViewById<TextView>(R.id.recipe_result_quality)!!.text)
    }

    @Test
    fun ivCalculatorComparesTheTypedStatsWithTheSpecies() {
        val home = loadedHome().get()
        home.tapDrawer(R.id.nav_drawer_iv)
        home.findViewById<EditText>(R.id.iv_pokemon_name)!!.setText("Eevee")
        home.findViewById<EditText>(R.id.iv_attack)!!.setText("66")
        // The results appear as soon as the text is set, with no button press.
        home.findViewById<EditText>(R.id.iv_hp)!!.setText("55")
        assertEquals("Attack: 120%", home.findViewById<TextView>(R.id.iv_attack_result)!!.text.toString())
        assertEquals("HP: 100%", home.findViewById<TextView>(R.id.iv_hp_result)!!.text.toString())

        // An unknown species blanks both results instead of keeping Eevee's values.
        home.findViewById<EditText>(R.id.iv_pokemon_name)!!.setText("Missingno")
        assertEquals("", home.findViewById<TextView>(R.id.iv_attack_result)!!.text.toString())
        assertEquals("", home.findViewById<TextView>(R.id.iv_hp_result)!!.text.toString())
    }
}
