/*
 * Supplies Fresco's bitmap memory cache limits, sized as a fraction of the app's per-process
 * memory class, with larger classes getting a larger share.
 */
package com.qualerix.mobile.lib.base.imageload;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.qualerix.mobile.lib.base.util.Logger;

class BitmapMemoryCacheSupplier implements Supplier<MemoryCacheParams> {
	private ActivityManager activityManager;

	BitmapMemoryCacheSupplier(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	@Override
	public MemoryCacheParams get() {
		// Only the byte totals of the cache and its eviction queue are limited; entry counts and
		// the size of one entry are left at Integer.MAX_VALUE.
		return new MemoryCacheParams(
				getMaxCacheSize(),
				Integer.MAX_VALUE,
				getMaxCacheSize(),
				Integer.MAX_VALUE,
				Integer.MAX_VALUE
		);
	}

	private int getMaxCacheSize() {
		int MaxMemory = Math.min(activityManager.getMemoryClass() * 1048576, Integer.MAX_VALUE);
		Logger.d("The max Memory: " + MaxMemory);

		int macCacheSize;
		// Example: a memory class of 64 gives 67108864 bytes, the second tier, so the cache gets a
		// quarter, 16777216 bytes; a class of 256 gives half of 268435456.
		if (MaxMemory <= 33554432) {
			macCacheSize = MaxMemory / 5;
		} else if (MaxMemory <= 67108864) {
			macCacheSize = MaxMemory / 4;
		} else if (MaxMemory <= 134217728) {
			macCacheSize = MaxMemory / 3;
		} else {
			macCacheSize = MaxMemory / 2;
		}

		Logger.d("The max cache size: " + macCacheSize);
		return macCacheSize;
	}
}
