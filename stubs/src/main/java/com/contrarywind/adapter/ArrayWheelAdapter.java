// Stand-in for contrarywind wheelview (com.contrarywind:wheelview): a WheelAdapter over a list.
package com.contrarywind.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        // An index out of range gives null here, where the library's adapter returns an empty
        // string.
        return null;
    }

    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
