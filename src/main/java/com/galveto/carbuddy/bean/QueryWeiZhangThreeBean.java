/*
 * Every field is text exactly as the server sent it, so money and fen must be parsed before any
 * sum of fines or points is made. A missing field reads as null.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * One traffic violation of a query (illegalSearch): date, place, act, fine and points, all as
 * text.
 */
public class QueryWeiZhangThreeBean extends BaseResponse {
	private String date;
	private String area;
	private String act;
	private String money;
	private String fen;

	public String getDate() {
		return date;
	}

	public String getArea() {
		return area;
	}

	public String getAct() {
		return act;
	}

	public String getMoney() {
		return money;
	}

	public String getFen() {
		return fen;
	}
}
