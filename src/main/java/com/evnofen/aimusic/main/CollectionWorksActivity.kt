/*
 * Lists the user's collected scores. onCreate sets the layout and gets MainViewModel from the host
 * FragmentActivity. It then wires a vertical list to a MusicScoresCategoryAdapter, observes
 * collectedScores, and asks the view model to load them; each emitted list replaces the adapter's
 * songList.
 */
package com.evnofen.aimusic.main

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.observe
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.ActivityCollectionWorksLayoutBinding

@Route(path = "/evnofen/collection_works")
class CollectionWorksActivity : BaseActivity() {
    private val binding by viewBindingActivity(ActivityCollectionWorksLayoutBinding::bind)
    private var viewModel: MainViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before any use of binding below.
        setContentView(R.layout.activity_collection_works_layout)

        val activity = ActivityUtils.findFragmentActivity(this)
        // Null when no FragmentActivity is found; the adapter then gets null, and neither the
        // observer nor the load call runs.
        viewModel = activity?.let { ViewModelProvider(it).get(MainViewModel::class.java) }

        val layoutManager = CustomLinearLayoutManager(this@CollectionWorksActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding?.recyclerView?.setLayoutManager(layoutManager)

        val adapter = MusicScoresCategoryAdapter(viewModel)
        binding?.recyclerView?.setAdapter(adapter)

        // 以Context传入，调用扩展函数而非LiveData自带的observe
        viewModel?.collectedScores?.observe(this as Context, { data ->
            adapter.songList = data
        })
        // Called after the observer is attached, so the loaded list reaches the adapter.
        viewModel?.loadCollectedScores()
    }
}
