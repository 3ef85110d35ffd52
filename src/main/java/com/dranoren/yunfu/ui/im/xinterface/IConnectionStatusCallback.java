/*
 * Notified with a state code and result text when connection status changes.
 */
package com.dranoren.yunfu.ui.im.xinterface;

public interface  IConnectionStatusCallback {
    public void connectionStatusChanged(int connectedState, String result);
}
