/*
 * Routes a payment outcome to one registered callback: await overwrites any earlier waiter, and
 * deliver takes and clears it under the lock, so each registration fires at most once and an
 * outcome with no waiter is dropped.
 */
package com.pelnenix.app.data

object PaymentBridge {

    sealed interface Outcome {
        data class Success(val paymentId: String, val signature: String) : Outcome
        data object Cancelled : Outcome
        data class Failed(val message: String) : Outcome
    }

    private var pending: ((Outcome) -> Unit)? = null

    @Synchronized
    fun await(onOutcome: (Outcome) -> Unit) {
        pending = onOutcome
    }

    fun deliver(outcome: Outcome) {
        val callback = synchronized(this) { pending.also { pending = null } }
        callback?.invoke(outcome)
    }
}
