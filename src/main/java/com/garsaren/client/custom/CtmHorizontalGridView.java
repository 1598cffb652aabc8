package com.garsaren.client.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garsaren.client.base.BaseListAdapter;

import java.util.ArrayList;

/**
 * 横向滚动的网格布局<br>
 * 用法：只需要在xml文件夹中加入该组件即可，在java代码中调用设置方法
 */
public class CtmHorizontalGridView extends HorizontalScrollView
{
	/** 网格列表适配器 */
	private BaseListAdapter adapter;
	
	private Context context = null;
	/** 该组件下的网格布局 */
	private GridView gridView;
	
	/** 水平相邻元素间的间距 */
	private int horSpacing = 0;
	
	/** 布局 */
	private LinearLayout linearLayout;
	
	/** 网格布局元素所占的列数 */
	private int columns = 4;
	
	/** 该组件自身的宽度 */
	private int layoutWidth = 0;
	
	/** 网格布局中元素的宽度 */
	private int columnWidth = 150;

	/** 垂直相邻元素间的间距 */
	private int verSpacing = 0;

	public CtmHorizontalGridView(Context context)
	{
		super(context);
		this.init(context);
	}

	public CtmHorizontalGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.init(context);
	}

	public CtmHorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.init(context);
	}

	/**
	 * 按原值返回，不做单位换算
	 */
	private int dpToPx(int dp)
	{
		return dp;
	}

	/**
	 * 初始化控件
	 * @param context
	 */
	private void init(Context context)
	{
		// Builds this → FrameLayout → horizontal LinearLayout. The GridView is created here but is
		// only attached by setList, so nothing is shown until setList runs.
		this.context = context;
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 设置内间距为0
		this.setPadding(0, 0, 0, 0);
		// 不显示水平滚动条
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		FrameLayout fLayout = new FrameLayout(context);
		fLayout.setLayoutParams(params);
		this.addView(fLayout);

		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.linearLayout = new LinearLayout(context);
		this.linearLayout.setLayoutParams(llParams);
		this.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.linearLayout.setHorizontalScrollBarEnabled(true);
		this.linearLayout.setGravity(Gravity.CENTER);
		fLayout.addView(this.linearLayout);

		this.gridView = new GridView(this.context);
		this.gridView.setDrawingCacheEnabled(false);
		// 去掉列表选中时的背景色。
		this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.gridView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.gridView.setHorizontalScrollBarEnabled(false);
		this.gridView.setVerticalScrollBarEnabled(false);
		LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.gridView.setLayoutParams(gridParams);
	}

	/**
	 * 清除当前列表中的对象
	 */
	public void clear()
	{
		if (adapter != null)
		{
			adapter.clear();
		}
	}

	/**
	 * 设置列表的适配器<br>
	 * 注意：必须先调用该方法，再调用其他方法，调用完毕后，才能进行添加列表元素。
	 * @param adapter 列表的适配器
	 * @see #setList(ArrayList)
	 */
	public void setAdapter(BaseListAdapter adapter)
	{
		// A null adapter is ignored and the previous one is kept. Each non-null call registers one
		// more layout listener, which runs at the next layout pass. Colums, spacing and padding
		// set before that pass are the values it uses.
		if (adapter != null)
		{
			this.adapter = adapter;
			gridView.setAdapter(adapter);
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					// The listener is removed first so the sizing runs once per setAdapter call.
					// Later layouts then do not overwrite a width given through setColumnWidth.
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
					layoutWidth = getWidth();
					int hSpace = horSpacing;
					int paddingLeft = getPaddingLeft();
					int paddingRight = getPaddingRight();
					if (layoutWidth > 0)
					{
						// Splits the inner width evenly, and integer division drops the remainder.
						// Example: width 1080, no padding, 4 columns, spacing 20 gives (1080 -
						// 3*20) / 4 = 255. Colums must be positive, because 0 throws
						// ArithmeticException.
						columnWidth = (layoutWidth - paddingLeft - paddingRight - (columns - 1) * hSpace) / columns;
					}
					else
					{
						// When the width is still 0, dpToPx returns its argument unchanged, so
						// columnWidth stays as last set (150 by default).
						columnWidth = dpToPx(columnWidth);
					}
					// The row width excludes this view's padding. With 1080 and no padding, the
					// LinearLayout gets 1080 px.
					int width = layoutWidth - (paddingLeft + paddingRight);
					gridView.setVerticalSpacing(verSpacing);
					gridView.setHorizontalSpacing(hSpace);
					gridView.setColumnWidth(columnWidth);
					gridView.setNumColumns(columns);
					linearLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT));
				}
			});
		}
	}

	/**
	 * 设置网格布局中元素的宽度
	 * @param columnWidth 网格布局中元素的宽度
	 */
	public void setColumnWidth(int columnWidth)
	{
		// If the view has a width at the layout pass after setAdapter, this value is replaced by
		// the computed one. It is only kept when the width is 0.
		this.columnWidth = columnWidth;
		this.gridView.setColumnWidth(this.columnWidth);
	}
	
	/**
	 * 设置每行元素的个数
	 * @param columns 个数，默认为4个元素
	 */
	public void setColumns(int columns)
	{
		// Only stored here. It takes effect in the layout pass that follows the next setAdapter
		// call.
		this.columns = columns;
	}

	/**
	 * 设置GridView的背景。
	 * @param resid Resource id of the background drawable.
	 */
	public void setGridViewBackgroundResource(int resid)
	{
		this.gridView.setBackgroundResource(resid);
	}

	/**
	 * 设置GridView的内边距。
	 * @param left Left padding in pixels.
	 * @param top Top padding in pixels.
	 * @param right Right padding in pixels.
	 * @param bottom Bottom padding in pixels.
	 */
	public void setGridViewPadding(int left, int top, int right, int bottom)
	{
		this.gridView.setPadding(left, top, right, bottom);
	}

	/**
	 * 设置水平相邻元素间的间距
	 * @param horSpacing 水平间距距离
	 */
	public void setHorizontalSpacing(int horSpacing)
	{
		this.horSpacing = horSpacing;
		this.gridView.setHorizontalSpacing(this.horSpacing);
	}

	/**
	 * 向列表中添加元素的集合<br>
	 * 注意：调用此方法前需要调用<code>setAdapter(BaseListAdapter adapter)</code>，传入适配器
	 * @param <T> 元素类型
	 * @param list 元素集合
	 * @see #setAdapter(BaseListAdapter)
	 */
	public <T> void setList(ArrayList<T> list)
	{
		if (adapter != null)
		{
			adapter.setList(list);
			// A view can have only one parent, so removeAllViews comes before addView. Calling
			// setList again re-attaches the same GridView instead of throwing. Without an adapter
			// nothing happens.
			this.gridView.setLayoutParams(new LayoutParams(this.gridView.getLayoutParams().width, LayoutParams.MATCH_PARENT));
			this.gridView.setCacheColorHint(0x00000000);
			linearLayout.removeAllViews();
			linearLayout.addView(gridView);
		}
	}

	/**
	 * 设置网格布局每个元素的监听事件。
	 * @param listener The callback that will be called.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		this.gridView.setOnItemClickListener(listener);
	}

	/**
	 * 设置触摸事件的监听事件。<br>
	 * 注意：给当前网格布局的触摸事件监听设置监听，其子控件也会参与触摸事件，监听会受到影响。
	 * @param listener The callback that will be called.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener listener)
	{
		// The listener goes to the inner GridView, not to this scroll view, so touches outside the
		// grid do not reach it.
		this.gridView.setOnTouchListener(listener);
	}

	/**
	 * 设置该组件的内边距。
	 * @param left Left padding in pixels.
	 * @param top Top padding in pixels.
	 * @param right Right padding in pixels.
	 * @param bottom Bottom padding in pixels.
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom)
	{
		super.setPadding(left, top, right, bottom);
	}

	/**
	 * 设置网格布局中每个元素的Selector。
	 * @param selector A Drawable to draw on top of the list items.<br/>
	 * 例如，如果需要每个元素选中后有蓝色的背景颜色，就可以设置成ColorDrawable(Color.BLUE)。
	 * @see #setOnItemClickListener(AdapterView.OnItemClickListener)
	 */
	public void setSelector(Drawable selector)
	{
		this.gridView.setSelector(selector);
	}

	/**
	 * 设置垂直相邻元素间的间距
	 * @param verSpacing 垂直间距距离
	 */
	public void setVerticalSpacing(int verSpacing)
	{
		this.verSpacing = verSpacing;
		this.gridView.setVerticalSpacing(this.verSpacing);
	}

	/**
	 * 设置网格布局的宽度。
	 * @param width 宽度值。
	 */
	public void setWidth(int width)
	{
		this.gridView.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
	}
}
