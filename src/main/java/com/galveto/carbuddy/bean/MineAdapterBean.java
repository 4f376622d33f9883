/*
 * Filled through setters after construction, so an entry holds 0 and null until both are called.
 */
package com.galveto.carbuddy.bean;

/**
 * One entry of the "mine" and settings menus: an icon drawable id and its label.
 */
public class MineAdapterBean {
	private int img;
	private String msg;

	public void setImg(int img) {
		this.img = img;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
