/*
 * Fetches teacher ranking lists as JSON with the shared HTTP client, stores the parsed lists in
 * static fields of GloableParameters, and shows them by building a new FaXianListViewAdapter on
 * the PullListView. An int code selects the branch: 0 replaces the main list, 1 puts new rows in
 * front of it, 2 adds rows at its end, and 4 and 3 fill and save the HaoPing and QinLaoBang lists.
 * Each branch records the local_max/local_min values from the response in one shared UpDownData
 * and passes it to getUpDownDataCaller. Every request ends in stopLoad, which closes the pull
 * indicators. The set* methods later attach lists that were loaded earlier.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCallerFaXian;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherPaiHang;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyObjectReadAndWriteUtils;
import com.evnevo.more.mylistview.famous.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * The four getJson overloads share the same branch logic. They differ in the teacherStatus value
 * (2 or 1) that gates attaching the list and reporting to the callback, in whether the zuowen
 * lists can be chosen, and in whether failures call the callback with or without upDownData.
 */
public class FaXianAsyncHttp {
	protected static final String TAG = "FaXianAsyncHttp";
	/**
	 * Holds the rows parsed by the latest code-2 response. It is kept in a field but only read
	 * within the same callback.
	 */
	private List<FamousTeacherData> upTiKuJson;
	/**
	 * Holds the rows parsed by the latest code-1 response. After the merge it becomes the global
	 * ftListJson object itself.
	 */
	private List<FamousTeacherData> downTiKuJson;
	public GetUpDownDataCallerFaXian getUpDownDataCaller;
	/**
	 * Kept between requests: code-1 responses do not reread local_min, so they report the value
	 * stored by an earlier response. The field stays null if no earlier response supplied one.
	 */
	private String local_max;
	/**
	 * Same as local_max: code-2 responses reuse the local_max stored by an earlier request instead
	 * of reading it again.
	 */
	private String local_min;
	/**
	 * One instance is reused for every request and only updated field by field. A value missing
	 * from a response therefore leaves the previous one in place.
	 */
	private UpDownData upDownData;
	/**
	 * Replaced on most successful responses, even when the new adapter is not attached to lv. Code
	 * 2 notifies whatever adapter this field holds at that moment.
	 */
	public FaXianListViewAdapter adapter;
	private Context context;
	private PullListView lv;

	/**
	 * Leaves context, lv, adapter, upDownData and the callback null. Any getJson, set* or stopLoad
	 * call on an instance made this way fails on those null fields.
	 */
	public FaXianAsyncHttp() {

	}

