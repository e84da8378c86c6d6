/*
 * A server sign matches when it contains the MD5 of a rule string, case ignored. simpleName holds
 * the runtime class name.
 */
package com.elrinix.chang.newbase.service

import crypto.Md5Utils

open class SignRuleMatcher {
    @JvmField
    val simpleName: String = this::class.java.simpleName

    /**
     * This tests containment, not equality, so extra characters around the hash still match.
     */
    fun matchSign(sign: String, rule: String): Boolean {
        val clientMd5 = Md5Utils.md5(rule)
        return sign.contains(clientMd5, true)
    }
}
