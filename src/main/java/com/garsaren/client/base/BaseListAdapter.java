/*
 * Keeps an adapter's items in an ArrayList and calls notifyDataSetChanged after each change so the
 * list view redraws. getView returns null here, so subclasses provide the rows. The nested
 * ViewHolder caches child lookups inside each row's tag.
 */
package com.garsaren.client.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 
 * 基础Adapter
 * 
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private ArrayList<T> list = new ArrayList<T>();

	/**
	 * ViewHolder
	 * 
	 */
	public static class ViewHolder {
		private ViewHolder() {
		}

		@SuppressWarnings("unchecked")
		public static <T extends View> T findViewCached(View view,int id) {
			// The row's tag holds the cache, so the tag must not be used for anything else or this
			// cast fails.
			SparseArray<View> cache = (SparseArray<View>) view.getTag();
			if (cache == null) {
				cache = new SparseArray<View>();
				view.setTag(cache);
			}
			View it = cache.get(id);
			// An id that is not found is stored as null and looked up again on the next call.
			if (it == null) {
				it = view.findViewById(id);
				cache.put(id, it);
			}

			return (T) it;
		}

		public static <T extends View> T get(View view, int id) {
			return findViewCached(view, id);
		}
	}

	/**
	 * index must lie between 0 and the current size.
	 */
	public void addMoreData(int index, ArrayList<T> mlist) {
		list.addAll(index, mlist);
		super.notifyDataSetChanged();
	}

	public void addMoreData(ArrayList<T> mlist) {
		list.addAll(mlist);
		super.notifyDataSetChanged();
	}

	public void clear() {
		if (list != null)
			list.clear();
		super.notifyDataSetChanged();
	}

	public void delEntity(int index) {
		list.remove(index);
		super.notifyDataSetChanged();
	}

	public void delEntity(T u) {
		list.remove(u);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public void setList(ArrayList<T> list) {
		// Keeps the caller's list object itself, so later changes to it appear after the next
		// notify; a null list makes getCount return 0.
		this.list = list;
		super.notifyDataSetChanged();
	}
	
}
