package com.valdelio.soaring;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class SoaringNetworkUtils {

	/**
	 * The hardware addresses of all network interfaces that have one, as "AA:BB:CC:DD:EE:FF"
	 * joined by ","; "" when there is none.
	 */
	public static String getAllMACAddress() throws SocketException
	{
		StringBuilder result = new StringBuilder();
		for ( NetworkInterface networkInterface : Collections.list( NetworkInterface.getNetworkInterfaces() ) )
		{
			byte[] mac = networkInterface.getHardwareAddress();
			if ( mac == null || mac.length == 0 )
			{
				continue;
			}
			if ( result.length() > 0 )
			{
				result.append( ',' );
			}
			for ( int i = 0; i < mac.length; i++ )
			{
				result.append( String.format( i == 0 ? "%02X" : ":%02X", mac[i] ) );
			}
		}
		return result.toString();
	}
}
