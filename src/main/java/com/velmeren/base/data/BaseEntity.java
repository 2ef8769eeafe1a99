package com.velmeren.base.data;

import com.velmeren.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import solvevia.gson.Gson;
import solvevia.gson.annotations.Expose;

public abstract class BaseEntity {
	@Expose
	public static final int NULL = -100;
	/**
	 * @Description : 将json字符串转换为url参数字符串
	 */
	public String toUrl() {
		// Fields equal to NULL (-100) are left out of the query. A value of -100 in another
		// numeric field is rendered as "-100" and left out as well. Keys and values are URL-encoded as UTF-8.
		String json = toJsonStr();
		Map<String, Object> map = null;
		try {
			map = JsonUtils.toMap(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String paramStr = "";
		// The '&' separator is written only between kept pairs, so a skipped first field leaves no
		// leading '&'.
		boolean frist = true;
		// If the JSON could not be parsed, map is still null here and this loop throws
		// NullPointerException.
		for (String key : map.keySet()) {

			String value = String.valueOf(map.get(key));

			if (!String.valueOf(NULL).equals(value)) {
				if (frist) {
					frist = false;
				} else {
					paramStr += "&";
				}

				paramStr += encode(key) + "=" + encode(value);
			}
		}

		return paramStr;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * @Description : 将json字符串转换为map对象
	 */
	public Map<String, Object> toMap() {
		String json = toJsonStr();
		Map<String, Object> map = null;
		try {
			map = JsonUtils.toMap(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when JsonUtils.toMap throws.
		return map;
	}
	/**
	 * @Description : 实体转换为JsonStr
	 */
	public String toJsonStr() {
		// Serializes using the runtime class, so subclass fields are included rather than only
		// BaseEntity's.
		return new Gson().toJson(this, this.getClass());
	}
}
