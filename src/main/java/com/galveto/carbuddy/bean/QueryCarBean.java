/*
 * Holds nine values about one record on top of BaseResponse. They are set by the constructor or
 * setters and returned unchanged by getters. No method checks ranges, formats or consistency
 * between fields, so negative or zero numbers and null or empty strings pass through as given.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

public class QueryCarBean extends BaseResponse{
	private String frameno;
	/**
	 * The int fields here default to 0 when the no-arg constructor is used, so 0 cannot be told
	 * apart from a value never set.
	 */
	private int ucFraction;
	private String ucengineId;
	private int ucfineMoney;
	private int ucid;
	private int ucillegalNumber;
	private String uclicensePlate;
	private String uclocaltion;
	private String ucremarks;
	
	
	/**
	 * Reference fields start null and int fields start 0.
	 */
	public QueryCarBean() {
		super();
	}


	/**
	 * Parameters are positional, and the four ints (ucFraction at position 2, ucfineMoney 4, ucid
	 * 5, ucillegalNumber 6) are split among Strings. A call that swaps two ints or two Strings
	 * still compiles and silently stores the wrong values.
	 */
	public QueryCarBean(String frameno, int ucFraction, String ucengineId,
			int ucfineMoney, int ucid, int ucillegalNumber,
			String uclicensePlate, String uclocaltion, String ucremarks) {
		super();
		this.frameno = frameno;
		this.ucFraction = ucFraction;
		this.ucengineId = ucengineId;
		this.ucfineMoney = ucfineMoney;
		this.ucid = ucid;
		this.ucillegalNumber = ucillegalNumber;
		this.uclicensePlate = uclicensePlate;
		this.uclocaltion = uclocaltion;
		this.ucremarks = ucremarks;
	}


	public String getFrameno() {
		return frameno;
	}


	public void setFrameno(String frameno) {
		this.frameno = frameno;
	}


	public int getUcFraction() {
		return ucFraction;
	}


	public void setUcFraction(int ucFraction) {
		this.ucFraction = ucFraction;
	}


	public String getUcengineId() {
		return ucengineId;
	}


	public void setUcengineId(String ucengineId) {
		this.ucengineId = ucengineId;
	}


	public int getUcfineMoney() {
		return ucfineMoney;
	}


	public void setUcfineMoney(int ucfineMoney) {
		this.ucfineMoney = ucfineMoney;
	}


	public int getUcid() {
		return ucid;
	}


	public void setUcid(int ucid) {
		this.ucid = ucid;
	}


	public int getUcillegalNumber() {
		return ucillegalNumber;
	}


	public void setUcillegalNumber(int ucillegalNumber) {
		this.ucillegalNumber = ucillegalNumber;
	}


	public String getUclicensePlate() {
		return uclicensePlate;
	}


	public void setUclicensePlate(String uclicensePlate) {
		this.uclicensePlate = uclicensePlate;
	}


	public String getUclocaltion() {
		return uclocaltion;
	}


	/**
	 * Stores the given String unchanged, including null or an empty string.
	 */
	public void setUclocaltion(String uclocaltion) {
		this.uclocaltion = uclocaltion;
	}


	public String getUcremarks() {
		return ucremarks;
	}


	public void setUcremarks(String ucremarks) {
		this.ucremarks = ucremarks;
	}


	@Override
	public String toString() {
		// Null fields print as the text null; a fresh instance prints frameno=null, ucFraction=0.
		return "QueryCarBean [frameno=" + frameno + ", ucFraction="
				+ ucFraction + ", ucengineId=" + ucengineId + ", ucfineMoney="
				+ ucfineMoney + ", ucid=" + ucid + ", ucillegalNumber="
				+ ucillegalNumber + ", uclicensePlate=" + uclicensePlate
				+ ", uclocaltion=" + uclocaltion + ", ucremarks=" + ucremarks
				+ "]";
	}
	
	
}
