/*
 * Adds a class-name log tag to every object, and a ViewGroup inflate that by default does not
 * attach the view.
 */
package com.torneren.android.app.utils.kotlinextensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

val Any.LOG_TAG: String
    get() = javaClass.simpleName

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
