/*
 * Supplies an icon resource id for each page index, plus a page count.
 */
package com.cyrelor.smartkids.photopicker.widget.indication;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
