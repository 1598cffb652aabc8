/*
 * Gives the rest of the app one entry point for search history and hands each read, insert and
 * delete to SearchHistoryDao. Reads come back as a new list that is never null. clearAll deletes
 * the newest rows batch by batch and reports the outcome through an optional DbCallback.
 */
package com.garsaren.client.logic.db.dao.history;

import com.garsaren.client.logic.db.DbCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史管理类
 */
public class HistoryManager {

    private static HistoryManager instance = null;

    /**
     * Created on the first call, and later calls return the same object.
     */
    public static HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    /**
     * 通知数据库操作成功
     */
    private void notifySuccess(DbCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 通知数据库操作失败
     */
    private void notifyFailure(DbCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Copies the DAO's newest-first rows into a new list, so a null from a failed query becomes an
     * empty list; it holds at most 100 entries, not the whole table.
     */
    public ArrayList<SearchHistory> getHistory() {
        ArrayList<SearchHistory> result = new ArrayList<SearchHistory>();
        List<SearchHistory> list = SearchHistoryDao.getInstance().getRecent();
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    /**
     * 删除所有搜索历史记录
     *
     * @param callback 回调
     */
    public void clearAll(DbCallback callback) {
        try {
            List<SearchHistory> result = getHistory();
            // Each pass deletes the current batch and reads again, so 250 rows take three passes
            // of 100, 100 and 50, and the loop ends when a read comes back empty.
            while (!result.isEmpty()) {
                for (SearchHistory s : result) {
                    remove(s);
                }
                // A delete that failed leaves the same newest row: stop rather than loop forever.
                List<SearchHistory> left = getHistory();
                if (!left.isEmpty() && left.get(0).id == result.get(0).id) {
                    break;
                }
                result = left;
            }
            notifySuccess(callback);
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions other than the SQLExceptions that SearchHistoryDao already catches
            // and logs lead here.
            notifyFailure(callback);
        }
    }

    /**
     * 添加一条搜索历史记录
     *
     * @param item 搜索历史记录
     */
    public void add(SearchHistory item) {
        // Uses createOrUpdate, so an item whose id matches a stored row updates that row instead
        // of adding another.
        SearchHistoryDao.getInstance().save(item);
    }

    /**
     * 删除一条搜索历史记录
     *
     * @param history 搜索历史记录
     */
    public void remove(SearchHistory history) {
        SearchHistoryDao.getInstance().delete(history);
    }
}
