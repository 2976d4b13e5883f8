/*
 * Starts the app: plants debug logging, initializes image loading and Firebase, starts Koin with
 * the module below, then launches the start work on the provider's bg dispatcher. That work runs
 * the alert checks in a child coroutine while the outer coroutine updates the privacy strings.
 * startJob completes only when both finish, so a caller can join it to wait for the whole start.
 * Koin must be started before the first get, which is why startKoin comes before the launch.
 */
package com.torneren.android.app.application

import android.app.Application
import android.location.Geocoder
import com.braze.Braze
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.FirebaseApp
import com.hearst.android.hub.twcapi.TwcService
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.android.app.ccpa.CCPARepository
import com.torneren.android.app.ccpa.UpdateUserOptOutOfSaleStatusForOneTrust
import com.torneren.android.app.utils.*
import com.torneren.android.app.utils.location.*
import com.torneren.optout.OptOutOfSaleServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import timber.log.Timber

open class TornerenApplication : Application(), KoinComponent {

    /** The start's background work: the severe-weather checks and the US privacy strings. */
    lateinit var startJob: Job
        /**
         * Assigned only in onCreate; as with any lateinit property, reading it earlier throws.
         */
        private set

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        Fresco.initialize(this)
        FirebaseApp.initializeApp(this)
        startKoin { modules(appModule) }

        startJob = CoroutineScope(get<CoroutineDispatcherProvider>().bg).launch {
            launch {
                // Uses the cached fix. With no permission or no fix, only the alert checks are
                // skipped; the privacy update below still runs.
                val location = get<GetLocationHelper>().getLocation(needFreshLocation = false) ?: return@launch
                get<TwcAlertManager>().run {
                    executeStormApproaching(location)
                    executeLightningNearby(location)
                }
            }
            UpdateUserOptOutOfSaleStatusForOneTrust(get<Braze>().deviceId, get()).execute()
        }
    }

    /**
     * Built with the application object, before onCreate runs; bind lets an interface resolve to
     * its implementation.
     */
    private val appModule = module {
        single { this@TornerenApplication.applicationContext }
        single { Braze.getInstance(get()) }
        single { CoroutineDispatcherProvider() }
        single { Geocoder(get()) }
        singleOf(::StationResourceResolver)
        singleOf(::AppConfigManager)
        singleOf(::TwcService)
        singleOf(::SevereWeatherStore)
        singleOf(::GetLocationHelper)
        singleOf(::GeocoderZipGetter) { bind<IZipGetter>() }
        singleOf(::TwcUtils) { bind<TwcAlertManager>() }
        singleOf(::OptOutOfSaleServer)
        singleOf(::CCPARepository)
        singleOf(::Navigator) { bind<INavigator>() }
    }
}
