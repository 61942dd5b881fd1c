/*
 * Shows the logged-in student's homework entries that are waiting for evaluation, in a list that
 * supports pull-to-refresh and pull-up loading. onCreate binds the views and listeners, then
 * getNetData(2) fetches the index page. That response fills piGaiDataList, replaces the global
 * comment lists in GloableParameters, and stores the local_min cursor. getNetLoadMoreData sends
 * that cursor to the push endpoint and appends the results to the same list and global comments.
 * Tapping a row copies its fields into extras for PiGaiDetailsActivity, and tapping a composition
 * thumbnail opens MyImageScaleActivity; each request's onFinish hides the spinner and stops the
 * list animations.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class DaiPingjiaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullListView.IXListViewListener {
	protected static final String TAG = "DaiPingjiaActivity";

	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_iv_fail;
	private PullListView xm_pg_lv;
	private TextView xm_pg_tv_title;
	private ProgressBar xm_pg_pb;
	private List<PiGaiData> piGaiDataList;
	private Intent intent;
	/**
	 * These fields are filled from the tapped entry in onItemClick just before they are put into
	 * the intent. local_min holds the paging cursor from the last response, and studentId comes
	 * from preferences in initSp.
	 */
	private String tittleId,content,sAudioPath,tAudioPath,sAudioLength,tAudioLength,add_time,student_avatar,student_name,student_score,mark_time,teacher_avatar,teacher_name,teacher_score,teacher_id,teacher_count,teacher_des,teacher_average,student_role,title,studentId,local_min;
	private List<PiGaiData> piGaiDataListLoadMore;
	private DisplayImageOptions options;
	private SharePreferenceUtil sharePreferenceUtil;
	// adapter currently attached to the list, notified when more data is loaded
	private MyAdapter myAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before setListener and init, because both use the view fields it
		// assigns and would hit null references without it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daipingjia);
		findView();
		setListener();
		init();
	}

	private void init() {
		GloableParameters.isToRefresh = true;
		
		initOptions();
		
		initTitle();
		
		// initSp has to come before initNetData, since studentId is concatenated into the request
		// URL and would otherwise still be null.
		initSp();
		
		initNetData();
	}

	private void initOptions() {
		options = ImageLoaderConfigOptionsUtils.getOptions();
	}

	private void initTitle() {
		xm_pg_tv_title.setText("待评价");
	}

	private void initSp() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(), "user");
		studentId = sharePreferenceUtil.getId();
	}

	private void initNetData() {
		getNetData(2);
	}

	/**
	 * code 2 is the first load or a retry from the failure image, and 1 is a pull-to-refresh or a
	 * pull-up before the first page came. Only code 2 shows the failure image, so a failed refresh
	 * leaves the current list on screen.
	 */
	private void getNetData(final int code) {
		// The failure image is hidden at the start of each request, so a retry from that image
		// does not leave it showing while loading.
		xm_pg_iv_fail.setVisibility(View.GONE);
		ConstantValue.client.get("http://api.example/xmpg/v1/api/wait_evaluated_index?student_id=" + studentId,  new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(code == 2){
					xm_pg_iv_fail.setVisibility(View.VISIBLE);
					xm_pg_pb.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset.
				String content = new String(responseBody);
				Logger.i(TAG, "content=" + content);
				// Parsing happens only when headers are present. With null headers the list and
				// adapter stay as they were, and onFinish still clears the spinner.
				if(headers != null){
					piGaiDataList = AndroidJsonUtil.getPiGaiDataList(content);
					// The index load replaces the global comment lists outright, while load-more
					// appends to them, so a refresh resets them to the first page.
					GloableParameters.homeWorksDaiPingJiaPingLun = AndroidJsonUtil.getPingLunDataList(content);
					// The size is turned into a string and compared with "0", which is the same as
					// size() == 0. For example, an empty result gives "0", shows the no-more-data
					// toast and an empty list, and leaves local_min unchanged.
					String count = piGaiDataList.size() + "";
					if("0".equals(count.trim())){
						Toast.makeText(getApplicationContext(), "没有新数据了", Toast.LENGTH_SHORT).show();
						myAdapter = new MyAdapter(piGaiDataList);
						xm_pg_lv.setAdapter(myAdapter);
					}else{
						local_min = JsonUtil.getNodeJson(content, "local_min");
						// A new adapter wraps the same list object stored in piGaiDataList, so a
						// later addAll on that field is seen by notifyDataSetChanged.
						myAdapter = new MyAdapter(piGaiDataList);
						xm_pg_lv.setAdapter(myAdapter);
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the spinner and the refresh
				// header are cleared either way.
				xm_pg_pb.setVisibility(View.GONE);
				stopLoad();
				}
			});
	}

	private void getNetLoadMoreData() {
		if (piGaiDataList == null) {// 首页还没取到,没有 local_min,先取首页
			// onRefresh issues code 1, so if this fallback load fails, the failure image is not
			// shown.
			onRefresh();
			return;
		}
		ConstantValue.client.get("http://api.example/xmpg/v1/api/wait_evaluated_push?student_id=" + studentId + "&local_min=" + local_min, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String content = new String(responseBody);
					Logger.i(TAG, "content=" + content);
					// The cursor is updated before the size check, so it moves forward even when
					// the page comes back empty.
					local_min = JsonUtil.getNodeJson(content, "local_min");
					piGaiDataListLoadMore = AndroidJsonUtil.getPiGaiDataList(content);
					List<List<MyPingLunData>> pingLunDataList = AndroidJsonUtil.getPingLunDataList(content);
					// Comment lists are appended even when no entries come back. Any exception
					// thrown while parsing or appending is caught below and shown as a
					// poor-network toast.
					GloableParameters.homeWorksDaiPingJiaPingLun.addAll(pingLunDataList);
					
					if(piGaiDataListLoadMore.size() == 0){
						Toast.makeText(getApplicationContext(), "没有新数据了", Toast.LENGTH_SHORT).show();
					}else{
						piGaiDataList.addAll(piGaiDataListLoadMore);
						if(myAdapter != null){
							// The adapter's datas is the same object as piGaiDataList, so
							// notifying it redraws the rows appended above.
							myAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				xm_pg_pb.setVisibility(View.GONE);
				stopLoad();
			}
		});

	}
	
	public void stopLoad(){
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();
		// The refresh header time uses the yyyy-MM-dd HH:mm:ss pattern from getCurrentDate.
		xm_pg_lv.setRefreshTime(getCurrentDate());
	}

	private String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		return sdf.format(new Date());
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv.setOnItemClickListener(this);
		// Enables the pull-up footer; without it onLoadMore would not be called.
		xm_pg_lv.setPullLoadEnable(true);
		xm_pg_lv.setXListViewListener(this);
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
		xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_fail:
			// The spinner is shown again before retrying with code 2, so a second failure brings
			// the failure image back.
			xm_pg_pb.setVisibility(View.VISIBLE);
			initNetData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		this.getNetLoadMoreData();
	}

	@Override
	public void onRefresh() {
		this.getNetData(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition can return null, and that case falls through to the busy toast below.
		PiGaiData pg = (PiGaiData) xm_pg_lv.getItemAtPosition(position);
		if(pg != null){
			tittleId = pg.getId() + "";
			SendActionUtil.message(getApplicationContext(), "me", "me", "click", "D_待评价_作业" + tittleId);
			String myGA = "D_待评价_作业" + tittleId + "_";
			title = pg.getTitle();
			content = pg.getContent();
			sAudioPath = pg.getStudent_answer();
			tAudioPath = pg.getTeacher_mark();
			sAudioLength = pg.getAnswer_length();
			tAudioLength = pg.getMark_length();
			add_time = pg.getAdd_time();
			student_avatar = pg.getStudent_avatar();
			student_name = pg.getStudent_name();
			student_score = pg.getStudent_score();
			mark_time = pg.getMark_time();
			teacher_avatar = pg.getTeacher_avatar();
			teacher_name = pg.getTeacher_name();
			teacher_score = pg.getTeacher_score();
			teacher_id = pg.getTeacher_id();
			teacher_count = pg.getTeacher_count();
			teacher_des = pg.getTeacher_des();
			teacher_average = pg.getTeacher_average();
			student_role = pg.getStudent_role();
			Logger.i(TAG, "tittleId="+pg.getId());
			Logger.i(TAG, "content="+pg.getContent());
			Logger.i(TAG, "tAudioPath="+tAudioPath);
			Logger.i(TAG, "sAudioPath="+sAudioPath);
			Logger.i(TAG, "sAudioLength="+sAudioLength);
			Logger.i(TAG, "tAudioLength="+tAudioLength);

			intent = new Intent(DaiPingjiaActivity.this, PiGaiDetailsActivity.class);
			intent.putExtra("tittleId", tittleId);
			intent.putExtra("content", content);
			intent.putExtra("sAudioPath", sAudioPath);
			intent.putExtra("tAudioPath", tAudioPath);
			intent.putExtra("sAudioLength", sAudioLength);
			intent.putExtra("tAudioLength", tAudioLength);
			intent.putExtra("add_time", add_time);
			intent.putExtra("student_avatar", student_avatar);
			intent.putExtra("student_name", student_name);
			// The score is normalized before it is sent. Null, empty, or the literal text "null"
			// become "0", so "null" is sent as "0" while "85" stays "85".
			if(student_score != null && !"".equals(student_score) && !"null".equals(student_score)){
				intent.putExtra("student_score", student_score);
			}else{
				intent.putExtra("student_score", "0");
			}
			intent.putExtra("mark_time", mark_time);
			intent.putExtra("teacher_avatar", teacher_avatar);
			intent.putExtra("teacher_name", teacher_name);
			intent.putExtra("teacher_score", teacher_score);
			intent.putExtra("teacher_id", teacher_id);
			intent.putExtra("teacher_count", teacher_count);
			intent.putExtra("teacher_des", teacher_des);
			intent.putExtra("teacher_average", teacher_average);
			intent.putExtra("student_role", student_role);
			intent.putExtra("title", title);
			intent.putExtra("studentId", pg.getStudent_id());
			// HASDONE and DAIPINGJIA are constant marker extras whose values equal their keys.
			intent.putExtra("HASDONE", "HASDONE");
			intent.putExtra("HOMEWORKTYPE", pg.getHomework_type());
			intent.putExtra("ARTICLE", pg.getArticle());
			intent.putExtra("AUDIO", pg.getAudio());
			intent.putExtra("DAIPINGJIA", "DAIPINGJIA");
			// The list position is sent as a string.
			intent.putExtra("POSITION", position + "");
			intent.putExtra("large_image", pg.getLarge_image());
			intent.putExtra("thumbnails", pg.getThumbnails());
			intent.putExtra("homeWorkGA", myGA);
			startActivity(intent);
		}else{
			Toast.makeText(getApplicationContext(), "操作频繁,请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The holder field is reused across getView calls, and onClick reads the row position back
	 * from the thumbnail's tag.
	 */
	private class MyAdapter extends BaseAdapter implements View.OnClickListener{

		private List<PiGaiData> datas;
		private String student_score2;
		ViewHolder holder;
		
		public MyAdapter(List<PiGaiData> datas) {
			super();
			this.datas = datas;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows instead of throwing.
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.pigai_list_item, null);
				holder.xm_pg_iv_ispigai = (CircleProgressBar) convertView.findViewById(R.id.xm_pg_iv_ispigai);
				holder.xm_pg_tv_tittle = (TextView) convertView.findViewById(R.id.xm_pg_tv_tittle);
				holder.xm_pg_tv_content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
				holder.xm_pg_tv_time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
				holder.xm_pg_iv_composition = (ImageView) convertView.findViewById(R.id.xm_pg_iv_composition);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			student_score2 = datas.get(position).getStudent_score();
			// The score uses the same null/empty/"null" check, and anything else must be an
			// integer string because Integer.parseInt throws on other text. For example, "72" sets
			// progress to 72.
			if(student_score2 != null && !"".equals(student_score2) && !"null".equals(student_score2)){
				holder.xm_pg_iv_ispigai.setProgress(Integer.parseInt(student_score2));
			}else{
				holder.xm_pg_iv_ispigai.setProgress(0);
			}
			
			// Calling trim() requires title and content to be non-null.
			holder.xm_pg_tv_tittle.setText(datas.get(position).getTitle().trim() + "");
			holder.xm_pg_tv_content.setText(datas.get(position).getContent().trim() + "");
			holder.xm_pg_tv_time.setText(TimeUtil.getTime(datas.get(position).getAdd_time()));
			
			// Homework type "6" shows the thumbnail in place of the content text. Because views
			// are recycled, both branches set the visibility of both views.
			if("6".equals(datas.get(position).getHomework_type())){
				holder.xm_pg_iv_composition.setVisibility(View.VISIBLE);
				holder.xm_pg_tv_content.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(datas.get(position).getThumbnails(), holder.xm_pg_iv_composition, options);
				holder.xm_pg_iv_composition.setOnClickListener(this);
				// The position is stored in the tag so onClick can find the entry this recycled
				// view currently shows.
				holder.xm_pg_iv_composition.setTag(position);
			}else{
				holder.xm_pg_tv_content.setVisibility(View.VISIBLE);
				holder.xm_pg_iv_composition.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xm_pg_iv_composition:
				// This tag is the Integer position set in getView.
				int myPos = (Integer) v.getTag();
				Logger.i(TAG, "myPos==" + myPos);
				String large_image = datas.get(myPos).getLarge_image();
				String thumbnails = datas.get(myPos).getThumbnails();
				Logger.i(TAG, "large_image==" + large_image);
				intent = new Intent(DaiPingjiaActivity.this, MyImageScaleActivity.class);
				intent.putExtra("large_image", large_image);
				intent.putExtra("thumbnails", thumbnails);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * The holder caches a row's child views in the convertView tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder{
		CircleProgressBar xm_pg_iv_ispigai;
		TextView xm_pg_tv_tittle;
		TextView xm_pg_tv_content;
		TextView xm_pg_tv_time;
		ImageView xm_pg_iv_composition;
	}

}
