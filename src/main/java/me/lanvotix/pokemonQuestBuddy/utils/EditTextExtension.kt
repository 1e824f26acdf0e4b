package me.lanvotix.pokemonQuestBuddy.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Each call adds another watcher. The returned Property starts with the current text and follows
 * every change.
 */
fun EditText.listener(): Property<String> {

    val property = MutableProperty(this.text.toString())

    this.addTextChangedListener(object: TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Null text is stored as an empty string.
            property.value = p0?.toString() ?: ""
        }

    })

    return Property<String>(property)
}
