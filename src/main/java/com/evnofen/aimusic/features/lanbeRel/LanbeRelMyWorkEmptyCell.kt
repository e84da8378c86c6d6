/*
 * Empty-state cell for a list of finger-style scores. The title says whether a search or the whole
 * list came back empty. For search-empty cells of the MyWorker or Discover type, it watches that
 * tab's keyword LiveData in the shared LanbeRelViewModel and rebuilds the subtitle each time, with
 * the quoted keyword colored. Its button opens the AI conversion route and posts a click
 * statistic.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import app.tracking.StatPoster
import app.ui.binding.AiFingerMyWorkEmptyCellBinding

class LanbeRelMyWorkEmptyCell(
    val mContext: Context,
    val fingerType: FingerType,
    private val isSearchEmpty: Boolean = false,
    attrs: AttributeSet? = null
) :
    FrameLayout(mContext, attrs) {

    var TAG: String = LanbeRelMyWorkEmptyCell::class.java.simpleName
    var binding: AiFingerMyWorkEmptyCellBinding? = null
    var viewModel: LanbeRelViewModel? = null

    init {
        binding = AiFingerMyWorkEmptyCellBinding.inflate(LayoutInflater.from(context), this, true)
        // The view model is null when no store owner is found; every later use is null-safe, so
        // the cell then shows only the static title and button.
        viewModel = findViewModelStoreOwner(mContext)?.let {
            ViewModelProvider(it).get(
                LanbeRelViewModel::class.java
            )
        }
        initView()
        initListeners()
    }

    fun initListeners() {

    }

    fun initView() {
        if (isSearchEmpty) {
            binding?.tvTitle?.text = "暂无搜索结果"
        } else {
            binding?.tvTitle?.text = "暂无曲谱"
        }
        // Only search-empty cells observe a keyword, and fingerType picks which LiveData; other
        // cells keep the subtitle from the layout.
        if (fingerType == FingerType.MyWorker && isSearchEmpty) {
            viewModel?.myWorkKeywordLive?.observeInContext(mContext) {
                // A null keyword becomes an empty string, and the same quoted keyword is passed as
                // searchStr so the highlight can find it.
                highlightSearchText("没有发现关于“${it ?: ""}”的指弹谱，您可以通过「AI转谱」制作专属于你的指弹版本~", "“${it ?: ""}”")
            }
        } else if (fingerType == FingerType.Discover && isSearchEmpty) {
            viewModel?.discoverKeywordLive?.observeInContext(mContext) {
                highlightSearchText("没有发现关于“${it ?: ""}”的指弹谱，您可以通过「AI转谱」制作专属于你的指弹版本~", "“${it ?: ""}”")
            }
        }

        binding?.btnUpload?.setDefaultThrottledClickListener {
            ARouter.getInstance().build("/evnofen/aiConvertMusic").navigation()
            StatPoster.postStat2101(
                "ih_ai_finger", "ih.ai_finger.empty.clk", LinkedHashMap()
            )
        }
    }

    fun highlightSearchText(fullText: String, searchStr: String) {
        val spannableString = SpannableStringBuilder(fullText)

        // The fixed prefix has no curly quotes, so the first match is the inserted keyword: for
        // "abc", searchStr "“abc”" gives start 6 and end 11.
        val start = fullText.indexOf(searchStr)
        val end = start + searchStr.length
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text later inserted at either
        // edge of the span.
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FFFFFFFF"))
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding?.tvSubTitle?.text = spannableString
    }

}
