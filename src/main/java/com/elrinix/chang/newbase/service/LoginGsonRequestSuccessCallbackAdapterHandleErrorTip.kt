/*
 * Passes a string to ContentChecker.checkContent and discards the returned Boolean.
 */
package com.elrinix.chang.newbase.service

private suspend fun checkErrorTipContent(s: String) {
    ContentChecker.checkContent(s)
}
