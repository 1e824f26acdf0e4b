package me.lanvotix.pokemonQuestBuddy.utils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.observables.ConnectableObservable

/**
 * Holder that pushes every assigned value to a hot, shared observable.
 */
open class MutableProperty<T>(initialValue: T) {

    private val _observable: ConnectableObservable<T>
    private val disposable: (T) -> Unit

    var value: T = initialValue
        set(newValue) {
            // Emitted before the field changes, so a subscriber reading value inside onNext sees
            // the old value.
            disposable.invoke(newValue)
            field = newValue
        }

    companion object {
        private fun <T> create(): Pair<ConnectableObservable<T>, (T) -> Unit> {
            val customDisposable = object {
                var disposable: ((T) -> Unit)? = null
            }

            val optimalObservable = Observable.create<T> { emitter ->
                customDisposable.disposable = { value ->
                    emitter.onNext(value)
                }
            }.publish()

            optimalObservable.connect()
            optimalObservable.subscribe()

            return (optimalObservable to customDisposable.disposable!!)
        }
    }

    init {
        val (observable, disposable) = create<T>()

        this._observable = observable
        this.disposable = disposable
    }

    /**
     * Hot stream: subscribers miss earlier emissions. The current value is prepended unless it is
     * null or noInitialValue is set.
     */
    fun observable(noInitialValue: Boolean = false): Observable<T> {

        return if (value != null && !noInitialValue) {
            _observable.startWith(value)
        } else {
            _observable
        }
    }
}
