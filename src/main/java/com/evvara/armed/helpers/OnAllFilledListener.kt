/*
 * Two no-argument callbacks, onAllFilled and onInputRemoved, for any class that implements the
 * interface.
 */
package com.evvara.armed.helpers

interface OnAllFilledListener {
    fun onAllFilled()
    fun onInputRemoved()
}
