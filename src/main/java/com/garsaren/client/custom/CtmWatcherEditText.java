/*
 * An EditText that records each TextWatcher added to it so they can all be removed at once. It
 * also owns one internal watcher that forwards every text event to a single
 * EditTextWatcherListener, with the click position passed first. That position is clickPosition,
 * which stays -1 until setPosition is called, so callers that share one listener across several
 * fields can tell the fields apart by it. The listener can be swapped at any time, and each event
 * goes to whichever listener is set when the event fires.
 */
package com.garsaren.client.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 可以添加多个监听器的EditText
 */
public class CtmWatcherEditText extends EditText
{
	/** 监听接口 */
	public interface EditTextWatcherListener
	{
		/**
		 * 在文本发生改变之后
		 * @param position
		 * @param editable
		 */
		public void afterTextChanged(int position, Editable editable);
		
		/**
		 * 在文本即将发生改变之前
		 * @param position
		 * @param charSequence
		 * @param start
		 * @param count
		 * @param after
		 */
		public void beforeTextChanged(int position, CharSequence charSequence, int start, int count, int after);
		
		/**
		 * 在文本正在发生改变
		 * @param position
		 * @param charSequence
		 * @param start
		 * @param before
		 * @param count
		 */
		public void onTextChanged(int position, CharSequence charSequence, int start, int before, int count);
	}
	
	/** 所有监听 */
	private ArrayList<TextWatcher> list;
	/** 监听 */
	private EditTextWatcherListener listener;
	/** 某个监听器 */
	private TextWatcher textWatcher;
	/** position*/
	private int position = -1;
	/** clickPosition*/
	private int clickPosition = -1;
	/** HashMap */
	private HashMap<Integer, EditTextWatcherListener> textWatcherMap;
	
	public CtmWatcherEditText(Context context)
	{
		super(context);
		init();
	}

	public CtmWatcherEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CtmWatcherEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	/** 初始化 */
	private void init()
	{
		textWatcher = new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				s.toString();
				if (listener != null)
				{
					listener.afterTextChanged(CtmWatcherEditText.this.clickPosition, s);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				if (listener != null)
				{
					listener.beforeTextChanged(CtmWatcherEditText.this.clickPosition, s, start, count, after);
				}
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s != null)
				{
					s.toString();
				}
				if (listener != null)
				{
					listener.onTextChanged(CtmWatcherEditText.this.clickPosition, s, start, before, count);
				}
			}
		};
		// This is registered through the override, so the internal watcher is in the list too, and
		// clearTextChangedListener removes it, ending all listener callbacks.
		addTextChangedListener(textWatcher);
		textWatcherMap = new HashMap<Integer, EditTextWatcherListener>();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addTextChangedListener(TextWatcher watcher)
	{
		// The list is created lazily and becomes null again after clearTextChangedListener.
		if (list == null) list = new ArrayList<TextWatcher>();
		// The list keeps one entry per watcher, but the superclass call below runs on every add.
		if (!list.contains(watcher)) list.add(watcher);
		super.addTextChangedListener(watcher);
	}
	
	/**
	 * 清除控件上所有的监听器
	 */
	public void clearTextChangedListener()
	{
		if (list != null)
		{
			for (TextWatcher textWatcher : list)
			{
				super.removeTextChangedListener(textWatcher);
			}
			list.clear();
			// Setting the list to null lets the next add or remove start a fresh list.
			list = null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeTextChangedListener(TextWatcher watcher)
	{
		if (list == null) list = new ArrayList<TextWatcher>();
		if (list.contains(watcher)) list.remove(watcher);
		super.removeTextChangedListener(watcher);
	}

	/**
	 * 适用于一个活动下成多个同样的控件<br>
	 * 添加监听事件监听对象
	 * @param position 该control在不同EditText中的顺序
	 * @param listener 监听对象
	 */
	public void setListener(int position, EditTextWatcherListener listener)
	{
		this.position = position;
		// A listener stored in the map under this position takes priority over the one passed in.
		EditTextWatcherListener watcherListener = textWatcherMap.get(position);
		if (watcherListener != null)
		{
			this.listener = watcherListener;
		}
		else
		{
			this.listener = listener;
		}
	}
	
	/**
	 * 为本控件设置监听
	 * @param listener 监听器
	 */
	public void setListener(EditTextWatcherListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 设置点击位置
	 * @param position
	 */
	public void setPosition(int position)
	{
		// The callbacks receive this value, not the position given to setListener.
		this.clickPosition = position;
	}
}
