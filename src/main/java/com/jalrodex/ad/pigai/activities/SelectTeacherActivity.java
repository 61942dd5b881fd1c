/*
 * Lets a student pick a teacher from a list fetched over HTTP and submit homework to that teacher.
 * The homework is either a recorded audio answer or a cropped composition photo. onCreate binds
 * the views and reads the intent extras, which choose the list URL and JSON key, then starts the
 * fetch. MyAdapter shows the teachers two per row and writes the chosen id into teacherId. The
 * submit button checks VIP status or stones, then commitZuoYe or commitComposition uploads on a
 * worker thread. Each posts a result code to handler, which navigates, saves a draft or shows a
 * toast on the main thread.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.dao.MyCaoGaoXiangDao;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.LoggingUtils;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.view.CustomImageView;
import com.evnevo.more.mylistview.famous.PullListView;
import com.evnevo.more.util.NetWork;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * The header views use this class as their click listener, and it also receives pull-to-refresh
 * callbacks. Teacher cells register MyAdapter as their own click listener, so the list-level item
 * callback is left empty.
 */
public class SelectTeacherActivity extends BaseActivity implements View.OnClickListener, PullListView.IXListViewListener, AdapterView.OnItemClickListener {
	protected static final String TAG = "SelectTeacherActivity";
	/**
	 * Each successful parse replaces this list wholesale, and the adapter reads it directly. Null
	 * or empty means zero rows and shows the failure image.
	 */
	List<TeacherIcronData> myTeacherData;
	private PullListView xm_pg_lv;
	private ProgressBar xm_pg_pb;
	private MyAdapter myAdapter;
	private String kouyuteacher;
	private String myTeacherPath;
	private String zuowenteacher;
	private boolean isKouYuTeacher;
	private ImageView xm_pg_rl_iv_back,xm_pg_iv_fail,xm_pg_rl_iv_commit_homework,xm_pg_iv_share;
	private String path;
	private String uuid;
	private String scaleUuid;
	private String myJingHua;
	private String audioPath;
	private String tittleId;
	private String audioTimeLengh;
	private String homeWorkType;
	private String tpo;
	private String myJJGa;
	private String task;
	private String content;
	private String title;
	private ProgressDialog pd;
	private UserData uploadStudentData;
	private TextView xm_pg_tv_tijiao;
	/**
	 * "1" means sync and "0" means no sync. It decides which upload overload is called, and
	 * onClick keeps it in step with isClick.
	 */
	private String shareStatus = "1";
	private boolean isClick = true;//是否被点击了
	/**
	 * "0" stands for no teacher selected and is sent as-is in the upload. Each cell compares its
	 * teacher id against this value to decide its highlight.
	 */
	private String teacherId = "0";
	private Intent intent;
	protected String exceptionPath;
	private LoggingUtils loggingUtils;
	private String MyTeachersHomeWorksActivity;
	private long currentTime;
	private int audioTimeLength;
	private String myHomeWorkType;
	private String audio;
	private String article;
	private String fileName;
	private String myTASKTPOGA;
	private MyCaoGaoXiangDao caoGaoXiangDao;
	private String studentId;
	private String titleId;
	private MyCacheUtil myCacheUtil;
	private String description;
	private String avatar;
	private String username;
	private String answer_length; //音频时间
	private String add_time; //上传作业的时间
	/**
	 * Holds the code returned by uploadStudentData. doResponseInfo treats 0 as success and any
	 * other value as failure.
	 */
	private int isSuccess;
	private Uri parcelableUri;
	private String  tpoTitle;
	DisplayImageOptions userPicOptions = ImageLoaderConfigOptionsUtils.getUserPicOptions();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_teacher);
		findView();
		setListener();
		init();
	}
	/**
	 * initIntentData must run before initNetData, because it sets myTeacherPath and
	 * isKouYuTeacher, which the request and the parser read. caoGaoXiangDao is first used only in
	 * click or handler paths, so creating it after the fetch starts is enough.
	 */
	private void init() {
		myAdapter = new MyAdapter();
		loggingUtils = new LoggingUtils(getApplicationContext());
		initProgressDialog();
		initIntentData(); //从上面的布局往下面传的
		initNetData(); //网络联网获取老师的数据
		caoGaoXiangDao = new MyCaoGaoXiangDao(this);
	}
	
	/**
	 * The dialog is not cancelable, so it stays up while the worker thread uploads. handler
	 * dismisses it on every message it receives.
	 */
	private void initProgressDialog() {
		pd=new ProgressDialog(this);
		pd.setMessage("正在提交作业，请稍后");
		pd.setCancelable(false);
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
	}
	
	/**
	 * 请求网络拿到数据
	 */
	private void initNetData() {
		getTeacherData();
	}
	/**
	 * 	描述 ：联网拿到数据
	 */
    public void getTeacherData() {
    	// The list stays hidden and the spinner shows until onFinish decides between the list and
    	// the failure image.
    	xm_pg_lv.setVisibility(View.GONE);
    	xm_pg_pb.setVisibility(View.VISIBLE);
		// The async client calls onSuccess or onFailure before onFinish, so onFinish sees whatever
		// the parse left in myTeacherData.
		ConstantValue.client.get(myTeacherPath,new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				xm_pg_pb.setVisibility(View.GONE);
                // An empty or unparsed result shows xm_pg_iv_fail. Tapping it hides the image and
                // runs the fetch again through onClick.
                if(myTeacherData!=null&&myTeacherData.size()>0){
                	xm_pg_lv.setVisibility(View.VISIBLE);
                	xm_pg_lv.setAdapter(myAdapter);
                }else{
                	xm_pg_lv.setVisibility(View.GONE);
                	xm_pg_iv_fail.setVisibility(View.VISIBLE);
                }
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody!=null) {
					try {
						String mContent=new String(responseBody);
						Logger.i("SelectTeacherActivity", "content="+mContent);
						// The two list types wrap their array under different keys: "data" when
						// isKouYuTeacher is set, otherwise "teachers".
						if (isKouYuTeacher) {
							myTeacherData = AndroidJsonUtil.getTeacherData (mContent, "data");
						}else {
							myTeacherData = AndroidJsonUtil.getTeacherData (mContent, "teachers");
						}
					}catch (Exception e) {
						e.printStackTrace();System.err.println("意外");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
			}
		}); 
	}
    /**
     * 下拉刷新时，联网拿到数据
     */
    public void getPullTeacherData() {
		// This is the pull-to-refresh variant: it shows no spinner and no failure image. onFinish
		// always closes the refresh header, and it rebinds the adapter only when data exists, so
		// an empty result keeps the current rows on screen.
		ConstantValue.client.get(myTeacherPath,new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				stopLoad(xm_pg_lv);
                if(myTeacherData!=null&&myTeacherData.size()>0){
                	xm_pg_lv.setVisibility(View.VISIBLE);
                	xm_pg_lv.setAdapter(myAdapter);
                }
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody!=null) {
					try {
						String mContent=new String(responseBody);
						Logger.i("SelectTeacherActivity", "content="+mContent);
						if (isKouYuTeacher) {
							myTeacherData = AndroidJsonUtil.getTeacherData (mContent, "data");
						}else {
							myTeacherData = AndroidJsonUtil.getTeacherData (mContent, "teachers");
						}
					}catch (Exception e) {
						e.printStackTrace();System.err.println("意外");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
			}
		}); 
	}
    /**
     * 注册监听事件
     */
	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_rl_iv_commit_homework.setOnClickListener(this);
		xm_pg_iv_share.setOnClickListener(this);
		xm_pg_tv_tijiao.setOnClickListener(this);
		setListViewListener();
	}
	private void setListViewListener() {
		xm_pg_lv.setXListViewListener(this);
		// Only pull-down refresh is enabled. The whole list comes from one request, and onLoadMore
		// is empty.
		xm_pg_lv.setPullLoadEnable(false);
		xm_pg_lv.setPullRefreshEnable(true);
		xm_pg_lv.setOnItemClickListener(this);
	}
	
	/**
	 * 找出控件
	 */
	private void findView() {
		xm_pg_rl_iv_back = (ImageView)findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_fail =(ImageView)findViewById(R.id.xm_pg_iv_fail);
		xm_pg_rl_iv_commit_homework = (ImageView)findViewById(R.id.xm_pg_rl_iv_commit_homework);
		xm_pg_iv_share = (ImageView)findViewById(R.id.xm_pg_iv_share);
		xm_pg_tv_tijiao = (TextView)findViewById(R.id.xm_pg_tv_tijiao);
		xm_pg_pb = (ProgressBar)findViewById(R.id.xm_pg_pb);
		xm_pg_lv = (PullListView)findViewById(R.id.xm_pg_lv);
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
       switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:  
			// Going back hands the local audio path back to the caller as the result.
			Intent data = new Intent(this,HomeWorkActivity.class);
			data.putExtra("MYPATHSTA", path);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.xm_pg_iv_fail: 
			xm_pg_iv_fail.setVisibility(View.GONE);
			initNetData();
			break;
		case R.id.xm_pg_tv_tijiao:
					// The logging session starts before either submit path runs.
					loggingUtils.startingLog();
					//是会员
					if (GloableParameters.userInfo.getIsVipStudent()) {
						if (isKouYuTeacher) {
							commitZuoYe();
						}else {
							commitComposition();
						}
					}else {
						// A non-VIP student needs at least 10 stones. For example, 12 gives
						// 12-10=2 ≥ 0 and the submission proceeds, while 9 gives -1 and only the
						// toast shows. The stones are deducted later, in handler case 0.
						if ((GloableParameters.userInfo.getStone() -10) >= 0) {
							if (isKouYuTeacher) {
								commitZuoYe();
							}else {
								commitComposition();
							}
						}else {
							Toast.makeText(getApplicationContext(), "钻石不足，每日签到获取钻石", Toast.LENGTH_SHORT).show();
						}
					}
		
			break;
		case R.id.xm_pg_iv_share: 
			// isClick and shareStatus always flip together: true with "1" means sync, false with
			// "0" means no sync. The icon changes to match the new state.
			if(!isClick){ //同步
				isClick = true;
				shareStatus = "1";
				xm_pg_iv_share.setImageResource(R.drawable.teacher_tb_2);
			}else { //不同步
				 xm_pg_iv_share.setImageResource(R.drawable.teacher_tb_1);
				 isClick = false;
				 shareStatus = "0";
			}
			Logger.i("SelectTeacherActivity", "shareStatus=="+shareStatus);
			break;
		}
	}
	@Override
	public void onRefresh() {
		getPullTeacherData();
	}
	@Override
	public void onLoadMore() {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}
	/**
	 * Lays out two teachers per row. The left "boy" cell shows index 2*position and the right
	 * "girl" cell shows 2*position+1. Each cell's data index is stored as its view tag so onClick
	 * can map a click back to myTeacherData.
	 */
	private class MyAdapter extends BaseAdapter implements View.OnClickListener{
		int myPosGirl = -1;
		int myPosBoy =-1;
		ViewHolder holder;
		private int myPostion;

		@Override
		public int getCount() {
			// The row count is the list size halved and rounded up. For example, 5 teachers give
			// 5/2 + 5%2 = 2 + 1 = 3 rows.
			return myTeacherData==null?0:myTeacherData.size()/2+myTeacherData.size()%2;
		}

		@Override
		public Object getItem(int position) {
			// No per-row item object exists; each cell reads myTeacherData by the index in its tag
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view. Otherwise the holder
			// cached in the tag is reused, avoiding repeated findViewById calls.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.list_item_select_teacher, null);
				holder.xm_pg_rl_boy = (RelativeLayout)convertView.findViewById(R.id.xm_pg_rl_boy);
				holder.xm_pg_rl_girl = (RelativeLayout)convertView.findViewById(R.id.xm_pg_rl_girl);
				holder.xm_pg_user_avatar_boy = (CustomImageView)convertView.findViewById(R.id.xm_pg_user_avatar_boy);
				holder.xm_pg_user_avatar_girl = (CustomImageView)convertView.findViewById(R.id.xm_pg_user_avatar_girl);
				holder.xm_pg_user_avatar_boy.setShowStroke(false);
				holder.xm_pg_user_avatar_girl.setShowStroke(false);
				holder.xm_pg_tv_user_name_boy = (TextView)convertView.findViewById(R.id.xm_pg_tv_user_name_boy);
				holder.xm_pg_tv_user_name_girl = (TextView)convertView.findViewById(R.id.xm_pg_tv_user_name_girl);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			// Converts the row to the index of its left teacher. For example, row 2 gives index 4,
			// and the right cell would be index 5.
			myPostion = position*2;
			holder.xm_pg_rl_boy.setOnClickListener(this);
			holder.xm_pg_rl_girl .setOnClickListener(this);
			// The tag is an autoboxed Integer, which onClick casts back to find the teacher.
			holder.xm_pg_rl_boy.setTag(myPostion);
			holder.xm_pg_tv_user_name_boy.setText(myTeacherData.get(myPostion).getTeacher_name());
			// The right cell is filled only when a second teacher exists. With 5 teachers, row 2
			// checks 5 > 5, which is false, so the cell goes INVISIBLE and still keeps its space
			// in the row.
			if(myTeacherData.size()>myPostion+1){
				holder.xm_pg_rl_girl.setTag(myPostion+1);
				holder.xm_pg_tv_user_name_girl.setText(myTeacherData.get(myPostion+1).getTeacher_name());
				setUserAvatar(holder.xm_pg_user_avatar_girl,myTeacherData.get(myPostion+1).getTeacher_avatar());
				// Recycled rows may carry an old background, so both branches always set one. The
				// selected teacher gets teacher_1 and every other cell gets teacher_2.
				if (teacherId.equals(myTeacherData.get(myPostion+1).getId())) {
					holder.xm_pg_rl_girl.setBackgroundResource(R.drawable.teacher_1);
				}else {
					holder.xm_pg_rl_girl.setBackgroundResource(R.drawable.teacher_2);
				}
				holder.xm_pg_rl_girl.setVisibility(View.VISIBLE);
			}else {
				holder.xm_pg_rl_girl.setVisibility(View.INVISIBLE);
			}
			setUserAvatar(holder.xm_pg_user_avatar_boy,myTeacherData.get(myPostion).getTeacher_avatar());
			if (teacherId.equals(myTeacherData.get(myPostion).getId())) {
				holder.xm_pg_rl_boy.setBackgroundResource(R.drawable.teacher_1);
			}else {
				holder.xm_pg_rl_boy.setBackgroundResource(R.drawable.teacher_2);
			}
			return convertView;
		}
		@Override
		public void onClick(View v) {
			// Clicking the selected teacher clears teacherId back to "0", and clicking any other
			// teacher selects it. notifyDataSetChanged then redraws every row so at most one cell
			// stays highlighted.
			switch (v.getId()) {
			case R.id.xm_pg_rl_boy:
				 myPosBoy = (Integer)v.getTag();
				 if (teacherId.equals(myTeacherData.get(myPosBoy).getId())) {
						teacherId= "0";
					}else {
						teacherId= myTeacherData.get(myPosBoy).getId();
					}
					myAdapter.notifyDataSetChanged();
					Logger.i("SelectTeacherActivity", "teacherId=="+teacherId);
				break;
			case R.id.xm_pg_rl_girl:
					// On the right-cell path, a missing tag or index is caught and only logged,
					// leaving teacherId unchanged.
					try {
						myPosGirl = (Integer)v.getTag();
						if (teacherId.equals(myTeacherData.get(myPosGirl).getId())) {
							teacherId= "0";
						}else {
							teacherId= myTeacherData.get(myPosGirl).getId();
						}
						myAdapter.notifyDataSetChanged();
						Logger.i("SelectTeacherActivity", "teacherId=="+teacherId);
					}catch (Exception e) {
						System.err.println("点击不合法");e.printStackTrace();
					}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Caches one row's two cells, so each recycled view reaches its children without searching
	 * again.
	 */
	private class ViewHolder{
		 RelativeLayout xm_pg_rl_boy; 
		 RelativeLayout xm_pg_rl_girl; 
		 CustomImageView xm_pg_user_avatar_boy; 
		 CustomImageView xm_pg_user_avatar_girl;
		 TextView xm_pg_tv_user_name_boy; 
		 TextView xm_pg_tv_user_name_girl;
	}
	/**
	 * 设置老师头像
	 * @param xm_pg_user_icon 头像图片的控件
	 * @param avatar ：头像地址
	 */
	private void setUserAvatar(final CustomImageView xm_pg_user_icon,String avatar) {  
		// Loads the avatar with the shared userPicOptions. initImage runs after both a completed
		// and a failed load, so the custom view re-initialises its image either way.
		ImageLoader.getInstance().displayImage(avatar, xm_pg_user_icon,userPicOptions,new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				xm_pg_user_icon.initImage();//手机样式矫正问题
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				xm_pg_user_icon.initImage();//手机样式矫正问题
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		}); 
	}
	/**
	 *  描述 ： 下拉刷新结束时更新页面的相关信息
	 */
	private void stopLoad(PullListView pullListView) {
		//和加载是否成功无关
		pullListView.stopRefresh();
		// The same call closes the header after both success and failure, and stamps the current
		// time as the last refresh.
		pullListView.stopLoadMore();
		pullListView.setRefreshTime(getCurrentDate());
	}
	/**
	 *  描述 ： 得到当前时间 
	 */
	private String getCurrentDate() {
		// A new formatter is created on each call, and the result is shown as the refresh time in
		// the list header.
		SimpleDateFormat sdf = new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
		return sdf.format(new Date());
	}
	/**
	 * 描述 ：获取传递过来的数据
	 */
	private void initIntentData() {
		// The two extras choose the teacher list. If neither matches, myTeacherPath stays null and
		// isKouYuTeacher stays false. If both match, the ZUOWENTEACHER branch runs last and wins.
		intent = getIntent();
		kouyuteacher = intent.getStringExtra("KOUYUTEACHER");
		if ("KOUYUTEACHER".equals(kouyuteacher )) {
			myTeacherPath = "http://appbg.tutor.example/teachers.json";
			isKouYuTeacher = true;
		}
		zuowenteacher= intent.getStringExtra("ZUOWENTEACHER");
		if ("ZUOWENTEACHER".equals(zuowenteacher)) {
			isKouYuTeacher = false;
			myTeacherPath = "http://appbg.tutor.example/xmpg/v1/api/write_teachers";
		}
	    // path is the local audio file. It is checked before upload, used as the draft key and
	    // returned to the caller on back.
	    path = intent.getStringExtra("MYPATHSTA"); 
		uuid = intent.getStringExtra("MYUUIDSTA");
		scaleUuid = intent.getStringExtra("MYUUIDONESTA");
		myJingHua = intent.getStringExtra("MYJINGHUASTA");
		audioPath = intent.getStringExtra("MYAUDIOPATHSTA");
		tittleId = intent.getStringExtra("MYTITTLEIDSTA");
		audioTimeLengh = intent.getStringExtra("MYAUDIOTIMELENGHSTA");
		homeWorkType = intent.getStringExtra("MYHOMEWORKTYPESTA");
		tpo = intent.getStringExtra("MYTPOSTA");
		myJJGa = intent.getStringExtra("MYMYJJGASTA");
		task = intent.getStringExtra("MYTASKSTA");
		content = intent.getStringExtra("MYCONTENTSTA");
		title = intent.getStringExtra("MYTITLESTA");
		tpoTitle = intent.getStringExtra("tpoTitle");
		MyTeachersHomeWorksActivity = intent.getStringExtra("MyTeachersHomeWorksActivity");
		// Both numbers default to 0 when the extra is absent. They are saved only with a draft.
		currentTime  = intent.getLongExtra("CurrentTime", 0);
		audioTimeLength  = intent.getIntExtra("AudioTimeLength", 0);
		myHomeWorkType  = intent.getStringExtra("HOMEWORKTYPE");
		audio  = intent.getStringExtra("MYAUDIOSTA");
		article  = intent.getStringExtra("MYARTICLESTA");
		fileName  = intent.getStringExtra("MYFILENAMESTA");
		myTASKTPOGA = intent.getStringExtra("MYMYTASKTPOGASTA");
		// titleId reads the same key as tittleId. The upload uses tittleId, and the draft saved in
		// handler case 1 uses titleId.
		titleId = intent.getStringExtra("MYTITTLEIDSTA");
		studentId = intent.getStringExtra("STUDENTID");
		parcelableUri = intent.getParcelableExtra("crop_image_uri");
		Logger.i("SelectTeacherActivity","path=="+path);
		Logger.i("SelectTeacherActivity","uuid=="+uuid);
		Logger.i("SelectTeacherActivity","scaleUuid=="+scaleUuid);
		Logger.i("SelectTeacherActivity","myJingHua=="+myJingHua);
		Logger.i("SelectTeacherActivity","audioPath=="+audioPath);
		Logger.i("SelectTeacherActivity","audioTimeLengh=="+audioTimeLengh);
		Logger.i("SelectTeacherActivity","homeWorkType=="+homeWorkType);
		Logger.i("SelectTeacherActivity","tpo=="+tpo);
		Logger.i("SelectTeacherActivity","myJJGa=="+myJJGa);
		Logger.i("SelectTeacherActivity","task=="+task);
		Logger.i("SelectTeacherActivity","content=="+content);
		Logger.i("SelectTeacherActivity","title=="+title);
		Logger.i("SelectTeacherActivity","audio=="+audio);
		Logger.i("SelectTeacherActivity","article=="+article);
		Logger.i("SelectTeacherActivity","fileName=="+fileName);
		Logger.i("SelectTeacherActivity","myTASKTPOGA=="+myTASKTPOGA);
		Logger.i("SelectTeacherActivity","myImageUri=="+parcelableUri);
	}
	/**
	 * 描述 ：提交主页上的作业
	 */
	public void commitZuoYe() {
	   // Audio submission requires network and an existing file at path. The expression path+""
	   // turns a null path into the text "null", so isFile always receives a non-null argument.
	   boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
       if (!netIsAvailable) {
    	Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
       }else if (!FileOperate.isFile(path+"")) {
		 Toast.makeText(getApplicationContext(), "本地音频不存在", Toast.LENGTH_SHORT).show();
	   }else{
		 // The dialog is shown before the worker starts; handler dismisses it whatever result
		 // arrives.
		 pd.show();
		 new Thread(){
		  public void run() {
			 try {
				// The returned remote path overwrites the audioPath read from the intent. A null
				// return sends message 1 and uploads the exception log file.
				audioPath = BeanFactory.getImpl(UserEngine.class).uploadFile(path, "Audio",uuid);
				if(audioPath!=null){
					// When myJingHua is "jinghua", the upload uses the fixed JINGHUA type.
					// Otherwise it uses homeWorkType from the intent.
					if ("jinghua".equals(myJingHua)) {
						doJingHuaHomeWork();
					}else {
						doFirstHomeWork();
					}
					// The worker copies these fields before posting its message, so handler case 0
					// reads avatar, username, answer_length and add_time, and case 1 reads
					// description.
					isSuccess = uploadStudentData.getCode();
					description = uploadStudentData.getDescription();
					avatar = uploadStudentData.getAvatar();
					username = uploadStudentData.getUsername();
					answer_length = uploadStudentData.getAnswer_length();
					add_time = uploadStudentData.getAdd_time();
					Logger.i("SelectTeacherActivity", "isSuccess="+isSuccess);
					Logger.i("SelectTeacherActivity", "description="+description);
					Logger.i("SelectTeacherActivity", "username="+username);
					Logger.i("SelectTeacherActivity", "answer_length="+answer_length);
					doResponseInfo();
				}else{
					handler.sendEmptyMessage(1);
					//上传异常日志
					exceptionPath = GloableParameters.logPath+File.separator+"log.log";
					BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exceptionPath, "exception",uuid);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				Logger.d("SelectTeacherActivity", "上传作业失败");
				e.printStackTrace();
				exceptionPath = GloableParameters.logPath+File.separator+"log.log";
				BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exceptionPath, "exception",uuid);
			}
		  };
		  // A code of 0 records audioPath in the cache dao with "0", posts message 0 and sends an
		  // analytics event. Any other code saves a draft on this worker thread, then posts
		  // message 1.
		  public void doResponseInfo() {
				if(isSuccess==0){
					MyCacheUtil.dao.add(audioPath, "0");
					handler.sendEmptyMessage(0);
					// The event label embeds task and teacherId. For example, task "1" with no
					// teacher gives "010_do_TPO_1_teacher0_ok_record_ok".
					if("tpo".equals(tpo)){
						SendActionUtil.message(
								getApplicationContext(),
								"do", 
								"do", 
								"click", 
								"010_do_TPO_"+task+"_teacher"+teacherId+"_ok_record_ok"
								);
					}else if(myJJGa!=null){
						SendActionUtil.message(
								getApplicationContext(),
								"do", 
								"do", 
								"click", 
								"019_do_jj_"+myJJGa+"_ok_record_ok"
								);
					}

				}else{
					//插入草稿箱
					// A draft reopened from the box is there already, so it is not added twice.
					if (!caoGaoXiangDao.findAudioPath(studentId).contains(path))
 								caoGaoXiangDao.add(studentId, 
 										tittleId,
 										title,
 										tpoTitle,
 										tpo,
 										MyTeachersHomeWorksActivity,
 										content,
 										currentTime,
 										audioTimeLength,
 										myHomeWorkType, 
 										path);
					// The draft for path was already added above, so handler case 1 finds it and
					// toasts the server description instead of adding it again.
					handler.sendEmptyMessage(1);
				}
		    }
		  /**
		   * 描述 ：做得第一次做题的业务
		   * @throws Exception
		   */
			public void doFirstHomeWork() throws Exception {
				Logger.i("SelectTeacherActivity", "第一次做题的业务");
				if("1".equals(shareStatus)){
					Logger.i("SelectTeacherActivity", "同步");
					uploadStudentData = BeanFactory
							.getImpl(UserEngine.class)
							.uploadStudentData(
									GloableParameters.userInfo.getId(), //用户的id
									tittleId,//题目的id
									teacherId,//选择老师的id
									audioPath,//音频的地址
									audioTimeLengh+"",//音频的时间流
									homeWorkType,//作业的类型
									shareStatus,//是否同步
									"http://appbg.tutor.example/xmpg/v1/api/other_upload");
					
				}else {
					Logger.i("SelectTeacherActivity", "不同步");
					uploadStudentData = BeanFactory
							.getImpl(UserEngine.class)
							.uploadStudentData(
									GloableParameters.userInfo.getId(), //用户的id
									tittleId,//题目的id
									teacherId,//选择老师的id
									audioPath,//音频的地址
									audioTimeLengh+"",//音频的时间流
									homeWorkType,//作业的类型
									"http://appbg.tutor.example/xmpg/v1/api/other_upload");
				}
			}
			/**
			 * 做精华题的业务
			 */
			public void doJingHuaHomeWork() throws Exception{
				Logger.i("SelectTeacherActivity", "做精华题的业务");
				if("1".equals(shareStatus)){
					Logger.i("SelectTeacherActivity", "同步");
					uploadStudentData = BeanFactory
							.getImpl(UserEngine.class)
							.uploadStudentData(GloableParameters.userInfo.getId(), //用户的id
									tittleId,//题目的id
									teacherId,//选择老师的id
									audioPath,//音频的地址
									audioTimeLengh+"",//音频的时间流
									HomeWorkType.JINGHUA.getValue(),//作业的类型
									shareStatus,//是否同步
									"http://appbg.tutor.example/xmpg/v1/api/other_upload");
				}else {
					Logger.i("SelectTeacherActivity", "不同步");
					uploadStudentData = BeanFactory
							.getImpl(UserEngine.class)
							.uploadStudentData(GloableParameters.userInfo.getId(), //用户的id
									tittleId,//题目的id
									teacherId,//选择老师的id
									audioPath,//音频的地址
									audioTimeLengh+"",//音频的时间流
									HomeWorkType.JINGHUA.getValue(),//作业的类型
									"http://appbg.tutor.example/xmpg/v1/api/other_upload");
				}
			}
		 }.start();
	 }
   }
	/**
	 * 描述 ：提交写作
	 */
	private void commitComposition(){
		// This path has no network or file check of its own. If uuid or scaleUuid is null,
		// toString throws, and the catch block sends message 3.
		pd.show();
		 new Thread(){
			private UserData uploadZuoWenData;
			public void run() {
				try {
					//上传本地的文件
						String photoPath = BeanFactory.getImpl(UserEngine.class).uploadFile(GloableParameters.MyImageCachePath+"/crop_image.jpg", "Composition",uuid.toString());
						String photoScalePath = BeanFactory.getImpl(UserEngine.class).uploadFile(GloableParameters.MyImageCachePath+"/scale.jpg", "Composition",scaleUuid.toString());
						Logger.i("SelectTeacherActivity", "photoPath=="+photoPath);
						Logger.i("SelectTeacherActivity", "photoScalePath=="+photoScalePath);
						// Both remote paths are required. If either upload returns null, the log
						// file is uploaded and message 4 is posted.
						if(photoPath!=null&&photoScalePath!=null){
							//是否同步
							if("1".equals(shareStatus)){
								Logger.i("SelectTeacherActivity", "同步");
								 uploadZuoWenData = BeanFactory
								.getImpl(UserEngine.class)
								.uploadZuoWenData(
										GloableParameters.userInfo.getId(),//用戶id
										photoPath,//图片地址
										photoScalePath,//图片压缩图的地址
										teacherId,//选择老师的id
										"6",//作业的类型
										shareStatus,//是否同步
										"http://appbg.tutor.example/xmpg/v1/api/write_upload");
							}else {
								Logger.i("SelectTeacherActivity", "不同步");
								 uploadZuoWenData = BeanFactory
								.getImpl(UserEngine.class)
								.uploadZuoWenData(
										GloableParameters.userInfo.getId(),//用戶id
										photoPath,//图片地址
										photoScalePath,//图片压缩图的地址
										teacherId,//选择老师的id
										"6",//作业的类型
										"http://appbg.tutor.example/xmpg/v1/api/write_upload");
							}
							//上传作业失败
							if (uploadZuoWenData==null||!(uploadZuoWenData.getCode()==0)) {
								handler.sendEmptyMessage(3);
							}else {
								handler.sendEmptyMessage(2);
							}
						}else{
							Logger.i("SelectTeacherActivity", "photoPath=="+photoPath);
							Logger.i("SelectTeacherActivity", "photoScalePath=="+photoScalePath);
							//上传异常日志
							exceptionPath = GloableParameters.logPath+File.separator+"log.log";
							BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exceptionPath, "exception",uuid);
							handler.sendEmptyMessage(4);
						}
					}catch (Exception e) {
					//上传异常日志
						exceptionPath = GloableParameters.logPath+File.separator+"log.log";
						BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exceptionPath, "exception",uuid);
						Logger.d("SelectTeacherActivity", "异常");
						handler.sendEmptyMessage(3);
						e.printStackTrace();
					}
				};
			}.start();
	}
	
	/**
	 * The handler is created with the activity on the main thread, so every result from the worker
	 * threads is handled there. Codes: 0 is audio success, 1 is audio failure, 2 is composition
	 * success, 3 is a server failure or exception, and 4 is a failed image upload.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			case 0:  
				// A successful submission removes any draft stored under this path and student, so
				// a resubmitted draft leaves the box.
				caoGaoXiangDao.delete(path, studentId);
				
				// 扣除10钻石
				if (!GloableParameters.userInfo.getIsVipStudent()) {//非会员
					// Only non-VIP students pay, matching the check in onClick. For example, 12
					// stones become 2. The composition success path (case 2) deducts nothing.
					GloableParameters.userInfo.setStone(GloableParameters.userInfo.getStone()-10);
					
					Toast.makeText(getApplicationContext(), "提交成功消耗10钻石", Toast.LENGTH_SHORT).show();
				}
	 			//提交作业成功后打开批改详情界面
				intent = new Intent(SelectTeacherActivity.this, PiGaiDetailsActivity.class);
				// The detail screen receives the remote audio path plus the student fields
				// returned by the upload.
				intent.putExtra("sAudioPath", audioPath);
				intent.putExtra("content", content);
				intent.putExtra("studentId", GloableParameters.userInfo.getId());
				intent.putExtra("tittleId", tittleId);
				intent.putExtra("title", title);
				Logger.i(TAG, "avatar="+avatar);
				Logger.i(TAG, "username="+username);
				Logger.i(TAG, "answer_length="+answer_length);
				intent.putExtra("student_avatar", avatar);
				intent.putExtra("student_name", username);
				intent.putExtra("sAudioLength", answer_length);
				intent.putExtra("add_time", add_time);
				intent.putExtra("AUDIO", audio);
				intent.putExtra("ARTICLE", article);
				intent.putExtra("HOMEWORKTYPE", homeWorkType);
				intent.putExtra("fileName", fileName);
				intent.putExtra("myTASKTPOGA", myTASKTPOGA);
				startActivity(intent);
				// Closes the open HomeWorkActivity and this screen, so going back skips the
				// submission flow.
				if(HomeWorkActivity.instance!=null){
					HomeWorkActivity.instance.finish();
				}
				finish();
				break;
			case 1:
				// Unsaved audio is stored as a draft with a toast. If the path is already in the
				// drafts, the toast shows ""+description instead, which reads "null" when no
				// upload result arrived.
				List<String> findAudioPath = caoGaoXiangDao.findAudioPath(studentId);
				if (!findAudioPath.contains(path)) {
					Toast.makeText(getApplicationContext(), "提交失败已保存至草稿箱", Toast.LENGTH_SHORT).show();
					caoGaoXiangDao.add(studentId, 
							titleId, 
							title,
							tpoTitle,
							tpo,
							MyTeachersHomeWorksActivity,
							content,
							currentTime,
							audioTimeLength, 
							myHomeWorkType, 
							path);
				}else{
					Toast.makeText(getApplicationContext(), ""+description, Toast.LENGTH_SHORT).show();
				}
				break;
			 case 2:
				//上传作业回调以后打开ZuoWenDetailActivity
				SendActionUtil.message1(getApplicationContext(),"进入_S_作文_作业详情界面");
				Toast.makeText(getApplicationContext(), "作业添加成功！", Toast.LENGTH_SHORT).show();
				// The detail screen receives the crop image Uri passed in through the intent. Any
				// open ZuowenPictureActivity and this screen are then closed.
				intent = new Intent(SelectTeacherActivity.this, ZuoWenDetailActivity.class);
				intent.putExtra("crop_image_uri", parcelableUri);
				startActivity(intent);
				if(ZuowenPictureActivity.instance!=null){
					ZuowenPictureActivity.instance.finish();
				}
				finish();
				 break;
			 case 3:
				// Covers both a rejected composition upload and any exception thrown on the
				// composition worker.
				Toast.makeText(getApplicationContext(), "服务器忙，请稍候重试", Toast.LENGTH_SHORT).show();
				 break;
			 case 4:
				// Posted only when one of the two image uploads returned a null path.
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				 break;
			default:
				break;
			}
		}
	};

	
}
