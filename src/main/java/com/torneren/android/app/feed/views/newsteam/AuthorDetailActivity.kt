/*
 * Shows one author from the intent's name and img extras, using the news-team row layout as the
 * whole screen.
 */
package com.torneren.android.app.feed.views.newsteam

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.torneren.android.app.R
import com.torneren.android.app.utils.ImageUtils

class AuthorDetailActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.row_news_team)
        // A missing name extra gives null, which shows as empty text.
        findViewById<TextView>(R.id.authorNameTv).text = intent.getStringExtra("name")
        ImageUtils.setImage(findViewById(R.id.authorImage), intent.getStringExtra("img"))
    }
}
