/*
 * Calls library APIs the way a host app would, under Robolectric against a CloudStub started once
 * for the class, and checks the values each callback delivers. Before every test, logIn sets the
 * app info, initializes the library, evicts pooled HTTP connections, and registers and logs in a
 * fresh phone number, so each test runs as a new user. Every callback adapter writes into a
 * Result, holding either "ok" plus a value or the failure code. await pumps the main looper until
 * that Result, or any polled getter, is non-null. received scans the requests the stub recorded
 * for a service, to confirm that a call actually reached it.
 */
package com.qualerix.mobile.lib.xbase;

import android.app.Application;

import com.google.gson.JsonObject;
import com.qualerix.mobile.binder.lib.RKBinderManager;
import com.qualerix.mobile.binder.lib.bean.BinderConfigResult;
import com.qualerix.mobile.binder.lib.callback.IBinderConfigCallback;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.entity.bean.account.GetVoiceAccountInfoListResponse;
import com.qualerix.mobile.lib.entity.bean.auth.AppConfigInfo;
import com.qualerix.mobile.lib.entity.bean.auth.UserPageBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.WakeUpSoundBeanV2;
import com.qualerix.mobile.lib.entity.bean.device.skill.DomainInfoBean;
import com.qualerix.mobile.lib.entity.bean.home.SuggestSpeakCategories;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaControlsData;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaAllInHomeData;
import com.qualerix.mobile.lib.entity.bean.settings.ContactBean;
import com.qualerix.mobile.lib.entity.bean.settings.ContactSuggest;
import com.qualerix.mobile.lib.entity.bean.home.AccountBindStatusData;
import com.qualerix.mobile.home.lib.RKHomeManager;
import com.qualerix.mobile.home.lib.callback.IGetAccountBindStatusCallback;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.MediaCollectionGuideBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetMediaCollectionGuideCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetContactSuggestCallback;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.bean.AddressBean;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetVoiceAccountInfoListCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ISwitchVoiceLockCallback;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.app.AppInfo;
import com.qualerix.mobile.lib.xbase.appserver.bean.FeedbackModel;
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager;
import com.qualerix.mobile.lib.xbase.appserver.SensitiveChecker;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderBriefInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderDetailInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.AppVersionBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderConfig;
import com.qualerix.mobile.lib.xbase.appserver.bean.LaboratoryBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.IAllianceConfigCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IAllianceConnectUsCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IFeedbackCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetCollectCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetHomeSuggestCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IAmapRegeoCallback;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IContactsDataCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetContactsDataCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDefaultSkillByDomainCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceListCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetUserCustomConfig;
import com.qualerix.mobile.lib.xbase.device.callback.ISaveWakeUpInfoCallBack;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;
import com.qualerix.mobile.lib.xbase.media.RKMediaManager;
import com.qualerix.mobile.lib.xbase.push.RKPushManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;
import com.qualerix.mobile.lib.xbase.storage.oss.IOSSCompletedCallback;
import com.qualerix.mobile.lib.xbase.ut.RKUTCenter;
import com.qualerix.mobile.lib.xbase.ut.UTUmenDelegate;
import com.qualerix.mobile.lib.xbase.util.AmapHelper;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmTopic;
import com.qualerix.mobile.lib.entity.bean.skill.discovery.SkillHomeResponse;
import com.qualerix.mobile.lib.entity.bean.skill.discovery.SkillItemBean;
import com.qualerix.mobile.lib.entity.bean.skill.discovery.SkillListResponse;
import com.qualerix.mobile.skill.lib.RKSkillManager;
import com.qualerix.mobile.skill.lib.callback.IGetAlarmTopicCallback;
import com.qualerix.mobile.skill.lib.callback.IGetSkillAllCallback;
import com.qualerix.mobile.skill.lib.callback.IGetSkillDetailCallback;
import com.qualerix.mobile.skill.lib.callback.IGetSkillHomeDataCallback;
import com.qualerix.mobile.skill.lib.callback.IGetSkillHotSearchCallback;
import com.qualerix.mobile.skill.lib.callback.IGetSkillListCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import cloudstub.CloudStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The library's public calls that the app itself doesn't make, each run as a caller of the
 * library would against the cloud, speaker, OSS, log and geocoder stand-ins, behind a login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryCallsTest {
    /**
     * Device id that the device-scoped tests bind to the logged-in user before calling device,
     * media or auth APIs.
     */
    private static final String DEVICE = "0502031835000555";
    /**
     * Started once in startCloud; the login and all the calls of every test go through it.
     */
    private static CloudStub cloud;

    /** A result: "ok" or "ok <value>", or the failure's code. */
    static final class Result extends AtomicReference<String> {
        /**
         * A null value gives "ok"; any other value is appended through its toString. So ok(1)
         * gives "ok 1" and ok(Arrays.asList("a", "b")) gives "ok [a, b]".
         */
        void ok(Object value) { set(value == null ? "ok" : "ok " + value); }

        /**
         * Stores the bare code. A null code leaves the Result empty, so await would run to its
         * limit and return null.
         */
        void failed(String code) { set(code); }
    }

    @BeforeClass
    public static void startCloud() {
        cloud = CloudStub.start();
    }

    @Before
    public void logIn() throws Exception {
        AppCenter.Companion.setInfo(new AppInfo.Builder().appId("com.qualerix.mobile.sdk").appKey("app-key")
                .appSecret("app-secret").appAccessKey("access-key").versionName("1.0").versionCode(1).build());
        BaseLibrary.initialize(RuntimeEnvironment.getApplication(), true);
        // Connections kept alive to a stand-in an earlier test class stopped are dead.
        HttpRequest.getInstance().getClient().connectionPool().evictAll();
        // The clock-derived number differs between tests, so each registration is for a new user.
        // For example, a nanoTime ending in 12345678 gives "13712345678".
        String phone = "137" + (System.nanoTime() % 100000000L);
        Result sent = new Result();
        RKAccountCenter.getInstance().getScode(RKAccountCenter.PhoneType.CHINA, phone, new IGetScodeResultCallback() {
            public void onGetScodeSucceed() { sent.ok(null); }
            public void onGetScodeFailed(String code, String msg) { sent.failed(code); }
        });
        // The SMS code must have been sent before register can read it back from the stub.
        assertEquals("ok", await(sent));
        Result registered = new Result();
        // Registers with the code cloud.smsCode returns for this number, which is why getScode had
        // to complete first.
        RKAccountCenter.getInstance().register(phone, "pass123", cloud.smsCode(phone), "+86", "access-key",
                new IRegisterResultCallback() {
                    public void onRegisterSucceed() { registered.ok(null); }
                    public void onRegisterFailed(String code, String msg) { registered.failed(code); }
                });
        assertEquals("ok", await(registered));
        Result login = new Result();
        RKAccountCenter.getInstance().login(phone, "pass123", new ILoginResultCallback() {
            public void onLoginSucceed() { login.ok(null); }
            public void onLoginFailed(String code, String msg) { login.failed(code); }
        });
        // Only after this assertion do the tests run, with the library holding a logged-in user.
        assertEquals("ok", await(login));
    }

    /** Runs the main looper, where the library delivers most results, until the value is there. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // Polls up to 1000 times with 20 ms sleeps, about 20 s, running the main looper's pending
        // tasks on each pass. Null means "not yet", so a supplier that never yields a value makes
        // await return null.
        for (int i = 0; i < 1000 && value.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return value.get();
    }

    static String await(AtomicReference<String> result) throws InterruptedException {
        // The cast selects the generic Supplier overload above, so both forms share one polling
        // loop.
        return await((Supplier<String>) result::get);
    }

    /** The newest request a service of the cloud stand-in recorded whose text holds the marker. */
    private Supplier<JsonObject> received(String service, String marker) {
        // Holds the lock on the recorded list while scanning it. Returns the first entry, in
        // iteration order, whose JSON text contains the marker, or null so that await keeps
        // polling.
        return () -> {
            synchronized (cloud.received(service)) {
                for (JsonObject o : cloud.received(service)) {
                    if (o.toString().contains(marker)) {
                        return o;
                    }
                }
            }
            return null;
        };
    }

    private static Callback<LaboratoryBean> labInto(Result r) {
        return new Callback<LaboratoryBean>() {
            // Reports the title and the item list, for example "ok Lab [Continuous dialogue]".
            public void onSucceed(LaboratoryBean data) { r.ok(data.getTitle() + " " + data.getItems()); }
            public void onFailed(String code, String message) { r.failed(code); }
        };
    }

    private static IAllianceConfigCallback allianceInto(Result r) {
        return new IAllianceConfigCallback() {
            public void onAllianceConfigSucceed(AppConfigInfo info) { r.ok(info.getName()); }
            public void onAllianceConfigFailed(String code, String msg) { r.failed(code); }
        };
    }

    private static VoidCallback voidInto(Result r) {
        return new VoidCallback() {
            public void onSucceed() { r.ok(null); }
            // VoidCallback passes its codes as Objects, so String.valueOf turns them into text; a
            // null code becomes "null".
            public void onFailed(Object code, Object message) { r.failed(String.valueOf(code)); }
        };
    }

    private static IFeedbackCallback feedbackInto(Result r) {
        return new IFeedbackCallback() {
            public void onSucceed() { r.ok(null); }
            public void onFailed(String code, String msg) { r.failed(code); }
        };
    }

    private static IBinderConfigCallback binderInto(Result r) {
        return new IBinderConfigCallback() {
            // Reports the BLE prefix and the timeout joined by a space, for example "ok FXH 90".
            public void onSucceed(BinderConfigResult result) { r.ok(result.getBlePrefix() + " " + result.getTimeout()); }
            public void onFailed(String code, String msg) { r.failed(code); }
        };
    }

    private static IAmapRegeoCallback addressInto(Result r) {
        return new IAmapRegeoCallback() {
            public void onSucceed(AddressBean a) { r.ok(a.getProvince() + "/" + a.getCity()); }
            // Joins code and message with a space, so an empty code leaves a leading space. The
            // NaN case in the refusals test checks for exactly that.
            public void onFailed(String code, String msg) { r.failed(code + " " + msg); }
        };
    }

    private static <Q, S> IOSSCompletedCallback<Q, S> ossInto(Result r) {
        return new IOSSCompletedCallback<Q, S>() {
            // Keeps only the URL, and ignores the request and result objects.
            public void onSucceed(String url, Q request, S result) { r.ok(url); }
            public void onFailed(String code, String msg) { r.failed(code); }
        };
    }

    @Test
    public void appConfigVersionDeviceTypesSettingsPartnerAndLaunchAdComeFromTheAppService() throws Exception {
        // fetchConfig returns before the data arrives, so the getters below are polled until the
        // binder config and the media list are filled.
        RKAppServerManager.appConfig().fetchConfig();
        assertEquals("Set up your speaker", await(() -> RKAppServerManager.appConfig().getBinderConfig() == null ? null
                : RKAppServerManager.appConfig().getBinderConfig().getTitle()));
        assertEquals("radio", await(() -> RKAppServerManager.appConfig().getMediaList().isEmpty() ? null
                : RKAppServerManager.appConfig().getMediaList().get(0).getAppId()));
        // The binder config the app config carries is checked with the cloud it names.
        Result checked = new Result();
        RKBinderManager.getInstance().checkBinderConfig(RKAppServerManager.appConfig().getBinderConfig(), binderInto(checked));
        // The binder config from the app config comes back as BLE prefix "FXH" with timeout 90.
        assertEquals("ok FXH 90", await(checked));

        RKAppServerManager.appUpdate().appVersionConfig();
        // The version check is asynchronous as well; the changelog and URL are read only after the
        // version has been polled in.
        assertEquals("1.1.0", await(() -> RKAppServerManager.appUpdate().getAppVersioInfo().getVersion()));
        AppVersionBean version = RKAppServerManager.appUpdate().getAppVersioInfo();
        assertEquals("Faster start. https://s.appvendorcdn.example/app/qualerix-1.1.0.apk", version.getChangelog() + " " + version.getUrl());

        // The list getter is called once to start the load, then polled until it is non-empty
        // before QX-SPEAKER is looked up.
        RKAppServerManager.deviceType().getDeviceTypeInfoList();
        assertEquals("Speaker", await(() -> RKAppServerManager.deviceType().getDeviceTypeInfoList().isEmpty() ? null
                : RKAppServerManager.deviceType().getDeviceTypeInfo("QX-SPEAKER").getTypeName()));

        RKAppServerManager.setting().getSettingIndexSectionList();
        // Two sections must arrive, the first titled "Device".
        assertEquals(Integer.valueOf(2), await(() -> RKAppServerManager.setting().getSettingIndexSectionList().isEmpty()
                ? null : RKAppServerManager.setting().getSettingIndexSectionList().size()));
        assertEquals("Device", RKAppServerManager.setting().getSettingIndexSectionList().get(0).getTitle());
        // The second section read from RKStorageCenter's cache matches what the setting call
        // returned, which shows the list was stored there.
        assertEquals(Arrays.asList("Version", "Help"), RKStorageCenter.config().getCacheSettingIndexSection().get(1).getItems());
        Result lab = new Result();
        RKAppServerManager.setting().getLaboratory(labInto(lab));
        assertEquals("ok Lab [Continuous dialogue]", await(lab));

        Result alliance = new Result();
        // "partner-1" resolves to "Partner One". The unknown id "nobody" is refused with NOT_FOUND
        // in the refusals test.
        RKAppServerManager.alliance().getAppConfig("partner-1", allianceInto(alliance));
        assertEquals("ok Partner One", await(alliance));
        Result page = new Result();
        RKAppServerManager.alliance().getUserPage("partner-1", new IAllianceConnectUsCallback() {
            public void onAllianceConnectUsSucceed(UserPageBean p) { page.ok(p.getTitle() + " " + p.getLinkUrl()); }
            public void onAllianceConnectUsFailed(String code, String msg) { page.failed(code); }
        });
        // The user page reports title and link joined by a space.
        assertEquals("ok Contact Partner One https://s.appvendorcdn.example/alliance/partner-1.html", await(page));

        RKAppServerManager.launchAd().updateLaunchAdInfo();
        // The show time is saved last, once the image is downloaded.
        assertEquals(Integer.valueOf(3), await(() -> RKAppServerManager.launchAd().getSavedAdShowTime() == 0 ? null
                : RKAppServerManager.launchAd().getSavedAdShowTime()));
        // The image file and the ad name are read only after the show time has appeared, because
        // that value is saved last.
        assertEquals("spring.png", RKAppServerManager.launchAd().getAdImageFile().getName());
        assertEquals("Spring", RKAppServerManager.launchAd().getSavedAdName());
    }

    private static IGetSkillDetailCallback detailInto(Result r) {
        return new IGetSkillDetailCallback() {
            public void onGetSkillDetailSucceed(SkillItemBean s) { r.ok(s.getName() + " " + s.getSampleWordList()); }
            public void onGetSkillDetailFailed(String code, String msg) { r.failed(code); }
        };
    }

    @Test
    public void skillDiscoveryAndAlarmTopicsComeBack() throws Exception {
        Result home = new Result();
        RKSkillManager.getInstance().getSkillHomeData(new IGetSkillHomeDataCallback() {
            // Checks the name of the second category.
            public void onGetSkillHomeDataSucceed(SkillHomeResponse r) { home.ok(r.getCategories().get(1).getName()); }
            public void onGetSkillHomeDataFailed(String code, String msg) { home.failed(code); }
        });
        assertEquals("ok Fun", await(home));
        Result all = new Result();
        RKSkillManager.getInstance().getAllSkillData(1, 2, "", new IGetSkillAllCallback() {
            // With arguments 1, 2 and "", the reply must hold two skills, the second named "Alarm
            // clock".
            public void onGetSkillAllSucceed(List<SkillItemBean> list) { all.ok(list.size() + " " + list.get(1).getName()); }
            public void onGetSkillAllFailed(String code, String msg) { all.failed(code); }
        });
        assertEquals("ok 2 Alarm clock", await(all));
        Result detail = new Result();
        // Looks up id "s3" and reports its name with its sample words. The same adapter reports
        // NOT_FOUND for "s404" further down.
        RKSkillManager.getInstance().getSkillDetailInfo("s3", detailInto(detail));
        assertEquals("ok Jokes [Tell me a joke]", await(detail));
        Result category = new Result();
        RKSkillManager.getInstance().getSkillCategoryData("c1", 1, 10, new IGetSkillListCallback() {
            public void onGetSkillListSucceed(SkillListResponse r) { category.ok(r.getName() + " " + r.getSkills()); }
            public void onGetSkillListFailed(String code, String msg) { category.failed(code); }
        });
        // Category "c1" comes back as its name plus its skill list.
        assertEquals("ok Life [s1, s2]", await(category));
        Result hot = new Result();
        RKSkillManager.getInstance().getSkillHotSearch(new IGetSkillHotSearchCallback() {
            public void onGetSkillHotSearchSucceed(List<String> words) { hot.ok(words); }
            public void onGetSkillHotSearchFailed(String code, String msg) { hot.failed(code); }
        });
        assertEquals("ok [weather, alarm, joke]", await(hot));
        Result topics = new Result();
        RKSkillManager.alarmNative().getTopicList(new IGetAlarmTopicCallback() {
            public void onGetAlarmTopicSucceed(List<AlarmTopic> list) { topics.ok(list.get(1).getName()); }
            public void onGetAlarmTopicFailed(String code, String msg) { topics.failed(code); }
        });
        // The second alarm topic must be "Birdsong".
        assertEquals("ok Birdsong", await(topics));
    }

    @Test
    public void binderGuidesAndHomeSuggestionsComeBack() throws Exception {
        AtomicReference<List<BinderBriefInfoBean>> brief = new AtomicReference<>();
        // These callbacks take the data through a single method, so AtomicReference::set serves as
        // the callback. There is no failure path: a failure leaves null, await gives up, and the
        // following get(0) throws.
        RKAppServerManager.binderConfig().getBinderBriefInfo(brief::set);
        assertEquals("FXH", await(brief::get).get(0).getBlePrefix());
        AtomicReference<BinderDetailInfoBean> detail = new AtomicReference<>();
        RKAppServerManager.binderConfig().getBinderDetailInfo("Speaker", "ble", detail::set);
        // The second progress step is checked first. The error text, supported brands and guide
        // title are then read from the same detail object without polling again.
        assertEquals("Joining Wi-Fi", await(detail::get).getProgresses().get(1).getText());
        assertEquals("Check the Wi-Fi password [Qualerix]", detail.get().getErrors().get(0).getText() + " " + detail.get().getSupport().getBrands());
        assertEquals("Hold the button until the light turns orange", detail.get().getGuide().getTitle());

        Result suggest = new Result();
        RKAppServerManager.homeSuggest().fetchHomeSuggest(new IGetHomeSuggestCallback() {
            // Reports the second category's name together with its suggestions.
            public void onGetHomeSuggestSucceed(List<SuggestSpeakCategories> list) { suggest.ok(list.get(1).getCategory() + " " + list.get(1).getSuggests()); }
            public void onGetHomeSuggestFailed(String code, String msg) { suggest.failed(code); }
        });
        assertEquals("ok Alarms [Wake me up at seven, Cancel my alarms]", await(suggest));
    }

    @Test
    public void feedbackSensitiveWordsMediaFavouritesAllInAndTheMusicAccountsBindStatus() throws Exception {
        // Binds DEVICE to this test's fresh user before the device-scoped media and third-party
        // auth calls.
        cloud.bindDevice(RKAccountCenter.getInstance().getUserId(), DEVICE, "QX-SPEAKER");
        Result feedback = new Result();
        RKAppServerManager.feedback().sendFeedback(FeedbackModel.builder().type("bug").content("The light stays on")
                .build(), feedbackInto(feedback));
        assertEquals("ok", await(feedback));
        // Checked once, without await, after the success callback: the feedback text must appear
        // in a request recorded by the feedback service.
        assertNotNull(received("/v2.1/setting/feedback", "The light stays on").get());

        Result clean = new Result();
        // "Living room" passes the check, while "a badword here" is refused with SENSITIVE_WORD in
        // the refusals test.
        SensitiveChecker.INSTANCE.checkSensitive("Living room", voidInto(clean));
        assertEquals("ok", await(clean));

        Result liked = new Result();
        RKAppServerManager.mediaCollection().collectMedia(DEVICE, "QX-SPEAKER", "r1", "stations", true, "radio",
                new IGetCollectCallback() {
                    public void onGetCollectGuideSucceed(MediaControlsData data) { liked.ok(data.getEvent()); }
                    public void onGetCollectFailed(String code, String msg) { liked.failed(code); }
                });
        // Collecting with true must return the ON_LIKED event.
        assertEquals("ok ON_LIKED", await(liked));
        Result guide = new Result();
        RKAppServerManager.mediaCollection().getMediaCollectionGuide(DEVICE, "QX-SPEAKER", "radio",
                new IGetMediaCollectionGuideCallback() {
                    public void onGetMediaCollectionGuideSucceed(MediaCollectionGuideBean data) { guide.ok(data.getContent()); }
                    public void onGetMediaCollectionGuideFailed(String code, String msg) { guide.failed(code); }
                });
        // The collection guide for the radio app returns its spoken hint as content.
        assertEquals("ok Say: play my favourites", await(guide));
        Result allIn = new Result();
        RKMediaManager.allin().getAllInHomeData("allIn", new HttpCallback<MediaAllInHomeData>() {
            public void onSucceed(MediaAllInHomeData data) { allIn.ok(data.getComponents().get(0).getTemplate()); }
            public void onFailed(String code, String msg) { allIn.failed(code); }
        });
        // The first component's template is compared through its string form, a JSON object with
        // appId and title.
        assertEquals("ok {\"appId\":\"radio\",\"title\":\"Radio\"}", await(allIn));

        // The media app of the app config asks whether the account's music service is linked.
        InternalAppBean radio = await(() -> RKAppServerManager.appConfig().getMediaList().isEmpty() ? null
                : RKAppServerManager.appConfig().getMediaList().get(0));
        Result never = new Result();
        // Before any third-party link, the bind status key is "qq_music_never_binder". After
        // uploadThirdAuthBind succeeds, the same query must return "default".
        RKHomeManager.getInstance().getAccountBindStatus(radio, bindStatusInto(never));
        assertEquals("ok qq_music_never_binder", await(never));
        Result linked = new Result();
        RKAppServerManager.thirdAuth().uploadThirdAuthBind("KUGOU", "QX-SPEAKER", DEVICE, "{\"token\":\"t1\"}", voidInto(linked));
        assertEquals("ok", await(linked));
        Result bound = new Result();
        RKHomeManager.getInstance().getAccountBindStatus(radio, bindStatusInto(bound));
        assertEquals("ok default", await(bound));
    }

    private static IGetAccountBindStatusCallback bindStatusInto(Result r) {
        return new IGetAccountBindStatusCallback() {
            public void onGetAccountBindStatusSucceed(AccountBindStatusData data) { r.ok(data.getBindStatusKey()); }
            public void onGetAccountBindStatusFailed(String code, String msg) { r.failed(code); }
        };
    }

    @Test
    public void theSpeakersContactsDefaultSkillVoiceAccountsAndWakeUpSounds() throws Exception {
        cloud.bindDevice(RKAccountCenter.getInstance().getUserId(), DEVICE, "QX-SPEAKER");
        Result listed = new Result();
        // Exactly one device, the one just bound, must be listed before the contact and device
        // calls.
        RKDeviceCenter.getInstance().getDeviceList(new IGetDeviceListCallback() {
            public void onGetDeviceListSucceed(List<RKDevice> devices) { listed.ok(devices.size()); }
            public void onGetDeviceListFailed(String code, String msg) { listed.failed(code); }
        });
        assertEquals("ok 1", await(listed));

        Result uploaded = new Result();
        // Uploads a single contact, which must then come back first from contactList with the same
        // name and number.
        RKDeviceCenter.contacts().uploadContacts(Arrays.asList(new ContactBean("Mum", "13911112222")),
                new IContactsDataCallback() {
                    public void onSucceed(JsonObject data) { uploaded.ok(null); }
                    public void onFailed(String code, String msg) { uploaded.failed(code); }
                });
        assertEquals("ok", await(uploaded));
        Result contacts = new Result();
        RKDeviceCenter.contacts().contactList(new IGetContactsDataCallback() {
            public void onSucceed(List<ContactBean> list) { contacts.ok(list.get(0).getName() + " " + list.get(0).getNumber()); }
            public void onFailed(String code, String msg) { contacts.failed(code); }
        });
        assertEquals("ok Mum 13911112222", await(contacts));
        Result suggested = new Result();
        RKDeviceCenter.contacts().suggestList(new IGetContactSuggestCallback() {
            // Three suggestions must arrive; the word of the third is checked.
            public void onSucceed(List<ContactSuggest> suggests) { suggested.ok(suggests.size() + " " + suggests.get(2).getWord()); }
            public void onFailed(String code, String msg) { suggested.failed(code); }
        });
        assertEquals("ok 3 Home", await(suggested));
        // getDefaultSkillByTypeAndDomain takes no device id, so the listed device is made current
        // first.
        RKDeviceCenter.getInstance().setCurrentDevice(RKDeviceCenter.getInstance().getDevice(DEVICE));
        Result skill = new Result();
        RKDeviceCenter.getInstance().getDefaultSkillByTypeAndDomain("com.qualerix.music", new IGetDefaultSkillByDomainCallback() {
            public void onGetDefaultSkillByDomainSuccess(DomainInfoBean d) { skill.ok(d.getSkill().get(0).getSkillId()); }
            public void onGetDefaultSkillByDomainFailed(String code, String msg) { skill.failed(code); }
        });
        // The music domain's first default skill must be "radio".
        assertEquals("ok radio", await(skill));

        Result locked = new Result();
        // Turning the voice lock on must show up as voiceSwitch 1 in the list read next.
        RKAccountCenter.voiceAccount().switchVoiceLock(true, new ISwitchVoiceLockCallback() {
            public void onSwitchSucceed() { locked.ok(null); }
            public void onSwitchFailed(String code, String msg) { locked.failed(code); }
        });
        assertEquals("ok", await(locked));
        Result voices = new Result();
        RKAccountCenter.voiceAccount().getVoiceAccountInfoList(new IGetVoiceAccountInfoListCallback() {
            public void onGetSucceed(GetVoiceAccountInfoListResponse r) { voices.ok(r.getVoiceSwitch()); }
            public void onGetFailed(String code, String msg) { voices.failed(code); }
        });
        assertEquals("ok 1", await(voices));

        Result first = new Result();
        RKDeviceCenter.userCustom().getUserCustomConfigByUser(DEVICE, new IGetUserCustomConfig() {
            public void onSuccess(CustomConfigV2 c) { first.ok(c.getWakeup().getAction()); }
            public void onFailed(String code, String msg) { first.failed(code); }
        });
        // Before any sound is saved, the wake-up action reads "open".
        assertEquals("ok open", await(first));
        WakeUpSoundBeanV2 sound = new WakeUpSoundBeanV2();
        sound.setWakeupUrl("https://s.appvendorcdn.example/wakeup/chime.mp3");
        Result saved = new Result();
        RKDeviceCenter.userCustom().saveUserWakeupInfo(DEVICE, sound, new ISaveWakeUpInfoCallBack() {
            public void onSuccess(String wakeupId) { saved.ok(null); }
            public void onFailed(String code, String msg) { saved.failed(code); }
        });
        assertEquals("ok", await(saved));
        Result config = new Result();
        // Clears the config held on the device object before reading again. The reread must return
        // the wake-up URL that was just saved.
        RKDeviceCenter.getInstance().getDevice(DEVICE).setCustomConfigV2(null);
        RKDeviceCenter.userCustom().getUserCustomConfigByUser(DEVICE, new IGetUserCustomConfig() {
            public void onSuccess(CustomConfigV2 c) { config.ok(c.getWakeup().getValue().get(0).getWakeupUrl()); }
            public void onFailed(String code, String msg) { config.failed(code); }
        });
        assertEquals("ok https://s.appvendorcdn.example/wakeup/chime.mp3", await(config));
    }

    @Test
    public void pushRegistrationAnalyticsAndRemoteLogsReachTheirServices() throws Exception {
        // Unregistering first makes registration run again within this test, so a fresh register
        // request is recorded.
        RKPushManager.getInstance().unregisterPushChannel();
        RKPushManager.getInstance().registerPushChannel();
        // The push id is read from shared preferences after registering, and then looked for as
        // "deviceId" in a recorded register request.
        String pushId = RuntimeEnvironment.getApplication().getSharedPreferences("push_stand_in", 0).getString("deviceId", null);
        assertNotNull(await(received("/v2/pushmessage/register", "\"deviceId\":\"" + pushId + "\"")));

        Result ut = new Result();
        RKUTCenter.vuiSkillWrong(DEVICE, "weather", "Sunny", "weather tomorrow", "wrong city", "1", new HttpCallback<String>() {
            public void onSucceed(String data) { ut.ok(null); }
            public void onFailed(String code, String msg) { ut.failed(code); }
        });
        assertEquals("ok", await(ut));
        // The reported text "wrong city" must appear among the requests recorded for "ut".
        assertNotNull(received("ut", "wrong city").get());
        // The host app's counter hears each step under its own event.
        List<String> events = new ArrayList<>();
        // A dynamic proxy implements UTUmenDelegate. It records the second argument of each
        // onEvent call and returns null for every method.
        BaseLibrary.initUT((UTUmenDelegate) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{UTUmenDelegate.class},
                (proxy, method, args) -> {
                    if ("onEvent".equals(method.getName())) {
                        events.add((String) args[1]);
                    }
                    return null;
                }));
        RKUTCenter.pebbleStartedUpClick("pebble/startup");
        RKUTCenter.pebbleLightClick("pebble/light", false);
        // Removing the delegate keeps later analytics calls out of the events list.
        BaseLibrary.initUT(null);
        // The two clicks must be reported under different event names.
        assertNotEquals(events.get(0), events.get(1));

        // A marker unique to this run, so only this upload can match a recorded log entry.
        String marker = "log-" + System.nanoTime();
        LogCenter.Companion.getInstance().upload(LogTopic.DEVICE, "test", marker);
        assertNotNull(await(received("log", marker)));
    }

    @Test
    public void aFileIsPutToAndDeletedFromOss() throws Exception {
        File file = File.createTempFile("record", ".txt");
        Files.write(file.toPath(), "hello speaker".getBytes(StandardCharsets.UTF_8));
        Result put = new Result();
        // Uploads the temp file to the bucket and key. The returned URL must start with the
        // bucket's host and key, and the stub must hold the same text under them.
        RKStorageCenter.oss().upload().bucket("qualerix-app").objectKey("records/a.txt").filePath(file.getPath())
                .start(ossInto(put));
        // The result itself is the assertion message, so a failure code shows up in the error.
        assertTrue(await(put), put.get().startsWith("ok https://qualerix-app.oss-cn-hangzhou.aliyuncs.com/records/a.txt"));
        assertEquals("hello speaker", cloud.ossObject("qualerix-app.oss-cn-hangzhou.aliyuncs.com/records/a.txt"));

        Result deleted = new Result();
        // Deleting must succeed; afterwards the stub holds no object under that host and key.
        RKStorageCenter.oss().del().bucket("qualerix-app").objectKey("records/a.txt").start(ossInto(deleted));
        assertTrue(await(deleted), deleted.get().startsWith("ok "));
        assertEquals(null, cloud.ossObject("qualerix-app.oss-cn-hangzhou.aliyuncs.com/records/a.txt"));
    }

    @Test
    public void aCoordinateGivesItsAddress() throws Exception {
        Result address = new Result();
        // The coordinate 30.26, 120.15 must resolve to province and city, reported as
        // "Zhejiang/Hangzhou".
        AmapHelper.regeo(30.26, 120.15, addressInto(address));
        assertEquals("ok Zhejiang/Hangzhou", await(address));
    }

    @Test
    public void refusalsAndBadInputReachTheCallerAsFailures() throws Exception {
        // Each block below passes input that the service or the library refuses, and checks that
        // the refusal reaches the callback as its failure code.
        Result sensitive = new Result();
        SensitiveChecker.INSTANCE.checkSensitive("a badword here", voidInto(sensitive));
        assertEquals("SENSITIVE_WORD", await(sensitive));

        Result empty = new Result();
        // Feedback with a type but no content is refused with MISS_ARGUMENT.
        RKAppServerManager.feedback().sendFeedback(FeedbackModel.builder().type("bug").build(), feedbackInto(empty));
        assertEquals("MISS_ARGUMENT", await(empty));

        Result unknownPartner = new Result();
        RKAppServerManager.alliance().getAppConfig("nobody", allianceInto(unknownPartner));
        assertEquals("NOT_FOUND", await(unknownPartner));

        Result nowhere = new Result();
        // NaN coordinates fail with an empty code and INVALID_PARAMS in the message.
        AmapHelper.regeo(Double.NaN, Double.NaN, addressInto(nowhere));
        assertTrue(await(nowhere), nowhere.get().startsWith(" ") && nowhere.get().contains("INVALID_PARAMS"));

        Result noSkill = new Result();
        RKSkillManager.getInstance().getSkillDetailInfo("s404", detailInto(noSkill));
        // An unknown skill id is refused with NOT_FOUND.
        assertEquals("NOT_FOUND", await(noSkill));

        Result noConfig = new Result();
        // A BinderConfig built with no fields set is refused with PARAMS_INVALID.
        RKBinderManager.getInstance().checkBinderConfig(new BinderConfig(), binderInto(noConfig));
        assertEquals("PARAMS_INVALID", await(noConfig));

        Result missingFile = new Result();
        // A path to a file that does not exist makes the upload fail with code FAILED.
        RKStorageCenter.oss().upload().bucket("qualerix-app").objectKey("records/none.txt")
                .filePath("/no/such/file.txt").start(ossInto(missingFile));
        assertEquals("FAILED", await(missingFile));
    }
}
