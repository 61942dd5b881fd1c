/*
 * Shows the signed-in student's homework that is waiting to be marked and opens a detail screen
 * when an entry is tapped. Startup runs findView, setListener and then init, which reads the
 * student id from the "user" preferences and attaches an adapter to the pull list. A refresh goes
 * through getNetData, which fetches wait_marking_index and replaces piGaiDataList and the adapter.
 * Load-more goes through getNetLoadMoreData, which appends to that same list using the local_min
 * value saved from the previous response. Both requests end in stopLoad, which resets the list's
 * refresh and load-more indicators after either success or failure.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.jalrodex.ad.pigai.R;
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

/**
 * The activity itself receives button clicks, item taps, pull-to-refresh and load-more callbacks,
 * and scroll events, so every list interaction is routed through the methods below.
 */
public class DaiPiGaiActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, PullListView.IXListViewListener,AbsListView.OnScrollListener {
	
	private TextView xm_pg_tv_title;
	private ImageView xm_pg_rl_iv_back;
	private PullListView xm_pg_lv;
	private ProgressBar xm_pg_pb;
	private ImageView xm_pg_iv_fail;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Read once in initSp and appended unencoded to both request URLs.
	 */
	private String studentId;
	protected static final String TAG = "DaiPiGaiActivity";
	/**
	 * Shared by onItemClick and by the adapter's image click, and rebuilt by each before it is
	 * started.
	 */
	private Intent intent;
	/**
	 * Fields from here to title are filled only in onItemClick, where they are copied into the
	 * detail intent.
	 */
	private String tittleId;
	private String content;
	private String sAudioPath;
	private String tAudioPath;
	private String sAudioLength;
	private String tAudioLength;
	private String add_time;
	private String student_avatar;
	private String student_name;
	private String student_score;
	private String mark_time;
	private String teacher_avatar;
	private String teacher_name;
	private String teacher_score;
	private String teacher_id;
	private String teacher_count;
	private String teacher_des;
	private String teacher_average;
	private String student_role;
	private String title;
	/**
	 * Stays null until the first successful refresh. After that, the current adapter holds this
	 * same list object, so appending to it changes what the adapter shows.
	 */
	private List<PiGaiData> piGaiDataList;
	/**
	 * Paging cursor returned by the server. Load-more sends it back, and each load-more response
	 * replaces it.
	 */
	private String local_min;
	private List<PiGaiData> piGaiDataListLoadMore;
	MyAdapter myAdapter;
	private DisplayImageOptions options;

	/**
	 * findView must run before setListener and init, because both use the views that findView
	 * looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daipingjia);
		findView();
		setListener();
		init();
	}
	
	
	/**
	 * 初始化的操作
	 */
	private void init() {
		initOptions();
		initTitle();
		initSp();
		initNetData();
	}


	private void initOptions() {
		options=ImageLoaderConfigOptionsUtils.getOptions();
	}


	private void initTitle() {
		xm_pg_tv_title.setText("待批改");
	}

	/**
	 * 初始化Sp
	 */
	private void initSp() {
		sharePreferenceUtil=new SharePreferenceUtil(getApplicationContext(),"user");
		studentId = sharePreferenceUtil.getId();
	}
	

	/**
	 * 联网数据的操作
	 */
	private void initNetData() {
		// On the first call piGaiDataList is still null, so getCount returns 0 and the list starts
		// out empty.
		myAdapter = new MyAdapter(piGaiDataList);
		xm_pg_lv.setAdapter(myAdapter);
		xm_pg_lv.setRefresh(myAdapter);
		
		
	}
	/**
	 * Makes sure load-more is switched on at most once, the first time onScroll sees more than 10
	 * items.
	 */
	private boolean isSetingLoad=false;

