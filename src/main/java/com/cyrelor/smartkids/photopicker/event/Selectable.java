/*
 * Contract for tracking chosen photos: toggle one, clear all, count them, list them, or test
 * whether one is chosen.
 */
package com.cyrelor.smartkids.photopicker.event;

import com.cyrelor.smartkids.photopicker.entity.Photo;

import java.util.List;

public interface Selectable {
    /**
     * 切换影像
     */
    void toggleSelection(Photo photo);

    /**
     * 清空图片的选择
     */
    void clearSelection();

    /**
     * 选择个数
     */
    int getSelectedItemCount();

    /**
     * 所有选择的影像
     */
    List<Photo> getSelectedPhotos();

    /**
     * 是否已选中
     */
    boolean isSelected(Photo photo);
}
