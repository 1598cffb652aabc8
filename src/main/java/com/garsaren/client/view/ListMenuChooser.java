/*
 * Shows a titled list of menu entries and reports taps to one optional listener. Each constructor
 * stores the context and inflates view_list_menu into this view, wiring its ListView to the inner
 * adapter. setData copies the entries into two lists: the adapter's, which draws the rows, and
 * mActionItems, which the click handler indexes by row position, so both must keep the same order.
 */
package com.garsaren.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsaren.client.R;
import com.garsaren.lib.util.StringUtils;

import java.util.ArrayList;

public class ListMenuChooser extends RelativeLayout {

	private Context mContext;
	private TextView mTitle;
	private ListView mMenuListView;
	private ActionAdapter mMenuActionAdapter;

	private OnMenuItemClickListener mMenuItemOnClickListener;

	public ListMenuChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
	}

	public ListMenuChooser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initViews();
	}

	public ListMenuChooser(Context context) {
		super(context);
		this.mContext = context;
		initViews();
	}

	/**
	 * Runs from every constructor after field initializers, so mActionItems already exists; with
	 * attachToRoot true the inflater returns this view itself, so the lookups search the inflated
	 * children.
	 */
	private void initViews() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_list_menu, this, true);
		this.mTitle = (TextView) view.findViewById(R.id.msg_title);
		this.mMenuListView = (ListView) view.findViewById(R.id.list_menu_list);

		mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from mActionItems, not the adapter, so a tap on position 2 passes
				// the third entry of the last setData call.
				if (mMenuItemOnClickListener != null) {
					mMenuItemOnClickListener.onMenuItemClick(position,
							mActionItems.get(position));
				}
			}
		});

		mMenuActionAdapter = new ActionAdapter();
		mMenuListView.setAdapter(mMenuActionAdapter);
	}

	/**
	 * A null list changes nothing, not even the title; an empty title keeps the previous one while
	 * the entries still update. notifyDataSetChanged makes the ListView re-read getCount and
	 * rebuild its rows.
	 */
	public void setData(String title, ArrayList<ActionItem> actionItems) {
		if (actionItems != null) {
			if (!StringUtils.isEmpty(title)) {
				mTitle.setText(title);
			}

			mActionItems.clear();
			mActionItems.addAll(actionItems);
			mMenuActionAdapter.setData(actionItems);
			mMenuActionAdapter.notifyDataSetChanged();
		}
	}

	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		this.mMenuItemOnClickListener = listener;
	}

	private class ActionAdapter extends BaseAdapter {

		private ArrayList<ActionItem> mItems = new ArrayList<ActionItem>();

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they shift whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row still shows the old text, so the title is rebound on every call; the
			// item's icon is never drawn.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_listmenu_item, null);
			}

			ActionItem item = mItems.get(position);
			TextView menuTitle = (TextView) convertView
					.findViewById(R.id.menu_title);
			menuTitle.setText(item.mTitle);
			return convertView;
		}

		/**
		 * A null list keeps the current rows.
		 */
		public void setData(ArrayList<ActionItem> items) {
			if (items != null) {
				mItems.clear();
				// keep an own copy so clearing never touches the caller's list
				mItems = new ArrayList<ActionItem>(items);
			}
		}

	}

	public static interface OnMenuItemClickListener {
		public void onMenuItemClick(int position, ActionItem actionitem);
	}

	public static class ActionItem {

		public int mItemId;
		public Drawable mDrawable;
		public CharSequence mTitle;

		public ActionItem() {
		}

		/**
		 * Title and icon load from resources; mItemId stays 0 here.
		 */
		public ActionItem(Context context, int titleID, int drawableID) {
			this.mTitle = context.getResources().getText(titleID);
			this.mDrawable = context.getResources().getDrawable(drawableID);
		}

		/**
		 * Constructor
		 * 
		 * @param context
		 *            context used to load the icon
		 * @param title
		 *            Action item title
		 * @param drawableID
		 *            resource id of the action item icon
		 */
		public ActionItem(Context context, CharSequence title, int drawableID) {
			this.mTitle = title;
			this.mDrawable = context.getResources().getDrawable(drawableID);
		}

		/**
		 * Only this constructor sets mItemId.
		 */
		public ActionItem(Drawable icon, int itemId, CharSequence title) {
			this.mDrawable = icon;
			this.mItemId = itemId;
			this.mTitle = title;
		}
	}

	/**
	 * Mirrors the adapter's rows for click lookup and is refilled only by setData.
	 */
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
}