	/**
	 * Only a code of 2 makes a failed request show the retry image. onRefresh passes 1.
	 */
	private void getNetData(final int code){
		xm_pg_iv_fail.setVisibility(View.GONE);
		xm_pg_pb.setVisibility(View.GONE);
		Logger.i(TAG, "path=http://appbg.example/xmpg/v1/api/wait_marking_index?student_id="+studentId);
		ConstantValue.client.get("http://appbg.example/xmpg/v1/api/wait_marking_index?student_id="+studentId,new AsyncHttpResponseHandler(){

			@Override
			public void onFinish() {
				super.onFinish();
				xm_pg_pb.setVisibility(View.GONE);
				stopLoad();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if(code==2){
					xm_pg_iv_fail.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is parsed only when response headers are present. Otherwise the list is
				// left as it was.
				if(headers!=null){
					String content=new String(responseBody);
					Logger.i(TAG, "content="+content);
					// Each successful first-page load replaces the whole list and attaches a new
					// MyAdapter. The myAdapter field keeps the adapter of the last non-empty page.
					piGaiDataList = AndroidJsonUtil.getDaiPiGaiDataList(content);
					// The size is turned into a string and compared with "0". For example, an
					// empty result gives "0" and takes the toast branch.
					String count=piGaiDataList.size()+"";
					if("0".equals(count)){
						Toast.makeText(getApplicationContext(), "没有新数据了", Toast.LENGTH_SHORT).show();
						xm_pg_lv.setAdapter(new MyAdapter(piGaiDataList));
					}else{
						// The cursor is stored only when the page has items, so an empty refresh
						// keeps the previous local_min.
						local_min = JsonUtil.getNodeJson(content, "local_min");
						xm_pg_lv.setAdapter(myAdapter = new MyAdapter(piGaiDataList));
					}
				}
				
			}});
	}
	
	
	/**
	 * 加载的更多的数据
	 */
	private void getNetLoadMoreData() {
		// Asks for entries beyond the saved local_min cursor. This only works after a refresh has
		// set piGaiDataList and myAdapter.
		ConstantValue.client.get("http://appbg.example/xmpg/v1/api/wait_marking_push?student_id="+studentId+"&local_min="+local_min,new AsyncHttpResponseHandler(){

			@Override
			public void onFinish() {
				super.onFinish();
				xm_pg_pb.setVisibility(View.GONE);
				stopLoad();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content=new String(responseBody);
				Logger.i(TAG, "content="+content);
				// The cursor is replaced before the emptiness check, so even an empty page moves
				// it forward.
				local_min = JsonUtil.getNodeJson(content, "local_min");
				piGaiDataListLoadMore = AndroidJsonUtil.getDaiPiGaiDataList(content);
				if(piGaiDataListLoadMore.size()==0){
					Toast.makeText(getApplicationContext(), "没有新数据了", Toast.LENGTH_SHORT).show();
				}else{

					// Adds to the list myAdapter already shows. For example, 12 existing rows plus
					// 5 new ones give 15 rows after notifyDataSetChanged.
					piGaiDataList.addAll(piGaiDataListLoadMore);
					myAdapter.notifyDataSetChanged();
				}
			}});
	}

	/**
	 * 停止加载
	 */
	public void stopLoad() {
		
		// Called from both request handlers' onFinish, so the list's spinners stop whether the
		// request succeeded or failed.
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();
		xm_pg_lv.setRefreshTime(getCurrentDate());
	}
	
	 private String getCurrentDate() {	    
	        // Builds the "last refreshed" label in the device's default time zone, using a new
	        // formatter each call.
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.format(new Date());
	    }
	

	/**
	 * 设置监听
	 */
	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv.setOnItemClickListener(this);
		// Pull-to-refresh is on from the start. Load-more stays off until onScroll sees a long
		// enough list.
		xm_pg_lv.setPullRefreshEnable(true);
		xm_pg_lv.setPullLoadEnable(false);
		xm_pg_lv.setXListViewListener(this);
		xm_pg_lv.setOnScrollListener(this);
		xm_pg_lv.setFooterDividersEnabled(false);
	}

