/*
 * Captures why an ad network adapter could not be set up: its class name, id, optional SDK
 * version, a key map flattened to JSON text, and the failure's stack trace encoded as base64. The
 * creation time is taken once, at construction, in Unix seconds.
 */
package com.peltabex.mediation.ads.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class AdapterInitError {
	private final @NonNull String className;
	private final int adapterId;
	private final @Nullable String sdkVersion;
	private final @NonNull String keys;
	private final @Nullable String stackTrace;
	/**
	 * Milliseconds divided by 1000, so this holds whole seconds since the epoch.
	 */
	private final long timestamp = new Date().getTime() / 1000;

	public AdapterInitError(@NonNull String className, int adapterId, @Nullable String sdkVersion, @Nullable HashMap<String, String> keys, @Nullable Throwable throwable) {
		this.className = className;
		this.adapterId = adapterId;
		this.sdkVersion = sdkVersion;
		// A null map becomes an empty JSON object, so keys is never null.
		this.keys = new JSONObject(keys == null ? new HashMap<String,String>() : keys).toString();
		if (throwable == null) {
			// With no throwable, the trace is the empty string rather than null.
			stackTrace = "";
		} else {
			// Stack trace is stored base64-encoded
			ByteArrayOutputStream out = new ByteArrayOutputStream(32000);
			// NO_WRAP keeps the encoded trace on one line.
			Base64OutputStream base64 = new Base64OutputStream(out, Base64.NO_WRAP);
			PrintStream ps = new PrintStream(base64);
			try {
				ps.println(throwable.toString());
				throwable.printStackTrace(ps);
				// Closing the stream before reading makes the base64 encoder write its final bytes
				// into out.
				ps.close();
				stackTrace = out.toString();
			} finally {
				ps.close();
			}  
		}
	}

	@NonNull
	public String getClassName() {
		return className;
	}

	public int getAdapterId() {
		return adapterId;
	}

	@Nullable
	public String getSdkVersion() {
		return sdkVersion;
	}

	@NonNull
	public String getKeys() {
		return keys;
	}

	@Nullable
	public String getStackTrace() {
		return stackTrace;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
