/*
 * Abstract loopj RequestParams whose subclasses fill themselves in initParams; putString skips
 * null values, and putParams skips null files and leaves out, after logging, a file that cannot be
 * opened.
 */
package com.garsaren.lib.http;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public abstract class EncodeRequestParams extends RequestParams {

	public abstract void initParams();

	protected void putString(String key, String value) {
		if (value != null) {
			put(key, value);
		}
	}

	protected void putParams(String key, File file) {
		if (file != null) {
			try {
				this.put(key, file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
