package com.peltabex.mediation.ads.loading;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ads.AdAdapter;
import com.peltabex.mediation.ads.AdAdapterCollection;
import com.peltabex.mediation.ads.AdZone;
import com.peltabex.mediation.ads.adapters.NetworkWrapper;
import com.peltabex.mediation.ads.model.AdLoadResult;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.ads.model.AdapterLoadResult;
import com.peltabex.mediation.ads.model.FuseCheckAdError;
import com.peltabex.mediation.caching.VastCacheManager;
import com.peltabex.mediation.log.FuseLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Loads a zone down its waterfall: its providers are asked in order, a few at a time, each given at
 * most the global provider timeout, until one has an ad.
 */
public class AdLoader {
	private static final String TAG = "AdLoader";
	/** Used until the server sends its global provider timeout. */
	private static final int DEFAULT_TIMEOUT_MS = 10000;

	/**
	 * Told on the main thread how a zone's load went; the adapter is the one holding the ad, or null.
	 */
	public interface Listener {
		void onZoneLoaded(@NonNull AdLoadResult result, @Nullable AdAdapter adapter);
	}

	@NonNull
	private final AdAdapterCollection mAdAdapterCollection;
	@NonNull
	private final VastCacheManager mVastCacheManager;
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private volatile int mGlobalTimeout = DEFAULT_TIMEOUT_MS;

	/**
	 * @param vastCacheManager keeps the VAST errors that a zone's load result reports for its providers
	 */
	public AdLoader(@NonNull AdAdapterCollection adAdapterCollection, @NonNull VastCacheManager vastCacheManager) {
		mAdAdapterCollection = adAdapterCollection;
		mVastCacheManager = vastCacheManager;
	}

	/**
	 * @param timeoutMs the longest each provider is waited for
	 */
	public void setGlobalTimeout(int timeoutMs) {
		mGlobalTimeout = timeoutMs;
	}

	/**
	 * Loads the zone on a worker thread.
	 * @param zone null for a zone the server did not send
	 * @param numConcurrent how many providers are asked at once (at least one)
	 */
	public void loadZone(@Nullable final AdZone zone, @NonNull final LoadReason reason, final int numConcurrent, @NonNull final Listener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final ProviderLoad[] filled = new ProviderLoad[1];
				final AdLoadResult result = runWaterfall(zone, reason, Math.max(1, numConcurrent), filled);
				FuseLog.d(TAG, "Zone " + (zone == null ? null : zone.name) + ": " + result);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onZoneLoaded(result, filled[0] == null ? null : filled[0].adapter);
					}
				});
			}
		});
	}

	private AdLoadResult runWaterfall(@Nullable AdZone zone, @NonNull LoadReason reason, int numConcurrent, ProviderLoad[] filled) {
		long start = System.currentTimeMillis();
		ArrayList<AdapterLoadResult> results = new ArrayList<AdapterLoadResult>();
		HashSet<TimestampedVastError> vastErrors = new HashSet<TimestampedVastError>();
		FuseCheckAdError error;
		if (zone == null) {
			error = FuseCheckAdError.CHECKAD_WATERFALL_DISABLED;
		} else {
			int[] providers = zone.waterfall.getOrderedProviders();
			boolean allTimedOut = providers.length > 0;
			for (int i = 0; i < providers.length && filled[0] == null; i += numConcurrent) {
				ArrayList<ProviderLoad> batch = new ArrayList<ProviderLoad>();
				for (int j = i; j < Math.min(providers.length, i + numConcurrent); j++) {
					batch.add(new ProviderLoad(providers[j], start));
				}
				for (ProviderLoad load : batch) {
					AdapterLoadResult result = load.await(mGlobalTimeout);
					results.add(result);
					allTimedOut &= result.error == AdapterLoadError.TIMEOUT;
					if (result.didLoad && filled[0] == null) {
						filled[0] = load;
					}
				}
			}
			error = filled[0] != null ? null
					: providers.length == 0 ? FuseCheckAdError.CHECKAD_WATERFALL_EMPTY
					: allTimedOut ? FuseCheckAdError.CHECKAD_WATERFALL_TIMEOUT
					: FuseCheckAdError.CHECKAD_NO_FILL;
			for (TimestampedVastError vastError : mVastCacheManager.getVastErrors()) {
				for (int provider : providers) {
					if (vastError.providerId == provider) {
						vastErrors.add(vastError);
					}
				}
			}
		}
		return new AdLoadResult(filled[0] != null, start, System.currentTimeMillis() - start, reason, error,
				vastErrors, results.toArray(new AdapterLoadResult[results.size()]));
	}

	/**
	 * The load of one provider, started on construction.
	 */
	private final class ProviderLoad implements NetworkWrapper.LoadListener {
		final int id;
		final long zoneStart;
		final long start = System.currentTimeMillis();
		@Nullable
		final AdAdapter adapter;
		private final CountDownLatch mDone = new CountDownLatch(1);
		private volatile AdapterLoadError mError;
		private volatile long mEnd;

		ProviderLoad(int id, long zoneStart) {
			this.id = id;
			this.zoneStart = zoneStart;
			adapter = mAdAdapterCollection.getAdapter(id);
			if (adapter == null) {
				onAdFailedToLoad(AdapterLoadError.NO_ADAPTER);
			} else {
				adapter.load(this);
			}
		}

		@Override
		public void onAdLoaded() {
			finish(null);
		}

		@Override
		public void onAdFailedToLoad(@NonNull AdapterLoadError error) {
			finish(error);
		}

		private synchronized void finish(AdapterLoadError error) {
			if (mDone.getCount() > 0) {
				mError = error;
				mEnd = System.currentTimeMillis();
				mDone.countDown();
			}
		}

		AdapterLoadResult await(int timeoutMs) {
			boolean done = false;
			try {
				done = mDone.await(Math.max(0, start + timeoutMs - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			AdapterLoadError error = done ? mError : AdapterLoadError.TIMEOUT;
			long end = done ? mEnd : System.currentTimeMillis();
			return new AdapterLoadResult(id, error == null, (int) (start - zoneStart), (int) (end - start), error);
		}
	}
}
