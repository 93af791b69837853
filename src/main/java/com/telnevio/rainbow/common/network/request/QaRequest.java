/*
 * Holds a Qa input together with its channel id and name, token, input type, event type and menu,
 * each with a plain getter and setter. The field declarations are spread through the class, but
 * all seven are independent and start as null.
 */
package com.telnevio.rainbow.common.network.request;

public class QaRequest {
	private String chid;
	private String token;
	private String chname;
	private String input;

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	/**
	 * The setter and getter names use camel case, while the fields keep their underscores.
	 */
	private String input_type;
	private String event_type;

	public String getInputType() {
		return input_type;
	}

	public void setInputType(String input_type) {
		this.input_type = input_type;
	}

	public String getEventType() {
		return event_type;
	}

	public void setEventType(String event_type) {
		this.event_type = event_type;
	}

	public String getChname() {
		return chname;
	}

	public void setChname(String chname) {
		this.chname = chname;
	}

	private String menu;

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}
}
