package com.evnofen.aimusic.features.peripheralSetting

import android.content.Context
import android.os.Bundle
import app.ui.binding.SavePresetDialogBinding
import app.ui.sheet.SlideBottomDialog
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.utils.dismissSafely
import com.evnofen.aimusic.utils.launchMainFromContext

/**
 * Asks for a name and saves the instrument's current settings as a new user preset. As in
 * DeviceRenameDialog, tvCancel confirms: an empty name only closes the dialog.
 */
class SavePresetDialog(val mContext: Context) : SlideBottomDialog(mContext) {

    private lateinit var binding: SavePresetDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SavePresetDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)

        binding.imgClean.setDefaultThrottledClickListener {
            binding.etSearch.setText("")
        }
        binding.tvCancel.setDefaultThrottledClickListener {
            val name = binding.etSearch.text.toString().trim()
            if (name.isEmpty()) {
                dismissSafely()
                return@setDefaultThrottledClickListener
            }
            mContext.launchMainFromContext {
                // The dialog stays open when the save fails; saveUserMIPreset toasts its reason.
                val rsp = PeripheralSettingViewModel.saveUserMIPreset(name)
                if (rsp?.result == true) {
                    ToastHelper.showShort("保存成功")
                    // A loaded list is only fetched again once it is cleared.
                    PeripheralSettingViewModel.clearUserPresetList()
                    PeripheralSettingViewModel.refreshUserMIPresets()
                    dismissSafely()
                }
            }
        }
    }
}
