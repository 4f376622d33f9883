/*
 * Maps the weather XML onto objects with Simple XML. The resp root holds a forecast list of
 * weather entries, a zhishus list of zhishu entries and an optional environment element. strict =
 * false lets the parser skip any elements and attributes that have no field here.
 */
package com.galveto.carbuddy.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The weather reply (XML, root resp): the forecast days, the living indexes (zhishus) and the
 * air quality (environment), which may be absent.
 */
@Root(name = "resp", strict = false)
public class RespXml {
	/**
	 * ElementList is required by default, so a reply lacking forecast or zhishus fails to
	 * deserialize instead of leaving the list null.
	 */
	@ElementList(name = "forecast", entry = "weather")
	private List<Weather> forecast;
	@ElementList(name = "zhishus", entry = "zhishu")
	private List<Zhishu> zhishus;
	@Element(required = false)
	private Environment environment;

	public List<Weather> getForecast() {
		return forecast;
	}

	public List<Zhishu> getZhishus() {
		return zhishus;
	}

	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * One living index (a zhishu element), such as the car-wash advice; only its value is read.
	 */
	@Root(name = "zhishu", strict = false)
	public static class Zhishu {
		@Element
		private String value;

		public String getValue() {
			return value;
		}
	}

	/**
	 * The air quality part of the reply; only its PM2.5 value is read.
	 */
	@Root(name = "environment", strict = false)
	public static class Environment {
		@Element
		private String pm25;

		public String getPm25() {
			return pm25;
		}
	}
}
