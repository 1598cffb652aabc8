/*
 * Opens the app's SQLite database through ORMLite and creates the message, keyword and
 * search-history tables when the file is first made. It hands out one cached Dao per entity type.
 * MessageDao builds this helper and asks it for the message Dao. The private ALTER TABLE helpers
 * build statements by joining the given names, and they log failures instead of throwing them.
 */
package com.garsaren.client.logic.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garsaren.client.logic.a.MessageInfo;
import com.garsaren.client.logic.db.dao.history.SearchHistory;
import com.garsaren.client.logic.db.dao.keywords.KeywordsInfo;
import com.garsaren.client.util.Logger;

/**
 * 数据库
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final int VERSION_1 = 1; // 版本号1
    public static final int VERSION_2 = 2; // 版本号2
    public static final int VERSION_3 = 3; // 版本号3

    private final static String TAG = "DatabaseHelper"; // log的标记

    private static final String DATABASE_NAME = "mobile_shequ.db"; // 数据库名称
    /**
     * The version is stored in the database file; SQLiteOpenHelper calls onUpgrade only when this
     * value is higher than the one on disk.
     */
    private static final int DATABASE_VERSION = VERSION_1; // 数据库版本

    private Dao<MessageInfo, String> messageDao = null;//消息dao
    private Dao<KeywordsInfo, Integer> keywordsDao = null;//关键字dao
    private Dao<SearchHistory, Integer> searchHistoryDao = null;//搜索历史dao

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void renameTable(SQLiteDatabase sqLiteDatabase, String oldTableName, String newTableName) {
        // Names are inserted as given, without quoting, so they must be plain SQLite identifiers.
        String sqlRename = "ALTER TABLE " + oldTableName + " RENAME TO " + newTableName + ";";

        try {
            sqLiteDatabase.execSQL(sqlRename);
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
        }
    }

    private void addColumn(SQLiteDatabase sqLiteDatabase, String tableName, String column, String type) {
        String sqlAddColumn = "ALTER TABLE " + tableName + " ADD COLUMN " + column + " " + type + ";";

        try {
            sqLiteDatabase.execSQL(sqlAddColumn);
        } catch (SQLException e) {
            // 如果数据库已经更新，此处会输出很多"duplicate column name: column_name"
            Log.e(TAG, e.toString());
            // Every failure, duplicate column or not, is logged and swallowed, so the caller
            // carries on either way.
            if (e.getMessage().contains("duplicate column name")) {
                // 说明列已经存在了，不要做处理了，以防程序崩溃
            }
        }
    }

    private void createTable(ConnectionSource connectionSource, Class tableClass) {
        try {
            Logger.debug(TAG, "createTable: " + tableClass.getSimpleName());
            // A failure is logged and swallowed, so onCreate still goes on to create the remaining
            // tables.
            TableUtils.createTable(connectionSource, tableClass);
        } catch (java.sql.SQLException e) {
            Logger.e(TAG, "Can't create database", e);
        }
    }

    /**
     * 消息dao
     *
     * @return
     * @throws java.sql.SQLException
     */
    public Dao<MessageInfo, String> getMessageDao() throws
            java.sql.SQLException {
        // Each Dao is looked up once per helper and reused; the checked java.sql.SQLException from
        // getDao reaches the caller.
        if (null == messageDao) {
            messageDao = getDao(MessageInfo.class);
        }
        return messageDao;
    }

    /**
     * 关键字dao
     *
     * @return
     * @throws java.sql.SQLException
     */
    public Dao<KeywordsInfo, Integer> getKeywordsDao() throws
            java.sql.SQLException {
        if (null == keywordsDao) {
            keywordsDao = getDao(KeywordsInfo.class);
        }
        return keywordsDao;
    }

    /**
     * 历史记录dao
     *
     * @return
     * @throws java.sql.SQLException
     */
    public Dao<SearchHistory, Integer> getSearchHistoryDao() throws
            java.sql.SQLException {
        if (null == searchHistoryDao) {
            searchHistoryDao = getDao(SearchHistory.class);
        }
        return searchHistoryDao;
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Runs only when the database file does not yet exist, so existing installs never get
        // tables added to this list later.
        createTable(connectionSource, MessageInfo.class);
        createTable(connectionSource, KeywordsInfo.class);
        createTable(connectionSource, SearchHistory.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
