/*
 * Shows a fixed list of prebuilt views as ViewPager pages, with titles from a parallel string
 * list. Each view is added to the container when its page is created, removed when the page is
 * destroyed, and also serves as the page key.
 */
package com.evnofen.aimusic.main

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class ViewPagerAdapter(
    viewLists: List<View>,
    mTitles: List<String>
) : PagerAdapter() {
    private var viewList: List<View>

    //titile数据
    private var titles: List<String>

    /**
     * The page count comes only from the view list, so the title list must be at least as long or
     * getPageTitle will go out of bounds.
     */
    override fun getCount(): Int {
        return viewList.size
    }



    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(viewList[position])
        return viewList[position]
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        `object`: Any
    ) {
        container.removeView(viewList[position])
    }

    init {
        viewList = viewLists
        titles = mTitles
    }
}
