/*
 * Serves both as a row of t_keywords through ORMLite and as a JSON model through fastjson, whose
 * JSONField annotations map each field to its server key.
 */
package com.garsaren.client.logic.db.dao.keywords;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garsaren.client.api.model.BaseModel;

@DatabaseTable(tableName = "t_keywords")
public class KeywordsInfo extends BaseModel {

	private static final long serialVersionUID = -4908297236858855732L;

	@DatabaseField(generatedId = true, columnName = _ID)
	public int _id;

	@DatabaseField(columnName = KEYWORDS_ID)
	@JSONField(name = "KEYWORDS_ID")
	public String keywordsId;

	/**
	 * Declared unique, so a title is meant to appear in only one row, and exists looks rows up by
	 * it.
	 */
	@DatabaseField(columnName = KEYWORDS_TITLE, unique = true)
	@JSONField(name = "TITLE")
	public String title;

	@DatabaseField(columnName = KEYWORDS_TIME, defaultValue = "0")
	@JSONField(name = "TIME")
	public long time;

	public static final String _ID = "_ID";
	public static final String KEYWORDS_ID = "KEYWORDS_ID";
	public static final String KEYWORDS_TITLE = "TITLE";
	public static final String KEYWORDS_TIME = "TIME";
}
