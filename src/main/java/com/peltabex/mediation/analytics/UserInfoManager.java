/*
 * Sends user profile details (parental consent, gender, age, birthday and opt-out) to API after
 * range checks, logging invalid values and dropping them. The opt-out flag is also kept in memory
 * and persisted, so a new instance starts from the last stored choice.
 */
package com.peltabex.mediation.analytics;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.peltabex.mediation.api.API;
import com.peltabex.mediation.log.FuseLog;
import com.peltabex.mediation.player.Gender;
import com.peltabex.mediation.util.PersistentStorage;

public class UserInfoManager {

    private static final String TAG = "UserInfoManager";

	@NonNull
    private final API mApi;
	private final PersistentStorage mPersistentStorage;
	private boolean mOptOutStatus;
	
	public UserInfoManager(@NonNull API api, @NonNull PersistentStorage persistentStorage) {
		mApi = api;
		mPersistentStorage = persistentStorage;
		// The flag is stored under the "optInStatus" key; a missing or non-boolean value parses as
		// false, meaning not opted out.
		mOptOutStatus = Boolean.parseBoolean(mPersistentStorage.getValue("optInStatus"));
	}

    public void registerParentalConsent(boolean hasConsent) {
    	mApi.registerParentalConsent(hasConsent, null);
    }

    public void registerGender(@NonNull Gender gender) {
        if ( gender == null) {
            return;
        }
        mApi.registerUserGender(gender.value(), null);
    }
    
    public void registerAge(@IntRange(from=0) int age) {
    	if (age < 0) {
    		FuseLog.public_e(TAG, "Invalid age: " + age + ". Must be >= 0.");
    		return;
    	}
    	mApi.registerUserAge(age, null);
    }
    
    public void registerBirthday(int year, int month, int day) {
    	if (year < 0) {
    		FuseLog.public_e(TAG, "Invalid year: " + year + ". Must be >= 0.");
    		return;
    	}
    	if (month < 1 || month > 12) {
    		FuseLog.public_e(TAG, "Invalid month: " + month + ". Must be between 1 and 12.");
    		return;
    	}
    	if (day < 1 || day > 31) {
    		FuseLog.public_e(TAG, "Invalid day: " + day + ". Must be between 1 and 31.");
    		return;
    	}
    	
    	String format = "%04d-%02d-%02d";
    	// Pads the parts to four, two and two digits, so month 3 becomes 03; the day is checked
    	// only against the range 1 to 31.
    	String date = String.format(format, year, month, day);
    	mApi.registerUserBirthday(date, null);
    }
    
    public void setOptOut(boolean optOut)
    {
    	// Memory, storage and server are updated in that order, so getOptOut shows the new value
    	// before the API request is made.
    	mOptOutStatus = optOut;
    	mPersistentStorage.setValue("optInStatus", mOptOutStatus);
    	mApi.registerUserOptOut(optOut, null);
    }
    
    public boolean getOptOut() {
    	return mOptOutStatus;
    }

}
