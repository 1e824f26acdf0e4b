/*
 * Adds small RxJava 2 helpers. One collects a Disposable into a list for later bulk disposal,
 * others pair the latest values of two or three streams, and the rest pick threads: computation or
 * io for subscription, and the Android main thread for observation.
 */
package me.lanvotix.pokemonQuestBuddy.utils

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

infix fun Disposable.bag(bag: MutableList<Disposable>) {
    bag.add(this)
}

/**
 * The extension below also compiles to a static combineLatest(Observable, Observable), so this JVM
 * name avoids a clashing signature.
 */
@JvmName("combineLatestOf")
fun <A, B> combineLatest(first: Observable<A>, second: Observable<B>): Observable<Pair<A, B>> =
        Observable.combineLatest(first, second, BiFunction { a: A, b: B -> a to b })

fun <A, B> Observable<A>.combineLatest(other: Observable<B>): Observable<Pair<A, B>> = combineLatest(this, other)

/**
 * Emits once both streams have emitted, then again whenever either one emits; a pair (1, "a")
 * together with true gives Triple(1, "a", true).
 */
fun <A, B, C> Observable<Pair<A, B>>.combineLatestPair(third: Observable<C>): Observable<Triple<A, B, C>> =
        combineLatest(this, third).map { (pair, c) -> Triple(pair.first, pair.second, c) }

fun <T> Observable<T>.onUI(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Only the subscribeOn nearest the source decides the thread, so calling schedule after
 * scheduleRequest on the same chain changes nothing.
 */
fun <T> Observable<T>.schedule(): Observable<T> = subscribeOn(Schedulers.computation())

fun <T> Observable<T>.scheduleRequest(): Observable<T> = subscribeOn(Schedulers.io())

/**
 * Stops the layout's spinner once the stream completes, fails or is disposed.
 */
fun <T> Observable<T>.stopRefreshing(activity: Activity, layout: SwipeRefreshLayout): Observable<T> =
        doFinally { layout.stopUI(activity) }
