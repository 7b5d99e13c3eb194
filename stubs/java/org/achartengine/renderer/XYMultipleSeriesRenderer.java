/*
 * Stand-in for achartengine's chart renderer (no registry serves achartengine): the series renderers and the chart's
 * settings. GraphicalView draws with the range, bar width, title, axes, labels, value labels and colours; the
 * scroll, pan, click, zoom, grid, alignment and axis-label settings are kept.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private final Map<Double, String> textLabels = new LinkedHashMap<Double, String>();
	/**
	 * Both axes start at a fixed range of 0 to 10, so getRange gives 0, 10, 0, 10 until setRange
	 * or setXAxisMax changes it; achartengine instead leaves an unset range to be worked out from
	 * the series data.
	 */
	private final double[] range = { 0, 10, 0, 10 };
	private String chartTitle = "";
	private float chartTitleTextSize = 15;
	private float axisTitleTextSize = 12;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private int labelsColor = Color.LTGRAY;
	private int axesColor = Color.LTGRAY;
	private int marginsColor;
	private int xLabelsColor = Color.LTGRAY;
	private final Map<Integer, Integer> yLabelsColors = new LinkedHashMap<Integer, Integer>();
	private int xLabels = 5;
	private int yLabels = 5;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private boolean showAxes = true;
	private boolean showGrid;
	private boolean displayChartValues;
	private float barWidth = -1;
	private boolean inScroll;
	private boolean panX = true;
	private boolean panY = true;
	private boolean clickEnabled;
	private boolean zoomEnabled = true;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public void setYLabelsColor(int scale, int color) {
		yLabelsColors.put(scale, color);
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public void setShowAxes(boolean show) {
		showAxes = show;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	/** The bar width in pixels, or -1 for bars sized to fit. */
	public float getBarWidth() {
		return barWidth;
	}

	public void setBarWidth(float width) {
		barWidth = width;
	}

	/**
	 * This setter and the pan, click, zoom, grid, label-count, label-colour and alignment setters
	 * only store their values, and no getter here reads them back, whereas achartengine's renderer
	 * offers getters such as isInScroll, isPanXEnabled, isZoomEnabled and isShowGrid.
	 */
	public void setInScroll(boolean inScroll) {
		this.inScroll = inScroll;
	}

	public void setPanEnabled(boolean x, boolean y) {
		panX = x;
		panY = y;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setXAxisMax(double max) {
		range[1] = max;
	}

	/** x min, x max, y min, y max. */
	public double[] getRange() {
		return range.clone();
	}

	public void setRange(double[] range) {
		System.arraycopy(range, 0, this.range, 0, 4);
	}

	public Map<Double, String> getTextLabels() {
		return textLabels;
	}

	public void addTextLabel(double x, String text) {
		textLabels.put(x, text);
	}
}
