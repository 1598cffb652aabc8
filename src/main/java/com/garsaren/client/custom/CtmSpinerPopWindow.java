/*
 * Shows a drop-down list in a popup that is inflated by resource name and has a fixed height. When
 * an item is picked, the popup closes first and then passes the click to the caller's listener.
 * The adapter is attached to the ListView built in init, so rebuilding that view drops the
 * adapter.
 */
package com.garsaren.client.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garsaren.lib.util.ResourceUtils;

/**
 * 自定义下拉框PopWindow
 */
public class CtmSpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener
{
	private AdapterView.OnItemClickListener listener;
	private ListView mListView;
	private Activity mContext;
	private View view;

	public CtmSpinerPopWindow(Activity activity)
	{
		super(activity);
		mContext = activity;
		init();
	}
	
	/**
	 * 初始化变量
	 */
	private void init()
	{
		view = LayoutInflater.from(mContext).inflate(ResourceUtils.getIdentifier(mContext, "layout", "ctm_spiner_popwindow"), null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The height is a fixed pixel value, while the width follows the content.
		setHeight(300);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mListView = (ListView) view.findViewById(ResourceUtils.getIdentifier(mContext, "id", "spinerPpwLv"));
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
	{
		// Dismissing first means the popup is already closed when the caller's listener runs.
		dismiss();
		if (listener != null)
		{
			listener.onItemClick(parent, itemView, position, id);
		}
	}
	
	/**
	 * 设置Activity
	 * @param activity Activity
	 */
	public void setActivity(Activity activity)
	{
		this.mContext = activity;
		// This inflates a new view and list, so any adapter or background set on the old ones is
		// lost; call setAdapter and the background setters again afterwards.
		init();
	}
	
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter)
	{
		mListView.setAdapter(adapter);
	}
	
	/**
	 * 设置ListView的背景样式
	 * @param drawable
	 */
	@SuppressLint("NewApi")
	public void setBackground(Drawable drawable)
	{
		// View.setBackground needs API 16, hence the lint suppression.
		view.setBackground(drawable);
	}
	
	/**
	 * 设置ListView的背景样式
	 * @param resid 背景drawable的id
	 */
	public void setBackgroundResource(int resid)
	{
		view.setBackgroundResource(resid);
	}
	
	/**
	 * 对PopWindow中的ListView的监听事件
	 * @param listener 监听事件的对象
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		this.listener = listener;
	}
}
