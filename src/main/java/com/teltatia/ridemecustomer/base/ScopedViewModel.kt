/*
 * Base ViewModel that serves as a coroutine scope on the main thread. Its single Job is cancelled
 * in onCleared, so launched work stops when the ViewModel is discarded.
 */
package com.teltatia.ridemecustomer.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

abstract class ScopedViewModel : ViewModel(), CoroutineScope {
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }
}
