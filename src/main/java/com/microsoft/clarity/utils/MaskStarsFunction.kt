/*
 * Replaces any string containing an at sign with starCount stars; other strings pass through
 * unchanged.
 */
package com.microsoft.clarity.utils

import kotlin.text.contains

class MaskStarsFunction(val starCount: Int) : (String) -> String {

    override fun invoke(it: String): String {
        return if (it.contains("@")) {
            "*".repeat(starCount)
        } else {
            it
        }
    }
}