	/**
	 * Must run on the UI thread because it calls setAdapter. It also creates the callback holder
	 * that every request reports to.
	 */
	public FaXianAsyncHttp(Context context, PullListView lv) {
		upDownData = new UpDownData();
		// Wraps whatever ftListJson holds now, possibly null or data from an earlier screen. The
		// list therefore shows the global state before any request completes.
		adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson, lv);
		this.context = context;
		this.lv = lv;
		lv.setAdapter(adapter);
		getUpDownDataCaller = new GetUpDownDataCallerFaXian();
	}

	/**
	 * Here zuowen == 1 sends codes 4 and 3 to the Zuowen list variants, and any other value uses
	 * the plain lists. refresh is accepted but not read. The response is handled only when
	 * teacherStatus is 2.
	 */
	public void getJson(String path, final int code, final int refresh, final int zuowen) {
		Logger.i(TAG, path);
		ConstantValue.client.get(path, new AsyncHttpResponseHandler() {
			// onFinish follows both success and failure, so the refresh and load-more spinners are
			// stopped whichever way the request ends.
			@Override
			public void onFinish() {
				stopLoad();
				super.onFinish();
			}

			// Reports the unchanged upDownData so the caller can end its own loading state, then
			// shows a short toast asking the user to retry.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				Logger.i(TAG, "error=" + e);
				getUpDownDataCaller.call(upDownData);
				Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
			}

			// Any exception in parsing or list handling, including a null body or a null list, is
			// caught at the bottom and reported the same way as a failure.
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {

					// Decodes with the platform default charset. The response is assumed to share
					// it.
					String content = new String(responseBody);
					Logger.i(TAG, "content=" + content);
					// Codes 4 and 3 read both bounds, parse with getMyFamousTeacherDataList and
					// save the result to a file. They attach the new adapter only while
					// teacherStatus is 2, so a response that arrives for a hidden tab updates the
					// data without switching the visible list.
					if (code == 4) {
							/** 获取上下拉的数值 **/
							local_max = JsonUtil.getNodeJson(content, "local_max");
							local_min = JsonUtil.getNodeJson(content, "local_min");
							if (null != local_max) {
								upDownData.setLocalMax(local_max);
							}
							if (null != local_min) {
								upDownData.setLocalMin(local_min);
							}
						// Writing to a file stores this list so it can be read back later. The
						// Zuowen and plain lists each use their own key.
						if(zuowen==1){
							GloableParameters.ftListJsonZuowen = AndroidJsonUtil.getMyFamousTeacherDataList(content);
							adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonZuowen, lv);
							
							MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonZuowen, GloableParameters.MY_ZUOWEN_TEACHER_HAOPING);
						}else{
							GloableParameters.ftListJson = AndroidJsonUtil.getMyFamousTeacherDataList(content);
							adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson, lv);
							MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJson, GloableParameters.MY_TEACHER_HAOPING);
						}
						// The adapter field is already replaced above. When this gate is false, lv
						// keeps showing the old adapter until a set* method rebuilds it.
						if (TeacherPaiHang.teacherStatus == 2) {
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
						}

					} else if (code == 3) {
							/** 获取上下拉的数值 **/
							local_max = JsonUtil.getNodeJson(content, "local_max");
							local_min = JsonUtil.getNodeJson(content, "local_min");
							if (null != local_max) {
								upDownData.setLocalMax(local_max);
							}
							if (null != local_min) {
								upDownData.setLocalMin(local_min);
							}
						if(zuowen==1){
							GloableParameters.ftListJsonQinLaoBangZuowen = AndroidJsonUtil.getMyFamousTeacherDataList(content);
							adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonQinLaoBangZuowen, lv);
							MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonQinLaoBangZuowen, GloableParameters.MY_ZUOWEN_TEACHER_QINLAO);
						}else{
							GloableParameters.ftListJsonQinLaoBang = AndroidJsonUtil.getMyFamousTeacherDataList(content);
							adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonQinLaoBang, lv);
							MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonQinLaoBang, GloableParameters.MY_TEACHER_QINLAO);
						}
						if (TeacherPaiHang.teacherStatus == 2) {
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
						}

					} else if (code == 0) {// 获取上下拉的数值
						// Code 0 is a full reload. It replaces ftListJson, parses with
						// getFamousTeacherDataList rather than the "My" parser, and always
						// attaches the list, whatever teacherStatus is.
						local_max = JsonUtil.getNodeJson(content,"local_max");
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if (null != local_max) {
							upDownData.setLocalMax(local_max);
						}
						if (null != local_min) {
							upDownData.setLocalMin(local_min);
						}
						GloableParameters.ftListJson = AndroidJsonUtil.getFamousTeacherDataList(content);
						adapter = new FaXianListViewAdapter(context,GloableParameters.ftListJson, lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					} else if (code == 1) {
						/** 获取上下拉的数值 **/
						local_max = JsonUtil.getNodeJson(content, "local_max");
						// Only local_max is read here. local_min is copied from the field, so it
						// holds whatever an earlier response left there.
						if (null != local_max) {
							// When local_max is absent, neither bound is updated. This differs
							// from codes 0, 3 and 4, which check each bound on its own.
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						// 执行下拉列表操作
						downTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
						// A null global list becomes empty so the merge below can add it without
						// throwing.
						if (null == GloableParameters.ftListJson) {
							GloableParameters.ftListJson = new ArrayList<FamousTeacherData>();
						}
						// An empty result still goes through the merge, so the list is rebuilt
						// with only the old rows in it.
						if (0 == downTiKuJson.size()) {
							Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
						}
						// New rows go first and old rows after them. For example, 3 new rows and
						// 10 cached rows make a 13-row list with the new rows at positions 0 to 2.
						// Rows present in both are not removed, so they would appear twice.
						downTiKuJson.addAll(GloableParameters.ftListJson);
						GloableParameters.ftListJson = downTiKuJson;
						adapter = new FaXianListViewAdapter(context,GloableParameters.ftListJson, lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					} else if (code == 2) {
						/** 获取上下拉的数值 **/
						local_min = JsonUtil.getNodeJson(content, "local_min");
						// Mirror of code 1: only local_min is read, and local_max is taken from
						// the field kept from an earlier response.
						if (null != local_min) {
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						/** 执行上拉列表操作 **/
						upTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
						// Adds in place to the existing global list without building a new
						// adapter. A null ftListJson throws here and ends in the catch block.
						GloableParameters.ftListJson.addAll(upTiKuJson);
						adapter.notifyDataSetChanged();
						if (0 == upTiKuJson.size()) {
							Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
						}
					}
					// Success is reported to the callback only while teacherStatus is 2. Under any
					// other status the callback is not called on success.
					if (TeacherPaiHang.teacherStatus == 2) {
						Logger.i(TAG, "upDownData="+upDownData.toString());
						getUpDownDataCaller.call(upDownData);
					}
				} catch (Exception e) {
					// Failed parsing still calls the callback with the current upDownData, so its
					// listener gets a call on this path too.
					e.printStackTrace();
					getUpDownDataCaller.call(upDownData);
				}
			}
		});
	}
	
	/**
	 * Same branches as the four-argument overload but without the Zuowen lists. Codes 4 and 3 are
	 * attached and reported only while teacherStatus is 1. refresh is not read.
	 */
	public void getJson(String path, final int code, final int refresh) {
		Logger.i(TAG, path);
		ConstantValue.client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				stopLoad();
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				Logger.i(TAG, "error=" + e);
				getUpDownDataCaller.call(upDownData);
				Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {

					String content = new String(responseBody);
					Logger.i(TAG, "content=" + content);
					// Saves to the same HaoPing file key as the four-argument overload with zuowen
					// other than 1.
					if (code == 4) {
						/** 获取上下拉的数值 **/
						local_max = JsonUtil.getNodeJson(content, "local_max");
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if (null != local_max) {
							upDownData.setLocalMax(local_max);
						}
						if (null != local_min) {
							upDownData.setLocalMin(local_min);
						}

						GloableParameters.ftListJson = AndroidJsonUtil.getMyFamousTeacherDataList(content);

						adapter = new FaXianListViewAdapter(context,
								GloableParameters.ftListJson, lv);
						MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJson, GloableParameters.MY_TEACHER_HAOPING);
						// This overload uses status 1 where the others use 2, so the two overload
						// families answer different tab states.
						if (TeacherPaiHang.teacherStatus == 1) {
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
						}

					} else if (code == 3) {
						/** 获取上下拉的数值 **/
						local_max = JsonUtil
								.getNodeJson(content, "local_max");
						local_min = JsonUtil
								.getNodeJson(content, "local_min");
						if (null != local_max) {
							upDownData.setLocalMax(local_max);
						}
						if (null != local_min) {
							upDownData.setLocalMin(local_min);
						}
						GloableParameters.ftListJsonQinLaoBang
						= AndroidJsonUtil
								.getMyFamousTeacherDataList(content);
						adapter = new FaXianListViewAdapter(context,
								GloableParameters.ftListJsonQinLaoBang, lv);
						MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonQinLaoBang, GloableParameters.MY_TEACHER_QINLAO);
						if (TeacherPaiHang.teacherStatus == 1) {
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
						}
						

					} else if (code == 0) {// 获取上下拉的数值
						local_max = JsonUtil
								.getNodeJson(content, "local_max");
						local_min = JsonUtil
								.getNodeJson(content, "local_min");
						if (null != local_max) {
							upDownData.setLocalMax(local_max);
						}
						if (null != local_min) {
							upDownData.setLocalMin(local_min);
						}
						GloableParameters.ftListJson = AndroidJsonUtil
								.getFamousTeacherDataList(content);
						adapter = new FaXianListViewAdapter(context,
								GloableParameters.ftListJson, lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					} else if (code == 1) {
						/** 获取上下拉的数值 **/
						local_max = JsonUtil
								.getNodeJson(content, "local_max");
						if (null != local_max) {
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						// 执行下拉列表操作
						downTiKuJson = AndroidJsonUtil
								.getFamousTeacherDataList(content);
						if (null == GloableParameters.ftListJson) {
							GloableParameters.ftListJson = new ArrayList<FamousTeacherData>();
						}
						if (0 == downTiKuJson.size()) {
							Toast.makeText(context, "已是最新数据",
									Toast.LENGTH_LONG).show();
						}
						downTiKuJson.addAll(GloableParameters.ftListJson);
						GloableParameters.ftListJson = downTiKuJson;
						adapter = new FaXianListViewAdapter(context,
								GloableParameters.ftListJson, lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					} else if (code == 2) {
						/** 获取上下拉的数值 **/
						local_min = JsonUtil
								.getNodeJson(content, "local_min");
						if (null != local_min) {
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						/** 执行上拉列表操作 **/
						upTiKuJson = AndroidJsonUtil
								.getFamousTeacherDataList(content);
						GloableParameters.ftListJson
								.addAll(upTiKuJson);
						adapter.notifyDataSetChanged();
						if (0 == upTiKuJson.size()) {
							Toast.makeText(context, "没有新数据了",
									Toast.LENGTH_LONG).show();
						}
					}
					// On success the callback is called only under status 1. The catch and
					// onFailure paths call it under any status.
					if (TeacherPaiHang.teacherStatus == 1) {
						Logger.i(TAG, "upDownData="+upDownData.toString());
						getUpDownDataCaller.call(upDownData);
					}

				} catch (Exception e) {
					e.printStackTrace();
					getUpDownDataCaller.call(upDownData);
				}
			}
		});
	}
	/**
	 * Attaches the QinLaoBang list loaded by an earlier code-3 request. If none was loaded, the
	 * adapter gets whatever the static field holds, possibly null.
	 */
	public void setQinLaoBang(){
		adapter = new FaXianListViewAdapter(context,
				GloableParameters.ftListJsonQinLaoBang, lv);
		adapter.notifyDataSetChanged();
		lv.setAdapter(adapter);
	}
	/**
	 * Zuowen counterpart of setQinLaoBang. It reads the list that code 3 fills when zuowen is 1.
	 */
	public void setQinLaoBangZuoWen(){
		adapter = new FaXianListViewAdapter(context,
				GloableParameters.ftListJsonQinLaoBangZuowen, lv);
		adapter.notifyDataSetChanged();
		lv.setAdapter(adapter);
	}
	
	//作文
	public void getJson(final int zuowen,String path, final int code) {
		// Same logic as the four-argument overload with the parameters in a different order.
		// Failures and exceptions call the callback without arguments, so it gets no upDownData on
		// those paths.
		Logger.i(TAG, path);
		ConstantValue.client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				stopLoad();
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				Logger.i(TAG, "error=" + e);
				// The no-argument call passes no bounds. The listener only learns that the request
				// ended.
				getUpDownDataCaller.call();
				Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {

					String content = new String(responseBody);
					Logger.i(TAG, "content=" + content);
					if (code == 4) {
							/** 获取上下拉的数值 **/
							local_max = JsonUtil.getNodeJson(content, "local_max");
							local_min = JsonUtil.getNodeJson(content, "local_min");
							if (null != local_max) {
								upDownData.setLocalMax(local_max);
							}
							if (null != local_min) {
								upDownData.setLocalMin(local_min);
							}
						if(zuowen==1){
							GloableParameters.ftListJsonZuowen = AndroidJsonUtil.getMyFamousTeacherDataList(content);
							adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonZuowen, lv);
							
							MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonZuowen, GloableParameters.MY_ZUOWEN_TEACHER_HAOPING);
						}else{
							GloableParameters.ftListJson = AndroidJsonUtil.getMyFamousTeacherDataList(content);
							adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson, lv);
							MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJson, GloableParameters.MY_TEACHER_HAOPING);
						}
						if (TeacherPaiHang.teacherStatus == 2) {
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
						}

					} else if (code == 3) {
							/** 获取上下拉的数值 **/
							local_max = JsonUtil.getNodeJson(content, "local_max");
							local_min = JsonUtil.getNodeJson(content, "local_min");
							if (null != local_max) {
								upDownData.setLocalMax(local_max);
							}
							if (null != local_min) {
								upDownData.setLocalMin(local_min);
							}
						if(zuowen==1){
							GloableParameters.ftListJsonQinLaoBangZuowen = AndroidJsonUtil.getMyFamousTeacherDataList(content);
							adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonQinLaoBangZuowen, lv);
							MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonQinLaoBangZuowen, GloableParameters.MY_ZUOWEN_TEACHER_QINLAO);
						}else{
							GloableParameters.ftListJsonQinLaoBang = AndroidJsonUtil.getMyFamousTeacherDataList(content);
							adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonQinLaoBang, lv);
							MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonQinLaoBang, GloableParameters.MY_TEACHER_QINLAO);
						}
						if (TeacherPaiHang.teacherStatus == 2) {
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
						}

					} else if (code == 0) {// 获取上下拉的数值
						local_max = JsonUtil.getNodeJson(content, "local_max");
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if (null != local_max) {
							upDownData.setLocalMax(local_max);
						}
						if (null != local_min) {
							upDownData.setLocalMin(local_min);
						}
						GloableParameters.ftListJson = AndroidJsonUtil.getFamousTeacherDataList(content);
						adapter = new FaXianListViewAdapter(context,GloableParameters.ftListJson, lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					} else if (code == 1) {
						/** 获取上下拉的数值 **/
						local_max = JsonUtil.getNodeJson(content, "local_max");
						if (null != local_max) {
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						// 执行下拉列表操作
						downTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
						if (null == GloableParameters.ftListJson) {
							GloableParameters.ftListJson = new ArrayList<FamousTeacherData>();
						}
						if (0 == downTiKuJson.size()) {
							Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
						}
						downTiKuJson.addAll(GloableParameters.ftListJson);
						GloableParameters.ftListJson = downTiKuJson;
						adapter = new FaXianListViewAdapter(context,GloableParameters.ftListJson, lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					} else if (code == 2) {
						/** 获取上下拉的数值 **/
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if (null != local_min) {
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						/** 执行上拉列表操作 **/
						upTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
						GloableParameters.ftListJson.addAll(upTiKuJson);
						adapter.notifyDataSetChanged();
						if (0 == upTiKuJson.size()) {
							Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
						}
					}
					if (TeacherPaiHang.teacherStatus == 2) {
						Logger.i(TAG, "upDownData="+upDownData.toString());
						getUpDownDataCaller.call(upDownData);
					}
				} catch (Exception e) {
					e.printStackTrace();
					getUpDownDataCaller.call();
				}
			}
		});
	}
	
	/**
	 * Counterpart of the three-argument overload without refresh. It is gated on teacherStatus 1,
	 * and failures and exceptions call the callback without arguments.
	 */
	public void getJson(String path, final int code) {
		Logger.i(TAG, path);
		ConstantValue.client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				stopLoad();
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				Logger.i(TAG, "error=" + e);
				// On failure the callback is called with no arguments, unlike the three-argument
				// overload, which passes upDownData.
				getUpDownDataCaller.call();
				Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {

					String content = new String(responseBody);
					Logger.i(TAG, "content=" + content);
					if (code == 4) {
						/** 获取上下拉的数值 **/
						local_max = JsonUtil.getNodeJson(content, "local_max");
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if (null != local_max) {
							upDownData.setLocalMax(local_max);
						}
						if (null != local_min) {
							upDownData.setLocalMin(local_min);
						}

						GloableParameters.ftListJson = AndroidJsonUtil.getMyFamousTeacherDataList(content);

						adapter = new FaXianListViewAdapter(context,GloableParameters.ftListJson, lv);
						MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJson, GloableParameters.MY_TEACHER_HAOPING);
						if (TeacherPaiHang.teacherStatus == 1) {
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
						}

					} else if (code == 3) {
						/** 获取上下拉的数值 **/
						local_max = JsonUtil
								.getNodeJson(content, "local_max");
						local_min = JsonUtil
								.getNodeJson(content, "local_min");
						if (null != local_max) {
							upDownData.setLocalMax(local_max);
						}
						if (null != local_min) {
							upDownData.setLocalMin(local_min);
						}
						GloableParameters.ftListJsonQinLaoBang
								=AndroidJsonUtil.getMyFamousTeacherDataList(content);
						adapter = new FaXianListViewAdapter(context,GloableParameters.ftListJsonQinLaoBang, lv);
						MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonQinLaoBang, GloableParameters.MY_TEACHER_QINLAO);
						if (TeacherPaiHang.teacherStatus == 1) {
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
						}

					} else if (code == 0) {// 获取上下拉的数值
						local_max = JsonUtil
								.getNodeJson(content, "local_max");
						local_min = JsonUtil
								.getNodeJson(content, "local_min");
						if (null != local_max) {
							upDownData.setLocalMax(local_max);
						}
						if (null != local_min) {
							upDownData.setLocalMin(local_min);
						}
						GloableParameters.ftListJson = AndroidJsonUtil.getFamousTeacherDataList(content);
						adapter = new FaXianListViewAdapter(context,GloableParameters.ftListJson, lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					} else if (code == 1) {
						/** 获取上下拉的数值 **/
						local_max = JsonUtil.getNodeJson(content, "local_max");
						if (null != local_max) {
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						// 执行下拉列表操作
						downTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
						if (null == GloableParameters.ftListJson) {
							GloableParameters.ftListJson = new ArrayList<FamousTeacherData>();
						}
						if (0 == downTiKuJson.size()) {
							Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
						}
						downTiKuJson.addAll(GloableParameters.ftListJson);
						GloableParameters.ftListJson = downTiKuJson;
						adapter = new FaXianListViewAdapter(context,GloableParameters.ftListJson, lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					} else if (code == 2) {
						/** 获取上下拉的数值 **/
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if (null != local_min) {
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						/** 执行上拉列表操作 **/
						upTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
						GloableParameters.ftListJson.addAll(upTiKuJson);
						adapter.notifyDataSetChanged();
						if (0 == upTiKuJson.size()) {
							Toast.makeText(context, "没有新数据了",Toast.LENGTH_LONG).show();
						}
					}
					if (TeacherPaiHang.teacherStatus == 1) {
						Logger.i(TAG, "upDownData="+upDownData.toString());
						getUpDownDataCaller.call(upDownData);
					}

				} catch (Exception e) {
					e.printStackTrace();
					getUpDownDataCaller.call();
				}
			}
		});
	}
	/**
	 * Switches the view back to the main HaoPing list, ftListJson. Codes 0, 1 and 2 also write to
	 * that list, so it shows whichever of them ran last.
	 */
	public void setHaoPingBang(){
		adapter = new FaXianListViewAdapter(context,
				GloableParameters.ftListJson, lv);
		adapter.notifyDataSetChanged();
		lv.setAdapter(adapter);
	}
	
	/**
	 * Attaches the Zuowen HaoPing list filled by code 4 with zuowen equal to 1.
	 */
	public void setHaoPingBangZuoWen(){
		adapter = new FaXianListViewAdapter(context,
				GloableParameters.ftListJsonZuowen, lv);
		adapter.notifyDataSetChanged();
		lv.setAdapter(adapter);
	}
	
	/**
	 * Both stop calls run whichever pull gesture started the request, so one method closes either
	 * indicator. It needs the lv set by the two-argument constructor.
	 */
	public void stopLoad(){
		lv.stopRefresh();
		lv.stopLoadMore();
		// 设置最新的更新时间
		lv.setRefreshTime(getCurrentDate());
	}
	/**
	 * Uses the local time zone and yields a 19-character value with a four-digit year, two-digit
	 * month, day and 24-hour time to the second.
	 */
	private String getCurrentDate() {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// calls.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
}
