package com.evnofen.aimusic.test.proto

import android.view.View

object CrashTestClick: (View) -> Unit {
    override fun invoke(p1: View) {
        // Every click throws, and nothing here catches it, so it reaches the caller.
        throw Exception("test")
    }
}
