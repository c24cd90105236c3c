package com.pelnenix.app.data

/**
 * Hands the result of a checkout back to the code that opened it: [await] registers the one
 * pending callback before checkout opens, and [deliver] gives it the outcome once.
 */
object PaymentBridge {

    sealed interface Outcome {
        data class Success(val paymentId: String, val signature: String) : Outcome
        data object Cancelled : Outcome
        data class Failed(val message: String) : Outcome
    }

    private var pending: ((Outcome) -> Unit)? = null

    /** Registers [onOutcome], replacing any earlier callback that never got an outcome. */
    @Synchronized
    fun await(onOutcome: (Outcome) -> Unit) {
        pending = onOutcome
    }

    /** Passes [outcome] to the pending callback, if any, and clears it. */
    fun deliver(outcome: Outcome) {
        val callback = synchronized(this) { pending.also { pending = null } }
        callback?.invoke(outcome)
    }
}
