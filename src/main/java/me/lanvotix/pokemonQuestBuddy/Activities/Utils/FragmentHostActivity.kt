package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import me.lanvotix.pokemonQuestBuddy.R

/**
 * Shows the layout and puts the fragment in its fragment_container, with the intent's extras as
 * the fragment's arguments.
 */
abstract class FragmentHostActivity(private val layoutId: Int) : AppCompatActivity() {

    protected abstract fun createFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        if (savedInstanceState == null) {
            val fragment = createFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit()
        }
    }
}
