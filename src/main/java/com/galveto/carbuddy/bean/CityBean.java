/*
 * All six fields are kept as strings, so any yes/no flag or character count must be parsed by the
 * caller. There are no setters, so the values come only from the parsed reply.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * One city of a province (path city): whether frame and engine numbers are needed, how many
 * trailing characters of each, the city name (lsprefix) and its code (mark).
 */
public class CityBean extends BaseResponse {
	private String classa;
	private String engine;
	private String engineno;
	private String frameno;
	private String lsprefix;
	private String mark;

	public String getClassa() {
		return classa;
	}

	public String getEngine() {
		return engine;
	}

	public String getEngineno() {
		return engineno;
	}

	public String getFrameno() {
		return frameno;
	}

	public String getLsprefix() {
		return lsprefix;
	}

	public String getMark() {
		return mark;
	}
}
