/*
 * Callbacks that forward an activity's pause and resume to another object.
 */
package com.dranoren.yunfu.ui.im.xinterface;

public interface BackPressHandler {
    void  activityOnPause();
    void  activityOnResume();
}
