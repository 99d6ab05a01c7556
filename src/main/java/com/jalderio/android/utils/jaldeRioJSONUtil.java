/*
 * Wraps org.json reads and writes so that bad input yields null, a default or a sentinel value
 * instead of a JSONException, and holds the string keys used for fields. The parse helpers turn
 * raw text into an object or an array. The getters read typed fields from an object, the array
 * helpers read elements by index, and putJSONData writes one field. Failures in the parse helpers
 * and getters are logged with Log.w only when debugEnabled is set. The array helpers and
 * putJSONData print stack traces instead, and putJSONData's null-object warning is always logged.
 */
package com.jalderio.android.utils;

import android.text.Html;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jaldeRioJSONUtil {

	private static final String logTag = jaldeRioUtils.getLogTag(jaldeRioJSONUtil.class.getSimpleName());
	/**
	 * Copies UtilsLogger's switch once, when this class is first initialized, so enableDebugLog
	 * must run before any method here is used for it to take effect.
	 */
	private static boolean debugEnabled = UtilsLogger.debugEnabled;

	/**
	 * These are field-name keys for reading and writing JSON; lookups are case-sensitive, so
	 * USERNAME ("username") and USER_NAME ("userName") address different fields.
	 */
	public static final String VERSION = "version";
	public static final String DATA = "data";
	public static final String TIME_STAMP = "timeStamp";
	public static final String LINK = "link";
	public static final String START_TIME = "startTime";
	public static final String END_TIME = "endTime";
	public static final String TITLE = "title";
	public static final String ID = "id";
	public static final String TOTAL_COUNT = "totalCount";
	public static final String KEY = "key";
	public static final String CODE = "code";

	public static final String MESSAGE = "message";
	public static final String ACTION_TYPE = "actionType";
	public static final String ADD_HISTORY_ROW_ID = "insertRowId";
	public static final String CHAT_ID = "chatId";
	public static final String LABEL = "label";
	public static final String CREATED_DATE = "createdDate";
	public static final String MEMBER_COUNT = "memberCount";
	public static final String GUEST_COUNT = "guestCount";
	public static final String CATEGORY = "category";
	public static final String TYPE = "type";
	public static final String NAME = "name";

	public static final String STATUS = "status";
	public static final String TEXT = "text";
	public static final String CREATOR = "creator";
	public static final String CREATOR_LABEL = "creatorLabel";
	public static final String IS_ADMIN = "isAdmin";
	public static final String ROLE = "role";

	public static final String CHAT_WRITE_MODE = "chatWriteMode";
	public static final String INPUT_INTERVAL = "inputInterval";

	public static final String USER_ID = "userId";
	public static final String USERNAME = "username";
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";
	public static final String VERIFIED = "verified";
	public static final String GENDER = "gender";


	public static final String CHANNEL_HASH_CODE = "channelHashCode";
	public static final String URL = "url";
	public static final String RECORD_ID = "recordId";
	public static final String IS_READ = "isRead";
	public static final String CONTENT_URI = "contentUri";
	public static final String CHANNEL = "channel";
	public static final String INFO = "info";
	public static final String AVATAR = "avatar";
	public static final String HASH_CODE = "hashCode";
	public static final String VIEW_TIME = "viewTime";

	public static final String HOST_LEVEL = "level";
	public static final String HOST_FANS = "followersCount";
	public static final String HOST_SUMMARY = "summary";
	public static final String HOST_SUMMARY_APPLAUSE = "totalApplause";

	public static final String EVENT = "event";
	public static final String SCOPE = "scope";
	public static final String RECORD_META = "recordMeta";
	public static final String SEEK_TIME = "streamTime";

	public static final String SIDE_MENU_ITEMS = "sidemenuItems";
	public static final String BEHAVIOR = "behavior";
	public static final String ICON_URL = "iconUrl";
	public static final String CONTENT_UPDATE_TIME = "contentUpdateTime";
	public static final String ENTRY_UPDATE_TIME = "entryUpdateTime";
	public static final String HAS_UNREAD_MARK = "hasUnreadMark";
	public static final String IS_TINTABLE = "isTintable";
	
	public static final String MAXUSER_SUM = "maxuserSum";
	public static final String USER_NAME = "userName";

	public static final String TASK_STATUS = "followed";
	public static final String LIVE_COUNT = "liveCount";
	
	public static final String ERROR = "error";

	// notification content
	public static final String NOTIFICATION_CHANNEL_TITLE = "channelTitle";
	public static final String NOTIFICATION_TIMESTAMP = "timestamp";
	public static final String NOTIFICATION_CUSTOM_CONTENT = "customContent";
	public static final String NOTIFICATION_CUSTOM_TITLE = "customTitle";
	public static final String NOTIFICATION_VARIANTNAME = "variantName";
	public static final String NOTIFICATION_BASELINE = "baseline";
	
	/**
	 * Holds the same key as STATUS, so both constants read or write one field.
	 */
	public static final String RTC_STATUS = "status";

	public static final String FILE = "file";
	/**
	 * A file-name suffix rather than a field key.
	 */
	public static final String MP3_FILE = ".mp3";
	public static final String TIME = "time";
	public static final String STORAGE = "storage";
	
	

	/**
	 * Returns null instead of throwing when the text is not a JSON object, so callers must
	 * null-check the result.
	 */
	public static JSONObject newJSONObject(String jsonData) {
		JSONObject ret = null;
		try {
			ret = new JSONObject(jsonData);
		} catch (JSONException e) {
			if (debugEnabled) Log.w(logTag, "newJSONObject(), can't new JSONObject by "+ jsonData);
			ret = null;
		}
		return ret;
	}
	
	/**
	 * Same contract as newJSONObject, for text holding a JSON array.
	 */
	public static JSONArray newJSONArray(String jsonData) {
		JSONArray ret = null;
		try {
			ret = new JSONArray(jsonData);
		} catch (JSONException e) {
			if (debugEnabled) 
			Log.w(logTag, "newJSONArray(), can't new JSONArray by "+ jsonData);
			ret = null;
		}
		return ret;
	}

	/**
	 * Returns null when jsonObj is null, the key is missing, or its value is not an object.
	 */
	public static JSONObject getJSONObject(JSONObject jsonObj, String key) {
		JSONObject ret = null;
		if (null != jsonObj) {
			try {
				ret = jsonObj.getJSONObject(key);
			} catch (JSONException e) {
				if (debugEnabled) Log.w(logTag, "getJSONObject(), can't get value by "+ key);
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * Returns null when jsonObj is null, the key is missing, or its value is not an array.
	 */
	public static JSONArray getJSONArray(JSONObject jsonObj, String key) {
		JSONArray ret = null;
		if (null != jsonObj) {
			try {
				ret = jsonObj.getJSONArray(key);
			} catch (JSONException e) {
				if (debugEnabled) Log.w(logTag, "getJSONArray(), can't get value by "+ key);
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * A missing key yields an empty string, and HTML decoding is on.
	 */
	public static String getJSONString(JSONObject jsonObj, String key) {
		return getJSONString(jsonObj, key, "");
	}

	public static String getJSONString(JSONObject jsonObj, String key, String defaultStr) {
		return getJSONString(jsonObj, key, defaultStr, true);
	}

	/**
	 * A null jsonObj returns null rather than defaultStr, since ret is only reassigned inside the
	 * check; a missing key or a failed read returns defaultStr.
	 */
	public static String getJSONString(JSONObject jsonObj, String key, String defaultStr ,boolean needReplaceHTML) {
		String ret = null;
		if (null != jsonObj) {
			try {
				// getString also turns a non-string value into text, so a number 5 yields "5" and
				// a JSON null yields "null".
				ret = jsonObj.getString(key);
				// An empty value takes defaultStr before any decoding. Html.fromHtml already turns
				// real <br/> tags into line breaks, so the replace below only meets text that
				// decodes into a literal "<br/>", such as "&lt;br/&gt;".
				if (null == ret || 0 >= ret.length()) {
					ret = defaultStr;
				}else if(needReplaceHTML){
					
					
					/*
					 * put '\n' instead of <br/>
					 */
					ret = Html.fromHtml(ret).toString().replaceAll("<br/>", "\n");
				}
				// Runs after decoding, so a JSON null, or a stored "null" in any case, also comes
				// back as defaultStr.
				if ("null".equalsIgnoreCase(ret)) {
					ret = defaultStr;
				}
			} catch (JSONException e) {
				
				if (debugEnabled) Log.w(logTag, "getJSONString(), can't get value by "+ key);
				ret = defaultStr;
				
			}
		}
		return ret;
	}

	/**
	 * Returns 0 when jsonObj is null, or when the value is missing or not numeric.
	 */
	public static int getJSONInt(JSONObject jsonObj, String key) {
		return getJSONInt(jsonObj, key, 0);
	}

	public static int getJSONInt(JSONObject jsonObj, String key, int defaults) {
		int ret = defaults;
		if (null != jsonObj) {
			try {
				ret = jsonObj.getInt(key);
			} catch (JSONException e) {
				if (debugEnabled) Log.w(logTag, "getJSONInt(), can't get value by "+ key);
			}
		}
		return ret;
	}
	
	public static long getJSONLong(JSONObject jsonObj, String key) {
		// The sentinels differ by cause: a null jsonObj gives 0, while a missing or non-numeric
		// value gives -1, which callers cannot tell apart from a stored -1.
		long ret = 0;
		if (null != jsonObj) {
			try {
				ret = jsonObj.getLong(key);
			} catch (JSONException e) {
				if (debugEnabled) Log.w(logTag, "getJSONLong(), can't get value by "+ key);
				ret = -1;
			}
		}
		return ret;
	}
	
	public static double getJSONDouble(JSONObject jsonObj, String key) {
		// A null jsonObj gives 0 and a failed read gives NaN; test the result with Double.isNaN,
		// since NaN never equals itself.
		double ret = 0;
		if (null != jsonObj) {
			try {
				ret = jsonObj.getDouble(key);
			} catch (JSONException e) {
				if (debugEnabled) Log.w(logTag, "getJSONDouble(), can't get value by "+ key);
				ret = Double.NaN;
			}
		}
		return ret;
	}
	

	/**
	 * Returns false when jsonObj is null, or when the value is missing or cannot be read as a
	 * boolean.
	 */
	public static boolean getJSONBoolean(JSONObject jsonObj, String key) {
		return getJSONBoolean(jsonObj, key, false);
	}
	
	public static boolean getJSONBoolean(JSONObject jsonObj, String key, boolean defaults) {
		boolean ret = defaults;
		if (null != jsonObj) {
			try {
				ret = jsonObj.getBoolean(key);
			} catch (JSONException e) {
				if (debugEnabled) Log.w(logTag, "getJSONBoolean(), can't get value by "+ key);
			}
		}
		return ret;
	}
	
	/**
	 * Never returns null: a null array gives an empty list.
	 */
	public static List<String> getListFromJSONArray(JSONArray array){
		List<String> list = new ArrayList<String>();
		if(null == array) return list;

		int size = array.length();
		for(int i=0; i<size; ++i) {
			try {
				String item = array.getString(i);
				// Drops blank entries but keeps the others untrimmed, so ["a", " ", "b "] yields
				// ["a", "b "]; an entry that can't be read is skipped after its stack trace
				// prints.
				if(null != item && 0<item.trim().length()) {
					list.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * 
	 * @param jsonArray
	 * @param position Should be between 0 and length() - 1. see {@link JSONArray#getJSONObject(int)}
	 */
	public static JSONObject getJSONObjectFromJSONArray(JSONArray jsonArray, int position){
		JSONObject jsonObject = null;
		// A null array, or a position at or past length(), returns null before any read; other
		// failures, such as a non-object element, print a stack trace and also return null.
		if(null == jsonArray) return null;
		if (position >= jsonArray.length()){
			return null;
		}
		try {
			jsonObject = jsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 
	 * @param jsonArray
	 * @param position Should be between 0 and length() - 1. see {@link JSONArray#getJSONArray(int)}
	 */
	public static JSONArray getJSONArrayFromJSONArray(JSONArray jsonArray, int position){
		JSONArray retJsonArray = null;
		// Same bounds rules as getJSONObjectFromJSONArray; a non-array element gives null after a
		// printed stack trace.
		if(null == jsonArray) return null;
		if (position >= jsonArray.length()){
			return null;
		}
		try {
			retJsonArray = jsonArray.getJSONArray(position);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retJsonArray;
	}
	
	public static<T>T getObjectFromJSONArray(JSONArray jsonArray, int position){
		T obj = null;
		if(null == jsonArray) return null;
		if (position >= jsonArray.length()){
			return null;
		}
		try {
			// This cast is unchecked because of erasure, so a wrong element type throws
			// ClassCastException only where the caller assigns the result.
			obj = (T) jsonArray.get(position);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public static<T> void putJSONData(JSONObject jsonObject, String key, T obj){
		// This null check logs whether or not debugEnabled is set, unlike the getters.
		if (jsonObject == null){
			StringBuilder sb = new StringBuilder();
			sb.append("putJSONValue, obj is null!");
			sb.append(" strKey:").append(key);
			sb.append(", value:").append(obj);
			Log.w(logTag, sb.toString());
			return;
		}
		
		try {
			// Because obj is a generic T, primitives arrive boxed and the put(String, Object)
			// overload is the one called.
			jsonObject.put(key, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
