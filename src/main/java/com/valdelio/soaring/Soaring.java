/*
 * Exposes static device and UI helpers to a Unity player: identifiers, memory size, boot time, and
 * URL, e-mail, file-picker and dialog launches. Init stores a context in a shared static field
 * that the identifier, launch and dialog helpers read, so it must succeed before those calls.
 * Until it does, those helpers log or return an empty string, false or 0. The identifier, memory
 * and launch helpers catch their own exceptions and signal failure through the return value.
 */
package com.valdelio.soaring;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.RandomAccessFile;

public class Soaring {
	
	/**
	 * Set only by a successful Init and never cleared, so later calls keep using the last context
	 * stored.
	 */
	private static Context mContext = null ;

	public static boolean Init( Context activityContext , String sdkGoogleClientId )
    {

        // A null argument falls back to the Unity player's current activity; if both are null,
        // false is returned and any previously stored context is kept.
        if ( activityContext == null )
        {
            activityContext = UnityPlayer.currentActivity ;
        }
        if ( activityContext == null )
        {
            return false;
        }
		
		mContext = activityContext;
		return true;
    }

    public static String GetIMEI()
    {
		if ( mContext == null )
        {
            Log.i("Soaring", "Invalid Context");
            return "";
        }
        String deviceIMEI = "";
		try
        {
            // Devices without the telephony feature skip the lookup, so the result stays the empty
            // string.
            if ( mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) )
            {
                TelephonyManager manager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
                deviceIMEI = manager.getDeviceId();
            }
        }
        catch(Exception e )
        {
            Log.i("SoaringError", e.getLocalizedMessage() );
        }
        // getDeviceId can return null, which is turned into an empty string so callers get a
        // string.
        if ( deviceIMEI == null )
        {
            return "";
        }
        return deviceIMEI;
    }

	public static String GetAndroidID()
    {
		if ( mContext == null )
        {
            Log.i("Soaring", "Invalid Context");
            return "";
        }
        String deviceID = "";
        try
        {
            deviceID = Settings.Secure.getString( mContext.getContentResolver(),  Settings.Secure.ANDROID_ID  );
        }
        catch(Exception e)
        {
            Log.i("SoaringError", e.getLocalizedMessage() );
        }
        // A null setting value becomes an empty string, matching GetIMEI.
        if ( deviceID == null )
        {
            return "";
        }
        return deviceID;
    }

    public static String GetAllMACAddress()
    {
        if ( mContext == null )
        {
            Log.i("Soaring", "Invalid Context");
            return "";
        }
        // Starts as null, so when the helper throws this method returns null rather than the empty
        // string used by the context check and the pre-Gingerbread branch.
        String result = null;
        try
        {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
            {
                result = SoaringNetworkUtils.getAllMACAddress();
            }
            else
            {
                result = "";
            }
        }
        catch(Exception e)
        {
            Log.i("SoaringError", e.getLocalizedMessage() );
        }
        return result;
    }

    public static long GetTotalMemory()
    {
        // Chooses the memory reader by API level; both return megabytes, or -1 when the value
        // cannot be read.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
        {
            return GetTotalMemoryLegacy();
        }
        else
        {
            return GetTotalMemoryAPI16();
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static long GetTotalMemoryAPI16()
    {
        // Repeats the level guard so this method, marked for API 16, never touches
        // MemoryInfo.totalMem on older systems.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
        {
            return -1;
        }
        // Stays -1 if the service lookup or getMemoryInfo throws, since the exception is swallowed
        // without logging.
        long result = -1;
        try
        {
            ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            // totalMem is in bytes, so dividing by 1024 twice gives megabytes, for example
            // 4294967296 bytes becomes 4096.
            result = memInfo.totalMem / 1024 / 1024;
        }
        catch ( Exception e )
        {

        }
        return result;
    }

    private static long GetTotalMemoryLegacy() {
        String result = null;
        try {
            // Only the first line is read, which the parser below expects to be the MemTotal entry
            // in kilobytes.
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            result = reader.readLine();
            reader.close();
        } catch ( Exception e )
        {
            Log.i("SoaringError", e.getLocalizedMessage() );
        }
        long totalMem = -1;
        // result will return something like that
        //MemTotal:        4051152 kB
        if ( result != null )
        {
            try
            {
                // Finds the first run of digits: the start is the first digit seen and the end is
                // the first non-digit after it, so for the sample line the substring is 4051152.
                int firstIndexOfDigit = -1;
                int lastIndexOfDigit = -1;
                for ( int i = 0; i < result.length(); i++ )
                {
                    if ( Character.isDigit( result.charAt(i) ) )
                    {
                        if ( firstIndexOfDigit == -1 )
                        {
                            firstIndexOfDigit = i;
                        }
                    }
                    else if( firstIndexOfDigit != -1 )
                    {
                        lastIndexOfDigit = i ;
                        break;
                    }
                }
                // A line with no digits leaves totalMem at -1.
                if ( firstIndexOfDigit != -1 )
                {
                    // No non-digit followed the number, so the run extends to the end of the line.
                    if ( lastIndexOfDigit == -1 )
                    {
                        lastIndexOfDigit = result.length();
                    }
                    totalMem = Long.parseLong( result.substring( firstIndexOfDigit, lastIndexOfDigit ) );
                    // Kilobytes to megabytes with integer division, for example 4051152 / 1024 =
                    // 3956.
                    totalMem = totalMem / 1024; // return value in MB
                }
            }
            catch ( Exception e )
            {
                Log.i("SoaringError", e.getLocalizedMessage() );
            }
        }
        return totalMem;
    }

    public static long DeviceBootTime()
    {
        // Subtracts the milliseconds since boot from the wall clock and converts to seconds, for
        // example 10,000,000 ms minus 4,000,000 ms gives 6000; changing the wall clock shifts the
        // result.
        long currentTime = System.currentTimeMillis();
        long elapsedTime = SystemClock.elapsedRealtime();
        long result = (currentTime - elapsedTime)/1000;
        return result;
    }

    public static long DeviceTimeSinceBoot()
    {
        long elapsedTime = SystemClock.elapsedRealtime();
        // elapsedRealtime also counts time spent in deep sleep; the division truncates to whole
        // seconds.
        return elapsedTime / 1000;
    }

    /**
     * Returns 1 on success and 0 for a null URL, a missing context or a failed launch, such as
     * when no activity handles the URI.
     */
    public static int OpenURL( String urlAddressString )
    {
        if ( urlAddressString == null )
        {
            return 0;
        }
        if ( mContext == null )
        {
            return 0;
        }
        boolean result = true;
        try
        {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAddressString));
            mContext.startActivity(browserIntent);
        }
        catch( Exception e )
        {
            result = false;
            Log.i("SoaringError", e.getLocalizedMessage() );
        }
        return result ? 1 : 0;
    }

    public static Boolean SendEmail(  String subject , String message , String emailAddress )
    {
        boolean sendStatus = true ;
        try
        {
            if ( subject == null || message == null || emailAddress == null )
            {
                return false;
            }
            if ( mContext == null )
            {
                return false;
            }
            Intent emailIntent = new Intent( Intent.ACTION_SEND );
            emailIntent.setType("text/plain");
            // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped; the
            // chooser lets the user pick the mail app.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ emailAddress });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            mContext.startActivity( Intent.createChooser( emailIntent, "Send Mail" ) );
        }
        catch(Exception e)
        {
            sendStatus = false;
            Log.i("SoaringError", e.getLocalizedMessage() );
        }
        return sendStatus;
    }

    public static boolean OpenFolder( String path , String dialogTitle )
    {
        if ( mContext == null )
        {
            return false;
        }
        if ( path == null )
        {
            return false;
        }
        Boolean returnStatus = true;
        try
        {
            if ( dialogTitle == null )
            {
                dialogTitle = "Open folder";
            }
            // Asks for content of type text/csv starting from the parsed path and shows a chooser
            // titled dialogTitle; startActivity is used, so any picked item is not returned to
            // this method.
            Intent restoreFileManager = new Intent(Intent.ACTION_GET_CONTENT );
            Uri mydata = Uri.parse( path );
            restoreFileManager.setDataAndType(mydata,"text/csv");
            mContext.startActivity(Intent.createChooser(restoreFileManager, dialogTitle));
        }
        catch(Exception e)
        {
            returnStatus = false;
            Log.i("SoaringError", e.getLocalizedMessage() );
        }
        return returnStatus;
    }

    public static void OpenDialog(String title, String message, String okTitle)
    {
        // Plain variant: the button only closes the dialog and never exits the process.
        OpenDialogAdvancedSingle(title, message, okTitle, false);
    }

    public static void OpenDialogAdvancedSingle(String title, String message, String okTitle,Boolean exitApplication)
    {
        if ( mContext == null )
        {
            Log.i("Soaring", "OpenDialog: Invalid Context");
            return;
        }
        if ( title == null )
        {
            title = "";
        }
        if ( message == null )
        {
            message = "";
        }
        if ( okTitle == null )
        {
            okTitle = "";
        }
        AlertDialog alertDialog = new AlertDialog.Builder( mContext ).create();
        alertDialog.setTitle( title );
        alertDialog.setMessage( message );
        // The listener reads this final copy at click time; a null exitApplication would be
        // unboxed there and throw.
        final Boolean shutdownOnClick = exitApplication;
        alertDialog.setButton( AlertDialog.BUTTON_POSITIVE, okTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (shutdownOnClick) {
                    // Ends the whole process with status 0 when the caller asked for exit on
                    // confirm.
                    System.exit(0);
                }
            }
        });
        alertDialog.show();
    }

}
