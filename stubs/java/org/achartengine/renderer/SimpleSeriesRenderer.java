/*
 * Stand-in for achartengine's series renderer (no registry serves achartengine): the colour of one series and the
 * size and spacing of its value labels.
 */
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
	private int color = Color.BLUE;
	private float chartValuesTextSize = 10;
	private float chartValuesSpacing = 5;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	public float getChartValuesSpacing() {
		return chartValuesSpacing;
	}

	public void setChartValuesSpacing(float spacing) {
		chartValuesSpacing = spacing;
	}
}
