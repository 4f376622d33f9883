/*
 * Every @Element is required by default, so a weather entry missing date, high, low or day makes
 * parsing fail. high and low are whole texts, so the number must be cut out of them before any
 * arithmetic.
 */
package com.galveto.carbuddy.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One day of the weather forecast (a weather element of the forecast list): its date, high and
 * low temperature texts (such as "高温 25℃") and the day's weather.
 */
@Root(name = "weather", strict = false)
public class Weather {
	@Element
	private String date;
	@Element
	private String high;
	@Element
	private String low;
	@Element
	private Day day;

	public String getDate() {
		return date;
	}

	public String getHigh() {
		return high;
	}

	public String getLow() {
		return low;
	}

	public Day getDay() {
		return day;
	}

	/**
	 * The daytime part of a forecast day: its weather type, such as "晴".
	 */
	@Root(name = "day", strict = false)
	public static class Day {
		@Element
		private String type;

		public String getType() {
			return type;
		}
	}
}
