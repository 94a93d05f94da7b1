/*
 * Launcher activity that asks for any manifest permissions not yet granted on API 23 and later,
 * then starts one of the two SBMI activities and closes itself. onCreate reads the requested
 * permissions from PackageManager and requests only the missing ones. It calls Launch directly
 * when none are missing or the device is older. Otherwise onRequestPermissionsResult calls Launch
 * once the dialog returns.
 */
package fws.com.sbmiactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;

public class SBMIActivityProxy extends Activity
{
	static int TEST_PERMISSIONS_RESULT = 6010;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ArrayList<String> permissionsList = new ArrayList<String>();

		try
		{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] requestedPermissions = packageInfo.requestedPermissions;

			// If the app declares no permissions this array is null, so the length access throws,
			// and the catch leaves the list empty so Launch runs directly.
			for (int i = 0; i < requestedPermissions.length; i++)
			{
				Log.i("Debug", requestedPermissions[i]);
				permissionsList.add(requestedPermissions[i]);
			}
		}
		catch (Exception e)
		{
			Log.e("SBMIActivityProxy", e.getLocalizedMessage());
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsList.size() > 0)
		{
			ArrayList<String> permissionsToCheck = new ArrayList<String>();

			for (int i = 0; i < permissionsList.size(); i++)
			{
				String permissionName = permissionsList.get(i);

				int hasPermission = ContextCompat.checkSelfPermission(this, permissionName);

			    if(hasPermission != PackageManager.PERMISSION_GRANTED)
				{
			    	permissionsToCheck.add(permissionName);
			    }
			}

			if(permissionsToCheck.size() == 0)
			{
				Launch();
			}
			else
			{
				ActivityCompat.requestPermissions(this, permissionsToCheck.toArray(new String[permissionsToCheck.size()]), TEST_PERMISSIONS_RESULT);
			}
		}
		else
		{
			Launch();
		}
	}

	public void Launch()
	{
		int targetActivityIndex = 0;

		String[] activityNames = { "fws.com.sbmiactivity.SBMIActivity", "fws.com.sbmiactivity.SBMINativeActivity" };

		// API 9 and later picks SBMINativeActivity (index 1); older devices get SBMIActivity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			targetActivityIndex = 1;
		}

		try
		{
			Class cl = Class.forName(activityNames[targetActivityIndex]);

			Intent activity = new Intent(this, cl);

			activity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			// Forward data to activity

			Bundle info = getIntent().getExtras();

			// Copies any extras from the launching Intent so the target receives the same data.
			if (info != null)
			{
				activity.putExtras(info);
			}

			// Launch the submodule activity

			startActivity(activity);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// finish runs even when the class lookup fails, so the proxy does not stay on the back
			// stack.
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults)
	{
		// Launch runs whatever grantResults hold, so a denied permission does not block the start.
		if (requestCode == TEST_PERMISSIONS_RESULT)
		{
			Launch();
		}
	}

}
