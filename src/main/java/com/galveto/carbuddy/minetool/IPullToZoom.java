/*
 * Declares what a pull-to-zoom view exposes: its header, zoom and root views, styled-attribute
 * setup and its state flags.
 */
package com.galveto.carbuddy.minetool;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

	void handleStyledAttributes(TypedArray attrs);

	View getHeaderView();

	View getZoomView();

	T getRootView();

	boolean isParallax();

	boolean isZooming();

	boolean isHideHeader();

	boolean isPullToZoomEnabled();
}
