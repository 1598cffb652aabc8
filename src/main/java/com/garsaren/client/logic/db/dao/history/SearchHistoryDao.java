/*
 * Wraps ORMLite access to the search history table behind a single instance, created eagerly, that
 * builds its DatabaseHelper on first use. Each method catches SQLException and logs it, so callers
 * never see database errors: writes leave the table unchanged and the query returns null.
 */
package com.garsaren.client.logic.db.dao.history;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garsaren.client.logic.db.DatabaseHelper;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.AppContext;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDao {

    private static final String TAG = SearchHistoryDao.class.getSimpleName();

    private static SearchHistoryDao INSTANCE = new SearchHistoryDao();
    private DatabaseHelper dbHelper = null;

    public static SearchHistoryDao getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the helper from the application context on first use, and every method then shares
     * this one helper.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(AppContext.getAppContext());
        }
        return dbHelper;
    }

    public void save(final SearchHistory history) {
        try {
            Dao<SearchHistory, Integer> dao = getHelper().getSearchHistoryDao();
            // createOrUpdate inserts the row or updates it, depending on whether its id already
            // exists in the table.
            dao.createOrUpdate(history);
        } catch (SQLException e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * 获取最近的100条搜索历史
     *
     * @return 返回搜索历史
     */
    public List<SearchHistory> getRecent() {
        List<SearchHistory> lastHistory = null;
        try {
            DatabaseHelper helper = getHelper();
            Dao<SearchHistory, Integer> dao = helper.getSearchHistoryDao();
            QueryBuilder<SearchHistory, Integer> queryBuilder = dao.queryBuilder();
            // Sorts newest first by create_time and caps the result at 100 rows; the order of rows
            // with equal times is not set here.
            queryBuilder.limit(100)
                    .orderBy(SearchHistory.CREATE_TIME_COLUMN, false);
            lastHistory = queryBuilder.query();
        } catch (SQLException e) {
            Logger.error(TAG, e.toString());
        }
        // Null when the query threw, so callers must check it before use.
        return lastHistory;
    }


    /**
     * 删除一条记录
     *
     * @param history 搜索历史记录
     */
    public void delete(final SearchHistory history) {
        try {
            Dao<SearchHistory, Integer> dao = getHelper().getSearchHistoryDao();
            dao.delete(history);
        } catch (SQLException e) {
            Logger.error(TAG, e.toString());
        }
    }
}
