/*
 * Subscribes work on RxJava's IO pool and delivers results on Android's main thread.
 */
package com.teltatia.ridemecustomer.internal.schedulers

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

class RxSchedulers : Schedulers {
    override val observeOn: Scheduler = AndroidSchedulers.mainThread()
    override val subscribeOn: Scheduler = io.reactivex.schedulers.Schedulers.io()
}
