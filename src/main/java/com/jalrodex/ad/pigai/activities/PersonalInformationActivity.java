/*
 * Shows the signed-in user's nickname, avatar and phone-binding state, all read from
 * GloableParameters.userInfo, and lets the user replace the avatar. Tapping the avatar row opens a
 * full-screen popup whose rows show the avatar, take a photo or pick an image. The camera or
 * gallery result goes to the system crop screen, and a worker thread uploads the 200x200 crop.
 * protraitPath, cropUri and uuid carry the picture across these screens and are saved with the
 * instance state, and pd_icon must exist before upPicture runs. The worker thread reports back
 * through handler, which updates the shared user info on the UI thread.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.fragment.FmWo;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.FileUtils;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.ImageUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.view.CustomImageView;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能：个人信息
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener{
	protected static final String TAG = "PersonalInformationActivity";
	private PopupWindow popupWindow;
	private CustomImageView xm_pg_user_avatar;
	private TextView xm_pg_user_nick_name;
	private TextView xm_pg_user_phone;
	private RelativeLayout xm_pg_rl_avatar;
	private RelativeLayout xm_pg_rl_set_nick_name;
	private RelativeLayout xm_pg_rl_vip_yanzheng;
	private RelativeLayout xm_pg_rl_mohu;
	private Intent intent;
	private TextView xm_pg_tv_select_from_xiangce;
	private TextView xm_pg_tv_paizhao;
	private TextView xm_pg_tv_chakantouxiang;
	/**
	 * Random name of the cropped file, created in getUploadTempFile; its string is also passed to
	 * the upload call.
	 */
	private UUID uuid;
	private ProgressDialog pd_icon;
	/**
	 * Absolute path of the picture in the external cache: first the camera's timestamped shot,
	 * then, once cropping starts, the UUID-named crop output that gets uploaded.
	 */
	private String protraitPath;
	private File protraitFile;
	/**
	 * File Uri of protraitPath; the camera writes its photo here, and request 1 crops from it.
	 */
	private Uri cropUri;
	/**照相还是相册选择图片**/
	private int isPaizhao;
	private LinearLayout xm_pg_tv_local_picture;
	private LinearLayout xm_pg_tv_picture;
	private LinearLayout xm_pg_tv_look;
	private TextView xm_pg_tv_my_binding_phone;
	private RelativeLayout xm_pg_rl_my_phone;
	private ImageView xm_pg_rl_iv_back;
	private File externalCacheDir;
	
	/**
	 * Width and height in pixels of the crop output; with aspect 1:1 the crop screen returns a 200
	 * by 200 square.
	 */
	private static final int CROP = 200;
	protected Bitmap protraitBitmap;
	/**
	 * Set in onCreate so other screens can reach the current instance, and cleared when it is
	 * destroyed.
	 */
	public static PersonalInformationActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_informaltion);
		instance=this;
		findView();
		setListener();
		init();
		// Recreated while the camera or crop screen was open: the picture's paths and the upload
		// dialog that showPopu had set are needed when the result arrives.
		if(savedInstanceState!=null){
			pd_icon=new ProgressDialog(this);
			externalCacheDir = getExternalCacheDir();
			protraitPath = savedInstanceState.getString("protraitPath");
			cropUri = savedInstanceState.getParcelable("cropUri");
			uuid = (UUID) savedInstanceState.getSerializable("uuid");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("protraitPath", protraitPath);
		outState.putParcelable("cropUri", cropUri);
		outState.putSerializable("uuid", uuid);
	}
	
	private void init() {
		initNickName();
		initUserPic();
		initIsBingding();
	}
	/**初始化是否绑定信息**/
	private void initIsBingding() {
		// Status "1" shows the bound phone and makes the phone row unclickable; any other value
		// shows 未绑定, though onClick opens the binding screen only for "0".
		if("1".equals(GloableParameters.userInfo.getBindStatus())){
			xm_pg_user_phone.setText("已绑定");
			xm_pg_tv_my_binding_phone.setText(""+GloableParameters.userInfo.getPhone());
			xm_pg_rl_my_phone.setClickable(false);
		}else{
			xm_pg_user_phone.setText("未绑定");
			xm_pg_rl_my_phone.setClickable(true);
		}
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_rl_avatar.setOnClickListener(this);
		xm_pg_rl_set_nick_name.setOnClickListener(this);
		xm_pg_rl_vip_yanzheng.setOnClickListener(this);
		xm_pg_rl_my_phone.setOnClickListener(this);
	}

	private void findView() {
		xm_pg_rl_iv_back=(ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_user_nick_name = (TextView) findViewById(R.id.xm_pg_user_nick_name);
		xm_pg_user_phone = (TextView) findViewById(R.id.xm_pg_user_phone);
		
		xm_pg_tv_my_binding_phone = (TextView) findViewById(R.id.xm_pg_tv_my_binding_phone);
		xm_pg_user_avatar=(CustomImageView) findViewById(R.id.xm_pg_user_avatar);
		xm_pg_user_avatar.setColor(Color.WHITE);
		xm_pg_rl_avatar=(RelativeLayout) findViewById(R.id.xm_pg_rl_avatar);
		xm_pg_rl_set_nick_name=(RelativeLayout) findViewById(R.id.xm_pg_rl_set_nick_name);
		xm_pg_rl_vip_yanzheng=(RelativeLayout) findViewById(R.id.xm_pg_rl_vip_yanzheng);
		xm_pg_rl_my_phone=(RelativeLayout) findViewById(R.id.xm_pg_rl_my_phone);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so a newer instance set by its
		// own onCreate is not wiped when an older one is destroyed.
		if(instance==this){
			instance=null;
		}
		// If an FmWo instance is alive, its initPersonalInformation runs once this screen is
		// destroyed.
		if(FmWo.instance!=null){
			FmWo.instance.initPersonalInformation();
		} 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back://返回上一级
			finish();
			break;
		case R.id.xm_pg_rl_avatar://更换头像
			showPopu();
			break;
		case R.id.xm_pg_rl_my_phone:
			if("0".equals(GloableParameters.userInfo.getBindStatus())){
				intent = new Intent(PersonalInformationActivity.this,BindingPhoneActivity.class);
				intent.putExtra("BINDINGPHONE", "BINDINGPHONE");
				startActivity(intent);
			}
			break;
		case R.id.xm_pg_rl_set_nick_name://设置昵称
			intent = new Intent(PersonalInformationActivity.this,SetNickNameActivity.class);
			startActivity(intent);
			break;
		case R.id.xm_pg_rl_vip_yanzheng://会员验证
			//如果已是会员，吐司
			if(GloableParameters.userInfo.getIsVipStudent()){
				Toast.makeText(getApplicationContext(), "已经是青禾学员", Toast.LENGTH_SHORT).show();
			}else{
				intent = new Intent(PersonalInformationActivity.this,SelectIdentityActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
	private void initUserPic() {
		// Loads the avatar from userInfo's img value; initImage on the CustomImageView runs both
		// when loading completes and when it fails.
		ImageLoader.getInstance().displayImage(GloableParameters.userInfo.getImg(), xm_pg_user_avatar, ImageLoaderConfigOptionsUtils.getUserPicOptions(), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				xm_pg_user_avatar.initImage();
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				xm_pg_user_avatar.initImage();
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}

	private void initNickName() {
		xm_pg_user_nick_name.setText(GloableParameters.userInfo.getName());
	}

	void showPopu() {
		// pd_icon and externalCacheDir are set before the popup is built, because the camera temp
		// file, the crop target and the later upload all rely on them.
		pd_icon=new ProgressDialog(this);
		externalCacheDir = getExternalCacheDir();

		View v = LayoutInflater.from(this).inflate(R.layout.local_window, null);
		// The popup matches the parent in both directions, so the xm_pg_rl_mohu layer covers the
		// screen and a tap on it dismisses the popup.
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); 
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
        popupWindow.showAtLocation(xm_pg_rl_avatar, Gravity.BOTTOM, 0, 0);
        xm_pg_tv_chakantouxiang = (TextView) v.findViewById(R.id.xm_pg_tv_chakantouxiang);
        xm_pg_tv_paizhao = (TextView) v.findViewById(R.id.xm_pg_tv_paizhao);
        xm_pg_tv_select_from_xiangce = (TextView) v.findViewById(R.id.xm_pg_tv_select_from_xiangce);
        xm_pg_rl_mohu = (RelativeLayout) v.findViewById(R.id.xm_pg_rl_mohu);
        xm_pg_tv_look = (LinearLayout) v.findViewById(R.id.xm_pg_tv_look);//查看头像
        xm_pg_tv_local_picture = (LinearLayout) v.findViewById(R.id.xm_pg_tv_local_picture);//本地照片
        xm_pg_tv_picture = (LinearLayout) v.findViewById(R.id.xm_pg_tv_picture);
        xm_pg_rl_mohu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
        /**查看头像**/
        xm_pg_tv_look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				//用户没有上传过头像
				if("img".equals(GloableParameters.userInfo.getImg())){
					Toast.makeText(PersonalInformationActivity.this, "请上传头像", Toast.LENGTH_SHORT).show();
				}else{
					Intent i = new Intent(PersonalInformationActivity.this,LookIconActivity.class);
					if(protraitPath!=null ){
						if(FileUtils.checkFilePathExists(protraitPath)){
							i.putExtra("icon", "file://" + protraitPath);
							Logger.i(TAG, "protraitPath="+protraitPath);
							startActivity(i);
						}else{
							i.putExtra("icon", GloableParameters.userInfo.getImg());
							Logger.i(TAG, "sharePreferenceUtil.getImg()="+GloableParameters.userInfo.getImg());
							startActivity(i);
						}
					}
					else{
						i.putExtra("icon", GloableParameters.userInfo.getImg());
						Logger.i(TAG, "sharePreferenceUtil.getImg()="+GloableParameters.userInfo.getImg());
						startActivity(i);
					}
					
				}
			}
		});
        
		xm_pg_tv_local_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// This row starts the camera; its photo is written to the Uri from
				// getCameraTempFile and comes back as request 1.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());//最主要的
				startActivityForResult(intent, 1);
			}
			
			// Builds a path of the form external cache, a 14-digit timestamp and .jpg, stores it
			// in protraitPath, protraitFile and cropUri, and returns that Uri; if external storage
			// is not mounted it shows a toast and returns null.
			private Uri getCameraTempFile() {
				Uri uri = null;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File savedir = new File(externalCacheDir + "/");
					if (!savedir.exists()) {
						savedir.mkdirs();
					}
					String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date());
					//照片命名
					Logger.i("fwr","zhaoxiang6");
					String cropFileName = timeStamp + ".jpg";
					Logger.i("fwr","zhaoxiang1");
					//裁剪头像的绝对路径
					protraitPath = externalCacheDir + "/" + cropFileName;
					Logger.i("fwr","zhaoxiang2");
					protraitFile = new File(protraitPath);
					Logger.i("fwr","zhaoxiang3");
					
					cropUri = Uri.fromFile(protraitFile);
					Logger.i("fwr","zhaoxiang4");
					uri = cropUri;
				} else {
					Toast.makeText(PersonalInformationActivity.this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
				}
				return uri;
			}
		});
		
		xm_pg_tv_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Lets the user choose any openable image; the chosen content Uri arrives as
				// request 2.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
			}
		});
		
	}
	//抓取切换返回的的onActivityResult
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Logger.i("fwr","shenme57659870");
			// Only successful results are handled, so a cancelled camera, picker or crop changes
			// nothing. Requests chain: 1 (camera) and 2 (gallery) both lead to the crop screen,
			// whose result returns as 0 and starts the upload.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 0://裁剪完成
					Logger.i("fwr","shenme");
					//本地头像图存放的地址
					upPicture(protraitPath);
					break;
				case 1://照相
					isPaizhao=0;
					// cropUri still names the camera's timestamp file here; startActionCrop then
					// replaces cropUri and protraitPath with the UUID-named crop target, so the
					// crop reads the photo and writes a new file.
					startActionCrop(cropUri);// 拍照后裁剪
					break;
				case 2://从图库
					isPaizhao=1;
					//从相册中选择照片裁剪
					startActionCrop(data.getData());
					break;
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		
		/**
		 * 向服务器端更改用户头像
		 */
		public void upPicture(final String filePath ) {
			// pd_icon must already exist: showPopu sets it, and onCreate again after a recreation.
			new MyDialog(PersonalInformationActivity.this).showPd("正在上传头像，请稍后", pd_icon);
			pd_icon.show();
			// Without a network, the dialog just opened is closed again and nothing is uploaded.
			if (!NetWork.netIsAvailable(PersonalInformationActivity.this)) {
				Toast.makeText(PersonalInformationActivity.this, "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
				pd_icon.cancel();
				pd_icon.dismiss();
				return;
			}else{
				// The upload runs off the UI thread; results reach the screen only through handler
				// messages 5 (success, carrying the new address) and 6 (failure).
				new Thread(){
					private int code;
					private String description;
					private UserData userData;

					@Override
					public void run() {
						//调用engine层啊
						UserEngine userEngine = BeanFactory.getImpl(UserEngine.class);
						// Uploads the file at protraitPath under the uuid string; a null return is
						// treated as a failed upload.
						String avatar = userEngine.uploadFile(protraitPath,  "Picture", uuid.toString());
						if(avatar==null){//图片上传失败
							handler.sendEmptyMessage(6);
						}else{
							Logger.i(TAG, "avatar="+avatar);
							try {
								// Registers the uploaded address as the user's avatar; code 0 is
								// success, codes 1 and 2 are reported as failure, and any
								// exception also sends 6.
								userData = BeanFactory.getImpl(UserEngine.class).changeUserPicture(GloableParameters.userInfo.getId(), avatar, "http://app.example/mobile_users/update_avatar");
								code = userData.getCode();
								description = userData.getDescription();
								if(code == 0){//上传图片成功
									//手机在客户端的存储的地址
									GloableParameters.userInfo.setLocalImg(protraitPath);
									
									//********************删除OSS远端图片文件************************
									//1.先得出OSS上用户头像之前的地址
									String beforeImg = GloableParameters.userInfo.getImg();
									//判断是否有头像
									if(!"img".equals(beforeImg)){//判断是否拥有头像
										// userInfo's img is replaced only later, in handler's case
										// 5, so beforeImg here is still the previous avatar's
										// address.
										Logger.i(TAG, "上传成功之前的头像地址"+beforeImg);
										if(beforeImg.contains("pigai.oss")){//判断OSS上是否存储着自己的头像文件
											//2.截取第三个"/"之后的字符串
											int count=0;
											for(int i=0;i<beforeImg.length();i++){
												if("/".equals(""+beforeImg.charAt(i)) && ++count==3){
													String substring = beforeImg.substring(i+1);//OSS上存储着用户之前的头像文件名及其格式
													Logger.i(TAG, "截取的字符串："+substring);
													//3.删除OSS云端的用户头像文件
													boolean deleteOssFile = BeanFactory.getImpl(UserEngine.class).deleteOssFile(substring);
													Logger.i(TAG, "是否删除成功："+deleteOssFile);
													
												}
											}
											
										}
									}
									//*************************OSS云端的图片文件删除完成************************
									Message msg = Message.obtain();
									// The new address travels in msg.obj so handler can store it
									// on the UI thread.
									msg.what = 5;
									msg.obj = avatar;
									handler.sendMessage(msg);
								}else if(code == 1||code==2){//上传图片失败
									handler.sendEmptyMessage(6);
								}
							} catch (Exception e) {
								handler.sendEmptyMessage(6);
								e.printStackTrace();
							}
						}
						
					}
				}.start();
			}
		}

		/**
		 * Built with the no-argument constructor during activity construction on the main thread,
		 * so handleMessage runs on the UI thread and may touch views and pd_icon; only cases 5 and
		 * 6 close pd_icon.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2://连接异常，网络环境较差,请重试
					Toast.makeText(PersonalInformationActivity.this, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					break;
				case 5://上传成功后的结果
					String url = (String) msg.obj;
					Logger.i(TAG, "上传成功之后的头像地址"+url);
					/**上传成功，保存用户修改的头像地址**/
					//设置到普通的jaava-bean
					GloableParameters.userInfo.setImg(url);
					Toast.makeText(PersonalInformationActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
					// Redisplays the avatar from the address just stored.
					initUserPic();
					pd_icon.cancel();
					pd_icon.dismiss();
					break;
				case 6://修改头像失败
					Toast.makeText(PersonalInformationActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
					pd_icon.cancel();
					pd_icon.dismiss();
					break;

				default:
					break;
				}
			}
		};
		

		/**
		 * Picks the crop output file: a fresh UUID plus the source image's extension, and a source
		 * with no detectable extension gives the UUID followed by .jpg in the external cache. It
		 * sets uuid, protraitPath, protraitFile and the cropUri field, and returns that Uri, or
		 * null with a toast when external storage is not mounted.
		 */
		private Uri getUploadTempFile(Uri uri) {
			Uri cropUri = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File savedir = new File(externalCacheDir + "");
				if (!savedir.exists()) {
					savedir.mkdirs();
				}
				uuid = UUID.randomUUID();
				
				// The path is first sought by treating the Uri as non-standard; if that yields an
				// empty string, it is resolved as a standard Uri through this context.
				String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
				// 如果是标准Uri
				if (StringUtils.isEmpty(thePath)) {
					thePath = ImageUtils.getAbsoluteImagePath(this, uri);
				}
				// 文件后缀名
				String theExtension = FileUtils.getFileFormat(thePath); 

				if (StringUtils.isEmpty(theExtension)) {
					theExtension = "jpg";
				}

				String theUID = uuid.toString();
				/**为后面的文件重命名**/
				String cropFileName = theUID + "." + theExtension;
				//裁剪头像的绝对路径
				protraitPath = externalCacheDir + "/" + cropFileName;
				protraitFile = new File(protraitPath);
				this.cropUri = Uri.fromFile(protraitFile);
				// The local cropUri hides the field of the same name; copying the field into it
				// makes the method return the Uri that was just stored.
				cropUri = this.cropUri;
			} else {
				Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
			}
			return cropUri;
		}
		
		
		/**
		 * Asks the system crop activity for a 1:1 crop scaled to CROP by CROP pixels and written
		 * to the file from getUploadTempFile; the result returns as request 0.
		 */
		private void startActionCrop(Uri data) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			//数据来源类型
			intent.setDataAndType(data, "image/*");
			// 裁剪后的输出地址
			intent.putExtra("output", getUploadTempFile(data));
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			//裁剪后保存图片的大小
			intent.putExtra("outputX", CROP);
			intent.putExtra("outputY", CROP);
			intent.putExtra("scale", true);
			//当图片大小不够时，是否需要通过缩放进行放大
			intent.putExtra("scaleUpIfNeeded",true);
			startActivityForResult(intent, 0);
		}

}
