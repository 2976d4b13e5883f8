package com.torneren.android.app.utils

import com.facebook.drawee.view.SimpleDraweeView

object ImageUtils {

    /** Fresco loads the image; the view's placeholder shows until it arrives. */
    fun setImage(view: SimpleDraweeView, url: String?) {
        // Accepts a null URL, because callers pass through extras that may be missing.
        view.setImageURI(url)
    }
}
