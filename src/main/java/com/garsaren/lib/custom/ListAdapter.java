/*
 * Generic BaseAdapter over one list of items. It uses the position as the item id, and getView
 * returns the recycled view unchanged. getCount, getItem and getData allow a null list.
 * addMoreData, insertData and removeData use the list directly and need it to be non-null.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class ListAdapter<T>
  extends BaseAdapter
{
  private ArrayList<T> mAllList;

  public ListAdapter(Context context)
  {
    this.mAllList = new ArrayList();
  }

  /**
   * The list is kept by reference and may be null.
   */
  public ListAdapter(Context context, ArrayList<T> list)
  {
    this.mAllList = list;
  }

  public ListAdapter(Context context, ArrayList<T> list, ListView listView)
  {
    this.mAllList = list;
  }

  public void addMoreData(ArrayList<T> list)
  {
    this.mAllList.addAll(list);
    notifyDataSetChanged();
  }

  public int getCount()
  {
    if (this.mAllList != null)
      return this.mAllList.size();
    return 0;
  }

  public ArrayList<T> getData()
  {
    if (this.mAllList != null)
      return this.mAllList;
    // The new empty list is not stored, so anything added to it never reaches the adapter.
    return new ArrayList();
  }

  public Object getItem(int position)
  {
    if (this.mAllList != null)
      return this.mAllList.get(position);
    return null;
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    return convertView;
  }

  public void insertData(ArrayList<T> list)
  {
    // Items go to the front, which shifts the positions and ids of every existing item.
    this.mAllList.addAll(0, list);
    notifyDataSetChanged();
  }

  public void removeData(T item)
  {
    this.mAllList.remove(item);
    notifyDataSetChanged();
  }

  public void setList(ArrayList<T> list)
  {
    // No notify happens here, so the caller must call notifyDataSetChanged.
    this.mAllList = list;
  }
}
