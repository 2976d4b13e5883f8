/*
 * Lists the team parsed from a JSON array in res/raw, in file order, in a RecyclerView built in
 * code. Every row gets the isWeatherStyle extra, which is false when absent.
 */
package com.torneren.android.app.feed.views.newsteam

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hearst.magnumapi.network.model.content.support.AuthorStub
import com.torneren.android.app.R

class NewsTeamActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsed again on every onCreate, on the main thread.
        val authors = resources.openRawResource(R.raw.news_team).reader().use { Gson().fromJson(it, Array<AuthorStub>::class.java) }
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = NewsTeamAdapter(authors.asList(), intent.getBooleanExtra("isWeatherStyle", false))
        })
    }
}
