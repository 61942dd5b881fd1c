/*
 * Shows the homework comments for the current user as a paged pull-up list. The first load, and
 * any retry from the failure image, requests the current page and builds a new adapter. Each
 * pull-up asks for the next page and appends its items to the same list. The page counter, the
 * more-data flag, the data list and the adapter are shared between the list listeners and the HTTP
 * callbacks. Tapping an item opens a detail activity and passes it the matching bean.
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

public class FragmentCommentReceive extends Fragment implements View.OnClickListener {

	private AdapterMyCommentListView adapter;

	private List<BeanMyCommentReceive> data;

	protected Intent intent;

	private ProgressBar progress;

	private ImageView failedDefault;

	/**
	 * One-based page number. It is increased before a load-more request and decreased if that
	 * request fails, so the next pull asks for the same page again.
	 */
	private int page = 1;

	/**
	 * Becomes false only when a load-more page comes back with no items; no code here sets it back
	 * to true.
	 */
	private boolean isCanLoadMore = true;

	private PullListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_comment_receive,
				null);
		progress = (ProgressBar) view
				.findViewById(R.id.fragment_receive_progress);
		failedDefault = (ImageView) view
				.findViewById(R.id.fragment_receive_defaukt);
		listView = (PullListView) view
				.findViewById(R.id.fragment_receive_listview);
		// Only pull-up loading is enabled; pull-down refresh is off and onRefresh does nothing.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		failedDefault.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SendActionUtil.message1(getActivity(),
						"进入_S_我_评论页_发出的评论详情");

				intent = new Intent();
				intent.setClass(getActivity(), CommentDetailsActivity.class);
				// List positions are one ahead of data indexes: position 1 maps to data.get(0).
				BeanMyCommentReceive beanMyCommentReceive = data
						.get(position - 1);
				Bundle bundle = new Bundle();

				bundle.putSerializable("beanMyCommentReceive",
						beanMyCommentReceive);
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
					// From page 1, a pull requests page 2; if that request fails, page drops back
					// to 1.
					page++;
					getDataFromServer(true);
				} else {
					listView.stopLoadMore();
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The initial request is not a load-more, so it shows the progress bar and replaces any
		// earlier data.
		getDataFromServer(false);
	}

	private void getDataFromServer(final boolean isLoadMore) {
		// The same user id is sent as both student_id and user_id, together with the current page.
		ConstantValue.client.get(getActivity(), "http://backend.example/xmpg/v2/homework_comments?student_id="
				+ GloableParameters.userInfo.getId() + "&user_id=" + GloableParameters.userInfo.getId() + "&page=" + page,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Only full loads switch between the progress bar and the failure image;
						// load-more requests instead end with stopLoadMore.
						if (!isLoadMore) {
							failedDefault.setVisibility(View.GONE);
							progress.setVisibility(View.VISIBLE);
						}
					}

					// 失败
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// A detached fragment has no activity, so the callback returns before
						// touching views or creating a Toast.
						if (getActivity() == null) return;
						if (!isLoadMore) {
							progress.setVisibility(View.GONE);
							failedDefault.setVisibility(View.VISIBLE);
						} else {
							page--;
							listView.stopLoadMore();
							Toast.makeText(getActivity(), "连接超时，请稍后重试！",
									Toast.LENGTH_SHORT).show();
						}
					}

					// 成功
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (getActivity() == null) return;
						String JSON_DATA = new String(responseBody);
						// The progress bar is hidden on any success, even when parsing then fails;
						// in that case the failure image is not shown.
						progress.setVisibility(View.GONE);
						try {
							JSONObject object = new JSONObject(JSON_DATA);
							JSONArray ja = object
									.getJSONArray("homework_comments");
							// A full load starts a new list, while a load-more adds to the
							// existing one.
							if (!isLoadMore) {
								data = new ArrayList<BeanMyCommentReceive>();
							}
							// Every field is read with a getter that throws JSONException if the
							// field is absent. One bad item ends the loop, and beans added before
							// it stay in data but are not shown until the adapter is next
							// refreshed.
							for (int i = 0; i < ja.length(); i++) {
								BeanMyCommentReceive bean = new BeanMyCommentReceive();
								JSONObject joIndex = ja.getJSONObject(i);
								bean.setId(joIndex.getInt("id"));
								bean.setContent(joIndex.getString("content"));
								bean.setAudio(joIndex.getString("audio"));
								bean.setAudio_length(joIndex
										.getString("audio_length"));
								bean.setCreate_at(joIndex.getString("created_at"));
								bean.setZhan_count(joIndex.getInt("zhan_count"));
								bean.setHomework_id(joIndex
										.getInt("homework_id"));
								JSONObject joUser = joIndex
										.getJSONObject("mobile_user");
								bean.setUser_id(joUser.getInt("id"));
								bean.setUsername(joUser.getString("username"));
								bean.setAvatar(joUser.getString("avatar"));
								bean.setLevel(joUser.getInt("level"));
								bean.setPoint(joUser.getInt("point"));
								bean.setStone(joUser.getInt("stone"));
								bean.setRole(joUser.getInt("role"));
								bean.setBind_status(joUser
										.getString("bind_status"));
								bean.setPhone(joUser.getString("phone"));
								data.add(bean);
							}
							if (!isLoadMore) {

								// Each full load binds a new adapter to the new list; load-more
								// keeps this adapter and calls notifyDataSetChanged.
								adapter = new AdapterMyCommentListView(
										getActivity(), data);
								listView.setAdapter(adapter);
							} else {
								// An empty page turns off further loading and tells the user there
								// is no more data.
								if (ja.length() == 0) {
									isCanLoadMore = false;
									Toast.makeText(getActivity(), "没有更多数据了",
											Toast.LENGTH_SHORT).show();
								}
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
		case R.id.fragment_receive_defaukt:
			// The retry keeps the current page value rather than resetting it to 1.
			getDataFromServer(false);
			break;
		default:
			break;
		}
	}



}
