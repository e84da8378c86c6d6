/*
 * Exposes a list of strings to a wheel picker, reading the count and each item straight from the
 * list. The list is stored by reference, so later changes to it show up in the wheel.
 */
package com.evnofen.aimusic.setting;

import android.content.Context;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

public class StringItemAdapter implements WheelAdapter<String> {

    public Context context;
    public List<String> items;

    public StringItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        // position must lie in [0, getItemsCount()); otherwise the list throws.
        return items.get(position);
    }
}
