package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * Reply of the registration (phoneFirst): the status, the new account's id (apid) and its phone.
 */
public class SaveMessageBean extends BaseResponse {
	private int apid;
	private String phone;

	public int getApid() {
		return apid;
	}

	public String getPhone() {
		return phone;
	}
}
