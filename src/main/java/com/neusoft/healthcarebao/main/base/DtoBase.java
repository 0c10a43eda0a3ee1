/*
 * Base data object with an id, name, memo and app id that converts to and from JSON under the keys
 * "Id", "Name" and "Memo". The static parse helpers create any IJsonObject type by reflection and
 * let that object fill itself through getJsonValue, so a subclass extends parsing by overriding
 * that method. Parse failures give back null objects or shorter lists instead of throwing.
 */
package com.neusoft.healthcarebao.main.base;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DtoBase implements IJsonObject {

	private String appid;
	
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		// A memo equal to the text "anyType{}" is stored as an empty string, and null is kept as
		// null.
		if (memo != null && memo.equals("anyType{}")) {
			this.memo = "";
		} else {
			this.memo = memo;
		}
	}

	private String id;
	private String name;
	private String memo;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("Id", this.getId());
			json.put("Name", this.getName());
			json.put("Memo", this.memo);
		} catch (JSONException e) {
		}

		return json;
	}

	@Override
	public String toJsonString() {
		return toJsonObject().toString();
	}

	@Override
	public void getJsonValue(JSONObject jsonObject) throws JSONException {
		// Only keys that are present are applied, so an absent key keeps the earlier value. A
		// JSONException is swallowed here, and any field set before it stays set.
		try {
			if (jsonObject.has("Id")) {
				this.setId(jsonObject.getString("Id"));
			}

			if (jsonObject.has("Name")) {
				this.setName(jsonObject.getString("Name"));
			}
			
			if (jsonObject.has("Memo")) {
				this.setMemo(jsonObject.getString("Memo"));
			}
		} catch (JSONException e) {
		}
	}

	public static <T> T parse(String jsonString, Class<T> cls) {
		T t = null;

		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			t = parse(jsonObject, cls);
		} catch (JSONException e) {
			t = null;
		}

		return t;
	}

	public static <T> T parse(JSONObject jsonObject, Class<T> cls) {
		T t = null;

		try {
			// cls needs an accessible no-argument constructor and must implement IJsonObject for
			// the cast below.
			t = cls.newInstance();
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}

		IJsonObject jsonDto = (IJsonObject) t;

		try {
			jsonDto.getJsonValue(jsonObject);
		} catch (JSONException e) {
			t = null;
		}

		return t;
	}

	public static <T> List<T> parseList(String jsonString, Class<T> cls) {
		List<T> list = new ArrayList<T>();

		try {
			JSONArray jsonArray = new JSONArray(jsonString);

			int count = jsonArray.length();

			// The first element that is not an object ends the loop, but items already parsed are
			// kept. A malformed string gives an empty list.
			for (int index = 0; index < count; index++) {
				JSONObject item = jsonArray.getJSONObject(index);

				list.add(DtoBase.parse(item, cls));
			}

		} catch (JSONException e) {
		}

		return list;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

}
