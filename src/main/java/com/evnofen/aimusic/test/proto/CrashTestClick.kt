/*
 * Click handler that throws an Exception with message test on each click.
 */
package com.evnofen.aimusic.test.proto

import android.view.View

object CrashTestClick: (View) -> Unit {
    override fun invoke(view: View) {
        throw Exception("test")
    }
}
