package com.peltabex.mediation.ads;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ads.util.AdAdapterFactory;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.data.AdAdapterParameters;
import com.peltabex.mediation.log.FuseLog;

import java.util.HashMap;

/**
 * The adapters of the providers the server configured, by provider id.
 */
public class AdAdapterCollection {
	private static final String TAG = "AdAdapterCollection";
	@NonNull
	private final AdAdapterFactory mAdAdapterFactory;
	/** Replaced whole, never changed once published, so the loader may read it from its thread. */
	@NonNull
	private volatile HashMap<Integer, AdAdapter> mAdapters = new HashMap<Integer, AdAdapter>();

	public AdAdapterCollection(@NonNull AdAdapterFactory adAdapterFactory) {
		mAdAdapterFactory = adAdapterFactory;
	}

	/**
	 * Replaces the adapters with one per config.
	 */
	public void createAdAdapters(@NonNull AdAdapterConfig[] configs) {
		HashMap<Integer, AdAdapter> adapters = new HashMap<Integer, AdAdapter>();
		for (int i = 0; i < configs.length; i++) {
			adapters.put(configs[i].getId(), mAdAdapterFactory.createAdAdapter(configs[i], i));
		}
		mAdapters = adapters;
	}

	/**
	 * Hands each set of parameters to the adapter of its id.
	 */
	public void updateAdAdapterParameters(@NonNull AdAdapterParameters[] parameters) {
		for (AdAdapterParameters p : parameters) {
			AdAdapter adapter = mAdapters.get(p.id);
			if (adapter == null) {
				FuseLog.w(TAG, "No adapter for parameters of provider " + p.id);
			} else {
				adapter.setParameters(p);
			}
		}
	}

	/**
	 * Initialises, on the handler's thread, the adapters that are not initialised yet.
	 */
	public void scheduleAdapterAutoInit(@NonNull Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AdAdapter adapter : mAdapters.values()) {
					if (!adapter.isInitialized()) {
						adapter.init();
					}
				}
			}
		});
	}

	@Nullable
	public AdAdapter getAdapter(int providerId) {
		return mAdapters.get(providerId);
	}
}
