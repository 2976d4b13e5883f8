/*
 * Tests the news-team screens: the row count and order from the bundled file, each row's name and
 * image, both row styles, and that tapping a row opens that author's detail screen.
 */
package com.torneren.android.app.feed.views.newsteam

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.torneren.android.app.AppTest
import com.torneren.android.app.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NewsTeamTest : AppTest() {

    private val team = listOf("Dana Whitfield", "Marcus Ortega", "Priya Raman")

    private fun launch(isWeatherStyle: Boolean) = Robolectric.buildActivity(
        NewsTeamActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("isWeatherStyle", isWeatherStyle)
    ).setup().get()

    /**
     * The content view's only child is the RecyclerView, and its children are the laid-out rows.
     */
    private fun rows(activity: NewsTeamActivity) =
        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).run { List(childCount) { getChildAt(it) } }

    private fun assertShowsAuthor(view: View, name: String) {
        assertEquals(name, view.findViewById<TextView>(R.id.authorNameTv).text)
        val image = view.findViewById<SimpleDraweeView>(R.id.authorImage)
        // The expected URL comes from the name, lowercased with spaces turned into hyphens: "X Y"
        // gives .../x-y.jpg.
        val url = "https://images.torneren.example/news-team/${name.lowercase().replace(' ', '-')}.jpg"
        // Passes only when a placeholder is set and the controller requests that same URI.
        assertTrue(image.hierarchy.hasPlaceholderImage() && image.controller!!.isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(url).build()))
    }

    @Test
    fun listShowsTheTeamInEitherStyleAndTapOpensThatAuthor() {
        val activity = launch(isWeatherStyle = false)
        val rows = rows(activity)
        assertEquals(team.size, rows.size)
        // The plain style leaves rows with no background.
        assertNull(rows[0].background)
        for (i in team.indices) {
            assertShowsAuthor(rows[i], team[i])
            rows[i].performClick()
            // nextStartedActivity removes the intent it returns, so each pass reads the one its
            // own click started.
            val detail = Robolectric.buildActivity(AuthorDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            assertShowsAuthor(detail.window.decorView, team[i])
        }
        val weatherRow = rows(launch(isWeatherStyle = true))[0]
        // The weather style gives rows a plain color taken from the app's resources.
        assertEquals(app.getColor(R.color.weather_row_background), (weatherRow.background as ColorDrawable).color)
        assertShowsAuthor(weatherRow, team[0])
    }
}
