/*
 * Ties coroutines to a lifecycle. Once the scope is added as an observer, its coroutines run on
 * the main dispatcher, and all of them are cancelled together on ON_DESTROY.
 */
package com.renratia.concurrency

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Runs coroutines on the main thread until the observed lifecycle is destroyed, then cancels them.
 */
class LifecycleScope : CoroutineScope, LifecycleEventObserver {

    /**
     * A SupervisorJob, so one failing child coroutine does not cancel its siblings. After
     * ON_DESTROY cancels it, any coroutine launched in this scope is cancelled at once.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            job.cancel()
        }
    }
}
