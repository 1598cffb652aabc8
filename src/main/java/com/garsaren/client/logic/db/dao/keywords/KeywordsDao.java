/*
 * Holds the ORMLite operations for the keywords table: save, an existence check by title, a
 * recent-keywords query, update and delete. A single instance, created eagerly, builds its
 * DatabaseHelper on first use. Every method catches SQLException, so callers only see a default
 * result: false, null or an unchanged table.
 */
package com.garsaren.client.logic.db.dao.keywords;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garsaren.client.logic.db.DatabaseHelper;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.AppContext;

import java.sql.SQLException;
import java.util.List;

public class KeywordsDao {

    private static final String TAG = KeywordsDao.class.getSimpleName();

    private static KeywordsDao INSTANCE = new KeywordsDao();
    private DatabaseHelper dbHelper = null;

    public static KeywordsDao getInstance() {
        return INSTANCE;
    }

    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(AppContext.getAppContext());
        }
        return dbHelper;
    }

    public void save(final KeywordsInfo info) {
        try {
            Dao<KeywordsInfo, Integer> dao = getHelper().getKeywordsDao();
            // Inserts or updates by id; failures are printed and logged under a fixed tag rather
            // than TAG.
            dao.createOrUpdate(info);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("hmm", e.toString());
        }
    }

    public boolean exists(String title) {
        boolean result = false;
        try {
            Dao<KeywordsInfo, Integer> dao = getHelper().getKeywordsDao();
            QueryBuilder<KeywordsInfo, Integer> queryBuilder = dao.queryBuilder();
            // Matches the TITLE column exactly, and any matching row makes the result true.
            List<KeywordsInfo> info = queryBuilder.where().eq(KeywordsInfo.KEYWORDS_TITLE, title).query();
            if (info != null && !info.isEmpty()) {
                result =  true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("hmm", e.toString());
        }
        // False both when no row matches and when the query threw, so a database error looks the
        // same as an absent keyword.
        return result;
    }

    /**
     * 获取最近的10条关键字
     *
     * @return 返回关键字
     */
    public List<KeywordsInfo> getRecent() {
        List<KeywordsInfo> recentKeywords = null;
        try {
            DatabaseHelper helper = getHelper();
            Dao<KeywordsInfo, Integer> dao = helper.getKeywordsDao();
            QueryBuilder<KeywordsInfo, Integer> queryBuilder = dao.queryBuilder();
            // Returns only the ten rows with the largest TIME values, newest first.
            queryBuilder.limit(10)
                    .orderBy(KeywordsInfo.KEYWORDS_TIME, false);
            recentKeywords = queryBuilder.query();
        } catch (SQLException e) {
            Logger.error(TAG, e.toString());
        }
        // Null on SQLException.
        return recentKeywords;
    }

    /**
     * 更新一条记录
     *
     * @param info 关键字
     */
    public void update(final KeywordsInfo info) {
        try {
            Dao<KeywordsInfo, Integer> dao = getHelper().getKeywordsDao();
            // update finds the row by its generated _id, so info must carry the id of a stored
            // row.
            dao.update(info);
        } catch (SQLException e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * 删除一条记录
     *
     * @param info 关键字
     */
    public void delete(final KeywordsInfo info) {
        try {
            Dao<KeywordsInfo, Integer> dao = getHelper().getKeywordsDao();
            dao.delete(info);
        } catch (SQLException e) {
            Logger.error(TAG, e.toString());
        }
    }
}
