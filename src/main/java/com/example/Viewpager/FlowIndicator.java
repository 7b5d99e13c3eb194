/*
 * Contract for an indicator that follows a view flow's switches and scroll offsets.
 */
package com.example.Viewpager;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener
{
  public void setViewFlow(ViewFlow view);

  public void onScrolled(int h, int v, int oldh, int oldv);
}
