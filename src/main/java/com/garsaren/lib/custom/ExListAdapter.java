/*
 * Generic expandable-list adapter that keeps one list of group items and adds accordion-style
 * group clicks. The add, insert, remove and clear methods change the list and then call
 * notifyDataSetChanged. setList swaps the list without notifying. getGroupCount and
 * getChildrenCount return 0, so a list bound to this class as it stands shows no rows. setListView
 * installs GroupClickListener, which uses lastClick to close the previous group when a different
 * one opens.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;

public class ExListAdapter<T>
  extends BaseExpandableListAdapter
{
  private ArrayList<T> mData = new ArrayList();
  private Context mContext;
  /**
   * -1 means no group has been clicked yet. Otherwise it holds the position of the last clicked
   * group.
   */
  private int lastClick = -1;

  public ExListAdapter(Context context)
  {
    this.mContext = context;
  }

  public ExListAdapter(Context context, int type)
  {
    this.mContext = context;
  }

  public ExListAdapter(Context context, ArrayList<T> data)
  {
    this.mContext = context;
    // The caller's list is kept by reference, so later changes made through either side are
    // shared.
    this.mData = data;
  }

  public void addMoreData(ArrayList<T> list)
  {
    this.mData.addAll(list);
    notifyDataSetChanged();
  }

  public void addMoreMapData(T item)
  {
  }

  public void clearData()
  {
    this.mData.clear();
    notifyDataSetChanged();
  }

  public Object getChild(int groupPosition, int childPosition)
  {
    return null;
  }

  public long getChildId(int groupPosition, int childPosition)
  {
    return childPosition;
  }

  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    return convertView;
  }

  public int getChildrenCount(int groupPosition)
  {
    return 0;
  }

  public ArrayList<T> getData()
  {
    return this.mData;
  }

  public Object getGroup(int groupPosition)
  {
    return this.mData.get(groupPosition);
  }

  public int getGroupCount()
  {
    return 0;
  }

  public long getGroupId(int groupPosition)
  {
    return groupPosition;
  }

  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    return convertView;
  }

  public boolean hasStableIds()
  {
    return true;
  }

  public void insertData(ArrayList<T> list)
  {
    this.mData.addAll(0, list);
    notifyDataSetChanged();
  }

  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }

  public void removeData(T item)
  {
    this.mData.remove(item);
    notifyDataSetChanged();
  }

  public void setList(ArrayList<T> list)
  {
    // No notifyDataSetChanged is called here, so the caller must call it for the view to refresh.
    this.mData = list;
  }

  public void setListView(CtmExListView listView)
  {
    // A null listView is ignored, and no click listener is set.
    if (listView != null)
      listView.setOnGroupClickListener(new GroupClickListener(listView));
  }

  // Collapses the previously clicked group when another one is opened
  public class GroupClickListener
    implements ExpandableListView.OnGroupClickListener
  {
    ExpandableListView listView;

    public GroupClickListener(ExpandableListView listView)
    {
      this.listView = listView;
    }

    /**
     * Trace: the first click on group 2 expands it and sets lastClick to 2. A click on 5 collapses
     * 2 and expands 5. A second click on 5 toggles it. Returning true consumes the click, so the
     * list's own expand/collapse does not run on top of this one.
     */
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
    {
      if (ExListAdapter.this.lastClick == -1)
        this.listView.expandGroup(groupPosition);
      if ((ExListAdapter.this.lastClick != -1) && (ExListAdapter.this.lastClick != groupPosition))
      {
        this.listView.collapseGroup(ExListAdapter.this.lastClick);
        this.listView.expandGroup(groupPosition);
      }
      else if (ExListAdapter.this.lastClick == groupPosition)
      {
        if (this.listView.isGroupExpanded(groupPosition))
          this.listView.collapseGroup(groupPosition);
        else if (!this.listView.isGroupExpanded(groupPosition))
          this.listView.expandGroup(groupPosition);
      }
      ExListAdapter.this.lastClick = groupPosition;
      return true;
    }
  }
}
