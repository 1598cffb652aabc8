/*
 * Lays a GridView out as one horizontal row inside this HorizontalScrollView so its items scroll
 * sideways. init builds the chain scroll view, then FrameLayout, then horizontal LinearLayout, and
 * creates the GridView without attaching it. setAdapter sizes the LinearLayout to the whole row's
 * width, gives the grid one column per item and attaches it. Column width, spacing and padding
 * feed that width sum, so set them before setAdapter: later setters change the grid but not the
 * row width already computed.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CtnHorizontalGridView
  extends HorizontalScrollView
{
  private BaseAdapter adapter;
  private Context context;
  private GridView gridView;
  private int horSpacing = 10;
  private LinearLayout linearLayout;
  private int verSpacing = 10;
  private int columnWidth = 150;

  public CtnHorizontalGridView(Context context)
  {
    super(context);
    init(context);
  }

  public CtnHorizontalGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  public CtnHorizontalGridView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Returns its input unchanged, so every size that passes through it is used as raw pixels.
   */
  private int dpToPx(int value)
  {
    return value;
  }

  private void init(Context context)
  {
    this.context = context;
    // Each -1 is MATCH_PARENT, so the view fills its parent in both directions.
    setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    // This right padding of 15 is added into the row width that setAdapter computes.
    setPadding(0, 0, 15, 0);
    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(-1, -1);
    FrameLayout frameLayout = new FrameLayout(context);
    frameLayout.setLayoutParams(frameParams);
    addView(frameLayout);
    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(-1, -1);
    this.linearLayout = new LinearLayout(context);
    this.linearLayout.setLayoutParams(linearParams);
    this.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
    this.linearLayout.setHorizontalScrollBarEnabled(true);
    frameLayout.addView(this.linearLayout);
    // The grid is created here so the setters can reach it before setAdapter runs, but only
    // setAdapter adds it to the layout.
    this.gridView = new GridView(this.context);
    this.gridView.setDrawingCacheEnabled(false);
    this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
  }

  public void setAdapter(BaseAdapter adapter)
  {
    // A null adapter is ignored, and the grid keeps its earlier adapter and size.
    if (adapter != null)
    {
      this.gridView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
      this.gridView.setCacheColorHint(0);
      int count = adapter.getCount();
      // Total width so that all items fit in a single row
      int columnsWidth = count * (dpToPx(this.columnWidth) + dpToPx(this.horSpacing));
      // n columns have only n-1 gaps, so one spacing is taken off. For example, 4 items at width
      // 150 with spacing 10, left padding 0 and right padding 15 give 4*160 + 15 - 10 = 645.
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(columnsWidth + (dpToPx(getPaddingLeft()) + dpToPx(getPaddingRight())) - dpToPx(this.horSpacing), -1);
      this.gridView.setAdapter(adapter);
      this.gridView.setVerticalSpacing(this.verSpacing);
      this.gridView.setHorizontalSpacing(dpToPx(this.horSpacing));
      this.gridView.setColumnWidth(dpToPx(this.columnWidth));
      // One column per item keeps every item on a single row.
      this.gridView.setNumColumns(count);
      this.linearLayout.setLayoutParams(layoutParams);
      // The grid is removed before it is added again, because adding a view that already has a
      // parent throws IllegalStateException when setAdapter is called twice.
      this.linearLayout.removeView(this.gridView);
      this.linearLayout.addView(this.gridView);
      return;
    }
  }

  public void setColumnWidth(int columnWidth)
  {
    this.columnWidth = columnWidth;
    this.gridView.setColumnWidth(this.columnWidth);
  }

  public void setHorizontalSpacing(int horSpacing)
  {
    this.horSpacing = horSpacing;
    this.gridView.setHorizontalSpacing(this.horSpacing);
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
  {
    this.gridView.setOnItemClickListener(listener);
  }

  public void setSelector(Drawable drawable)
  {
    this.gridView.setSelector(drawable);
  }

  public void setVerticalSpacing(int verSpacing)
  {
    this.verSpacing = verSpacing;
    this.gridView.setVerticalSpacing(this.verSpacing);
  }

  public void setWidth(int width)
  {
    // Only the grid's size changes, and the LinearLayout keeps the width set by setAdapter.
    this.gridView.setLayoutParams(new FrameLayout.LayoutParams(width, -1));
  }
}
