/*
 * Lets one observer take a value once: the first getContentIfNotHandled returns it, and later
 * calls return null.
 */
package com.dornetec.resplash.util

/** A LiveData value that is acted on once. */
class Event<out T>(private val content: T) {
    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }
}
