// Stand-in for Google Play services' Task (com.google.android.gms.tasks): the push service
// (Firebase Cloud Messaging) cannot be reached here. Only the members the app calls.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

/** A task that has already completed, with a [result] or an [exception]. */
class Task<T>(private val value: T?, val exception: Exception? = null) {
    val isSuccessful: Boolean get() = exception == null
    val result: T? get() = value

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}
