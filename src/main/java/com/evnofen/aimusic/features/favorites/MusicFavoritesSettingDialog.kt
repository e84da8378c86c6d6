/*
 * Shows a bottom sheet with an auto-sync switch backed by the shared MusicFavoritesViewModel found
 * through the context. The switch starts from MusicScoreManager.isAutoSync; a tap asks the view
 * model to toggle, and values from the getSyncEnabled observation then set the checked state.
 */
package com.evnofen.aimusic.features.favorites

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.ui.sheet.SlideBottomDialog
import app.ui.binding.FavoritesSettingBinding
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInDialog
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import unnamed.MusicScoreManager

class MusicFavoritesSettingDialog(mContext: Context) : SlideBottomDialog(mContext) {
    private lateinit var binding: FavoritesSettingBinding
    private val context: Context = mContext
    var viewModel: MusicFavoritesViewModel? = null
        private set

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FavoritesSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = context.findViewModelStoreOwner()?.run {
            ViewModelProvider(this).get(MusicFavoritesViewModel::class.java)
        }
        binding.switchOrigin.setDefaultThrottledClickListener {
            viewModel?.toggleAutoSync()
        }
        // Set before observing, so the switch shows a value even when no view model is found and
        // no updates arrive.
        binding.switchOrigin.setChecked(MusicScoreManager.isAutoSync)
        viewModel?.getSyncEnabled()?.observeInDialog(this) {
            binding.switchOrigin.setChecked(it)
        }
    }
}
