/*
 * Declares two callbacks without arguments, onLoadMore and onRefresh.
 */
package com.garsaren.lib.custom;

public abstract interface IListViewListener
{
  public abstract void onLoadMore();

  public abstract void onRefresh();
}
