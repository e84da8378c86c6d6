// Stand-in for contrarywind wheelview (com.contrarywind:wheelview): told the index a wheel settles on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
