/*
 * Reports that a wheel's value moved from oldValue to newValue.
 */
package com.dranoren.yunfu.widget.wheelview;

public interface OnWheelChangedListener {
     void onChanged(WheelView wheel, int oldValue, int newValue);
}
