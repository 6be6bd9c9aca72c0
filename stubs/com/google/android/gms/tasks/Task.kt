// Stand-in for Play services' Task: already finished; failed without a result.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T>(private val result: T) {
    val isSuccessful = result != null

    fun getResult(): T = result

    /**
     * Calls the listener at once; Play services posts it to the main thread.
     */
    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}
