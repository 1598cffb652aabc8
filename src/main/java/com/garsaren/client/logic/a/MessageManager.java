/*
 * Wraps MessageDao for callers. It turns the DAO's null-on-error query results into empty lists
 * and counts unread messages. It also clears privilege or order messages one at a time and reports
 * through an optional DbCallback. The singleton is created on the first getInstance call, without
 * locking.
 */
package com.garsaren.client.logic.a;

import com.garsaren.client.logic.db.DbCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理
 */

public class MessageManager {

    private static MessageManager instance;

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * 获取未读消息数
     *
     * @return
     */
    public int getUnreadCount() {
        // Copying into a new list turns a null from queryUnread (after an SQL error) into a count
        // of 0 rather than a NullPointerException.
        List<MessageInfo> list = new ArrayList<MessageInfo>();
        List<MessageInfo> unreadList = MessageDao.getInstance().queryUnread();

        if (unreadList != null) {
            list.addAll(unreadList);
        }
        return list.size();
    }

    public boolean saveMessage(MessageInfo msg) {
        return MessageDao.getInstance().saveMessage(msg);
    }

    /**
     * 清除优惠推送消息
     *
     * @param callback
     */
    public void clearPrivilegeMessages(DbCallback callback) {
        try {
            List<MessageInfo> privilegeList = getPrivilegeMessages();
            // Deleting goes one message at a time. The DAO swallows SQL errors, so only exceptions
            // raised outside it reach the catch and trigger onFailure. A single delete that fails
            // in the DAO still ends in onSuccess.
            if (!privilegeList.isEmpty()) {
                for (MessageInfo info : privilegeList) {
                    deleteMessage(info);
                }
            }
            notifySuccess(callback);
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(callback);
        }
    }

    /**
     * 获取优惠推送消息
     *
     * @return
     */
    public List<MessageInfo> getPrivilegeMessages() {
        // Never null: the list is empty when nothing matches or the query failed.
        List<MessageInfo> list = new ArrayList<MessageInfo>();
        List<MessageInfo> privilegeList = MessageDao.getInstance().queryPrivilege();
        if (privilegeList != null) {
            list.addAll(privilegeList);
        }
        return list;
    }

    /**
     * 删除消息
     *
     * @param msg
     */
    public void deleteMessage(MessageInfo msg) {
        MessageDao.getInstance().deleteMessage(msg);
    }

    /**
     * 清除订单推送消息
     *
     * @param callback
     */
    public void clearOrderMessages(DbCallback callback) {
        try {
            List<MessageInfo> orderList = getOrderMessages();
            if (!orderList.isEmpty()) {
                for (MessageInfo info : orderList) {
                    deleteMessage(info);
                }
            }
            notifySuccess(callback);
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(callback);
        }
    }

    /**
     * 获取订单推送消息
     *
     * @return
     */
    public List<MessageInfo> getOrderMessages() {
        List<MessageInfo> list = new ArrayList<MessageInfo>();
        List<MessageInfo> orderList = MessageDao.getInstance().queryOrder();
        if (orderList != null) {
            list.addAll(orderList);
        }
        return list;
    }

    private void notifySuccess(DbCallback callback) {
        // A null callback is allowed and simply skipped.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void notifyFailure(DbCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

}
