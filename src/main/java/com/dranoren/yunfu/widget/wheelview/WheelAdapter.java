package com.dranoren.yunfu.widget.wheelview;

/**
 * Wheel adapter.
 */
public abstract interface WheelAdapter {


    int getItemsCount();

    /**
     * Label for item i. The adapters shown return null when i is out of range.
     */
    String getItem(int i);


    int getMaximumLength();
    /**
     * id
     * @return id
     */
    int getCurrentId(int i);
}
