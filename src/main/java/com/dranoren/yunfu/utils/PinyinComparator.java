/*
 * Orders brand entries so that those whose pinyin starts with a Latin letter come before all the
 * others. Ties are broken by comparing the full pinyin strings.
 */
package com.dranoren.yunfu.utils;

import com.dranoren.yunfu.ui.home.model.HomeSortBrandModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<HomeSortBrandModel.DataBean> {

    public int compare(HomeSortBrandModel.DataBean o1, HomeSortBrandModel.DataBean o2) {
        return this.sort(o1, o2);
    }

    private int sort(HomeSortBrandModel.DataBean o1, HomeSortBrandModel.DataBean o2) {
        int char1 = o1.getFirstPinYin().toUpperCase().charAt(0);
        int char2 = o2.getFirstPinYin().toUpperCase().charAt(0);
        // If exactly one initial is outside A–Z, that entry sorts last: "#" against "B" returns 1.
        // getFirstPinYin must not be empty, or charAt(0) throws.
        if ((char1 < 'A' || char1 > 'Z') && char2 >= 'A' && char2 <= 'Z') {
            return 1;
        } else if ((char2 < 'A' || char2 > 'Z') && char1 >= 'A' && char1 <= 'Z') {
            return -1;
        } else {
            return o1.getPinYin().compareTo(o2.getPinYin());
        }
    }

}
