/*
 * Starts the launcher RootActivity on a fixed 360x640 dp xhdpi screen and lets the main looper
 * settle. It then prints every visible text, the visible toolbar menu titles and the
 * bottom-navigation tab titles. Finally it saves a drawing of the window as target/start.png.
 * NATIVE graphics mode lets draw put real pixels into the bitmap. printTexts walks the view tree
 * depth first and stops at any view that is not VISIBLE.
 */
package eu.belvilix.zpevnik

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import eu.belvilix.zpevnik.lib.newnav.RootActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The host's part of the start (README, "Start"): Android creates ZpevnikApplication and starts the
 * launcher RootActivity; this prints the texts on the screen and writes it to target/start.png.
 * Not a test of the normal run: `mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartExample {

    @Test
    fun start() {
        // visible() attaches the window so its views get measured and laid out, which gives the
        // decor view the width and height the bitmap is created with.
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().visible().get()
        // Runs posted work, such as fragment setup, before the screen is read.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView

        printTexts(screen)
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Only visible menu items are listed, while the tabs below are listed whether visible or
        // not.
        println("Menu: " + (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.joinToString { it.title })
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        println("Tabs: " + (0 until tabs.size()).joinToString { tabs.getItem(it).title })

        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/start.png")
        // use closes the stream even when compress throws; PNG is lossless, so the quality of 100
        // does not change the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops here.
        if (view.visibility != View.VISIBLE) return
        // Texts that are empty or only whitespace are skipped.
        if (view is TextView && view.text.isNotBlank()) println("Text: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
