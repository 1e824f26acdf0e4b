/*
 * Turns clicks on a view into a Property that starts as null and then holds the last clicked view.
 */
package me.lanvotix.pokemonQuestBuddy.utils

import android.view.View

fun View.clickListener(): Property<View?> {
    val event = MutableProperty<View?>(null)

    this.setOnClickListener { v ->
        event.value = v
    }

    return Property<View?>(event)
}

/**
 * Without this name, this function would compile to the same JVM signature as the extension and
 * clash with it.
 */
@JvmName("clickListenerOf")
fun clickListener(view: View): Property<View?> = view.clickListener()
