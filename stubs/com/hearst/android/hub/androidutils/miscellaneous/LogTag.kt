// Stand-in for the shared Android utilities' log tag.
package com.hearst.android.hub.androidutils.miscellaneous

val Any.LOG_TAG: String
    get() = javaClass.simpleName
