/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each view is its own page key, which
 * is added on instantiation and removed on destruction. Titles come from mTitles at the same
 * index, so mTitles must have at least as many entries as viewLists.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class ViewListPagerAdapter(var viewLists: MutableList<View>, var mTitles: MutableList<String>) : PagerAdapter() {
    override fun getCount(): Int {
        return viewLists.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Matches by equality, because instantiateItem returns the page view itself as the key.
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(viewLists[position])
        return viewLists[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(viewLists[position]);
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles[position]
    }

}
