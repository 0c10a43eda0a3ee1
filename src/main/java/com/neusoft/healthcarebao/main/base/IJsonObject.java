/*
 * Contract for objects that write themselves as a JSON string and fill themselves from a
 * JSONObject.
 */
package com.neusoft.healthcarebao.main.base;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJsonObject {

	public String toJsonString(); 
	
	public void getJsonValue(JSONObject jsonObject) throws JSONException; 
	
}
