/*
 * Pulls one top-level field out of a JSON object string and passes it to fastjson to build a
 * single bean or a list. getNodeJson returns null for blank input, for a top level that is not an
 * object, for a missing key or for a parse failure. The two parser methods instead throw
 * IllegalArgumentException when either argument is blank.
 */
package com.evnevo.more.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Json封装工具类
 */
public class JsonUtil {
	
	private JsonUtil(){}
	/**
	 * 取出json中指定节点的值，取不到时返回null
	 */
	public static String getNodeJson(String json,String node){
		try{
			// This throw is caught by the method's own catch, so blank input yields null rather
			// than an exception.
			if(!StringUtils.isNotBlank(json)) throw new IllegalArgumentException("argument is not null");
			//利用jsontoken进行解析
			JSONTokener jsonTokener=new JSONTokener(json);
			// A top-level JSON array fails this cast; the ClassCastException is caught and the
			// method returns null.
			JSONObject jobj=(JSONObject) jsonTokener.nextValue();
			//获取指定节点
			if(jobj.has(node)){
				// If reading the value as a string throws, the method falls back to optInt and
				// returns that number as text.
				try {
					//返回值为String时
					return jobj.getString(node);
				} catch (Exception e) {
					//int类型时
					return String.valueOf(jobj.optInt(node));
				}
			}
		}catch(Exception e){
			return null;
		}
		return null;
	}
	/**
	 * 指定节点的json转为对应的实例
	 */
	public static <T>T parserBean(String json,String note,Class<T> clazz){
		if(!StringUtils.isNotBlank(json) || !StringUtils.isNotBlank(note))
			throw new IllegalArgumentException("argument is not null");
		
		return JSON.parseObject(getNodeJson(json,note), clazz);
		
	}
	
	public static <T>List<T> parserArray(String json,String note,Class<T> clazz){
		
		if(!StringUtils.isNotBlank(json) || !StringUtils.isNotBlank(note))
			throw new IllegalArgumentException("argument is not null");
		return JSON.parseArray(getNodeJson(json,note), clazz);
	} 
}
