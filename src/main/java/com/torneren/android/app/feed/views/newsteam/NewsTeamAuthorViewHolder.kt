/*
 * Binds one author stub to a RecyclerView row, showing its name and image and opening the author's
 * detail screen on tap. Rows are built only through the companion create, which chooses between
 * two row layouts by a style flag, and the navigator is resolved lazily through Koin.
 */
package com.torneren.android.app.feed.views.newsteam

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.hearst.magnumapi.network.model.content.support.AuthorStub
import com.torneren.android.app.R
import com.torneren.android.app.utils.INavigator
import com.torneren.android.app.utils.ImageUtils
import com.torneren.android.app.utils.kotlinextensions.inflate

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NewsTeamAuthorViewHolder private constructor(containerView: View) : RecyclerView.ViewHolder(containerView), KoinComponent {

    private val navigator: INavigator by inject()

    private val authorNameTv: TextView = itemView.findViewById(R.id.authorNameTv)
    private val authorImage: SimpleDraweeView = itemView.findViewById(R.id.authorImage)

    /**
     * The click listener is replaced on every bind, so a recycled row always navigates with the
     * item and context it was last bound to.
     */
    fun setupView(item: AuthorStub, context: Context) {
        authorNameTv.text = item.name
        authorImage.visibility = View.VISIBLE
        ImageUtils.setImage(authorImage, item.img)
        itemView.setOnClickListener {
            navigator.startAuthorDetailActivity(context, item)
        }
    }

    companion object {
        fun create(parent: ViewGroup, isWeatherStyle: Boolean): NewsTeamAuthorViewHolder {
            val view = parent.inflate(if (isWeatherStyle) R.layout.row_news_team_weather else R.layout.row_news_team)
            return NewsTeamAuthorViewHolder(view)
        }
    }
}
