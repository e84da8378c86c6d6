/*
 * Debug screen opened through its route path; on creation it only inflates the instrument chord
 * layout and sets up no listeners or data.
 */
package com.evnofen.aimusic.debug.chord

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.ActivityDebugInstrumentChordBinding

@Route(path = "/evnofen/instrument_chord")
class InstrumentChordActivity : BaseActivity() {

    /**
     * The binding comes from the generated bind function, which works on an existing view, so read
     * it only after setContentView has run.
     */
    private val binding: ActivityDebugInstrumentChordBinding by viewBindingActivity(ActivityDebugInstrumentChordBinding::bind)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_instrument_chord)

    }

}
