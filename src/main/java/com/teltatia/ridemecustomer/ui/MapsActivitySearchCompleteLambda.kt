/*
 * Wraps the activity's onSearchComplete call as a no-argument function.
 */
package com.teltatia.ridemecustomer.ui

internal class MapsActivitySearchCompleteLambda(private val owner: MapsActivityAppStateObserver): () -> Unit {
    override fun invoke() {
        owner.activity.onSearchComplete()
    }
}