	/**
	 * 找到控件
	 */
	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
		findViewById(R.id.xm_pg_rl_iv_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The right button passes the adapter kept in myAdapter, as initNetData
				// does.
				xm_pg_lv.setRefresh(myAdapter);
			}
		});
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
		xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back://  返回
			finish();
			break;
		// Shows the progress bar and rebuilds the adapter from the current piGaiDataList before
		// handing it to the list again.
		case R.id.xm_pg_iv_fail:// 重试
			xm_pg_pb.setVisibility(View.VISIBLE);
			initNetData();
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		getNetData(1);
		
	}
	@Override
	public void onLoadMore() {
		getNetLoadMoreData();
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is looked up through the list instead of the adapter, so the tapped position is
		// taken as the list counts it. A null result shows the "too frequent" toast instead of
		// opening the detail screen.
		PiGaiData pg = (PiGaiData) xm_pg_lv.getItemAtPosition(position);
		if(pg!=null){
			tittleId = pg.getId()+"";
			// Reports a click event tagged with this entry's id before the detail screen opens.
			SendActionUtil.message(getApplicationContext(),"me","me","click","D_待批改_"+tittleId);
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
			teacher_id=pg.getTeacher_id();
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
			// Every field of the tapped entry travels as a string extra under its own key, plus
			// the homework type, audio, article and image extras read straight from the bean.
			intent = new Intent(DaiPiGaiActivity.this,PiGaiDetailsActivity.class);
			intent.putExtra("tittleId", tittleId);
			intent.putExtra("content", content);
			intent.putExtra("sAudioPath", sAudioPath);
			intent.putExtra("tAudioPath", tAudioPath);
			intent.putExtra("sAudioLength", sAudioLength);//我的原声
			intent.putExtra("tAudioLength", tAudioLength);//老师原声
			intent.putExtra("add_time", add_time);
			intent.putExtra("student_avatar", student_avatar);
			intent.putExtra("student_name", student_name);
			intent.putExtra("student_score", student_score);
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
			intent.putExtra("HOMEWORKTYPE", pg.getHomework_type());
			intent.putExtra("AUDIO", pg.getAudio());
			intent.putExtra("ARTICLE", pg.getArticle());
			intent.putExtra("large_image", pg.getLarge_image());
			intent.putExtra("thumbnails", pg.getThumbnails());
			startActivity(intent);
		}else{
			Toast.makeText(getApplicationContext(), "操作频繁,请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// For example, 11 items turns load-more on and shows footer dividers. Because of
		// isSetingLoad, later scrolls never change these settings again.
		if(totalItemCount>10){
			if(!isSetingLoad){
				isSetingLoad=true;
				xm_pg_lv.setPullLoadEnable(true);	
				xm_pg_lv.setFooterDividersEnabled(true);
			}
		}
	}
	
	/**
	 * 
	 * 适配器
	 * 
	 */
	private class MyAdapter extends BaseAdapter implements View.OnClickListener{
		/**
		 * One shared holder that getView reassigns on every call. It holds the views of the row
		 * being bound at that moment.
		 */
		ViewHolder holder;
		private List<PiGaiData> datas;
		public MyAdapter(List<PiGaiData> mDatas) {
			this.datas = mDatas;
		}
		@Override
		public int getCount() {
			// A null list counts as empty. This is what makes the initial adapter, built before
			// any data arrives, safe to display.
			return datas!=null?datas.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Has no null check, but the list only asks for items when getCount is above zero.
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its holder as a tag, so inflation and view lookup
			// happen only for new rows.
			if(convertView==null){
				 holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.pigai_list_item, null);
				holder.xm_pg_iv_ispigai=(CircleProgressBar) convertView.findViewById(R.id.xm_pg_iv_ispigai);
				holder.xm_pg_tv_tittle=(TextView) convertView.findViewById(R.id.xm_pg_tv_tittle);
				holder.xm_pg_tv_content=(TextView) convertView.findViewById(R.id.xm_pg_tv_content);
				holder.xm_pg_tv_time=(TextView) convertView.findViewById(R.id.xm_pg_tv_time);
				holder.xm_pg_iv_composition=(ImageView) convertView.findViewById(R.id.xm_pg_iv_composition);
				convertView.setTag(holder);
			}else{
				 holder = (ViewHolder) convertView.getTag();
			}
			holder.xm_pg_iv_ispigai.setProgressText("待批");
			// getTitle and getContent must be non-null, because trim is called on them directly.
			holder.xm_pg_tv_tittle.setText(datas.get(position).getTitle().trim()+"");
			holder.xm_pg_tv_content.setText(datas.get(position).getContent().trim()+"");
			holder.xm_pg_tv_time.setText(TimeUtil.getTime(datas.get(position).getAdd_time()));
			// homework type "6" shows a thumbnail image instead of text content
			if("6".equals(datas.get(position).getHomework_type())){
				holder.xm_pg_iv_composition.setVisibility(View.VISIBLE);
				holder.xm_pg_tv_content.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(datas.get(position).getThumbnails(), holder.xm_pg_iv_composition, options);
				// The row position is stored in the image's tag so onClick can find which entry
				// was tapped even after the row view is reused.
				holder.xm_pg_iv_composition.setOnClickListener(this);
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
				// Reads back the position set in getView and uses it to look up that entry's large
				// image and thumbnail URLs for the zoom screen.
				int myPos=(Integer)v.getTag();
				Logger.i(TAG, "myPos=="+myPos);
				String large_image=datas.get(myPos).getLarge_image();
				String thumbnails=datas.get(myPos).getThumbnails();
				Logger.i(TAG, "large_image=="+large_image);
				Logger.i(TAG, "thumbnails=="+thumbnails);
				intent = new Intent(DaiPiGaiActivity.this,MyImageScaleActivity.class);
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
	 * Caches the five views of a pigai_list_item row, so getView can skip findViewById on reused
	 * rows.
	 */
	private class ViewHolder{
		CircleProgressBar xm_pg_iv_ispigai;
		TextView xm_pg_tv_tittle;
		TextView xm_pg_tv_content;
		TextView xm_pg_tv_time;
		ImageView xm_pg_iv_composition;
	}
}
