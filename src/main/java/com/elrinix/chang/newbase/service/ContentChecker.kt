/*
 * Content check whose suspend function returns true for every input string.
 */
package com.elrinix.chang.newbase.service

object ContentChecker {
    suspend fun checkContent(content: String): Boolean = true
}
