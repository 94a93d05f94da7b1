package com.peltabex.mediation.ads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.peltabex.mediation.caching.CacheableVastObject;
import com.peltabex.mediation.caching.VastCacheManager;
import com.peltabex.mediation.log.FuseLog;
import com.peltabex.mediation.util.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps the parsed VAST ad bodies of each provider and caches their media files in the cache
 * dir's fuse_vast_cache folder (the folder VastExpiryHandler prunes), one download at a time and
 * within the provider's size limit for the current connection.
 */
public class VastContentManager {
	private static final String TAG = "VastContentManager";
	private static final String CACHE_DIR_NAME = "fuse_vast_cache";

	@NonNull
	private final Context mContext;
	@NonNull
	private final VastCacheManager mVastCacheManager;
	private final HashMap<Integer, List<CacheableVastObject>> mAdBodies = new HashMap<Integer, List<CacheableVastObject>>();
	private final ExecutorService mDownloader = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(@NonNull Runnable runnable) {
			Thread thread = new Thread(runnable, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	public VastContentManager(@NonNull Context context, @NonNull VastCacheManager vastCacheManager) {
		mContext = context;
		mVastCacheManager = vastCacheManager;
	}

	public void onNewAdBodyReceived(@NonNull final CacheableVastObject model) {
		final int providerId = model.parsingInfo.providerId;
		List<CacheableVastObject> bodies = mAdBodies.get(providerId);
		if (bodies == null) {
			bodies = new ArrayList<CacheableVastObject>();
			mAdBodies.put(providerId, bodies);
		}
		bodies.add(model);

		final Long maxSize = mVastCacheManager.getProviderMaxFileSize(providerId, DeviceInfo.isOnWifi(mContext));
		final long timeLimit = mVastCacheManager.getProviderDownloadTimeLimit(providerId);
		final File cacheDir = new File(mContext.getCacheDir(), CACHE_DIR_NAME);
		mDownloader.execute(new Runnable() {
			@Override
			public void run() {
				try {
					cacheMedia(model.mediaUrl, cacheDir, maxSize, timeLimit);
				} catch (Exception e) {
					FuseLog.w(TAG, "Could not cache " + model.mediaUrl + ": " + e);
				}
			}
		});
	}

	/**
	 * @return the ad bodies kept for the provider, oldest first
	 */
	@NonNull
	public List<CacheableVastObject> getAdBodies(int providerId) {
		List<CacheableVastObject> bodies = mAdBodies.get(providerId);
		return bodies == null ? new ArrayList<CacheableVastObject>() : new ArrayList<CacheableVastObject>(bodies);
	}

	/**
	 * Downloads the media into the folder, unless it is there already (then it only counts as new
	 * again for the expiry) or it is larger than maxSize bytes (null: no limit). A time limit of
	 * 0 waits as long as the connection takes.
	 */
	private static void cacheMedia(String mediaUrl, File cacheDir, Long maxSize, long timeLimit) throws Exception {
		String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(mediaUrl.getBytes("UTF-8"))).toString(16);
		File file = new File(cacheDir, name);
		if (file.exists()) {
			file.setLastModified(System.currentTimeMillis());
			return;
		}
		long deadline = System.currentTimeMillis() + timeLimit;
		HttpURLConnection connection = (HttpURLConnection) new URL(mediaUrl).openConnection();
		connection.setConnectTimeout((int) timeLimit);
		connection.setReadTimeout((int) timeLimit);
		File part = new File(cacheDir, name + ".part");
		try {
			if (maxSize != null && connection.getContentLength() > maxSize) {
				FuseLog.d(TAG, "Not cached, over " + maxSize + " bytes: " + mediaUrl);
				return;
			}
			cacheDir.mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			long total = 0;
			byte[] buffer = new byte[8192];
			try {
				for (int read; (read = in.read(buffer)) != -1; ) {
					total += read;
					if ((maxSize != null && total > maxSize) || (timeLimit > 0 && System.currentTimeMillis() > deadline)) {
						throw new IOException("Over the size or time limit");
					}
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(file)) {
				throw new IOException("Could not keep " + file);
			}
			FuseLog.d(TAG, "Cached " + total + " bytes of " + mediaUrl);
		} finally {
			part.delete();
			connection.disconnect();
		}
	}
}
