// Stand-in for the com.pattonsoft.utils response envelope reader: {"flag":int,"msg":"…","data":{…}}.
package com.pattonsoft.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ResultManager {
	private int flag = -1;
	private String msg = "";
	private JsonElement data;

	public ResultManager(String json) {
		try {
			JsonObject o = JsonParser.parseString(json).getAsJsonObject();
			data = o.get("data");
			JsonElement m = o.get("msg");
			if (m != null && !m.isJsonNull()) {
				msg = m.isJsonPrimitive() ? m.getAsString() : m.toString();
			}
			flag = o.get("flag").getAsInt();
		} catch (RuntimeException e) { // not JSON, not an object, or no usable flag
			flag = -1;
		}
	}

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	/** The "data" member as JSON text, numbers written as received. */
	public String getData() {
		return data == null ? null : data.toString();
	}
}
