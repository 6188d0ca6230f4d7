// Stand-in for the speaker's Bluetooth LE side (a device, so not rebuilt): a GATT peer that
// Robolectric's Bluetooth shadows put in the phone's LE scan results and connect the binder to.
// It speaks the binder's protocol (protocol version 2): msgId-tagged packets written to its write
// characteristic, replies by notification. It answers the handshake, getWifiList (the networks it
// holds), getSn, getMetaData and auth, and on bind joins the Wi-Fi and binds itself to the user id
// in the payload through the cloud stand-in (started if it isn't yet), reporting each step as a bind status notification.
package cloudstub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qualerix.mobile.binder.lib.bluetooth.BTPackageCenter;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BleSpeaker implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int VERSION = 2;
    private static final String[] BIND_STEPS = {"10", "11", "100", "101", "200"};

    private final String name;
    private final String sn;
    private final String typeId;
    private final JsonArray wifiList = new JsonArray();
    /** Where the speaker's radio work happens, one thing at a time, as on a device. */
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ble-speaker");
        t.setDaemon(true);
        return t;
    });
    private final Map<Integer, byte[][]> received = new HashMap<>();
    private volatile boolean inRange = true;
    private volatile JsonObject authData;

    /** A speaker advertising as name, with serial number sn, that sees the Wi-Fi networks ssids. */
    public BleSpeaker(String name, String sn, String typeId, String... ssids) {
        this.name = name;
        this.sn = sn;
        this.typeId = typeId;
        for (int i = 0; i < ssids.length; i++) {
            JsonObject wifi = new JsonObject();
            wifi.addProperty("ssid", ssids[i]);
            wifi.addProperty("bssid", String.format("a4:5e:60:00:00:%02x", i));
            wifiList.add(wifi);
        }
    }

    /** Puts the speaker in the LE scan results of the phone's (enabled) Bluetooth adapter. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int h = sn.hashCode();
        BluetoothDevice device = adapter.getRemoteDevice(String.format("F0:%02X:%02X:%02X:%02X:%02X",
                (h >> 24) & 0xff, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff, sn.length() & 0xff));
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, System.nanoTime()));
    }

    /** Takes the speaker out of reach: connections to it fail from now on. */
    public void goOutOfRange() {
        inRange = false;
    }

    /** The voice-assistant authorisation the phone sent ({ACode, ClientID, RedirectURI}), or null. */
    public JsonObject authData() {
        return authData;
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback phone = shadow.getGattCallback();
        if (!inRange) {
            radio.execute(() -> phone.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new Link(gatt, phone, notify));
        radio.execute(gatt::connect);
    }

    /** Sits between the phone's GATT callback and the shadow: sees what the phone writes, notifies back. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback phone;
        private final BluetoothGattCharacteristic notify;
        private volatile boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.phone = phone;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] pkg = characteristic.getValue().clone();
            radio.execute(() -> receive(pkg));
            phone.onCharacteristicWrite(g, characteristic, status);
        }

        private void receive(byte[] pkg) {
            int msgId = pkg[0] & 0xff;
            int count = pkg[1] & 0xff;
            byte[][] parts = received.get(msgId);
            if (parts == null || parts.length != count) {
                parts = new byte[count][];
                received.put(msgId, parts);
            }
            parts[pkg[2] & 0xff] = pkg;
            for (byte[] part : parts) {
                if (part == null) {
                    return;
                }
            }
            received.remove(msgId);
            answer(msgId, CloudStub.object(BTPackageCenter.joinPackage(Arrays.asList(parts))));
        }

        private void answer(int msgId, JsonObject request) {
            String topic = CloudStub.string(request, "topic");
            JsonElement data = CloudStub.member(request, "data");
            JsonObject reply = new JsonObject();
            reply.addProperty("topic", topic);
            reply.addProperty("vendor", CloudStub.string(request, "vendor"));
            switch (topic == null ? "" : topic) {
                case "handshake":
                    reply.addProperty("data", VERSION);
                    break;
                case "getWifiList":
                    reply.add("data", wifiList);
                    break;
                case "getSn":
                    reply.addProperty("data", sn);
                    break;
                case "getMetaData":
                    JsonObject meta = new JsonObject();
                    meta.addProperty("DSN", sn);
                    meta.addProperty("PID", typeId);
                    meta.addProperty("Code", UUID.nameUUIDFromBytes(sn.getBytes()).toString());
                    reply.add("data", meta);
                    break;
                case "auth":
                    JsonObject auth = data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
                    boolean ok = auth != null && CloudStub.string(auth, "ACode") != null
                            && CloudStub.string(auth, "ClientID") != null;
                    if (ok) {
                        authData = auth;
                    }
                    reply.addProperty("sCode", ok ? "0" : "-1");
                    reply.addProperty("sMsg", ok ? "authorized" : "auth data missing");
                    break;
                case "bind":
                    bind(msgId, data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
                    return;
                default:
                    reply.addProperty("sCode", "-1");
                    reply.addProperty("sMsg", "unknown topic");
            }
            notifyPhone(msgId, reply);
        }

        /** Joins the Wi-Fi named in the payload, then binds itself to its user; each step is reported. */
        private void bind(int msgId, JsonObject binderData) {
            String ssid = CloudStub.string(binderData, "S");
            boolean seen = false;
            for (JsonElement wifi : wifiList) {
                seen |= wifi.getAsJsonObject().get("ssid").getAsString().equals(ssid);
            }
            if (!seen) {
                notifyPhone(msgId, bindStatus("-13", "no such Wi-Fi"));
                return;
            }
            for (String step : BIND_STEPS) {
                notifyPhone(msgId, bindStatus(step, "step " + step));
            }
            try {
                CloudStub.start().bindDevice(CloudStub.string(binderData, "U"), sn, typeId);
                notifyPhone(msgId, bindStatus("201", "bound"));
            } catch (RuntimeException e) {
                // no such account (or none given)
                notifyPhone(msgId, bindStatus("-201", "bind failed"));
            }
        }

        private JsonObject bindStatus(String code, String message) {
            JsonObject status = new JsonObject();
            status.addProperty("topic", "bind");
            status.addProperty("sCode", code);
            status.addProperty("sMsg", message);
            return status;
        }

        private void notifyPhone(int msgId, JsonObject message) {
            if (!notifying) {
                return;
            }
            for (byte[] pkg : BTPackageCenter.subPackage(msgId, message.toString())) {
                notify.setValue(pkg);
                phone.onCharacteristicChanged(gatt, notify, pkg);
            }
        }
    }
}
