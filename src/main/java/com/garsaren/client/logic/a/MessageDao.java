/*
 * Reads and writes MessageInfo rows through the ORMLite Dao that DatabaseHelper provides, building
 * the helper from the application context on first use and reusing it afterwards. Every method
 * catches SQLException and logs it. The three query methods then return null instead of a list, so
 * callers must handle null, as MessageManager does. The singleton is created when the class loads.
 */
package com.garsaren.client.logic.a;

import com.garsaren.client.logic.db.DatabaseHelper;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.AppContext;

import java.sql.SQLException;
import java.util.List;

/**
 * 消息表DAO
 */

public class MessageDao {
    private static final String TAG = MessageDao.class.getSimpleName();

    private static MessageDao instance = new MessageDao();

    /**
     * Built lazily in getHelper and held for the life of the singleton; it is never closed here.
     */
    private DatabaseHelper dbHelper = null;

    public static MessageDao getInstance() {
        return instance;
    }

    /**
     * 获取dbHelper
     *
     * @return
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(AppContext.getAppContext());
        }
        return dbHelper;
    }

    /**
     * 保存消息
     *
     * @param msg
     */
    public boolean saveMessage(MessageInfo msg) {
        try {
            // createOrUpdate inserts when the id is new and updates otherwise, so saving the same
            // message twice leaves one row.
            getHelper().getMessageDao().createOrUpdate(msg);
            return true;
        } catch (SQLException e) {
            // The other methods here log and swallow SQLException; this one also returns false, so
            // callers can tell a failed write from a successful one.
            Logger.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * 查询未读消息
     *
     * @return
     */
    public List<MessageInfo> queryUnread() {
        List<MessageInfo> list = null;
        try {
            // Unread means the read-state column equals 0; any other value counts as read.
            list = getHelper().getMessageDao().queryBuilder().where().eq(MessageInfo.COLUMN_READ_STATE, 0).query();
        } catch (SQLException e) {
            Logger.e(TAG, e.toString());
        }
        return list;
    }

    /**
     * 刷新消息状态
     *
     * @param messageInfo
     */
    public void updateMessage(MessageInfo messageInfo) {
        try {
            // ORMLite updates by the id field, so an object that was never saved changes no row.
            getHelper().getMessageDao().update(messageInfo);
        } catch (SQLException e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * 查询优惠推送消息
     *
     * @return
     */
    public List<MessageInfo> queryPrivilege() {
        List<MessageInfo> list = null;
        try {
            // Matches rows whose sender column equals the privilege constant; queryOrder does the
            // same with the order constant.
            list = getHelper()
                    .getMessageDao()
                    .queryBuilder()
                    .where()
                    .eq(MessageInfo.COLUMN_FROM,
                            MessageInfo.FROM_PRIVILEGE)
                    .query();
        } catch (SQLException e) {
            Logger.e(TAG, e.toString());
        }
        return list;
    }

    /**
     * 删除消息
     *
     * @param msg
     */
    public void deleteMessage(MessageInfo msg) {
        try {
            // Deletes by id, and a failure is only logged, so MessageManager's clear methods never
            // see it.
            getHelper().getMessageDao().delete(msg);
        } catch (SQLException e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * 查询订单推送消息
     *
     * @return
     */
    public List<MessageInfo> queryOrder() {
        List<MessageInfo> list = null;
        try {
            list = getHelper().getMessageDao().queryBuilder().where().eq(MessageInfo.COLUMN_FROM, MessageInfo.FROM_ORDER).query();
        } catch (SQLException e) {
            Logger.e(TAG, e.toString());
        }
        return list;
    }

}
