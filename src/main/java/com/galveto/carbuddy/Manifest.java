/*
 * Declares the GET_TASKS permission name as a constant string.
 */
package com.galveto.carbuddy;

public final class Manifest {
	public static final class permission {
		public static final String GET_TASKS = "android.permission.GET_TASKS";
	}
}
