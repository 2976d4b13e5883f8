/*
 * Returns a string resource id, not the text; resolve it with a Context.
 */
package com.torneren.android.app.utils

import com.torneren.android.app.R

class StationResourceResolver {
    fun getTWCSiteCodeResId() = R.string.twc_site_code
}
