/*
 * Maps one search keyword to a row of t_search_history, with a generated id and a creation time
 * that recency queries sort by.
 */
package com.garsaren.client.logic.db.dao.history;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_search_history")
public class SearchHistory {

    @DatabaseField(generatedId = true, columnName = ID_COLUMN)
    public int id;

    /**
     * Declared unique, so each keyword is meant to take up only one row.
     */
    @DatabaseField(columnName = KEYWORD_COLUMN, unique = true)
    public String keyword;

    @DatabaseField(columnName = CREATE_TIME_COLUMN, defaultValue = "0")
    public long createTime;

    public static final String ID_COLUMN = "_id";
    public static final String KEYWORD_COLUMN = "keyword";
    public static final String CREATE_TIME_COLUMN = "create_time";

}
