/*
 * Shows the current user's homework list in a pull-to-refresh list and opens a detail or image
 * screen from it. onCreate binds the views, registers listeners and then requests the first page.
 * getNetData replaces the list and the adapter. getNetLoadMoreData fetches the next page using the
 * local_min cursor saved from the previous response and appends it to the same list. Both requests
 * also fill GloableParameters.homeWorksDaiPingJiaPingLun from the same response: a full load
 * replaces it and load-more extends it, so it grows alongside piGaiDataList. Every request ends in
 * stopLoad, which closes the pull header and footer and stamps the refresh time.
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
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

public class AllHomeWorksActivity extends BaseActivity implements View.OnClickListener, PullListView.IXListViewListener, AdapterView.OnItemClickListener{
	
	public static final String TAG = "AllHomeWorksActivity";

	private ImageView xm_pg_iv_fail;
	private ProgressBar xm_pg_pb;
	private PullListView xm_pg_lv;
	/**
	 * Null until a full load succeeds, which getNetLoadMoreData checks. Load-more appends to this
	 * list in place, and MyAdapter holds the same list object, so notifyDataSetChanged is enough
	 * to show new rows.
	 */
	private List<PiGaiData> piGaiDataList;
	/**
	 * Paging cursor taken from "local_min" in the last response and sent back on load-more. A full
	 * load updates it only when it returned items.
	 */
	private String local_min;
	private List<PiGaiData> piGaiDataListLoadMore;
	private DisplayImageOptions options;
	private ImageView xm_pg_rl_iv_back;
	/**
	 * Shared by row clicks and the adapter's thumbnail click; each click overwrites it with a new
	 * Intent.
	 */
	private Intent intent;
	private MyAdapter myAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_home_works);
		// findView must run first, because setListener and init dereference the view fields it
		// assigns.
		findView();
		setListener();
		init();
	}

	/**
	 * options must be set before any row is bound, since getView passes them to ImageLoader. The
	 * list listeners are registered before the asynchronous request starts, so they are in place
	 * when data arrives.
	 */
	private void init() {
		initOptions();
		initListView();
		initNetData();
	}

	private void initOptions() {
		options = ImageLoaderConfigOptionsUtils.getOptions();
	}

	private void initListView() {
		xm_pg_lv.setXListViewListener(this);
		// Enables the pull-up footer, which is what makes the list call onLoadMore.
		xm_pg_lv.setPullLoadEnable(true);
		xm_pg_lv.setOnItemClickListener(this);
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
		xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back://退出
			finish();
			break;
		// Retry shows the spinner and repeats the first-load request with code 2, so a repeated
		// failure shows this icon again.
		case R.id.xm_pg_iv_fail:
			xm_pg_pb.setVisibility(View.VISIBLE);
			initNetData();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh uses code 1, so a failure leaves the retry icon hidden and only closes
		// the header.
		getNetData(1);
	}

	@Override
	public void onLoadMore() {
		getNetLoadMoreData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PiGaiData pg = (PiGaiData) xm_pg_lv.getItemAtPosition(position);
		// A null item shows a "try again" toast instead of opening details.
		if(pg!=null){
			String student_score = pg.getStudent_score();
			intent = new Intent(this,PiGaiDetailsActivity.class);
			intent.putExtra("tittleId", pg.getId()+"");
			intent.putExtra("content", pg.getContent());
			intent.putExtra("sAudioPath", pg.getStudent_answer());//学生录音
			intent.putExtra("tAudioPath", pg.getTeacher_mark());//老师录音
			intent.putExtra("sAudioLength", pg.getAnswer_length());//学生录音时长
			intent.putExtra("tAudioLength", pg.getMark_length());//老师录音时长
			intent.putExtra("add_time", pg.getAdd_time());//提交时间
			intent.putExtra("student_avatar", pg.getStudent_avatar());//学生头像
			intent.putExtra("student_name", pg.getStudent_name());//学生名字
			// The score is forwarded only when it is a real value: null, an empty string and the
			// literal text "null" all count as absent, so the extra is left out.
			if(student_score!=null&&!"".equals(student_score)&&!"null".equals(student_score)){
				intent.putExtra("student_score", student_score+"");//学生分数
			}
			intent.putExtra("mark_time", pg.getMark_time());//老师提交时间
			intent.putExtra("teacher_avatar", pg.getTeacher_avatar());//老师头像
			intent.putExtra("teacher_name", pg.getTeacher_name());//老师名字
			intent.putExtra("teacher_score", pg.getTeacher_score());
			intent.putExtra("teacher_id", pg.getTeacher_id());
			intent.putExtra("teacher_count", pg.getTeacher_count());
			intent.putExtra("teacher_des", pg.getTeacher_des());
			intent.putExtra("teacher_average", pg.getTeacher_average());
			intent.putExtra("student_role", pg.getStudent_role());//老师/学生标识
			intent.putExtra("title", pg.getTitle());//题目标题
			intent.putExtra("studentId", pg.getStudent_id());//学生id
			intent.putExtra("HOMEWORKTYPE", pg.getHomework_type());
			intent.putExtra("ARTICLE", pg.getArticle());
			intent.putExtra("AUDIO", pg.getAudio());
			// The position is sent as a String, not an int.
			intent.putExtra("POSITION", position+"");
			/***
			 *  作文
			 */
			intent.putExtra("large_image", pg.getLarge_image());
			intent.putExtra("thumbnails", pg.getThumbnails());
			
			// isBlank is true for null, "" and whitespace-only text, so any item without a teacher
			// score is flagged with the DAIPINGJIA extra.
			if(StringUtils.isBlank(pg.getTeacher_score())){
				intent.putExtra("DAIPINGJIA", "DAIPINGJIA");
			}
			startActivity(intent);
		}else{
			Toast.makeText(getApplicationContext(), "操作频繁,请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initNetData() {
		// Code 2 marks the first load, whose failure shows the retry icon.
		getNetData(2);
	}

	/**
	 * 获取全部作业数据
	 * 
	 * @param code 2为首次加载，失败时显示重试图标
	 */
	private void getNetData(final int code) {
		// Hides the retry icon at the start of every request; onFailure shows it again only for
		// code 2.
		xm_pg_iv_fail.setVisibility(View.GONE);
		// Requests all homework for the user id held in GloableParameters.userInfo, which the
		// application class sets at startup.
		ConstantValue.client.get(
				"http://app.example/xmpg/v1/api/all_homework?student_id="
						+ GloableParameters.userInfo.getId(),
				new AsyncHttpResponseHandler() {
					// onFinish runs after both success and failure, so the spinner is hidden and
					// the list's pull state is reset either way.
					@Override
					public void onFinish() {
						super.onFinish();
						xm_pg_pb.setVisibility(View.GONE);
						stopLoad();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// A null body leaves the list, the adapter and local_min unchanged.
						if (responseBody != null) {
							String mContent = new String(responseBody);
							Logger.i(TAG, "content=" + mContent);
							piGaiDataList = AndroidJsonUtil
									.getPiGaiDataList(mContent);
							// 获取全局待评价里面的回复
							GloableParameters.homeWorksDaiPingJiaPingLun = AndroidJsonUtil
									.getPingLunDataList(mContent);
							// The size is compared as a string. With 0 items a new adapter is
							// still set, which clears old rows, but local_min keeps its previous
							// value.
							String count = piGaiDataList.size() + "";
							if ("0".equals(count)) {
								Toast.makeText(getApplicationContext(),
										"没有新数据了", Toast.LENGTH_SHORT).show();
								myAdapter = new MyAdapter(piGaiDataList);
								xm_pg_lv.setAdapter(myAdapter);
							} else {
								local_min = JsonUtil.getNodeJson(mContent,
										"local_min");
								myAdapter = new MyAdapter(piGaiDataList);
								xm_pg_lv.setAdapter(myAdapter);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// Only the first load or a retry (code 2) shows the retry icon; a refresh
						// failure just closes the header via onFinish.
						if(code==2){
							xm_pg_iv_fail.setVisibility(View.VISIBLE);
							xm_pg_pb.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * 获取上拉加载更多的数据
	 */
	private void getNetLoadMoreData() {
		if (piGaiDataList == null) {// 首页还没取到,没有 local_min,先取首页
			onRefresh();
			return;
		}
		// local_min is joined into the query as-is; if it was never set, string concatenation
		// sends the text "null".
		ConstantValue.client.get("http://app.example/xmpg/v1/api/all_homework_push?student_id="
						+ GloableParameters.userInfo.getId()+"&local_min="+local_min,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						xm_pg_pb.setVisibility(View.GONE);
						stopLoad();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Any exception in parsing, including a null body reaching new String, is
						// caught and shown as a network toast. local_min is reassigned first, so a
						// failure after that line still moves the cursor forward.
						try {
							String mContent = new String(responseBody);
							Logger.i(TAG, "content=" + mContent);
							local_min = JsonUtil.getNodeJson(mContent,"local_min");
							piGaiDataListLoadMore = AndroidJsonUtil.getPiGaiDataList(mContent);
							
							List<List<MyPingLunData>> pingLunDataList = AndroidJsonUtil.getPingLunDataList(mContent);
							//全局的待评价的回复也要扩展
							GloableParameters.homeWorksDaiPingJiaPingLun.addAll(pingLunDataList);
							//判断网络数据是否为空
							if(piGaiDataListLoadMore.size()==0){
								Toast.makeText(getApplicationContext(), "没有新数据了", Toast.LENGTH_SHORT).show();
							}else{
								//把新增加的数据添加进piGaiDataList
								piGaiDataList.addAll(piGaiDataListLoadMore);
								// No new adapter is needed, because myAdapter wraps piGaiDataList
								// itself.
								myAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
						}
					}
					
					// A failed load-more only relies on onFinish to hide the spinner and close the
					// footer.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						
					}
				});
	}
	/**
	 * 停止刷新和加载并更新刷新时间
	 */
	public void stopLoad() {
		// Both are stopped because stopLoad is shared by the refresh and load-more callbacks, and
		// it does not know which one is running.
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();
		xm_pg_lv.setRefreshTime(getCurrentDate());
	}
	private String getCurrentDate() {
		// A new formatter on each call, using the default time zone and the pattern yyyy-MM-dd
		// HH:mm:ss.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
	

	/**
	 * Binds the given list by reference and also handles clicks on composition thumbnails.
	 */
	private class MyAdapter extends BaseAdapter implements View.OnClickListener {

		private List<PiGaiData> datas;
		/**
		 * One field shared across getView calls; it is reassigned on every call before use.
		 */
		ViewHolder holder;
		private String student_score2;

		public MyAdapter(List<PiGaiData> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return datas!=null?datas.size():0;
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
		
			// A row is inflated and gets a holder as its tag only when there is no view to
			// recycle; a recycled row reuses the holder from its tag. Because rows are recycled,
			// the code below sets progress and both visibilities on every bind, so state left from
			// another item is overwritten.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.pigai_list_item, null);
				//圆弧进度条
				holder.xm_pg_iv_ispigai=(CircleProgressBar)convertView.findViewById(R.id.xm_pg_iv_ispigai);
				holder.xm_pg_tv_tittle=(TextView)convertView.findViewById(R.id.xm_pg_tv_tittle);
				holder.xm_pg_tv_content=(TextView)convertView.findViewById(R.id.xm_pg_tv_content);
				holder.xm_pg_tv_time=(TextView)convertView.findViewById(R.id.xm_pg_tv_time);
				holder.xm_pg_iv_composition=(ImageView)convertView.findViewById(R.id.xm_pg_iv_composition);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			student_score2 = datas.get(position).getStudent_score();
			// Uses the same absent-value rule as onItemClick. A present score must be a plain
			// integer string for Integer.parseInt; for example, "85" sets the progress to 85.
			if(student_score2!=null&&!"".equals(student_score2)&&!"null".equals(student_score2)){
				Logger.i(TAG, "student_score2=="+student_score2);
				holder.xm_pg_iv_ispigai.setProgress(Integer.parseInt(student_score2));
			}else{
				holder.xm_pg_iv_ispigai.setProgress(0);
				holder.xm_pg_iv_ispigai.setProgressText("待批");
			}
			// trim is called on the title and the content, so both must be non-null.
			holder.xm_pg_tv_tittle.setText(datas.get(position).getTitle().trim()+"");
			holder.xm_pg_tv_content.setText(datas.get(position).getContent().trim()+"");
			holder.xm_pg_tv_time.setText(TimeUtil.getTime(datas.get(position).getAdd_time()));
			// Rows of type "6" show a thumbnail in place of the text content.
			if("6".equals(datas.get(position).getHomework_type())){
				holder.xm_pg_iv_composition.setVisibility(View.VISIBLE);
				holder.xm_pg_tv_content.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(datas.get(position).getThumbnails(), holder.xm_pg_iv_composition, options);
				holder.xm_pg_iv_composition.setOnClickListener(this);
				// The tag holds the row position for the click handler and is reset on every bind,
				// so a recycled view points to its current row.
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
			// Opens MyImageScaleActivity with the large and thumbnail URLs of the item whose
			// position is stored in the tag.
			case R.id.xm_pg_iv_composition:
				int myPos = (Integer) v.getTag();
				Logger.i(TAG, "myPos=="+myPos);
				String large_image = datas.get(myPos).getLarge_image();
				String thumbnails = datas.get(myPos).getThumbnails();
				Logger.i(TAG, "large_image=="+large_image);
				intent = new Intent(AllHomeWorksActivity.this, MyImageScaleActivity.class);
				intent.putExtra("large_image", large_image);
				intent.putExtra("thumbnails", thumbnails);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Caches the row's view lookups so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		CircleProgressBar xm_pg_iv_ispigai;
		TextView xm_pg_tv_tittle;
		TextView xm_pg_tv_content;
		TextView xm_pg_tv_time;
		ImageView xm_pg_iv_composition;
	}

}
