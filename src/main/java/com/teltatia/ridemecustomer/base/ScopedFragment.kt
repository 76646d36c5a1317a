/*
 * Base fragment that serves as a coroutine scope. Launched coroutines run on the main thread under
 * one Job, which is cancelled in onDestroy, not when the view is destroyed.
 */
package com.teltatia.ridemecustomer.base

import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

abstract class ScopedFragment : Fragment(), CoroutineScope {
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
