/*
 * Fixed set of check-ad outcomes, each with a numeric id.
 */
package com.peltabex.mediation.ads.model;

import java.util.Locale;

public enum FuseCheckAdError {
	
	FillReporting_FILL(-2),
	FillReporting_NO_AD_AVAILABLE(-1),
	CHECKAD_WATERFALL_TIMEOUT(  0),
	CHECKAD_WATERFALL_EMPTY(  1),
	CHECKAD_WATERFALL_DISABLED( 2),
	CHECKAD_NO_FILL( 3),
	CHECKAD_NO_FILL_RTN( 4),
	CHECKAD_UNDEFINED( 5),
	CHECKAD_WATERFALL_BUSY( 6);
	
	public final int id;
	
	private FuseCheckAdError(int id) {
		this.id = id;
	}
	
	public String toJSONString() {
		// super.toString() gives the constant name, so CHECKAD_NO_FILL yields { "FuseCheckAdError"
		// : { "CHECKAD_NO_FILL" : 3} }.
		return String.format(Locale.US, "{ \"FuseCheckAdError\" : { \"%s\" : %d} }", super.toString(), this.id);
	}
}
