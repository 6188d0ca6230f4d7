/*
 * Runs one BLE GATT session with the speaker through a GattCallback made for each connection, and
 * a single write queue. connect finds the device by name; onServicesDiscovered stores the gatt and
 * the write characteristic, reports success, then either settles on version 1 or enables
 * notifications, after which onDescriptorWrite queues the handshake. Packets are written one at a
 * time: each write result moves on to the next packet, or drops the rest of a failed message.
 * Notified packets are joined by BTPackageCenter and sent to onHandShake or RKBinderManager.
 * releaseBT clears all shared state.
 */
package com.qualerix.mobile.binder.lib.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.qualerix.mobile.binder.lib.RKBinderManager;
import com.qualerix.mobile.binder.lib.bean.BdfRequestBean;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTConnectCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBinderCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The GATT link to the speaker. The phone writes packets to the write characteristic of the
 * speaker's service, one at a time; a speaker of protocol version 2 answers by notifications on
 * the notify characteristic, which a version 1 speaker doesn't have. After connecting, the phone
 * enables the notifications and sends the handshake (msgId 0, the version it speaks); the reply
 * carries the speaker's version.
 */
public class BTMirror {

    /**
     * The speaker's service. A connect fails unless discovery finds it together with the write
     * characteristic.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

    private static final UUID WRITE_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /**
     * Optional. When it is absent, or lacks its config descriptor, the speaker is taken as version
     * 1.
     */
    private static final UUID NOTIFY_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    /**
     * The standard Client Characteristic Configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it turns on notifications.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Replies with this id go to onHandShake, and write failures with it aren't reported to
     * RKBinderManager.
     */
    private static final int HANDSHAKE_MSG_ID = 0;

    private static final int PROTOCOL_VERSION = 2;

    /**
     * The current connection's callback, guarded by this. connect replaces it and releaseBT clears
     * it.
     */
    private GattCallback mGattCallback;

    /**
     * Set only when discovery succeeds for the current callback. writeNext reads it without a
     * lock, hence volatile.
     */
    private volatile BluetoothGatt mGatt;

    private volatile BluetoothGattCharacteristic mWriteCharacteristic;

    /**
     * Packets waiting to be written, guarded by locking the list itself. mWriting is the packet in
     * flight, or null when idle.
     */
    private final LinkedList<WriteTask> mWriteQueue = new LinkedList<>();

    private WriteTask mWriting;

    /**
     * Connects to a device the scanner found, by name, dropping the link held before. The result
     * comes once the speaker's service is found; the handshake goes on after that.
     */
    public void connect(String name, IBTConnectCallBack callBack) {
        Logger.d("connect is called name=" + name);
        // Releasing first empties the queue and drops the old link, so packets queued for the old
        // speaker are never written to the new one.
        releaseBT();
        BTStateManager.getInstance().setCurrentBtName(name);
        BTStateManager.getInstance().setDeviceId(null);
        BluetoothDevice device = RKBinderManager.btScanner().getDeviceByName(name);
        if (device == null) {
            // No GattCallback exists yet, so the failure goes straight to the caller.
            callBack.onConnectFailed(RKBinderManager.getInstance().generateCurrentBtDevice(),
                    new BleException("device_not_found"));
            return;
        }
        GattCallback gattCallback = new GattCallback(callBack);
        // Stored before connectGatt, so the callback's mGattCallback == this checks pass when its
        // events arrive.
        synchronized (this) {
            mGattCallback = gattCallback;
        }
        // autoConnect false makes one direct attempt. TRANSPORT_LE picks BLE over classic
        // Bluetooth on dual-mode devices.
        gattCallback.mConnGatt = device.connectGatt(BaseLibrary.getInstance().getContext(), false, gattCallback,
                BluetoothDevice.TRANSPORT_LE);
        if (gattCallback.mConnGatt == null) {
            // When connectGatt returns null, the failure goes through the callback, which also
            // marks it released.
            gattCallback.onConnectFailed(new BleException("connect_gatt_failed"));
        }
    }

