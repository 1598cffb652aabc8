/*
 * Exposes keyword storage through one manager, created on first use, that forwards to KeywordsDao.
 * getAll returns a non-null list of at most the ten newest keywords, which is also the batch size
 * clearAll deletes in. clearAll reports through an optional DbCallback.
 */
package com.garsaren.client.logic.db.dao.keywords;

import com.garsaren.client.logic.db.DbCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字管理类
 */
public class KeywordsManager {

    private static KeywordsManager instance = null;

    public static KeywordsManager getInstance() {
        if (instance == null) {
            instance = new KeywordsManager();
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
     * 获取所有关键字
     *
     * @return 返回所有关键字
     */
    public List<KeywordsInfo> getAll() {
        // Holds only what getRecent returns: up to ten rows, newest first, or none if the query
        // failed.
        List<KeywordsInfo> result = new ArrayList<KeywordsInfo>();
        List<KeywordsInfo> list = KeywordsDao.getInstance().getRecent();
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    /**
     * 清空所有关键字
     *
     * @param callback 回调
     */
    public void clearAll(DbCallback callback) {
        try {
            List<KeywordsInfo> result = getAll();
            // Deletes ten at a time and reads again, so 25 keywords take passes of 10, 10 and 5,
            // and the loop ends when a read comes back empty.
            while (!result.isEmpty()) {
                for (KeywordsInfo s : result) {
                    remove(s);
                }
                // A delete that failed leaves the same newest row: stop rather than loop forever.
                List<KeywordsInfo> left = getAll();
                // An unchanged newest _id after a pass means the deletes had no effect, so the
                // loop exits and success is still reported.
                if (!left.isEmpty() && left.get(0)._id == result.get(0)._id) {
                    break;
                }
                result = left;
            }
            notifySuccess(callback);
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions other than the SQLExceptions handled inside KeywordsDao lead here.
            notifyFailure(callback);
        }
    }

    /**
     * 添加一个关键字
     *
     * @param item 关键字
     */
    public void add(KeywordsInfo item) {
        KeywordsDao.getInstance().save(item);
    }

    /**
     * 检测此关键字是否存在
     * @param title 关键字
     * @return 是否存在
     */
    public boolean exists(String title) {
        // A database error gives false, the same as a missing title.
        return KeywordsDao.getInstance().exists(title);
    }

    /**
     * 删除一个关键字
     *
     * @param info 关键字对象
     */
    public void remove(KeywordsInfo info) {
        KeywordsDao.getInstance().delete(info);
    }
}
