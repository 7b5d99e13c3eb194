package com.example.Viewpager;

/**
 * Extends ViewSwitchListener, so every indicator also receives the ViewFlow's view-switch
 * callbacks.
 */
public abstract interface FlowIndicator extends ViewFlow.ViewSwitchListener
{
  public abstract void setViewFlow(ViewFlow paramViewFlow);

  public abstract void onScrolled(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
}
