/*
 * Set only through the constructor, so a cell's icon and label never change once it is made.
 */
package com.galveto.carbuddy.bean;

/**
 * One cell of the tools grid: an icon drawable id and its label.
 */
public class GridBean {
	private int img;
	private String msg;

	public GridBean(int img, String msg) {
		this.img = img;
		this.msg = msg;
	}

	public int getImg() {
		return img;
	}

	public String getMsg() {
		return msg;
	}
}
