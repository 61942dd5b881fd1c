/*
 * Receives JPush SDK broadcasts and acts according to the broadcast action. When a notification is
 * delivered, it parses the JSON extras into a notification type, a homework type and a homework
 * id. It then records a new-message or new-comment flag on the global user info and asks a live
 * home screen to draw a red dot. When a notification is opened, it parses the same extras and
 * starts the screen that matches the type. onReceive sends every broadcast through doResult, while
 * oldData and showNotification post a persistent system notification for custom messages.
 */
package com.jalrodex.ad.pigai.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.MyTeachersHomeWorksActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.teacher.MyTeacherPiGaiActivity;
import com.jalrodex.ad.pigai.bean.NotificationCentersInfo;
import com.jalrodex.ad.pigai.fragment.FmPigai;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.Logger;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyJPushReceiver";
  
	/**
	 * The received branch writes these three fields only when their keys are present, so a missing
	 * key leaves whatever this instance stored last, which is null at first.
	 */
	private String notificationType;// 通知类型
	private String homeworkType;// 作业类型
    private String notificationContent;// 作业ID
	
	/**
	 * This field holds the launch intent that the opened branch builds; each branch that starts a
	 * screen replaces it.
	 */
	Intent mIntent;
	
	Bundle bundle1;
	/**
	 * The opened branch serializes this object into bundle1 under the key "mCentersInfo" for types
	 * 1, 2 and 5.
	 */
	private NotificationCentersInfo mCentersInfo;
   

    @Override
    public void onReceive(Context context, Intent intent) {
    	// Any exception from doResult, for example a JSONException from malformed extras, is
    	// caught and printed, so a bad payload ends the broadcast without crashing the receiver.
    	try {
 			doResult(context, intent);
 		} catch (Exception e) {
 			e.printStackTrace();
 			System.err.println();
 		}
  
    }



	public void doResult(Context context, Intent intent) throws Exception {
	    Bundle bundle = intent.getExtras();
	    
	    // The registration id, title, message and content type are read here only to be logged; no
	    // branch below uses them.
	    String registrationId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
	    Logger.i(TAG,"test"+registrationId);
	    
	    String title = bundle.getString(JPushInterface.EXTRA_TITLE);//通知标题 
	    String message= bundle.getString(JPushInterface.EXTRA_MESSAGE); //消息内容 
	    Logger.i(TAG,"test"+title);
	    Logger.i(TAG,"test"+message );
	    
	    String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
	    Logger.i(TAG,"test"+contentType );
	    
	    Logger.i(TAG, "onReceive - " + intent.getAction());
	    
	    if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {//用户注册SDK 的intent 
        }else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {//收到了自定义消息Push 
	    	
    		Logger.i(TAG, "收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        }else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {//收到了通知 
        	
        	 Logger.i(TAG, "收到了通知");
        	 String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);   
        	 Logger.i(TAG,"test"+extras);
        	 // The extras must be a JSON object such as
        	 // {"notification_type":"1","notification_content":{"homework_type":...,"homework_id":...}}.
        	 JSONObject objects = new JSONObject(extras);	
        	 
        	  if (objects.has("notification_type")) {// 通知类型
        		  notificationType = objects.getString("notification_type");
 				}
 				
 				// When notification_content exists, it must contain both homework_type and
 				// homework_id, because getString throws for a missing key and the exception ends
 				// this branch before any flag is set.
 				if (objects.has("notification_content")) {
 					
 					JSONObject objects1 = objects.getJSONObject("notification_content");
 					if (objects.has("notification_content")) {
 						homeworkType= objects1.getString("homework_type");// 作业类型
 					}
 					if (objects.has("notification_content")){
 						notificationContent= objects1.getString("homework_id");// 作业ID
 					}
 					
 				}
 				Logger.i(TAG, "homeworkType=" + homeworkType);
 				Logger.i(TAG, "notificationType=" + notificationType);
 				Logger.i(TAG, "notificationContent=" + notificationContent);
 				Logger.i(TAG, "notificationType=" + String.valueOf("4".equals(notificationType)));
 				
 				// Types 1, 2, 3 and 5 set the new-message flag, and type 6 sets the new-comment
 				// flag instead. Type 5 refreshes TeacherHomeActivity, while the others refresh
 				// HomeActivity. Type 4 and any unknown type change nothing. For example, "3" calls
 				// setIsHasNotifition(true) and then HomeActivity.setPoint if an instance is live.
 				if (!"4".equals(notificationType)) {// 拒绝接收类型为4的通知，不更新通知状态
 					if ("1".equals(notificationType)) {// 通知类型 1 是偶像批改通知
 						GloableParameters.userInfo.setIsHasNotifition(true);// 存储是否有新消息的记录
 						// The red dot is drawn only when the screen has a live static instance;
 						// otherwise only the stored flag is left in place.
 						if (HomeActivity.instance != null) {
 							HomeActivity.instance.setPoint();// 红点提示
 						}
 					} else if ("2".equals(notificationType)) {// 通知类型 2 是备课组长审核通知
 						GloableParameters.userInfo.setIsHasNotifition(true);// 存储是否有新消息的记录
 						if (HomeActivity.instance != null) {
 							HomeActivity.instance.setPoint();// 红点提示
 						}
 					} else if ("3".equals(notificationType)) {// 通知类型 3 是点评消息通知
 						GloableParameters.userInfo.setIsHasNotifition(true);// 存储是否有新消息的记录
 						if (HomeActivity.instance != null) {
 							HomeActivity.instance.setPoint();// 红点提示
 						}
 					} else if ("5".equals(notificationType)) {//通知类型 5 是老师的作业被学生打分
 						GloableParameters.userInfo.setIsHasNotifition(true);// 存储是否有新消息的记录
 						if (TeacherHomeActivity.instance != null) {
 							TeacherHomeActivity.instance.setPoint();// 红点提示
 						}
 					} else if ("6".equals(notificationType)) {//通知类型 6 是老师作业评论通知
 						GloableParameters.userInfo.setIsHasPingLun(true);// 存储是否有新评论的记录
 						if (HomeActivity.instance != null) {
 							HomeActivity.instance.setPoint();// 红点提示
 						}
 					}
 				}
    
        	 
        }else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) { //用户点击打开了通知
        	
        	Logger.i(TAG, "用户点击打开了通知");  
        	String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);   
        	 Logger.i(TAG,"test"+extras);
        	 JSONObject objects = new JSONObject(extras);	
        	 
        		  // This branch reads all four keys without has-checks, so if any one is missing
        		  // it throws and no screen is opened.
        		  notificationType = objects.getString("notification_type");
        		   JSONObject objects1 = objects.getJSONObject("notification_content");
        		   homeworkType= objects1.getString("homework_type");// 作业类型
        		   notificationContent= objects1.getString("homework_id");// 作业ID
        		   
 				Logger.i(TAG, "homeworkType=" + homeworkType);
 				Logger.i(TAG, "notificationType=" + notificationType);
 				Logger.i(TAG, "notificationContent=" + notificationContent);
 				Logger.i(TAG, "notificationType=" + String.valueOf("4".equals(notificationType)));
        	// Type 4 opens MyTeacherPiGaiActivity with the id as a plain extra plus the "myPush4"
        	// marker. Types 1, 2 and 5 open PiGaiDetailsActivity with a serialized
        	// NotificationCentersInfo, and type 3 opens MyTeachersHomeWorksActivity with no data.
        	// Any other type opens nothing.
        	if ("4".equals(notificationType)) {//老师打开学生提交的作业
            	Logger.i(TAG,"老师打开学生提交的作业");
            	mIntent = new Intent(context, MyTeacherPiGaiActivity.class);
            	// A receiver's context is not an Activity, and Android refuses startActivity from
            	// such a context unless NEW_TASK is set.
            	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须加这句，否则报错
            	mIntent.putExtra("notificationContent", notificationContent);
            	mIntent.putExtra("myPush4", "myPush4");//用来区分是否是通知点击进来的
            	context.startActivity(mIntent);
			} else if ("1".equals(notificationType)) {// 当通知类型为1 ，偶像批改时
				// Types 1, 2 and 5 build the same intent; the only difference is the type string
				// stored in mCentersInfo.
				bundle1=new Bundle();
				mIntent = new Intent(context, PiGaiDetailsActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mCentersInfo = new NotificationCentersInfo();
				mCentersInfo.setNotificationType(notificationType);
				mCentersInfo.setHomeworkId(notificationContent);
				bundle1.putSerializable("mCentersInfo",mCentersInfo);
				mIntent.putExtras(bundle1);
				context.startActivity(mIntent);
			}else if ("2".equals(notificationType)) {//当通知类型为2，备课组长审核
				bundle1=new Bundle();
				mIntent = new Intent(context, PiGaiDetailsActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mCentersInfo = new NotificationCentersInfo();
				mCentersInfo.setNotificationType(notificationType);
				mCentersInfo.setHomeworkId(notificationContent);
				bundle1.putSerializable("mCentersInfo",mCentersInfo);
				mIntent.putExtras(bundle1);
				context.startActivity(mIntent);
			}else if ("3".equals(notificationType)) {//当通知类型为3,点评时，进入作业点评列表
				mIntent = new Intent(context, MyTeachersHomeWorksActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}else if ("5".equals(notificationType)) {//老师的作业被学生打分，通知类型为5
				bundle1=new Bundle();
				mIntent = new Intent(context, PiGaiDetailsActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mCentersInfo = new NotificationCentersInfo();
				mCentersInfo.setNotificationType(notificationType);
				mCentersInfo.setHomeworkId(notificationContent);
				bundle1.putSerializable("mCentersInfo",mCentersInfo);
				mIntent.putExtras(bundle1);
				context.startActivity(mIntent);
			}
        	 
        }else {  
            // Any other action is only logged.
            Logger.i(TAG, "Unhandled intent - " + intent.getAction());
        }
		
	}
	
	
	/**
	 * This method reads every known extra, including the rich-push file path and the alert text,
	 * and logs them. For a custom message it re-initialises push in FmPigai when that fragment has
	 * a live instance, then posts the message text with showNotification. An opened notification
	 * is only logged.
	 */
	public void oldData(Context context, Intent intent){
		Bundle bundle = intent.getExtras();
		String regID = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);//注册id
	        Logger.i(TAG,"广播中极光推送的注册id："+regID);
	        String tittle = bundle.getString(JPushInterface.EXTRA_TITLE);//通知标题 
	        String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE); //消息内容 
	        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA); 
	        String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
	        String filePath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH); 
	        Logger.i(TAG,"收到了自定义消息标题 Push："+ tittle);
	        Logger.i(TAG,"收到了自定义消息 内容Push："+ msg);
	        Logger.i(TAG,"收到了自定义消息 对应 API 消息内容的 extras 字段Push：" + extras);
	        Logger.i(TAG,"收到了服务器推送下来的内容类型："+ contentType);
	        Logger.i(TAG,"收到了富媒体通消息推送下载后的文件路径和文件名："+ filePath);
	        Logger.i(TAG, "onReceive - " + intent.getAction());
	        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
	        String content = bundle.getString(JPushInterface.EXTRA_ALERT);
	        Logger.i(TAG,"收到了通知标题 Push："+ title);
	        Logger.i(TAG,"收到了通知消息 内容Push："+ content);
	        
	        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
	        	 
	            if (FmPigai.instance != null) {
	            	FmPigai.instance.initPush();  
				}
	            showNotification(context,msg); 
	            Logger.i(TAG, "自定义的消息");

	        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) { 

	            Logger.i(TAG, "用户点击了通知"); 

	        } else {

	            Logger.i(TAG, "Unhandled intent - " + intent.getAction());
	        }
	}
	
	
	 
    private void showNotification(Context context,String msg) {
        NotificationManager notifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancel and notify both use the fixed id 0, so at most one such notification is shown and
        // a new message replaces the old one.
        notifyMgr.cancel(0);
        Notification notification = new Notification(R.drawable.ic_launcher, // 通知图标 
                msg, System.currentTimeMillis()); // 通知时间
        // Together, the ongoing and no-clear flags stop the user from swiping this notification
        // away; it stays until cancel(0) runs again.
        notification.flags |= Notification.FLAG_ONGOING_EVENT; // 常驻通知
        notification.flags |= Notification.FLAG_NO_CLEAR; // 不可被清除
        notification.defaults = Notification.DEFAULT_ALL;// 使用默认的声音，震动，闪光
        CharSequence contentTitle = "示例应用"; // 通知标题
        CharSequence contentText = msg;   // 通知内容
        try {
			// The target class is looked up by its full name. If it cannot be found, the exception
			// is printed and nothing is posted, although the earlier cancel has already removed
			// the previous notification.
			Intent notificationIntent = new Intent(context,Class.forName("com.jalrodex.ad.pigai.activities.HomeActivity"));
		    // CLEAR_TOP brings an existing HomeActivity forward and finishes the activities above
		    // it in its task, while NEW_TASK lets the launch start from outside an activity.
		    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		            | Intent.FLAG_ACTIVITY_NEW_TASK); 
		    // With request code 0 and no flags, a matching PendingIntent that already exists is
		    // reused.
		    PendingIntent contentItent = PendingIntent.getActivity(context, 0,
		            notificationIntent, 0);
		    notification.setLatestEventInfo(context, contentTitle, contentText,
		            contentItent);
		    notifyMgr.notify(0, notification);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    } 
    
}
