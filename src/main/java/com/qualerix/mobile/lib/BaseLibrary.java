/*
 * Process-wide setup and teardown for the shared library layer. initialize keeps the Application
 * in a weak reference inside a lazily created singleton, configures the static HttpRequest stack
 * (interceptors, then gateway adapters), starts the push channel, and, for a full app rather than
 * an SDK host, also the crash handler, image loader and ROM type storage. getContext hands out the
 * stored Application; if the reference was never set or has been cleared, it falls back to
 * AppUtils. release shuts down the channel, push, account, device and media singletons and
 * announces the shutdown on the default EventBus.
 */
package com.qualerix.mobile.lib;

import android.app.Application;
import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.http.DNS;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.adapter.HttpAdapter;
import com.qualerix.mobile.lib.base.imageload.ImageLoad;
import com.qualerix.mobile.lib.base.util.AppUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.event.EventRelease;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.adapter.AppServerHttpAdapter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.cloudservices.adapter.CloudServicesAdapter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.httpgw.adapter.HttpGWAdapter;
import com.qualerix.mobile.lib.xbase.log.CrashHandler;
import com.qualerix.mobile.lib.xbase.media.RKMediaManager;
import com.qualerix.mobile.lib.xbase.media.interceptor.MediaCacheInterceptor;
import com.qualerix.mobile.lib.xbase.push.RKPushManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;
import com.qualerix.mobile.lib.xbase.ut.RKUTCenter;
import com.qualerix.mobile.lib.xbase.ut.UTNetworkInterceptor;
import com.qualerix.mobile.lib.xbase.ut.UTUmenDelegate;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class BaseLibrary {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile BaseLibrary mInstance;

    private WeakReference<Application> applicationWeak;

    public static BaseLibrary getInstance() {
        if (mInstance == null) {
            synchronized (BaseLibrary.class) {
                if (mInstance == null) {
                    mInstance = new BaseLibrary();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化框架
     *
     * @param isSDK 如果是SDK在调用的时候，记得把isSDK置为true，不需要做的操作在下面的判断里面。
     */
    public static void initialize(Application context, boolean isSDK) {
        Logger.d("Start to init the XBase lib.");

        // This must run before initHttp, because the MediaCacheInterceptor built there reads
        // getContext.
        getInstance().applicationWeak = new WeakReference<>(context);

        initHttp();
        // The phone's push channel: registerPushChannel needs the device id it hands out.
        RKPushManager.initCloudChannel(context);
        // SDK hosts skip crash handler registration, image loader setup and ROM type saving; HTTP,
        // push and log filtering run in both modes.
        if (!isSDK) {
            CrashHandler.Companion.getInstance().register();
            ImageLoad.initialize(context);
            RKStorageCenter.getInstance().saveRomType();
        }
        // Runs last, in both modes, so the listed classes are filtered from logs right after
        // setup.
        ignoreLog();
    }

    /**
     * 注册DNS，不需要的话，可以不适配
     */
    public static void registerDNS(@NonNull DNS dns) {
        // Delegates straight to HttpRequest, so it can be called at any time; per the note above,
        // registering a DNS is optional.
        HttpRequest.registerDNS(dns);
    }

    private static void initHttp() {
        Logger.d("Start to init the Http lib.");

        // Interceptors and adapters are added only after this call.
        HttpRequest.initialize();

        // 注册网络监控请求拦截器
        HttpRequest.addInterceptor(new UTNetworkInterceptor());

        // 注册媒体服务缓存拦截器
        HttpRequest.addInterceptor(new MediaCacheInterceptor(getInstance().getContext()));

        registerDefaultHttpAdapter();
    }

    /**
     * Public so a host can register the three built-in adapters on its own; initHttp already calls
     * it once during initialize.
     */
    public static void registerDefaultHttpAdapter() {
        // 注册AppServer网关请求解析器
        HttpRequest.registerAdapter(new AppServerHttpAdapter());
        // 注册HttpGW网关请求解析器
        HttpRequest.registerAdapter(new HttpGWAdapter());
        // 注册云服务请求解析器
        HttpRequest.registerAdapter(new CloudServicesAdapter());
    }

    /**
     * 注册自定义网关请求解析器
     *
     * @param adapter 实现{@link HttpAdapter}接口
     */
    public void registerHttpRequestAdapter(@NonNull HttpAdapter adapter) {
        // Unlike the other registration methods, this one is an instance method, so it is reached
        // through getInstance().
        HttpRequest.registerAdapter(adapter);
    }

    /**
     * 初始化友盟UT
     *
     * @param delegate 对友盟UT进行自定义处理
     */
    public static void initUT(UTUmenDelegate delegate) {
        // Separate from initialize, so UT setup happens only when a host calls it with its own
        // delegate.
        RKUTCenter.initialize(delegate);
    }

    /**
     * The classes are named as strings, so this module needs none of them at compile time; a wrong
     * name simply filters nothing.
     */
    private static void ignoreLog() {
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.base.imageload.ImageLoadBuilder");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.base.imageload.BitmapMemoryCacheSupplier");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.base.json.JSONHelper");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.entity.BaseBean");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.base.util.TimeUtils");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.xbase.ut.RKUTCenter");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.xbase.storage.ConfigFileHelper");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.xbase.storage.CardHelper");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.recyclerview.adapter.BaseRVAdapter");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.recyclerview.adapter.SectionList");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.recyclerview.item.BaseHead");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.mvp.BaseStatusView");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.widget.IconTextView");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.widget.TitleBar");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.widget.BottomBar");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.widget.SwitchDeviceView");
        Logger.addIgnoreClazz("com.qualerix.mobile.appbase.manager.RKActivityManagerCallbacks");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.updater.UpdaterService");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.widget.banner.CommonBannerAdapter");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.xbase.media.v3.activity.MediaPlayV3Activity");
    }

    /**
     * 释放XBase相关资源
     */
    public static void release() {
        // The order below stops channel and push traffic first, then broadcasts EventRelease, then
        // releases the account, device and media singletons.
        Logger.d("Start to release XBase resource.");

        ChannelCenter.getInstance().release();
        RKPushManager.getInstance().unregisterPushChannel();
        // Subscribers on the default EventBus receive this after the channel and push shutdown and
        // before the account, device and media releases.
        EventBus.getDefault().post(new EventRelease());
        RKAccountCenter.getInstance().release();
        RKDeviceCenter.getInstance().release();
        RKMediaManager.getInstance().release();
    }

    /**
     * The result can still be null if the fallback from AppUtils returns null.
     */
    public Application getContext() {
        if (applicationWeak == null || applicationWeak.get() == null) {
            // Replaces an empty or cleared reference, so later calls reuse the fallback
            // Application instead of asking AppUtils again.
            applicationWeak = new WeakReference<>(AppUtils.getApplicationContext());
        }
        return applicationWeak.get();
    }
}
