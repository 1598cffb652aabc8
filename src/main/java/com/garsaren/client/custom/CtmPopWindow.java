package com.garsaren.client.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garsaren.lib.util.ResourceUtils;

/**
 * 自定义的PopWindow
 */
public class CtmPopWindow extends PopupWindow implements View.OnClickListener
{
	public interface OnDismissCallback
	{
		public void callback();
	}
	
	private Activity mContext;
	private View view;
	private FrameLayout popBodyFlayout;
	private RelativeLayout customPopWRlayout;
	private View.OnClickListener listener;
	private OnDismissCallback onDismissCallback;

	/**
	 * The context must be an Activity, because it is cast here.
	 */
	public CtmPopWindow(Context context)
	{
		super(context);
		mContext = (Activity) context;
		init();
	}

	/**
	 * 初始化对象
	 */
	private void init()
	{
		view = LayoutInflater.from(mContext).inflate(ResourceUtils.getIdentifier(mContext, "layout", "ctm_popwindow"), null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, with a non-null background, so outside touches and the back key dismiss the
		// window.
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		customPopWRlayout = (RelativeLayout) view.findViewById(ResourceUtils.getIdentifier(mContext, "id", "customTailPopWRlayout"));
		popBodyFlayout = (FrameLayout) view.findViewById(ResourceUtils.getIdentifier(mContext, "id", "popBodyFlayout"));
	}
	
	/**
	 * 向气泡中添加一个View
	 * @param v PopWindow主体框中加入的View，注意：调用一次此方法，只加入一个View，并且替换先前加入的View
	 */
	public void addPopBodyView(View v)
	{
		// The body holds at most one child. Each call replaces the previous view.
		popBodyFlayout.removeAllViews();
		popBodyFlayout.addView(v);
	}

	/**
	 * 添加PopWindow布局中的主体框
	 * @param v 需要添加到主体框的View
	 * @param params 主体框的布局参数
	 */
	public void addPopBodyView(View v, ViewGroup.LayoutParams params)
	{
		popBodyFlayout.removeAllViews();
		popBodyFlayout.addView(v, params);
	}
	
	/**
	 * 返回整个PopWindow的父控件
	 * @return
	 */
	public View getParentView()
	{
		return this.customPopWRlayout;
	}

	/**
	 * 初始化PopWindow
	 * @param pView Dialog的主体框，即自定义的PopWindow弹出框内容
	 * @param width PopWindow弹出框的宽度
	 * @param height PopWindow弹出框的高度
	 */
	public void init(View pView, int width, int height)
	{
		//该框内所有的子控件全部清空
		popBodyFlayout.removeAllViews();
		//将PopWindow弹出框中的主体内容设置到该组件的主体框中
		popBodyFlayout.addView(pView);
		//整个Dialog的宽度和高度设置
		this.setWidth(width);
		this.setHeight(height);
	}

	@Override
	public void onClick(View v)
	{
		if (listener != null) 
		{
			listener.onClick(v);
		}
	}

	/**
	 * 消失时所做的动作
	 */
	public void onDismiss()
	{
		if (onDismissCallback != null)
		{
			onDismissCallback.callback();
		}
		this.dismiss();
	}

	/**
	 * 删除该组件下所有的子控件。
	 */
	public void removeAllViews()
	{
		popBodyFlayout.removeAllViews();
	}
	
	/**
	 * 设置Activity。
	 * @param context 用来获取资源文件的id。
	 */
	public void setActivity(Activity context)
	{
		// Only replaces the context used for later lookups. The content view is not inflated
		// again.
		this.mContext = context;
	}

	/**
	 * 设置主体框的背景颜色。
	 * @param color 背景颜色。
	 */
	public void setBackgroundColor(int color)
	{
		popBodyFlayout.setBackgroundColor(color);
	}

	/**
	 * 设置主体框的背景。
	 * @param resid 背景的资源id。
	 */
	public void setBackgroundResource(int resid)
	{
		this.popBodyFlayout.setBackgroundResource(resid);
	}

	/**
	 * 设置整个PopWindow的布局结构。<br>
	 * @param params PopWindow布局参数。
	 */
	public void setLayoutParams(RelativeLayout.LayoutParams params)
	{
		view.setLayoutParams(params);
	}

	/**
	 * 设置PopWindow的监听。
	 * @param listener 监听对象。
	 */
	public void setOnClickListener(View.OnClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 设置PopWindow在消失时的回调函数。
	 * @param callback A callback with the interface.
	 */
	public void setOnDismissCallback(OnDismissCallback callback)
	{
		this.onDismissCallback = callback;
	}

	/**
	 * 设置PopWindow的内边距。
	 * @param left Left padding in pixels.
	 * @param top Top padding in pixels.
	 * @param right Right padding in pixels.
	 * @param bottom Bottom padding in pixels.
	 */
	public void setPadding(int left, int top, int right, int bottom)
	{
		this.view.setPadding(left, top, right, bottom);
	}

	/**
	 * 显示popupWindow
	 * @param parent popupWindow所附加的view<br>
	 * 注意：该方法比系统父类方法会有显示位置的偏差，因为该方法会确定目标控件中心，所以效果就是从目标控件中心向上弹出一个框。
	 */
	public void showAsPullUp(View parent, int xOff, int yOff)
	{
        // Example: parent at (100, 1500), 200 wide, sys_bottom_height 120 px, offsets 0. The
        // window is placed at x = 100 + 200/2 = 200, y = 1500 - 120 = 1380.
        int[] location = new int[2];
        int[] xy = new int[2];
		parent.getLocationOnScreen(location);
		xy[0] = location[0] + parent.getWidth() / 2;
		xy[1] = location[1];
        showAtLocation(parent, Gravity.TOP, xy[0] + xOff, xy[1] 
        - parent.getContext().getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "dimen", "sys_bottom_height")) + yOff);
	}
}
