/*
 * Turns each TutorialItem into one page for the ViewPager2 in TutorialGuideView. Covers whose URL
 * ends in .9.png are loaded with loadNinePatchBackground, and all others with ImageLoader2. A
 * throttled tap on a page reports its adapter position through onItemClick.
 */
package com.evnofen.aimusic.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TutorialPageBinding
import com.elrinix.xlib.image.wrapper.ImageLoader2
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.utils.loadNinePatchBackground

/**
 * Holds the list it is given without copying it; TutorialGuideView passes its own tutorialItems
 * and builds a new adapter after each change.
 */
class TutorialPagerAdapter(
    private val context: Context,
    private val items: List<TutorialGuideView.TutorialItem>,
    private val onItemClick: ((Int) -> Unit)?
) : RecyclerView.Adapter<TutorialPagerAdapter.TutorialViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder {
        val binding = TutorialPageBinding.inflate(LayoutInflater.from(context), parent, false)
        return TutorialViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TutorialViewHolder, position: Int) {
        holder.bind(items[position], position, onItemClick)
    }

    override fun getItemCount() = items.size

    class TutorialViewHolder(val binding: TutorialPageBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * A new click listener is set on every bind, so a recycled holder reports the position it
         * currently shows.
         */
        fun bind(item: TutorialGuideView.TutorialItem, position: Int, onItemClick: ((Int) -> Unit)?) {
            if (item.imageUrl.endsWith(".9.png")) {
                binding.ivTutorialImage.loadNinePatchBackground(AppManager.getContext(), item.imageUrl, 0)
            }else{
                ImageLoader2.loadImage(item.imageUrl).into(binding.ivTutorialImage)
            }

            binding.root.setDefaultThrottledClickListener {
                onItemClick?.invoke(position)
            }
        }
    }
}
