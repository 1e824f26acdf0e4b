/*
 * Launches the home activity against the stub data API and waits for the Pokédex to fill. It then
 * lays the window out at a fixed size, prints each visible non-blank text and saves a PNG of the
 * drawing.
 */
package me.lanvotix.pokemonQuestBuddy

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: serves the stub data, launches the launcher activity against it,
 * prints the texts the screen shows and saves a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val home = launchHome().get()
        val list = home.findViewById<RecyclerView>(R.id.pokedex_list)
        // The Pokédex comes from background work, so the screen is read only once the adapter has
        // a row. Otherwise waitUntil fails the test after 20 seconds.
        waitUntil("the Pokédex") { list.adapter!!.itemCount > 0 }
        val screen = home.window.decorView
        // The configured 400 by 720 dp at xhdpi (twice the base density) is 800 by 1440 pixels, so
        // the decor view is measured and laid out at exactly that size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 800, 1440)
        // An invisible view hides its whole subtree, a TextView gives its non-blank text, and a
        // group recurses depth first.
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        println("Screen texts:\n" + texts(screen).joinToString("\n") { "  $it" })
        val bitmap = Bitmap.createBitmap(800, 1440, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
    }
}
