/*
 * Notified when the Bluetooth state changes, with true when it is open.
 */
package com.qualerix.mobile.binder.lib.bluetooth.callBack;

public interface IBTStateChangeListener {
    void onBluetoothStateChanged(boolean isOpen);
}
