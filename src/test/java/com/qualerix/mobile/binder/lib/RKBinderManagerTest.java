package com.qualerix.mobile.binder.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.qualerix.mobile.binder.lib.bean.AlexaMetaResponseData;
import com.qualerix.mobile.binder.lib.bean.AuthRequestData;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IAuthCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTConnectCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTSendCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBinderCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IGetWifiListCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.entity.bean.bluetooth.DeviceBinderData;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;
import com.qualerix.mobile.lib.entity.event.binder.EventAuthStatus;
import com.qualerix.mobile.lib.entity.event.binder.EventBinderStatus;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import cloudstub.BleSpeaker;
import cloudstub.CloudStub;

/**
 * Binding a speaker over Bluetooth LE through RKBinderManager, against the BLE speaker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RKBinderManagerTest {

    private CloudStub cloud;

    private BleSpeaker speaker;

    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(10);

    @Before
    public void setUp() {
        cloud = CloudStub.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        speaker = new BleSpeaker(cloud, "FXH-7C21", "0502031835007c21", "QX-SPEAKER", "home-5G", "office");
        speaker.advertise();
    }

    @After
    public void tearDown() {
        RKBinderManager.getInstance().releaseBT();
    }

    private Object next() throws InterruptedException {
        Object result = results.poll(15, TimeUnit.SECONDS);
        assertNotNull("no answer", result);
        return result;
    }

    /** Scans for "FXH", finds the speaker and connects to it. */
    private void scanAndConnect() throws InterruptedException {
        RKBinderManager.btScanner().startBTScan("FXH", results::add);
        BTDeviceBean found = (BTDeviceBean) next();
        assertEquals("FXH-7C21", found.getName());
        RKBinderManager.btScanner().stopBTScan();
        RKBinderManager.btMirror().connect(found.getName(), new IBTConnectCallBack() {
            @Override
            public void onConnectSucceed(BTDeviceBean btDeviceBean) {
                results.add(btDeviceBean);
            }

            @Override
            public void onConnectFailed(BTDeviceBean btDeviceBean, BleException exception) {
                results.add(exception);
            }
        });
        assertEquals(found.getAddress(), ((BTDeviceBean) next()).getAddress());
    }

    @Test
    public void readsTheSpeakersWifiList() throws InterruptedException {
        scanAndConnect();
        RKBinderManager.getInstance().getWifiList(new IGetWifiListCallBack() {
            @Override
            public void onGetSuccess(BTDeviceBean btDeviceBean, List<WifiBean> wifiList) {
                results.add(wifiList);
            }

            @Override
            public void onGetFailed(BTDeviceBean btDeviceBean, BleException exception) {
                results.add(exception);
            }
        });
        @SuppressWarnings("unchecked")
        List<WifiBean> wifiList = (List<WifiBean>) next();
        assertEquals(2, wifiList.size());
        assertEquals("home-5G", wifiList.get(0).getSsid());
        assertEquals("office", wifiList.get(1).getSsid());
    }

    @Test
    public void linksAVoiceAssistantAccountThroughTheSpeaker() throws InterruptedException {
        scanAndConnect();
        EventBus.getDefault().removeStickyEvent(EventAuthStatus.class);
        RKBinderManager.getInstance().alexa().getAlexaMetaData("alexa", new IBTSendCallBack<AlexaMetaResponseData>() {
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, AlexaMetaResponseData data) {
                results.add(data);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                results.add(exception);
            }
        });
        AlexaMetaResponseData meta = (AlexaMetaResponseData) next();
        assertEquals("0502031835007c21", meta.getDSN());
        assertNotNull(meta.getCode());

        RKBinderManager.getInstance().alexa().sendAuth("alexa", "ANdNAVhyhqirUelHGEHA", "amzn1.client", "https://example.org/cb",
                new IAuthCallBack() {
                    @Override
                    public void onSendSucceed(AuthRequestData authRequestData) {
                        results.add(authRequestData);
                    }

                    @Override
                    public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                        results.add(exception);
                    }
                });
        assertEquals("auth", ((AuthRequestData) next()).getTopic());
        EventAuthStatus status = awaitSticky(EventAuthStatus.class);
        assertEquals("0", status.getSCode());
        assertEquals("ANdNAVhyhqirUelHGEHA", speaker.authData().get("ACode").getAsString());
    }

    @Test
    public void bindsTheSpeakerToTheLoggedInAccount() throws InterruptedException {
        String userId = TestAccounts.loggedIn(cloud);
        scanAndConnect();
        EventBus.getDefault().removeStickyEvent(EventBinderStatus.class);
        DeviceBinderData data = DeviceBinderData.newBuilder().wifiSsid("office").wifiPwd("secret-pw").wifiBssid("").build();
        RKBinderManager.getInstance().bind(data, new IBinderCallBack() {
            @Override
            public void onSendSucceed(BTDeviceBean btDeviceBean) {
                results.add(btDeviceBean);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                results.add(exception);
            }
        });
        assertEquals("FXH-7C21", ((BTDeviceBean) next()).getName());
        EventBinderStatus status = null;
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            status = EventBus.getDefault().getStickyEvent(EventBinderStatus.class);
            if (status != null && "201".equals(status.getSCode())) {
                break;
            }
        }
        assertEquals("201", status.getSCode());
        assertEquals("0502031835007c21", status.getDeviceId());
        assertTrue(cloud.devicesOf(userId).contains("0502031835007c21"));
    }

    @Test
    public void reportsAFailedConnect() throws InterruptedException {
        speaker.goOutOfRange();
        RKBinderManager.btScanner().startBTScan(new String[]{"QX", "FXH"}, results::add);
        BTDeviceBean found = (BTDeviceBean) next();
        RKBinderManager.btMirror().connect(found.getName(), new IBTConnectCallBack() {
            @Override
            public void onConnectSucceed(BTDeviceBean btDeviceBean) {
                results.add(btDeviceBean);
            }

            @Override
            public void onConnectFailed(BTDeviceBean btDeviceBean, BleException exception) {
                results.add(exception);
            }
        });
        assertTrue(next() instanceof BleException);
    }

    private <T> T awaitSticky(Class<T> type) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            T event = EventBus.getDefault().getStickyEvent(type);
            if (event != null) {
                return event;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
