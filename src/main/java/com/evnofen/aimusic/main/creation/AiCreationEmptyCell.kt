/*
 * Empty-state view that lists recommended scores. It gets AiCreationViewModel from the nearest
 * ViewModelStoreOwner and observes recommendItems into a LanbeRelAdapter. When the recycler's
 * load-more listener fires and recommendHasNext holds, it asks for the next page. A scroll
 * listener, built in initView, shows tvEmptyTitle past a scroll threshold; it is only registered
 * while the view is attached.
 */
package com.evnofen.aimusic.main.creation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.features.lanbeRel.LanbeRelAdapter
import com.evnofen.aimusic.utils.ScopeLauncher
import app.ui.binding.EmptyCellBinding

class AiCreationEmptyCell(
    val mContext: Context,
    atr: AttributeSet? = null
) : FrameLayout(mContext, atr) {

    var TAG = AiCreationEmptyCell::class.java.simpleName
    var binding: EmptyCellBinding? = null
    var viewModel: AiCreationViewModel? = null
    var adapter: LanbeRelAdapter? = null
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    init {
        binding = EmptyCellBinding.inflate(LayoutInflater.from(context), this, true)
        // If no owner is found, viewModel stays null, so the list is never filled and load-more
        // only shows the footer text.
        val provider = findViewModelStoreOwner(mContext)?.let { ViewModelProvider(it) }
        viewModel = provider?.get(AiCreationViewModel::class.java)
        initView()
        initEmptyHook()
    }

    fun initEmptyHook() {
    }

    fun initView() {
        val layoutManager = CustomLinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding?.recyclerView?.layoutManager = layoutManager
        adapter = LanbeRelAdapter(mContext, true)
        binding?.recyclerView?.adapter = adapter
        // A null or empty list clears the heading; any other list shows the prompt. The adapter
        // gets a copy of the list, or an empty list for null.
        viewModel?.recommendItems?.observeInContext(mContext) { musicScores ->
            if (musicScores == null || musicScores.isEmpty()){
                binding?.tvTitle?.text = ""
            }else{
                binding?.tvTitle?.text = "您可试弹以下曲目"
            }
            adapter?.musicScores = musicScores?.toList() ?: ArrayList()
            adapter?.notifyDataSetChanged()
        }
        scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
            val scrollY = binding?.scrollView?.scrollY ?: 0
            // 滚动距离超过330dp时显示标题，否则隐藏
            if (scrollY > 330 * (binding?.scrollView?.context?.resources?.displayMetrics?.density ?: 0f)) {
                binding?.tvEmptyTitle?.visibility = View.VISIBLE
            } else {
                binding?.tvEmptyTitle?.visibility = View.GONE
            }
        }
        binding?.recyclerView?.setEnableLoadMore(true)
        binding?.recyclerView?.setLoadMoreListener {
            ScopeLauncher.launchMainFromContext(context){
                // With no view model or no further page, only the footer text is set; otherwise
                // recommendList(false) requests the next page and the footer is cleared.
                if (viewModel == null || !viewModel!!.recommendHasNext) {
                    binding?.recyclerView?.setFootText(
                        "没有更多"
                    )
                }else{
                    viewModel?.recommendList(false)
                    binding?.recyclerView?.setFootText("")
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scrollChangedListener?.let { viewTreeObserver.addOnScrollChangedListener(it) }
    }

    override fun onDetachedFromWindow() {
        // Paired with the add in onAttachedToWindow, so the listener is registered only while
        // attached.
        scrollChangedListener?.let { viewTreeObserver.removeOnScrollChangedListener(it) }
        super.onDetachedFromWindow()
    }

}
