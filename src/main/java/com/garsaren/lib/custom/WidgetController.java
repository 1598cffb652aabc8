/*
 * Static helpers that measure a view at its natural size and move it by rewriting its margins.
 * getWidth and getHeight measure with UNSPECIFIED specs, so the view reports the size it wants
 * with no limit from its parent. The three setLayout methods copy the view's width and height into
 * new MarginLayoutParams, set the margins, and install RelativeLayout.LayoutParams built from
 * them, so the view is expected to sit in a RelativeLayout.
 */
package com.garsaren.lib.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class WidgetController
{
  public static int getHeight(View view)
  {
    // UNSPECIFIED ignores the size of 0, so the measured result is the view's own desired size.
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    return view.getMeasuredHeight();
  }

  public static int getWidth(View view)
  {
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    return view.getMeasuredWidth();
  }

  public static void setLayout(View view, int x, int y)
  {
    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
    // The right and bottom margins are offset by the width and height. With width -1
    // (MATCH_PARENT) and x = 20, the right margin becomes 19.
    marginParams.setMargins(x, y, x + marginParams.width, y + marginParams.height);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
    view.setLayoutParams(layoutParams);
  }

  public static void setLayoutX(View view, int x)
  {
    // This constructor copies only width and height from the plain LayoutParams, so topMargin and
    // bottomMargin read below are 0.
    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
    marginParams.setMargins(x, marginParams.topMargin, x + marginParams.width, marginParams.bottomMargin);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
    view.setLayoutParams(layoutParams);
  }

  public static void setLayoutY(View view, int y)
  {
    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
    // leftMargin and rightMargin are 0 here for the same reason, since the copied params carry no
    // margins.
    marginParams.setMargins(marginParams.leftMargin, y, marginParams.rightMargin, y + marginParams.height);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
    view.setLayoutParams(layoutParams);
  }
}
