/*
 * Check isSuccess() before reading getuID(); a reply without uID leaves it at 0.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * Reply of the password login (accoundLogin): the status and, on success, the user's id.
 */
public class DengLuBean extends BaseResponse {
	private int uID;

	public int getuID() {
		return uID;
	}
}
