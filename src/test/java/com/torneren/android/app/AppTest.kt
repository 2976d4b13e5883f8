/*
 * Base for the Robolectric tests. Each test waits for the start job, so the saved strings and any
 * start registrations already exist. Afterwards it stops Koin and wipes Braze data, so the next
 * test's new application can start Koin again.
 */
package com.torneren.android.app

import com.braze.Braze
import com.torneren.android.app.application.TornerenApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
abstract class AppTest : KoinComponent {

    protected val app get() = RuntimeEnvironment.getApplication() as TornerenApplication

    @Before
    fun waitForStart() = runBlocking { app.startJob.join() }

    @After
    fun stopApp() {
        stopKoin()
        Braze.wipeData(app)
    }
}
