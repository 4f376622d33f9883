/*
 * Read isSuccess() and getResultMessage() first; without a uID in the reply, getuID() returns 0.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * Reply of the third-party login (loginOther): the status, its message and the user's id.
 */
public class DiSanFangBean extends BaseResponse {
	private int uID;

	public int getuID() {
		return uID;
	}
}
