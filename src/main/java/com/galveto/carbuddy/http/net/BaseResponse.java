/*
 * Subclasses inherit the status pair and isSuccess(), and only this class offers setters, so a
 * status can also be set in code. resultCode defaults to 0, so a reply that omits it counts as
 * success.
 */
package com.galveto.carbuddy.http.net;

import java.io.Serializable;

/**
 * The status part of a reply: resultCode 0 means success, any other value a failure that
 * resultMessage explains.
 */
public class BaseResponse implements Serializable {

	private int resultCode;
	private String resultMessage;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public boolean isSuccess() {
		return resultCode == 0;
	}
}