    /**
     * Queues a request's packets for writing.
     */
    public void sendData(List<byte[]> pkgList) {
        List<WriteTask> tasks = new ArrayList<>();
        for (byte[] pkg : pkgList) {
            tasks.add(new WriteTask(pkg, null));
        }
        // A broadcast request is answered by its write: the speaker tells its outcome later, on
        // its own. The answer holds the request's topic and vendor, not its data.
        int msgId = BTPackageCenter.getMsgId(pkgList.get(0));
        if (RKBinderManager.getInstance().isBroadcastType(msgId)) {
            // The ack rides on the last packet, so it is delivered only after the whole message is
            // written. It stays null when the joined request isn't JSON.
            tasks.get(tasks.size() - 1).writeAck = writeAck(BTPackageCenter.joinPackage(pkgList));
        }
        enqueue(tasks);
    }

    /**
     * Queues the old (version 1) binder payload, which no reply follows: callBack hears when the
     * last packet is written.
     */
    public void sendOldData(List<byte[]> data, IBinderCallBack callBack) {
        List<WriteTask> tasks = new ArrayList<>();
        for (byte[] pkg : data) {
            tasks.add(new WriteTask(pkg, callBack));
        }
        // Only the last packet reports success. A failure on any packet is reported at once.
        tasks.get(tasks.size() - 1).last = true;
        enqueue(tasks);
    }

    public void releaseBT() {
        Logger.d("releaseBT is called");
        GattCallback gattCallback;
        // The fields are swapped out under the lock first, so callbacks see no current link before
        // the old gatt is closed.
        synchronized (this) {
            gattCallback = mGattCallback;
            mGattCallback = null;
            mGatt = null;
            mWriteCharacteristic = null;
        }
        synchronized (mWriteQueue) {
            mWriteQueue.clear();
            mWriting = null;
        }
        BTStateManager.getInstance().setCurrentVersion(0);
        if (gattCallback != null) {
            // Flagged before disconnect, so the disconnect event that follows is ignored and not
            // reported as a failed connect or a drop.
            gattCallback.mReleased = true;
            if (gattCallback.mConnGatt != null) {
                gattCallback.mConnGatt.disconnect();
                gattCallback.mConnGatt.close();
            }
        }
    }

