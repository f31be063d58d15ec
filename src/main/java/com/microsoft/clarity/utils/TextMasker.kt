/*
 * Masks text by starring whole words with an at sign, sized to the average word length, then
 * starring every digit.
 */
package com.microsoft.clarity.utils

internal object TextMasker {
    fun maskText(text: String): String {
        val words = text.split(" ")
        val averageWordLength = words.map { it.length }.average()
        // With words a and bc@d, the average 2.5 truncates to 2, giving a **.
        val maskedWords = words.joinToString(" ", transform = MaskStarsFunction(averageWordLength.toInt()))
        return maskedWords.map { if (it.isDigit()) '*' else it }.joinToString("")
    }
}
