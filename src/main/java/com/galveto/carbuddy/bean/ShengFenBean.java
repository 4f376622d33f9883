/*
 * Holds two String values on top of BaseResponse. They are set by the constructor or setters and
 * returned unchanged by getters.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

public class ShengFenBean  extends BaseResponse{
	private String provinceCode;
	private String provinces;
	
	
	public ShengFenBean() {
		super();
	}


	/**
	 * Both arguments are Strings in a fixed order, so swapping them compiles but stores each in
	 * the other field.
	 */
	public ShengFenBean(String provinceCode, String provinces) {
		super();
		this.provinceCode = provinceCode;
		this.provinces = provinces;
	}


	public String getProvinceCode() {
		return provinceCode;
	}


	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}


	public String getProvinces() {
		return provinces;
	}


	public void setProvinces(String provinces) {
		this.provinces = provinces;
	}


	@Override
	public String toString() {
		// Null values print as the text null.
		return "ShengFenBean [provinceCode=" + provinceCode + ", provinces="
				+ provinces + "]";
	}

	
}
