package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.support.v7.widget.RecyclerView

import io.reactivex.disposables.Disposable

/**
 * Keeps the subscriptions its cells make and disposes them once its RecyclerView lets it go.
 */
abstract class ReactiveAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    val dispBag = ArrayList<Disposable>()

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        dispBag.forEach { it.dispose() }
        dispBag.clear()
    }
}
