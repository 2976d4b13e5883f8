/*
 * Supplies the background dispatcher: Dispatchers.IO unless the constructor is given another.
 */
package com.torneren.android.app.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class CoroutineDispatcherProvider(val bg: CoroutineDispatcher = Dispatchers.IO)
