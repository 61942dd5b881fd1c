/*
 * Fetches the signed-in user's sent comments from the server one page at a time and shows them in
 * a list that can load more pages at the bottom; tapping a row opens a detail screen.
 * onViewCreated starts the first load, which replaces data and builds a new adapter. Each
 * load-more request raises page first, appends the parsed rows to data and then notifies the
 * adapter. The fields page, data, adapter and isCanLoadMore are shared by the list callbacks and
 * the HTTP handler, so appending depends on an earlier first load having succeeded. A failed first
 * load shows a tappable image that retries it.
 */
package com.jalrodex.ad.pigai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.CommentDetailsActivity;
import com.jalrodex.ad.pigai.adapter.AdapterMyCommentListView;
import com.jalrodex.ad.pigai.bean.BeanMyCommentReceive;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.mylistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCommentSend extends Fragment implements View.OnClickListener{

	private PullListView listView;
	private List<BeanMyCommentReceive> data;
	private AdapterMyCommentListView adapter;
	/**
	 * Next server page to request. It is raised before each load-more and lowered again if that
	 * request fails, so it stays at the last page that succeeded.
	 */
	private int page = 1;
	/**
	 * Cleared once a load-more returns an empty array; after that, onLoadMore only stops the
	 * footer and shows a toast.
	 */
	private boolean isCanLoadMore = true;
	private ProgressBar progress;
	private ImageView failedDefault;
	protected Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_comment_send, null);
		progress = (ProgressBar) view.findViewById(R.id.fragment_send_progress);
		failedDefault = (ImageView) view.findViewById(R.id.fragment_send_defaukt);
		listView = (PullListView) view.findViewById(R.id.fragment_send_listview);
		listView.setPullLoadEnable(true);
		// Only appending is wired up; the onRefresh callback below does nothing.
		listView.setPullRefreshEnable(false);
		
		failedDefault.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SendActionUtil.message1(getActivity(),"进入_S_我_评论页_发出的评论详情");
				intent= new Intent();
				intent.setClass(getActivity(), CommentDetailsActivity.class);
				// The index is the position minus one, so tapping position 1 passes data.get(0) to
				// the detail screen.
				BeanMyCommentReceive beanMyCommentReceive = data.get(position-1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("beanMyCommentReceive", beanMyCommentReceive);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		listView.setXListViewListener(new PullListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				if (isCanLoadMore) {
					page++;
					getDataFromServer(true);
				}else {
					listView.stopLoadMore();
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getDataFromServer(false);
	}
	
	private void getDataFromServer(final boolean isLoadMore) {
		// The user's id is sent as both student_id and user_id, followed by the current page.
		// isLoadMore decides whether the result replaces the list or extends it.
		ConstantValue.client.get(getActivity(), "http://appbg.example/xmpg/v2/home_works?student_id=" +GloableParameters.userInfo.getId()+"&user_id="+GloableParameters.userInfo.getId()+"&page="+page, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				// The spinner and the error image are only toggled for a first load; a load-more
				// relies on the list footer instead.
				if (!isLoadMore) {
					failedDefault.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
				}
				
			}
			
			
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// The response can arrive after the fragment is detached, when getActivity() is
				// null, so the views are left untouched.
				if (getActivity() == null) return;
				if (!isLoadMore) {
					progress.setVisibility(View.GONE);
					failedDefault.setVisibility(View.VISIBLE);
				}else {
					// Undoes the increment made in onLoadMore, so the next pull asks for the same
					// page again.
					page--;
					listView.stopLoadMore();
					Toast.makeText(getActivity(), "连接超时，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (getActivity() == null) return;
				String result = new String(responseBody);
				progress.setVisibility(View.GONE);
				JSONArray ja;
				try {
					// A missing key or a wrongly typed field raises JSONException, which stops
					// parsing the rest of the page and only prints a stack trace; rows added
					// before the error stay in data.
					ja = new JSONObject(result).getJSONArray("home_works");
					// A first load starts a fresh list, while load-more keeps appending to the
					// existing one.
					if (!isLoadMore) {
						data = new ArrayList<BeanMyCommentReceive>();
					}
					
					for(int i = 0;i<ja.length();i++){
						BeanMyCommentReceive bean = new BeanMyCommentReceive();
						JSONObject joIndex = ja.getJSONObject(i);
						bean.setId(joIndex.getInt("id"));
						bean.setContent(joIndex.getString("content"));
						bean.setAudio(joIndex.getString("audio"));
						bean.setAudio_length(joIndex.getString("audio_length"));
						bean.setCreate_at(joIndex.getString("created_at"));
						bean.setZhan_count(joIndex.getInt("zhan_count"));
						bean.setHomework_id(joIndex.getInt("homework_id"));
						
						JSONObject joUser = joIndex.getJSONObject("mobile_user");
						bean.setUser_id(joUser.getInt("id"));
						bean.setUsername(joUser.getString("username"));
						bean.setAvatar(joUser.getString("avatar"));
						bean.setLevel(joUser.getInt("level"));
						bean.setPoint(joUser.getInt("point"));
						bean.setStone(joUser.getInt("stone"));
						bean.setRole(joUser.getInt("role"));
						bean.setBind_status(joUser.getString("bind_status"));
						bean.setPhone(joUser.getString("phone"));
						data.add(bean);
					}
					if (!isLoadMore) {
						adapter = new AdapterMyCommentListView(getActivity(), data);
						listView.setAdapter(adapter);
					}else {
						// An empty page marks the end: for example, if page 3 returns an empty
						// array, later pulls stop sending requests.
						if (ja.length()==0) {
							isCanLoadMore = false;
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
						// Closes the footer spinner and redraws the rows after appending.
						listView.stopLoadMore();
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_send_defaukt:
			// Retries as a first load, which hides this image and shows the spinner again.
			getDataFromServer(false);
			break;

		default:
			break;
		}
		
	}

}
