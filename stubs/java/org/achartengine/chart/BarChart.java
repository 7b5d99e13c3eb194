/*
 * Stand-in for achartengine's bar chart (no registry serves achartengine): only its kinds; GraphicalView draws it.
 */
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT
	}
}
