/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each view is its own page key, so
 * instantiateItem and destroyItem simply add and remove it.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class LanbeRelPagerAdapter(var viewList: List<View>, var titles: List<String>) : PagerAdapter() {
    override fun getCount(): Int {
        return viewList.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // titles is read with the same index as viewList, so it needs at least as many entries.
        return titles.get(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(viewList[position])
        return viewList[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(viewList[position])
    }
}
