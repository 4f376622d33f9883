/*
 * Built in code rather than parsed: the constructor sets all three values and nothing changes them
 * afterwards.
 */
package com.galveto.carbuddy.bean;

/**
 * One row of the "about us" list: its id (also its view type), a label and the value shown.
 */
public class GuanYuWMBean {
	private int id;
	private String title;
	private String msg;

	public GuanYuWMBean(int id, String title, String msg) {
		this.id = id;
		this.title = title;
		this.msg = msg;
	}

	public int getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}
}
