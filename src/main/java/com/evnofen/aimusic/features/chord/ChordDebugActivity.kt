/*
 * Debug screen, reachable by its route, for stepping a build number down or up. Each tap rebuilds
 * the version string, shows it in the label and a toast, and writes it to
 * DeviceVersionChecker.versionThreshold153, which sets the version threshold that check uses. The
 * counter lives only in this activity instance.
 */
package com.evnofen.aimusic.features.chord

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceVersionChecker
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil
import com.evnofen.aimusic.common.multistate.ViewBindingProperty
import app.ui.binding.ToneControlBinding

@Route(path = "/evnofen/chord_debug") // 标记 Activity 可被路由
class ChordDebugActivity : BaseActivity() {

    /**
     * Binds lazily to the root view, so it must first be read after setContentView below.
     */
    private val binding by ViewBindingProperty { activity: ComponentActivity -> ToneControlBinding.bind(ActivityBindingUtil.findRootView(activity)) }

    // 用于存储当前的构建号，默认从 153 开始
    private var mBuildNum = 153
    private var mBaseVer = "0.6.0."

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chord_debug)

        // 1. 初始化 UI 显示为默认版本 0.6.0.153
        binding.tonalityTv.text = mBaseVer+mBuildNum

        binding.reduceTv.setOnClickListener {
            // There is no lower bound, so repeated taps can reach "0.6.0.-1".
            mBuildNum--
            // 2. 实时更新 UI 显示
            binding.tonalityTv.text = mBaseVer + mBuildNum
            // Written on every tap, so the threshold always matches the shown label.
            DeviceVersionChecker.versionThreshold153 = mBaseVer + mBuildNum
            ToastHelper.showShort("已切换到${mBaseVer + mBuildNum}")
        }

        binding.raiseTv.setOnClickListener {
            mBuildNum++
            binding.tonalityTv.text = mBaseVer + mBuildNum
            DeviceVersionChecker.versionThreshold153 = mBaseVer + mBuildNum
            ToastHelper.showShort("已切换到${mBaseVer + mBuildNum}")
        }
    }
}
