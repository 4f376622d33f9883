/*
 * Bundles the radio list with a chosen index so both travel as one Serializable extra. Every
 * CircleRadioResponse in the list must also be Serializable for the extra to be written.
 */
package com.galveto.carbuddy.bean;

import java.io.Serializable;
import java.util.List;

import com.galveto.carbuddy.http.net.CircleRadioResponse;

/**
 * The "radio_info" intent extra: the radio list and the position of the programme to play.
 */
public class CircleRadioBean implements Serializable {

	private List<CircleRadioResponse> mListRadio;
	private int position;

	public CircleRadioBean(List<CircleRadioResponse> mListRadio, int position) {
		this.mListRadio = mListRadio;
		this.position = position;
	}

	public List<CircleRadioResponse> getmListRadio() {
		return mListRadio;
	}

	public int getPosition() {
		return position;
	}

}
