/*
 * Wires the app through Koin: one preferences repository, one Retrofit and one instance of each
 * service interface, plus a factory per ViewModel whose get() calls resolve those singletons by
 * type. Singles are built on first request, so the server url is read when a service is first
 * needed.
 */
package com.dornetec.resplash.di

import com.dornetec.resplash.data.pay.PayService
import com.dornetec.resplash.data.photo.DuiPhotoService
import com.dornetec.resplash.data.photo.PhotoService
import com.dornetec.resplash.data.photo.TagConverterFactory
import com.dornetec.resplash.data.user.UserService
import com.dornetec.resplash.domain.SharedPreferencesRepository
import com.dornetec.resplash.ui.donation.DonationViewModel
import com.dornetec.resplash.ui.main.MainViewModel
import com.dornetec.resplash.ui.pay.PayViewModel
import com.dornetec.resplash.ui.user.UserViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The system property that points the app at its server; tests and the start set it to 127.0.0.1. */
const val BASE_URL_PROPERTY = "resplash.base.url"

val appModule = module {
    single { SharedPreferencesRepository(androidContext()) }
    single {
        // The url comes from the property when it is set; Retrofit requires it to end in a slash
        // and throws otherwise. TagConverterFactory comes before Gson so Tag parameters become
        // their titles while Gson parses the bodies.
        Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://www.site.example/"))
            .addConverterFactory(TagConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    single { get<Retrofit>().create(PhotoService::class.java) }
    single { get<Retrofit>().create(DuiPhotoService::class.java) }
    single { get<Retrofit>().create(PayService::class.java) }
    single { get<Retrofit>().create(UserService::class.java) }
    viewModel { DonationViewModel(get(), get()) }
    viewModel { PayViewModel(get()) }
    viewModel { MainViewModel(get()) }
    viewModel { UserViewModel(get()) }
}
