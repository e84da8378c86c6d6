/*
 * Shows a bottom-sheet dialog that collects a Wi-Fi name and password and passes them to the
 * onConnect callback. A non-empty wifiName gives a password-only form for that network. Otherwise
 * the form has editable name and password fields, and it fills the name with the current SSID on a
 * main-thread scope. On Android Q and above, that fill needs fine-location permission. onCreate
 * inflates the binding, sizes the window and then wires the views, and every text change re-runs
 * updateConnectState to enable or dim the connect controls. setConnecting switches those controls
 * to a loading look and back, and connect itself never dismisses the dialog.
 */
package com.evnofen.aimusic.wifi.client

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.ui.binding.WifiInputDialogBinding
import app.ui.sheet.SlideBottomDialog
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.utils.ScopeLauncher

/**
 * wifiPassword only pre-fills the password-only field. checkPassword makes a non-empty password
 * part of the enable rule in updateConnectState.
 */
class WifiInputDialog(
    context: Context,
    private val wifiName: String? = null,
    private val wifiPassword: String? = null,
    private val checkPassword: Boolean = false,
    private val onConnect: (name: String, password: String) -> Unit
) : SlideBottomDialog(context) {
    private var binding: WifiInputDialogBinding? = null
    /**
     * Each flag is passed to setPasswordVisible before it is flipped, so false on a tap unmasks
     * the field and flips the flag to true. The two fields keep separate flags.
     */
    private var passwordShown = false
    private var passwordOnlyShown = false

    private fun initView() {
        // binding exists only after onCreate has inflated it, so an earlier call does nothing.
        val binding = this.binding ?: return
        
        // A null wifiName and an empty one both choose the manual-entry form.
        if (!wifiName.isNullOrEmpty()) {
            // 显示"输入密码"模式
            binding.llOtherNetwork.visibility = View.GONE
            binding.llInputPassword.visibility = View.VISIBLE
            binding.tvTitle.text = "输入密码"
            binding.tvWifiNameHint.text = "输入\"${wifiName}\"的密码"
            // The watchers are added below, so this setText does not run updateConnectState; the
            // explicit call at the end covers it.
            binding.etPasswordOnly.setText(wifiPassword ?: "")
        } else {
            // 显示"其他网络"模式
            binding.llOtherNetwork.visibility = View.VISIBLE
            binding.llInputPassword.visibility = View.GONE
            binding.tvTitle.text = "手动添加网络"
        }
        
        // 点击顶部区域关闭
        this.binding?.vTop?.let { ViewClickUtils.setDefaultThrottledClickListener(it) { this.dismiss() } }
        // 取消按钮
        ViewClickUtils.setDefaultThrottledClickListener(binding.tvCancel) { this.dismiss() }
         
        // WiFi名称输入
        binding.etWifiName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateConnectState()
            }
        })
        
        // 密码输入（其他网络模式）
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateConnectState()
            }
        })
        
        // 密码输入（输入密码模式）
        binding.etPasswordOnly.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateConnectState()
            }
        })
        
        // 密码可见性切换（其他网络模式）
        ViewClickUtils.setDefaultThrottledClickListener(binding.ivPasswordEye) {
            setPasswordVisible(
                binding.etPassword,
                binding.ivPasswordEye,
                passwordShown
            )
            passwordShown = !passwordShown
        }
        
        // 密码可见性切换（输入密码模式）
        ViewClickUtils.setDefaultThrottledClickListener(binding.ivPasswordEyeOnly) {
            setPasswordVisible(
                binding.etPasswordOnly,
                binding.ivPasswordEyeOnly,
                passwordOnlyShown
            )
            passwordOnlyShown = !passwordOnlyShown
        }
        
        // WiFi选择按钮
        ViewClickUtils.setDefaultThrottledClickListener(binding.ivWifiNameArrow) {
            // 打开系统WiFi设置页面
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            // This flag is needed when the dialog's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        
        // 连接按钮
        ViewClickUtils.setDefaultThrottledClickListener(binding.llConnectButton) {
            connect()
        }
        
        // 如果wifiName为空，尝试获取当前WiFi名称
        if (wifiName.isNullOrEmpty()) {
            // This runs asynchronously and reads the binding again when it resumes. setText fires
            // the name watcher, which refreshes the connect state.
            ScopeLauncher.launchMainFromContext(context) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // This local shadows the constructor's wifiName inside the block.
                    val wifiName = WifiClientHelper.getCurrentWifiSsid(context, false)
                    // A non-null SSID replaces whatever the user may already have typed in the
                    // name field.
                    if (wifiName != null) {
                        this@WifiInputDialog.binding?.etWifiName?.setText(wifiName)
                    }
                }
            }
        }
        
        // This sets the initial state for prefilled or empty fields. For example, with an empty
        // name the controls start at alpha 0.5.
        updateConnectState()
    }
    
    /**
     * Any exception from the base dismiss is printed and swallowed rather than thrown to the click
     * handler.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WifiInputDialogBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setupWindow()
        initView()
    }

    fun updateConnectState() {
        val binding = this.binding ?: return
        // 如果wifiName已设置（WiFi选择流程），使用传入的wifiName；否则使用输入框的值
        val name = if (wifiName.isNullOrEmpty()) {
            binding.etWifiName.text.toString().trim()
        } else {
            wifiName
        }
        val password = if (wifiName.isNullOrEmpty()) {
            binding.etPassword.text.toString()
        } else {
            binding.etPasswordOnly.text.toString()
        }
        // WiFi名称必填，密码根据需求判断（如果设置了checkPassword则必填）
        val canConnect = name.isNotEmpty() && (password.isNotEmpty() || !checkPassword)
        binding.btnConnect.alpha = if (canConnect) 1f else 0.5f
        // Only btnConnect is disabled. llConnectButton, which holds the click listener, is just
        // dimmed, so taps still reach connect.
        binding.btnConnect.isEnabled = canConnect
        binding.llConnectButton.alpha = if (canConnect) 1f else 0.5f
    }

    /**
     * This reads the same fields as updateConnectState. It calls onConnect only when the name is
     * non-empty and does not apply the checkPassword rule.
     */
    fun connect() {
        val binding = this.binding ?: return
        val name = if (wifiName.isNullOrEmpty()) {
            binding.etWifiName.text.toString().trim()
        } else {
            wifiName
        }
        val password = if (wifiName.isNullOrEmpty()) {
            binding.etPassword.text.toString()
        } else {
            binding.etPasswordOnly.text.toString()
        }
        if (name.isNotEmpty()) {
            onConnect(name, password)
        }
    }

    /**
     * Turning this off hands the enabled state back to updateConnectState, so the button stays
     * disabled if the input is still invalid.
     */
    fun setConnecting(isConnecting: Boolean) {
        val binding = this.binding ?: return
        if (isConnecting) {
            binding.btnConnect.text = "连接中..."
            binding.pbLoading.visibility = View.VISIBLE
            binding.btnConnect.isEnabled = false
            binding.llConnectButton.alpha = 0.5f
        } else {
            binding.btnConnect.text = "连接"
            binding.pbLoading.visibility = View.GONE
            updateConnectState()
        }
    }

    /**
     * The window fills the screen width and height, anchored to the top.
     */
    fun setupWindow() {
        val window = window ?: return
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.TOP
        // 距离顶部95dp
        val topMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            95f,
            context.resources.displayMetrics
        ).toInt()
        // With gravity TOP, y shifts the window down by 95dp. At a density of 3 that is 285
        // pixels, with the fraction truncated by toInt.
        params.y = topMargin
        window.attributes = params
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setDimAmount(0.7f)
        // Passing the same value as the mask changes only this flag and leaves the other window
        // flags as they are.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        )
    }

    fun setPasswordVisible(et: EditText, iv: ImageView, isShow: Boolean) {
        if (isShow) {
            // isShow true means the text is currently shown, so this masks it again and sets the
            // default icon.
            et.transformationMethod = PasswordTransformationMethod.getInstance()
            iv.setImageResource(R.mipmap.icon_password_default)
        } else {
            et.transformationMethod = null
            iv.setImageResource(R.mipmap.icon_password_show)
        }
        // This puts the cursor back at the end of the text after the transformation is swapped.
        et.setSelection(et.text.length)
    }
}
