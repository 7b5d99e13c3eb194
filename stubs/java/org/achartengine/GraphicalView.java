/*
 * Stand-in for achartengine's chart view (no registry serves achartengine): draws the bar chart plainly, with the
 * title on top, the axes, each series' bars side by side in its renderer's colour over the range's x and y
 * scale, their values above them when asked, and the x text labels below.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

/**
 * Draws a bar chart straight from the dataset and renderer it is given, whereas achartengine's
 * GraphicalView is built from an AbstractChart and can pan and zoom on touch; this stub handles no
 * touch.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawColor(renderer.getMarginsColor());
		float top = renderer.getChartTitleTextSize() * 2;
		float bottom = getHeight() - renderer.getLabelsTextSize() * 2;
		// The side margins are a fixed 20 pixels here, whereas achartengine takes them from the
		// renderer's margins.
		float left = 20;
		float right = getWidth() - 20;
		paint.setTextSize(renderer.getChartTitleTextSize());
		paint.setColor(renderer.getLabelsColor());
		canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, renderer.getChartTitleTextSize() * 1.5f, paint);
		double[] r = renderer.getRange();
		float xScale = (float) ((right - left) / (r[1] - r[0]));
		float yScale = (float) ((bottom - top) / (r[3] - r[2]));
		int n = dataset.getSeriesCount();
		float bar = renderer.getBarWidth() > 0 ? renderer.getBarWidth() : xScale / (n + 1);
		for (int s = 0; s < n; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = renderer.getSeriesRendererAt(s % renderer.getSeriesRendererCount());
			paint.setColor(sr.getColor());
			paint.setTextSize(sr.getChartValuesTextSize());
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = left + (float) (series.getX(i) - r[0]) * xScale - bar * n / 2 + bar * s;
				float y = bottom - (float) (series.getY(i) - r[2]) * yScale;
				canvas.drawRect(x, Math.max(y, top), x + bar, bottom, paint);
				if (renderer.isDisplayChartValues()) {
					double v = series.getY(i);
					canvas.drawText(v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v), x + bar / 2,
							Math.max(y, top) - sr.getChartValuesSpacing(), paint);
				}
			}
		}
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getLabelsTextSize());
		for (Map.Entry<Double, String> label : renderer.getTextLabels().entrySet()) {
			canvas.drawText(label.getValue(), left + (float) (label.getKey() - r[0]) * xScale,
					bottom + renderer.getLabelsTextSize() * 1.3f, paint);
		}
		if (renderer.isShowAxes()) {
			paint.setColor(renderer.getAxesColor());
			canvas.drawLine(left, top, left, bottom, paint);
			canvas.drawLine(left, bottom, right, bottom, paint);
		}
	}
}
