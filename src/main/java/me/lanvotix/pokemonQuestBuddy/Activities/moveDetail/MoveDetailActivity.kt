/*
 * Shows one move's details and the Pokémon that learn it. The move id travels in the intent under
 * MOVE_ID_KEY. onCreate loads the move, fills the header through setupMove, and then starts a
 * second query for the learners. Both subscriptions share dispBag, which onDestroy disposes.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.moveDetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.disposables.Disposable

import me.lanvotix.pokemonQuestBuddy.Activities.Home.PokemonAdapter
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.onUI
import me.lanvotix.pokemonQuestBuddy.utils.schedule

/**
 * Shows one move and the Pokémon that learn it.
 */
class MoveDetailActivity : AppCompatActivity() {

    /**
     * Holds both the move subscription and the nested learner subscription started inside it.
     */
    private val dispBag = mutableListOf<Disposable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.move_detail_activity)
        val adapter = PokemonAdapter(emptyList(), this)
        findViewById<RecyclerView>(R.id.move_detail_pokemon_list).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        // A missing extra reads as id 0. take(1) uses only the first move emitted, so later
        // changes to that move neither redraw the screen nor start another learner query.
        DataProvider.moveById(intent.getIntExtra(MOVE_ID_KEY, 0)).take(1).onUI().subscribe { move ->
            setupMove(move)
            // Started only after the move arrives, because the query needs the Move itself and not
            // just its id.
            DataProvider.pokemonsForMove(move).schedule().subscribe { adapter.updateDataset(it) }.bag(dispBag)
        }.bag(dispBag)
    }

    private fun setupMove(move: Move) {
        title = move.localizedName
        findViewById<TextView>(R.id.move_detail_name).text = move.localizedName
        findViewById<ImageView>(R.id.move_detail_image).setImageDrawable(move.imageDrawable(this))
        findViewById<TextView>(R.id.move_detail_tier).apply {
            text = move.tier.representation
            background = move.tier.backgroundDrawable(this@MoveDetailActivity, 20.0f)
        }
        findViewById<TextView>(R.id.move_detail_type).apply {
            text = move.type.column
            background = ContextCompat.getDrawable(this@MoveDetailActivity, move.type.background())
        }
        // Only the flags that are true are kept, joined with ", ". With none set, this is an empty
        // string.
        val traits = listOf(move.isWaitLess to "Waitless", move.isWackWack to "Wack-Wack", move.isBroadBurst to "Broad Burst",
                move.isScatter to "Scatter", move.isSharing to "Sharing", move.isStayStrong to "Stay Strong")
                .filter { it.first }.joinToString { it.second }
        // With no traits the text would hold a blank line, and replacing "\n\n" removes it. For
        // example, "Attack 30 · Wait 4s\n\nDesc" becomes "Attack 30 · Wait 4s\nDesc".
        findViewById<TextView>(R.id.move_detail_info).text =
                "Attack ${move.attack} · Wait ${move.wait}s\n$traits\n${move.description}".replace("\n\n", "\n")
    }

    /**
     * Disposing ends both subscriptions, so their callbacks no longer run against this destroyed
     * activity's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        dispBag.forEach { it.dispose() }
        dispBag.clear()
    }

    companion object {
        /**
         * Shared by startIntent and onCreate, so the id is written and read under the same key.
         */
        private const val MOVE_ID_KEY = "move_detail_move_id"

        fun startIntent(context: Context, moveId: Int): Intent = Intent(context, MoveDetailActivity::class.java)
                .putExtra(MOVE_ID_KEY, moveId)
    }
}
