/*
 * Sets up Fresco once for the app and offers static entry points that turn a URI, URL string,
 * drawable resource or file into an ImageLoadBuilder. initialize builds the pipeline on a client
 * derived from the HttpRequest singleton's OkHttp client, with memory cache limits from
 * BitmapMemoryCacheSupplier, a hand-built memory trim registry and a small-image disk cache.
 * clearCaches and every builder's into() use the pipeline it creates, so it has to run first. The
 * registry passes Android memory callbacks on to registered trimmables, one of which clears the
 * pipeline's memory caches.
 */
package com.qualerix.mobile.lib.base.imageload;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.OkHttpClient;

/**
 * 图片基础管理类
 */

public class ImageLoad {

    /**
     * 初始化，需在Application中初始化
     *
     * @param context
     */
    public static void initialize(@NonNull Context context) {
        // The pipeline's client comes from newBuilder() on the project client, so it starts from
        // the same settings and shares its connection pool and dispatcher; bitmaps are decoded as
        // ARGB_4444, 16 bits per pixel, half of ARGB_8888.
        Logger.d("Start to init the ImageLoad.");

        // 使用项目中的 OkHttp3 客户端配置
        OkHttpClient okHttpClient = HttpRequest.getInstance()
                .getClient()
                .newBuilder()
                .build();

        // 创建 ImagePipelineConfig
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(context, okHttpClient)

                // 开启图片向下采样
                .setDownsampleEnabled(true)

                // 配置对加载的 Bitmap 进行压缩 ,也就意味着你在压缩的时候可能会损失Bitmap的清晰度
                .setResizeAndRotateEnabledForNetwork(true)


                // 内存缓存配置：主要缓存两部分，一部分是正在使用中的，当图片隐藏或者关闭的时候就存在未使用缓存中
                // 再次打开图片的时候，如果未使用缓存中已经存在就直接使用，当总的空间超过缓存的时候再 进行LRU（最近最少使用原则）进行缓存释放
                .setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheSupplier(
                                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)))

                .setMemoryTrimmableRegistry(getMemoryTrimmableRegistry(context))
                .setSmallImageDiskCacheConfig(getSmallDiskCacheConfig(context))

                // 压缩图片的适合，如果是低内存手机可以选择Bitmap.Config#ALPHA_8格式
                // Bitmap.Config#ARGB_8888 最清晰的格式，但是也是会更耗内存的，位深度为八的RGBA
                // Bitmap.Config#RGB_565 不支持透明度了，耗内存比8888少一倍
                .setBitmapsConfig(Bitmap.Config.ARGB_4444)
                .build();

        //设置 Config
        Fresco.initialize(context, config);
    }

    /**
     * 清理缓存
     */
    public static void clearCaches() {
        // Empties the pipeline's memory and disk caches; needs initialize to have run.
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * 加载 Uri的图片
     *
     * @param uri
     * @return
     */
    public static ImageLoadBuilder load(@NonNull Uri uri) {
        return new ImageLoadBuilder(uri);
    }

    /**
     * 加载 Url的图片
     *
     * @param uri
     * @return
     */
    public static ImageLoadBuilder load(@NonNull String uri) {
        // TextUtils.isEmpty is true for null as well as the empty string, so a null string is
        // never passed to Uri.parse.
        if (TextUtils.isEmpty(uri)) {
            uri = "";
        }
        return new ImageLoadBuilder(Uri.parse(uri));
    }

    /**
     * 加载 Res的图片
     *
     * @param drawableId Res的Id
     * @return
     */
    public static ImageLoadBuilder load(@DrawableRes int drawableId) {
        // UriUtil turns the resource id into a res scheme URI that Fresco can load like any other
        // source.
        return new ImageLoadBuilder(UriUtil.getUriForResourceId(drawableId));
    }

    /**
     * 加载 File的图片
     *
     * @param file
     * @return
     */
    public static ImageLoadBuilder load(@NonNull File file) {
        return new ImageLoadBuilder(UriUtil.getUriForFile(file));
    }

    /**
     * 注册内存回收回调，在以下情况时清理内存缓存：
     * MemoryTrimType.OnCloseToDalvikHeapLimit	接近dalvik虚拟机内存上界的时候就回收
     * MemoryTrimType.OnSystemLowMemoryWhileAppInBackground	在后台时系统内存较低的时候回收
     * MemoryTrimType.OnSystemLowMemoryWhileAppInForeground 在前台时系统内存较低的时候回收
     * The registry keeps what registers with it, the pipeline's own caches too, and hands each the
     * system's memory signals.
     *
     * @return
     */
    private static MemoryTrimmableRegistry getMemoryTrimmableRegistry(Context context) {
        // Copy-on-write lets trim() iterate while trimmables are added or removed on other
        // threads, and adding the same trimmable twice keeps one entry.
        final Set<MemoryTrimmable> trimmables = new CopyOnWriteArraySet<>();
        final MemoryTrimmableRegistry memoryTrimmableRegistry = new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                trimmables.add(trimmable);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                trimmables.remove(trimmable);
            }
        };
        // Registered on the application context, so the callbacks stay in place for the life of
        // the process rather than one activity.
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Levels are tested from the top down: TRIM_MEMORY_BACKGROUND (40) and above, such
                // as TRIM_MEMORY_COMPLETE (80), count as low memory in the background; 20
                // (TRIM_MEMORY_UI_HIDDEN) up to 39 means the app was backgrounded; lower running
                // levels such as TRIM_MEMORY_RUNNING_CRITICAL (15) count as low memory in the
                // foreground.
                trim(level >= TRIM_MEMORY_BACKGROUND ? MemoryTrimType.OnSystemLowMemoryWhileAppInBackground
                        : level >= TRIM_MEMORY_UI_HIDDEN ? MemoryTrimType.OnAppBackgrounded
                        : MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
            }

            @Override
            public void onLowMemory() {
                trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
            }

            // Required by the interface; left empty because only memory signals are handled.
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            private void trim(MemoryTrimType trimType) {
                for (MemoryTrimmable trimmable : trimmables) {
                    trimmable.trim(trimType);
                }
            }
        });
        // The trimmable added here clears only Fresco's memory caches, never the disk caches.
        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                Logger.w("SuggestedTrimRatio : " + suggestedTrimRatio);
                // The match is on the suggested trim ratio, not the enum constant, so any trim
                // type whose ratio equals one of these three also clears the caches.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                    Logger.d("Start to clear the memory caches.");
                    Fresco.getImagePipeline().clearMemoryCaches();
                }
            }
        });
        return memoryTrimmableRegistry;
    }

    /**
     * 配置小缓存
     *
     * @param context
     * @return
     */
    private static DiskCacheConfig getSmallDiskCacheConfig(Context context) {
        // Fresco uses this cache for requests with CacheChoice.SMALL, such as those from
        // ImageLoadBuilder.small(); it sits under the app cache directory in app_base, capped at
        // 30 MiB, then 15 MiB or 5 MiB as free disk space runs low.
        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())//缓存图片基路径
                .setBaseDirectoryName("app_base")//文件夹名
                .setMaxCacheSize(30L * 1024 * 1024)//默认缓存的最大大小
                .setMaxCacheSizeOnLowDiskSpace(15L * 1024 * 1024)//缓存的最大大小,使用设备时低磁盘空间
                .setMaxCacheSizeOnVeryLowDiskSpace(5L * 1024 * 1024) //缓存的最大大小,当设备极低磁盘空间
                .build();
        return diskSmallCacheConfig;
    }
}
