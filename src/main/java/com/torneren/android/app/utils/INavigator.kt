/*
 * Opens the author detail screen, passing the author's name and img as the extras
 * AuthorDetailActivity reads; Koin binds Navigator to INavigator.
 */
package com.torneren.android.app.utils

import android.content.Context
import android.content.Intent
import com.hearst.magnumapi.network.model.content.support.AuthorStub
import com.torneren.android.app.feed.views.newsteam.AuthorDetailActivity

interface INavigator {
    fun startAuthorDetailActivity(context: Context, author: AuthorStub)
}

class Navigator : INavigator {
    override fun startAuthorDetailActivity(context: Context, author: AuthorStub) = context.startActivity(
        Intent(context, AuthorDetailActivity::class.java).putExtra("name", author.name).putExtra("img", author.img)
    )
}
