/*
 * Passes each integer on to the wrapped listener; a null listener makes this a no-op.
 */
package com.evvara.armed.helpers

internal class VisitActionSecondListener(private val listener: ((Int) -> Unit)?) : Function1<Int, Unit> {

    override fun invoke(integer: Int) {
        listener?.invoke(integer)
    }
}
