/*
 * Exposes an EditText's text as a read-only Property that starts with the current text and then
 * takes the full text on every change, with null text becoming an empty string.
 */
package me.lanvotix.pokemonQuestBuddy.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.listener(): Property<String> {

    val property = MutableProperty(this.text.toString())

    this.addTextChangedListener(object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            property.value = s?.toString() ?: ""
        }

    })

    return Property<String>(property)
}
