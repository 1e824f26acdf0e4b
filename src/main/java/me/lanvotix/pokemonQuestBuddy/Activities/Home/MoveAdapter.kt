/*
 * Backs a RecyclerView list of moves. Each row is a card inflated from the move list layout and
 * filled with the move's localized name, image, tier badge and type label. The list lives in
 * dataSet, is replaced whole by updateDataset, and is read by position while binding. Tapping a
 * card opens the detail screen for that move's id, with the image animated as a shared element.
 * Each holder keeps its own click subscription, so rebinding replaces the old one.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home

import android.app.Activity
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.disposables.Disposable

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveAdapter
import me.lanvotix.pokemonQuestBuddy.Activities.moveDetail.MoveDetailActivity
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.clickListener

class MoveAdapter(private var dataSet: List<Move>, private val activity: Activity)
    : ReactiveAdapter<MoveAdapter.ViewHolder>() {

    /**
     * This can be called off the UI thread. The list reference is swapped at once, but the change
     * notice is posted to the UI thread, where RecyclerView must be notified. Every row is treated
     * as changed, so no positions are compared.
     */
    fun updateDataset(new: List<Move>) {
        dataSet = new
        activity.runOnUiThread {notifyDataSetChanged()}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with attachToRoot false so RecyclerView can attach the card itself. The cast
        // throws at runtime if the layout's root is not a CardView.
        val cardView = LayoutInflater.from(parent.context)
                .inflate(R.layout.movedex_list_cell, parent, false) as CardView
        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val move = dataSet[position]
        holder.cardView.findViewById<TextView>(R.id.movedex_list_cell_move_name).text = move.localizedName
        val moveImage = holder.cardView.findViewById<ImageView>(R.id.movedex_list_cell_move_image)
        moveImage.setImageDrawable(move.imageDrawable(activity))

        holder.cardView.findViewById<FrameLayout>(R.id.movedex_list_cell_tier_background).background = move.tier.backgroundDrawable(activity, 20.0f)
        holder.cardView.findViewById<TextView>(R.id.movedex_list_cell_tier).text = move.tier.representation

        // A rebound cell lets its earlier click subscription go before it makes a new one.
        holder.clicks?.let { it.dispose(); dispBag.remove(it) }
        // The lambda captures this bind's move and image view, so a recycled card opens the move
        // it shows now. The image is passed as the shared element under "move-result", the name
        // the target screen's view must carry for the transition. The subscription is also bagged
        // in dispBag, which is why the rebind step above removes it from there.
        holder.clicks = holder.cardView.clickListener().observable.subscribe {
            val options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(activity, moveImage, "move-result").toBundle()
            ContextCompat.startActivity(activity, MoveDetailActivity.startIntent(activity, move.id), options)
        }.also { it.bag(dispBag) }

        holder.cardView.findViewById<TextView>(R.id.movedex_list_cell_type).apply {
            text = move.type.column
            background = ContextCompat.getDrawable(activity, move.type.background())
        }

    }

    override fun getItemCount(): Int = dataSet.size
    class ViewHolder(val cardView: CardView) : RecyclerView.ViewHolder(cardView) {
        var clicks: Disposable? = null
    }
}
