package com.jh.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtil {
	private static Gson gson = new Gson();

	public static <T> T parseMessage(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static <T> List<T> parseList(String json, Class<T> cls) {
		return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
	}

	public static String format(Object object) {
		return gson.toJson(object);
	}
}
