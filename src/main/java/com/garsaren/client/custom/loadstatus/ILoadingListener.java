/*
 * Callback contract for the loading, finished and refresh stages of a load.
 */
package com.garsaren.client.custom.loadstatus;

public interface ILoadingListener {

	/**
	 * <p>加载中</p>
	 */
	public abstract void loading();

	/**
	 * <p>加载成功/加载结束</p>
	 */
	public abstract void finish();

	/**
	 * <p>重新刷新</p>
	 */
	public abstract void refresh();

}
