/*
 * Declares a single no-argument callback, checkRefresh, for implementers.
 */
package com.galveto.carbuddy.view;

public interface ICheckIsNeededRefresh {
	void checkRefresh();
}
