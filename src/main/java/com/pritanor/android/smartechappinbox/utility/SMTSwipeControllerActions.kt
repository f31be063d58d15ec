/*
 * No-op swipe hooks, given the item position, for subclasses to override.
 */
package com.pritanor.android.smartechappinbox.utility

open class SMTSwipeControllerActions() {
    open fun onLeftSwiped(position: Int) {}

    open fun onRightSwiped(position: Int) {}
}
