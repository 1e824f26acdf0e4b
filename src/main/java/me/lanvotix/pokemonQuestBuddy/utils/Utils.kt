/*
 * Extension helpers for cursor reads, date arithmetic, boolean flags and dates stored in one
 * private preferences file, move-name ids, and toast or refresh-stop calls posted to the UI
 * thread.
 */
package me.lanvotix.pokemonQuestBuddy.utils

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.Toast
import java.util.Calendar
import java.util.Date

/**
 * Every preference helper below reads and writes this one private file.
 */
private const val preferencesFile = "com.example.pokemonQuestBuddy"

/**
 * Any Throwable from the lambda yields ifNot instead, so the result may be null.
 */
fun <T> (() -> T).tryElse(ifNot: T?) = try {
    invoke()
} catch (e: Throwable) {
    ifNot
}

fun String.column(cursor: Cursor): Int {
    return cursor.getColumnIndex(this)
}

/**
 * Only positive stored ints count as true.
 */
fun Cursor.getBoolean(columnIndex: Int): Boolean {
    return getInt(columnIndex) > 0
}

/**
 * Mutates and returns the receiver rather than a new Date.
 */
fun Date.fromPosix(posix: Long): Date {
    time = posix
    return this
}

/**
 * Returns a new Date, and Calendar rolls months over, so Jan 31 plus 1 gives Feb 1.
 */
fun Date.plusDays(days: Int): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    cal.add(Calendar.DATE, days)
    return cal.time
}

/**
 * Keys never set read as false.
 */
fun Context.isSetPreference(key: String): Boolean {
    val preference = getSharedPreferences(preferencesFile, Context.MODE_PRIVATE)
    return preference.getBoolean(key, false)
}

fun Context.setPreference(key: String) {
    val preference = getSharedPreferences(preferencesFile, Context.MODE_PRIVATE)
    val editor = preference.edit()
    editor.putBoolean(key, true)
    editor.apply()
}

/**
 * A missing key yields a Date at epoch zero.
 */
fun Context.getDate(key: String): Date {
    val pref = getSharedPreferences(preferencesFile, Context.MODE_PRIVATE)
    return Date().fromPosix(pref.getLong(key, 0))
}

fun Context.saveDate(key: String, date: Date) {
    val preference = getSharedPreferences(preferencesFile, Context.MODE_PRIVATE)
    val editor = preference.edit()
    editor.putLong(key, date.time)
    editor.apply()
}

// Normalizes a move name (case, surrounding spaces, dashes) and hashes it into an id
fun String.toMoveId(): Int {
    // For example, " Ice-Beam" becomes "ice beam" before hashing.
    return this.toLowerCase().trim().replace("-", " ").hashCode()
}

/**
 * Posted to the UI thread so background callers can use it.
 */
fun Activity.ToastUI(text: CharSequence, duration: Int) {
    this.runOnUiThread {
        Toast.makeText(this, text, duration).show()
    }
}

@JvmName("toastUIOn")
fun ToastUI(activity: Activity, text: CharSequence, duration: Int) = activity.ToastUI(text, duration)

fun SwipeRefreshLayout.stopUI(activity: Activity) {
    activity.runOnUiThread {
        this.isRefreshing = false
    }
}

fun Double.toPercentageString(): String =
        if (this % 1.0 != 0.0)
            /**
             * 12.5 gives "12.50%", while 12.0 gives "12%".
             */
            String.format("%.2f%%", this)
        else
            String.format("%.0f%%", this)

fun <T> T?.orElse(ifNot: T): T = this ?: ifNot
