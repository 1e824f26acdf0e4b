/*
 * Holds a value and publishes every later assignment on a hot RxJava stream. observable() puts the
 * current value in front of that stream, so new subscribers do not miss it.
 */
package me.lanvotix.pokemonQuestBuddy.utils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.observables.ConnectableObservable

open class MutableProperty<T>(initialValue: T) {

    private val _observable: ConnectableObservable<T>
    private val emit: (T) -> Unit

    var value: T = initialValue
        set(newValue) {
            // The value is emitted before the field is written, so a subscriber that reads value
            // during emission still sees the old one.
            emit(newValue)
            field = newValue
        }

    companion object {
        private fun <T> create(): Pair<ConnectableObservable<T>, (T) -> Unit> {
            val emitterHolder = object {
                var emit: ((T) -> Unit)? = null
            }

            val published = Observable.create<T> { emitter ->
                emitterHolder.emit = { value ->
                    emitter.onNext(value)
                }
            }.publish()

            // connect subscribes upstream, which runs the create block and fills
            // emitterHolder.emit; reading emit before this step would hit the !! while it is still
            // null.
            published.connect()
            published.subscribe()

            return (published to emitterHolder.emit!!)
        }
    }

    init {
        val (observable, emit) = create<T>()

        this._observable = observable
        this.emit = emit
    }

    fun observable(noInitialValue: Boolean = false): Observable<T> {

        // A null current value is not put in front, so such a stream shows only later assignments.
        return if (value != null && !noInitialValue) {
            _observable.startWith(value)
        } else {
            _observable
        }
    }
}
