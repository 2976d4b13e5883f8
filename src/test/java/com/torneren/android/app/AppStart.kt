/*
 * Starts the app under Robolectric and opens NewsTeamActivity with the package's launch intent. It
 * prints each laid-out row's author name and saves a PNG of the whole window.
 */
package com.torneren.android.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.TextView
import com.torneren.android.app.feed.views.newsteam.NewsTeamActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start command: starts the app and its launcher, prints the rows and saves the screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {

    @Test
    fun start() {
        // The launch intent carries no extras, so the rows use the plain style.
        val activity = Robolectric.buildActivity(NewsTeamActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val list = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        for (i in 0 until list.childCount) println("row $i: " + list.getChildAt(i).findViewById<TextView>(R.id.authorNameTv).text)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream throws.
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
