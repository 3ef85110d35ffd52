package com.cyrelor.smartkids.photopicker.event;

import com.cyrelor.smartkids.photopicker.entity.Photo;

/**
 * Consulted on each check change; the returned boolean reports whether the item ends up selected.
 */
public interface OnItemCheckListener {
    /**
     * 检测
     *
     * @param position        item position
     * @param photo           影像
     * @param isCheck         是否被选中
     * @param checkedNum      已选中的数量
     * @return boolean true 选中
     */
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int checkedNum);
}
