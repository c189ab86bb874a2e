/*
 * Declares what an activity hosting a sliding menu must offer: access to the menu, setting the
 * view behind the content, and showing, switching or toggling menu and content.
 */
package com.dormelix.custom.activity.widget;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase
{
  SlidingMenu getSlidingMenu();
  
  void setBehindContentView(int layoutResId);
  
  void setBehindContentView(View view);
  
  void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
  
  void setSlidingActionBarEnabled(boolean enabled);
  
  void showContent();
  
  void showMenu();
  
  void showSecondaryMenu();
  
  void toggle();
}
