/*
 * Declares the app's custom permission names as string constants inside a nested `permission`
 * class.
 */
package com.htc.showme;

public final class Manifest {
	public static final class permission {
		public static final String ACCESS_DATA = "com.htc.showme.permission.ACCESS_DATA";
		public static final String ACCESS_FOR_WIDGET = "com.htc.showme.permission.ACCESS_FOR_WIDGET";
		public static final String STATE = "com.htc.showme.permission.STATE";		
	}	
}
