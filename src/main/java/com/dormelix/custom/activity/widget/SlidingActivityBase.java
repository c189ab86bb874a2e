package com.dormelix.custom.activity.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for an activity hosting a SlidingMenu. It sets the view behind the content and shows,
 * hides or toggles the menus.
 */
public abstract interface SlidingActivityBase
{
  public abstract SlidingMenu getSlidingMenu();
  
  public abstract void setBehindContentView(int layoutResId);
  
  public abstract void setBehindContentView(View view);
  
  public abstract void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
  
  public abstract void setSlidingActionBarEnabled(boolean enabled);
  
  public abstract void showContent();
  
  public abstract void showMenu();
  
  public abstract void showSecondaryMenu();
  
  public abstract void toggle();
}
