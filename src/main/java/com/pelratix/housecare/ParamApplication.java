package com.pelratix.housecare;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds values shared by the screens, such as "type": 0 lists all guides, 1 only favourites.
 */
public class ParamApplication extends Application {

	private Map<String, Object> params = new HashMap<String, Object>();

	public Object get(String key) {
		return params.get(key);
	}

	public void put(String key, Object value) {
		params.put(key, value);
	}
}
