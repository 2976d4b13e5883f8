/*
 * Creates every row holder with the style fixed at construction, and binds the author at each
 * position, passing the row's own context to setupView.
 */
package com.torneren.android.app.feed.views.newsteam

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hearst.magnumapi.network.model.content.support.AuthorStub

class NewsTeamAdapter(private val authors: List<AuthorStub>, private val isWeatherStyle: Boolean) :
    RecyclerView.Adapter<NewsTeamAuthorViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NewsTeamAuthorViewHolder.create(parent, isWeatherStyle)

    override fun onBindViewHolder(holder: NewsTeamAuthorViewHolder, position: Int) =
        holder.setupView(authors[position], holder.itemView.context)

    override fun getItemCount() = authors.size
}