    private static String writeAck(String request) {
        try {
            JSONObject requestJson = new JSONObject(request);
            JSONObject ack = new JSONObject();
            ack.put("topic", requestJson.opt("topic"));
            ack.put("vendor", requestJson.opt("vendor"));
            ack.put("sCode", "0");
            ack.put("sMsg", "write success");
            // Builds {topic, vendor, sCode "0", sMsg "write success"} and then nests it under data
            // in a copy of itself. A missing topic comes back from opt as null, and put with null
            // leaves that key out.
            return new JSONObject(ack.toString()).put("data", ack).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private void enqueue(List<WriteTask> tasks) {
        synchronized (mWriteQueue) {
            mWriteQueue.addAll(tasks);
            // A write is in flight. Its result calls writeNext, which will reach these tasks.
            if (mWriting != null) {
                return;
            }
        }
        // Called outside the lock, since it may call onPackageWritten at once.
        writeNext();
    }

    private void writeNext() {
        WriteTask task;
        synchronized (mWriteQueue) {
            task = mWriteQueue.poll();
            // null when the queue is empty, which lets the next enqueue start writing again.
            mWriting = task;
        }
        if (task == null) {
            return;
        }
        BluetoothGatt gatt = mGatt;
        BluetoothGattCharacteristic characteristic = mWriteCharacteristic;
        boolean started = false;
        // Without a link the task fails at once rather than waiting for a write callback that
        // won't come.
        if (gatt != null && characteristic != null) {
            characteristic.setValue(task.value);
            // false means the stack refused to start the write.
            started = gatt.writeCharacteristic(characteristic);
        }
        if (!started) {
            // A refused write fails this message's rest and moves on, so with no link the queue
            // drains one message after another.
            onPackageWritten(task, BluetoothGatt.GATT_FAILURE);
        }
    }

    private void onPackageWritten(WriteTask task, int status) {
        synchronized (mWriteQueue) {
            // Ignores a result for a task that is no longer current, for example after releaseBT
            // cleared mWriting.
            if (mWriting != task) {
                return;
            }
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Logger.e("write package failed status=" + status);
            // Removes the failed message's remaining packets, so writeNext goes on with the next
            // message.
            dropQueued(task);
        }
        BleException writeFailed = new BleException(String.valueOf(status), "write failed");
        if (task.oldCallBack != null) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                task.oldCallBack.onSendFailed(RKBinderManager.getInstance().generateCurrentBtDevice(), writeFailed);
            } else if (task.last) {
                task.oldCallBack.onSendSucceed(RKBinderManager.getInstance().generateCurrentBtDevice());
            }
        } else {
            int msgId = BTPackageCenter.getMsgId(task.value);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // A failed handshake write is only logged. Other ids report the failure to
                // RKBinderManager under their msgId.
                if (msgId != HANDSHAKE_MSG_ID) {
                    RKBinderManager.getInstance().handleCharacteristicFailed(msgId, writeFailed);
                }
            } else if (task.writeAck != null) {
                // true here; answers that arrive by notification pass false.
                RKBinderManager.getInstance().handleCompleteResponse(msgId, task.writeAck, true);
            }
        }
        // Goes on with the next queued packet whether this one succeeded or failed.
        writeNext();
    }

    /**
     * Drops the packets still queued of the message whose packet failed.
     */
    private void dropQueued(WriteTask failed) {
        synchronized (mWriteQueue) {
            Iterator<WriteTask> iterator = mWriteQueue.iterator();
            while (iterator.hasNext()) {
                WriteTask task = iterator.next();
                // Old-style tasks match by callback object and new ones by msgId, so a task of one
                // kind never matches a failure of the other.
                if (failed.oldCallBack != null ? task.oldCallBack == failed.oldCallBack
                        : task.oldCallBack == null && BTPackageCenter.getMsgId(task.value) == BTPackageCenter.getMsgId(failed.value)) {
                    iterator.remove();
                }
            }
        }
    }

    private void onPackageReceived(byte[] value) {
        if (value == null) {
            return;
        }
        int msgId = BTPackageCenter.getMsgId(value);
        String message = BTPackageCenter.putPackage(value);
        // null means the message isn't complete yet, so nothing is dispatched.
        if (message == null) {
            return;
        }
        if (msgId == HANDSHAKE_MSG_ID) {
            onHandShake(message);
            return;
        }
        RKBinderManager.getInstance().handleCompleteResponse(msgId, message, false);
    }

    private void onHandShake(String message) {
        // Version 1 stays when the reply isn't JSON or has no int data.
        int version = 1;
        try {
            version = new JSONObject(message).optInt("data", 1);
        } catch (JSONException e) {
            Logger.e("handshake reply format error " + message);
        }
        // The device id that the bind results report: asked for before a waiting bind is let go,
        // so the speaker answers it first.
        RKBinderManager.getInstance().getSn();
        BTStateManager.getInstance().setCurrentVersion(version);
        // The version is stored before completion is announced, so whatever runs on completion
        // reads the speaker's value.
        RKBinderManager.getInstance().onHandShakingComplete();
    }

    private static class WriteTask {
        private final byte[] value;
        private final IBinderCallBack oldCallBack;
        /**
         * The answer delivered when this packet is written successfully. It is set only on a
         * broadcast message's last packet.
         */
        private String writeAck;
        /**
         * Marks the packet whose successful write tells oldCallBack onSendSucceed.
         */
        private boolean last;

        private WriteTask(byte[] value, IBinderCallBack oldCallBack) {
            this.value = value;
            this.oldCallBack = oldCallBack;
        }
    }

    /**
     * One per connection; once released it ignores what its connection still reports.
     */
    private class GattCallback extends BluetoothGattCallback {

        private final IBTConnectCallBack mConnectCallBack;

        private volatile BluetoothGatt mConnGatt;

        /**
         * volatile because releaseBT sets it from the caller's thread while GATT events arrive on
         * another.
         */
        private volatile boolean mReleased;

        /**
         * True once services were found. It tells a drop of a working link apart from a failed
         * connect.
         */
        private boolean mConnected;

        private GattCallback(IBTConnectCallBack connectCallBack) {
            mConnectCallBack = connectCallBack;
        }

        private void onConnectFailed(BleException exception) {
            Logger.e("connect failed " + exception);
            // Marking released stops later events of this connection from reporting again.
            mReleased = true;
            mConnectCallBack.onConnectFailed(RKBinderManager.getInstance().generateCurrentBtDevice(), exception);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Logger.d("onConnectionStateChange status=" + status + " newState=" + newState);
            if (mReleased) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery is the next step. If it can't start, the link is torn down and
                // reported as a failed connect.
                if (!gatt.discoverServices()) {
                    gatt.disconnect();
                    gatt.close();
                    onConnectFailed(new BleException("discover_services_failed"));
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                if (!mConnected) {
                    // A drop before services were found counts as a failed connect, with the
                    // status as its code.
                    onConnectFailed(new BleException(String.valueOf(status), "connect failed"));
                    return;
                }
                mReleased = true;
                WriteTask writing = null;
                synchronized (BTMirror.this) {
                    // Only the current connection clears the shared fields, so an older callback
                    // can't wipe a newer link's state.
                    if (mGattCallback == this) {
                        BTMirror.this.mGatt = null;
                        mWriteCharacteristic = null;
                        synchronized (mWriteQueue) {
                            // The packet in flight won't get a write result now, so it is failed
                            // below.
                            writing = mWriting;
                        }
                    }
                }
                BTStateManager.getInstance().setCurrentVersion(0);
                // Loss of a working link goes to RKBinderManager; the connect callback has already
                // heard success.
                RKBinderManager.getInstance().onBleException(new BleException(String.valueOf(status), "disconnected"));
                if (writing != null) {
                    // Fails the pending packet and drops the rest of its message. Each later
                    // message then fails at once, since the link is gone.
                    onPackageWritten(writing, BluetoothGatt.GATT_FAILURE);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mReleased) {
                return;
            }
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic writeCharacteristic = service == null ? null : service.getCharacteristic(WRITE_UUID);
            // A failed discovery or a missing write characteristic is a failed connect. The notify
            // characteristic is optional.
            if (status != BluetoothGatt.GATT_SUCCESS || writeCharacteristic == null) {
                gatt.disconnect();
                gatt.close();
                onConnectFailed(new BleException("service_not_found"));
                return;
            }
            synchronized (BTMirror.this) {
                // A newer connect or a release has taken over the shared fields, so this
                // connection stores nothing.
                if (mGattCallback != this) {
                    return;
                }
                BTMirror.this.mGatt = gatt;
                mWriteCharacteristic = writeCharacteristic;
            }
            // Set before success is reported, so any disconnect from here on counts as a drop and
            // not as a failed connect.
            mConnected = true;
            mConnectCallBack.onConnectSucceed(RKBinderManager.getInstance().generateCurrentBtDevice());

            BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(NOTIFY_UUID);
            BluetoothGattDescriptor clientConfig = notifyCharacteristic == null ? null
                    : notifyCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
            // Without a notify channel the speaker is version 1, settled at once with no
            // handshake.
            if (clientConfig == null) {
                BTStateManager.getInstance().setCurrentVersion(1);
                RKBinderManager.getInstance().onHandShakingComplete();
                return;
            }
            gatt.setCharacteristicNotification(notifyCharacteristic, true);
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // The write finishes in onDescriptorWrite, which sends the handshake.
            gatt.writeDescriptor(clientConfig);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (mReleased || status != BluetoothGatt.GATT_SUCCESS) {
                Logger.e("enable notification failed status=" + status);
                return;
            }
            String handshake = BdfRequestBean.newBuilder().topic("handshake").data(PROTOCOL_VERSION).toJson();
            // Goes through the normal queue. Its reply comes back by notification under msgId 0.
            sendData(BTPackageCenter.subPackage(HANDSHAKE_MSG_ID, handshake));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            WriteTask task;
            synchronized (mWriteQueue) {
                // The callback doesn't name a task, so the one recorded as in flight is taken as
                // the one written.
                task = mWriting;
            }
            if (!mReleased && task != null) {
                onPackageWritten(task, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (!mReleased) {
                onPackageReceived(characteristic.getValue());
            }
        }

        /**
         * On newer platforms this form replaces the one above, and overriding both gives one
         * delivery per notification.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (!mReleased) {
                onPackageReceived(value);
            }
        }
    }
}
