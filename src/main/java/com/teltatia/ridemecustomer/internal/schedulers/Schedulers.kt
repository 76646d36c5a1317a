/*
 * Abstracts the RxJava scheduler pair for subscribing work and observing results.
 */
package com.teltatia.ridemecustomer.internal.schedulers

import io.reactivex.Scheduler

interface Schedulers {
    val observeOn: Scheduler
    val subscribeOn: Scheduler
}
