/*
 * Shows the signed-in account on the Me page and routes its two buttons to settings screens.
 * onCreateView inflates the layout. onViewCreated then registers the fragment with the default
 * EventBus and starts observing the account LiveData. The observer is tied to viewLifecycleOwner,
 * so updates stop once the view is destroyed. onDestroyView unregisters from the bus, pairing the
 * registration made when the view was created.
 */
package com.evnofen.aimusic.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.elrinix.xlib.image.wrapper.ImageLoader
import com.evnofen.aimusic.BaseFragment
import com.evnofen.aimusic.R
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.bind
import com.evnofen.aimusic.base.observe
import com.evnofen.aimusic.common.multistate.viewBinding
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import databinding.MePageBinding
import events.FavoriteSyncEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MeFragment : BaseFragment() {

    private val binding  by viewBinding(MePageBinding::bind)
    private val gson = Gson()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_frament_me_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().registerSafely(this)
        initView(view)
        initData()
    }

    private fun initView(view: View) {
        // Observing with viewLifecycleOwner rather than the fragment ties the observer to the
        // current view, so a recreated view gets its own observer. A null account is skipped,
        // which leaves the texts already shown in place.
        AccountManager.accountLiveData().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                binding.tvId.text = "ID" + (it.ucid ?: "")
                // An empty name falls back to the prefix plus ucid, so ucid 123 gives 用户123, and a
                // null ucid gives just the prefix.
                if (it.name.isEmpty()) {
                    binding.tvName.text = "用户" + (it.ucid ?: "")
                } else {
                    binding.tvName.text = it.name
                }
                // The same icon serves as the placeholder while loading and on error, so a failed
                // avatar load still shows the default picture.
                ImageLoader.load(it.avatarUrl).placeholder(R.mipmap.icon_me_avatar)
                    .error(R.mipmap.icon_me_avatar)
                    .into(binding.ivAvatar)
            }
        })
        binding.imgSetting.bind { RouteNavigator.navigate("/evnofen/personal_setting") }
        binding.tvDebug.bind { RouteNavigator.navigate("/evnofen/setting") }

    }

    private fun initData() {
    }

    override fun initListeners() {
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregisterSafely(this)
    }

    @Subscribe
    fun onSyncFavoriteTest(op: FavoriteSyncEvent) {

    }
}
