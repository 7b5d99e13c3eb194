/*
 * Static one-line wrappers that forward each call straight to fastjson's JSON class. Parsing,
 * conversion and any exceptions are all fastjson's own.
 */
package com.jalrito.utils.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class FastJsonUtil {

    public static final Object parse(String jsonString) {
        return JSON.parse(jsonString);
    }

    public static final JSONObject parseObject(String jsonString) {
        return JSON.parseObject(jsonString);
    }

    /**
     * Binds the parsed JSON fields onto a new instance of clazz.
     */
    public static final <T> T parseObject(String jsonString, Class<T> clazz) {
        return JSON.parseObject(jsonString, clazz);
    }

    //JSON结构字符转化为JSONArray对象
    public static final JSONArray parseArray(String jsonString) {
        return JSON.parseArray(jsonString);
    }

    //JSONArray字符转化为List对象
    public static final <T> List<T> parseArray(String jsonString, Class<T> clazz) {
        return JSON.parseArray(jsonString, clazz);
    }

    public static final String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * When prettyFormat is true, fastjson writes indented, multi-line output instead of a single
     * line.
     */
    public static final String toJSONString(Object object, boolean prettyFormat) {
        return JSON.toJSONString(object, prettyFormat);
    }

    /**
     * Turns a Java object into fastjson's tree form, such as a JSONObject or JSONArray, without
     * producing a string.
     */
    public static final Object toJSON(Object javaObject) {
        return JSON.toJSON(javaObject);
    }
}
