/*
 * Asks AccountManager for an auth token of type "android" without a notification. When the result
 * bundle carries an intent that needs the user, the callback starts it with the stored context, so
 * Open must run first.
 */
package com.valdelio.soaring;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SoaringGetAuthTokenCallback implements AccountManagerCallback<Bundle>
{
	/**
	 * Shared by every instance; Open updates it only for a non-null context.
	 */
	public static Context Context;

	public static void Open( android.content.Context ctx, Account account )
	{
		if ( ctx != null )
			Context = ctx;
		if ( ctx == null )
		{
			return;
		}

		AccountManager
			.get( Context )
			.getAuthToken( account, "android", false, new SoaringGetAuthTokenCallback(), null );
	}

	public void run(AccountManagerFuture<Bundle> future)
	{
		try
		{
			Intent launch = (Intent) future.getResult().get(AccountManager.KEY_INTENT);
			if ( launch != null )
			{
				Context.startActivity(launch);
			}
		}
        catch (Exception e)
        {

        }
	}
}
