/*
 * A lazily created singleton over the default BluetoothAdapter. getBTStatus reads the on/off state
 * directly and gives false when the phone has no adapter. registerReceiver installs one broadcast
 * receiver, on the library's context, for adapter state changes and passes on only the final on
 * and off states. The receiver stays registered until unRegisterReceiver runs, either called
 * directly or at the next registerReceiver.
 */
package com.qualerix.mobile.binder.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTStateChangeListener;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;

/**
 * The phone's Bluetooth adapter: whether it is on, and one listener told when it is switched on
 * or off.
 */
public class BTAdapterHolder {

    /**
     * volatile, so the double-checked lock in getInstance never hands a half-built instance to
     * another thread.
     */
    private static volatile BTAdapterHolder mInstance;

    private BroadcastReceiver mStateReceiver;

    public static BTAdapterHolder getInstance() {
        if (mInstance == null) {
            synchronized (BTAdapterHolder.class) {
                if (mInstance == null) {
                    mInstance = new BTAdapterHolder();
                }
            }
        }
        return mInstance;
    }

    public BluetoothAdapter getAdapter() {
        // Null on a device without Bluetooth. The adapter is looked up on each call, not cached.
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean getBTStatus() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Replaces the listener registered before, if any.
     */
    public synchronized void registerReceiver(final IBTStateChangeListener listener) {
        // Dropping the old receiver first keeps one receiver live, so a listener never hears the
        // same change twice.
        unRegisterReceiver();
        mStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // With ERROR as the default, an intent without the extra falls through both
                // branches.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                Logger.d("bluetooth state changed state=" + state);
                // The in-between turning-on and turning-off states are logged but not passed on.
                if (state == BluetoothAdapter.STATE_ON) {
                    listener.onBluetoothStateChanged(true);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(false);
                }
            }
        };
        // Uses the library's stored context, the same one unRegisterReceiver unregisters from.
        BaseLibrary.getInstance().getContext()
                .registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public synchronized void unRegisterReceiver() {
        // The null check makes repeated calls harmless: unregistering a receiver that isn't
        // registered throws IllegalArgumentException.
        if (mStateReceiver != null) {
            BaseLibrary.getInstance().getContext().unregisterReceiver(mStateReceiver);
            mStateReceiver = null;
        }
    }
}
