/*
 * Read-only view of a MutableProperty: value and observable read the wrapped instance on each
 * access, so they follow any assignment made through it.
 */
package me.lanvotix.pokemonQuestBuddy.utils

import io.reactivex.Observable

class Property<T>(from: MutableProperty<T>) {
    private var cachedValue: T

    private val property: MutableProperty<T> = from

    val value: T
        get() = property.value

    init {
        cachedValue = property.value
    }

    val observable: Observable<T>
        get() {
            return property.observable()
        }

    private fun setValue(newValue: T) {
        cachedValue = newValue
    }
}
