/*
 * Shows the app's custom dialogs. Each show method creates a new AlertDialog, shows it, and then
 * replaces its content with an inflated layout. The newest dialog is kept in the public dlg field,
 * overwriting the previous one. Caller-supplied listeners handle the action buttons and must
 * dismiss dlg themselves; built-in cancel buttons dismiss it directly. Content is set after show()
 * so the custom layout replaces the alert's default layout, which is installed when the dialog is
 * first shown.
 */
package com.evnevo.more.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.view.ProgressView;

public class MyDialog {

	private Context context;

	/**
	 * Reassigned by every show method. Callers' click listeners can close the current dialog
	 * through this field.
	 */
	public AlertDialog dlg;

	/**
	 * These three rows are assigned only by showPictureDg.
	 */
	LinearLayout xm_common_tittle_ll;
	LinearLayout xm_common_tittle_lll;
	LinearLayout xm_common_tittle_llll;

	/**
	 * Public so a caller can refresh the count after showStoneDg. It is null until that method has
	 * run.
	 */
	public TextView xm_pg_tv_stone;

	public MyDialog(Context context) {
		this.context = context;
	}

	/**
	 * Only changes the message text; the dialog passed in is neither created nor shown here.
	 */
	public void showPd(String text,ProgressDialog dg) {
		dg.setMessage(text);
	}

	/**
	 * The confirm view runs the caller's listener; the cancel view just dismisses the dialog.
	 */
	public void showSetNickNameDg(OnClickListener l) {

		dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		View dlg_view = LayoutInflater.from(context).inflate(
				R.layout.set_nick_name_dialog, null);

		dlg.setContentView(dlg_view);

		TextView yes = (TextView) dlg_view.findViewById(R.id.test_yes);
		TextView no = (TextView) dlg_view.findViewById(R.id.test_no);
		yes.setOnClickListener(l);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}


	// 收到的石头/投掷的石头  收到石头宝箱
	public void showStoneDg() {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		View dlg_view = LayoutInflater.from(context).inflate(
				R.layout.pigai_stone_dialog, null);

		dlg.setContentView(dlg_view);

		ImageView xm_pg_iv_close = (ImageView) dlg_view.findViewById(R.id.xm_pg_iv_close);
		xm_pg_tv_stone = (TextView) dlg_view.findViewById(R.id.xm_pg_tv_stone);
		// Appending "" turns the value into text, so setText receives characters rather than a
		// value it might treat as a resource id.
		xm_pg_tv_stone.setText(GloableParameters.userInfo.getStone()+"");
		xm_pg_iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	// 等级和进度条  LV.1
	public void showLevelDg() {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		View dlg_view = LayoutInflater.from(context).inflate(
				R.layout.pigai_level_dialog, null);
		dlg.setContentView(dlg_view);
		ImageView xm_pg_iv_close = (ImageView) dlg_view.findViewById(R.id.xm_pg_iv_close);
		TextView xm_pg_tv_level = (TextView) dlg_view.findViewById(R.id.xm_pg_tv_level);
		TextView xm_pg_tv_level_info = (TextView) dlg_view.findViewById(R.id.xm_pg_tv_level_info);
		ProgressView pv = (ProgressView) dlg_view.findViewById(R.id.xm_pg_pv_level);
		// VIP users get a different level background. Non-VIP users also have the padding cleared
		// and the text centred.
		if (GloableParameters.userInfo.getIsVipStudent()) {
			xm_pg_tv_level.setBackgroundResource(R.drawable.selector_vip_level);
		} else {
			xm_pg_tv_level.setBackgroundResource(R.drawable.selector_level);
			xm_pg_tv_level.setPadding(0,0,0,0);
			xm_pg_tv_level.setGravity(Gravity.CENTER);
		}
		xm_pg_tv_level.setText("Lv."+GloableParameters.userInfo.getLevel());
		xm_pg_tv_level_info.setText(GloableParameters.userInfo.getUserCurrentPoint()+"/"+GloableParameters.userInfo.getUserCountPoint());
		try{
			Logger.i("level==",GloableParameters.userInfo.getUserCurrentPoint()+"");
			// The bar takes a percentage: current points times 1.0f divided by total points, times
			// 100. For example, 30 of 120 gives 25.0. If any exception is thrown in this step, the
			// bar is set to 0.
			pv.setCurrentCount(Float.parseFloat((GloableParameters.userInfo.getUserCurrentPoint()*1.0f/GloableParameters.userInfo.getUserCountPoint()*100) + ""));
		}catch(Exception e){
			e.printStackTrace();
			pv.setCurrentCount(0f);
		}
		xm_pg_iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	// 投掷成功的对话框[向家长求助]
	public void showTeacherPiGaiDg(OnClickListener l) {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		View dlg_view = LayoutInflater.from(context).inflate(
				R.layout.pigai_teacher_dialog, null);

		dlg.setContentView(dlg_view);

		TextView yes = (TextView) dlg_view.findViewById(R.id.test_yes);
		TextView no = (TextView) dlg_view.findViewById(R.id.test_no);
		yes.setOnClickListener(l);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	// 个人中心拍照功能的弹窗  头像选择
	public void showPictureDg(OnClickListener ll,OnClickListener lll,OnClickListener llll) {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		View dlg_view = LayoutInflater.from(context).inflate(
				R.layout.head_portrait_dialog, null);

		dlg.setContentView(dlg_view);

		xm_common_tittle_ll = (LinearLayout) dlg_view.findViewById(R.id.xm_common_tittle_ll);
		xm_common_tittle_lll = (LinearLayout) dlg_view.findViewById(R.id.xm_common_tittle_lll);
		xm_common_tittle_llll = (LinearLayout) dlg_view.findViewById(R.id.xm_common_tittle_llll);

		xm_common_tittle_ll.setOnClickListener(ll);
		xm_common_tittle_lll.setOnClickListener(lll);
		xm_common_tittle_llll.setOnClickListener(llll);

	}
	/**
	 * Appending "" to text shows the word "null" when text is null instead of passing null to
	 * setText.
	 */
	public void showDg(String text, OnClickListener l) {

		dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		View dlg_view = LayoutInflater.from(context).inflate(
				R.layout.common_test_dialog, null);

		dlg.setContentView(dlg_view);

		TextView yes = (TextView) dlg_view.findViewById(R.id.test_yes);
		TextView no = (TextView) dlg_view.findViewById(R.id.test_no);
		TextView my_dl_tv_title_des = (TextView) dlg_view.findViewById(R.id.my_dl_tv_title_des);
		my_dl_tv_title_des.setText(text+"");
		yes.setOnClickListener(l);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	/**
	 * The roles are reversed compared with the other dialogs: the caller's listener is on the "no"
	 * view, and the "yes" view dismisses the dialog.
	 */
	public void showNetDg(OnClickListener l) {

		dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		View dlg_view = LayoutInflater.from(context).inflate(
				R.layout.common_call_net_dialog, null);

		dlg.setContentView(dlg_view);

		ImageView yes = (ImageView) dlg_view.findViewById(R.id.test_yes);
		ImageView no = (ImageView) dlg_view.findViewById(R.id.test_no);
		TextView my_dl_tv_message = (TextView) dlg_view.findViewById(R.id.my_dl_tv_message);
		TextView my_dl_tv_title = (TextView) dlg_view.findViewById(R.id.my_dl_tv_title);
		LinearLayout xm_common_tittle_ll = (LinearLayout) dlg_view.findViewById(R.id.xm_common_tittle_ll);

		no.setOnClickListener(l);
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	//确定提交作业弹窗
	public void showPiGaiSanShiDg(OnClickListener l,String title) {

		dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		View dlg_view = LayoutInflater.from(context).inflate(
				R.layout.pigai_homework_dialog, null);

		dlg.setContentView(dlg_view);

		TextView yes = (TextView) dlg_view.findViewById(R.id.test_yes);
		TextView no = (TextView) dlg_view.findViewById(R.id.test_no);

		TextView my_dl_tv_title = (TextView) dlg_view.findViewById(R.id.my_dl_tv_title);
		my_dl_tv_title.setText(title);

		yes.setOnClickListener(l);

		// The cancel view is hidden, so only the confirm button is shown; the caller's listener is
		// the way forward.
		no.setVisibility(View.GONE);


		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	/**
	 * Uses the exit-login layout with a caller-supplied title; confirm goes to the caller and
	 * cancel dismisses.
	 */
	public void showPiGaiDg(OnClickListener l,String title) {

		dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		View com = LayoutInflater.from(context).inflate(
				R.layout.exit_login_dialog, null);

		dlg.setContentView(com);

		TextView yes = (TextView) com.findViewById(R.id.test_yes);
		TextView no = (TextView) com.findViewById(R.id.test_no);

		TextView my_dl_tv_title = (TextView) com.findViewById(R.id.my_dl_tv_title);
		my_dl_tv_title.setText(title);

		yes.setOnClickListener(l);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	// 班委提交
	public void showPiGaiDg(OnClickListener l,OnClickListener f) {

		// Both buttons go to the caller, and a touch outside the dialog also closes it.
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		View com = LayoutInflater.from(context).inflate(
				R.layout.pigai_homework_dialog, null);

		dlg.setContentView(com);

		dlg.setCanceledOnTouchOutside(true);

		TextView yes = (TextView) com.findViewById(R.id.test_yes);
		TextView no = (TextView) com.findViewById(R.id.test_no);

		yes.setOnClickListener(l);
		no.setOnClickListener(f);
	}
	// 清空所有批改数据的对话框
	public void showClearDg(OnClickListener l) {
		// Only the confirm button runs the caller's listener; cancel dismisses.
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		View dlg_view = LayoutInflater.from(context).inflate(
				R.layout.clear_dialog, null);
		dlg.setContentView(dlg_view);
		TextView yes = (TextView) dlg_view.findViewById(R.id.test_yes);
		TextView no = (TextView) dlg_view.findViewById(R.id.test_no);

		yes.setOnClickListener(l);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	// 草稿箱的对话框
	public void showDraftDg(OnClickListener l,OnClickListener f) {
		// The window is sized to full width and content height and centred; this is done after
		// show() so the settings apply to the window already on screen. Both rows go to the
		// caller, and a touch outside the dialog closes it.
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		View dlg_view = LayoutInflater.from(context).inflate(
				R.layout.dialog_draft, null);
		dlg.setContentView(dlg_view);
		dlg.setCanceledOnTouchOutside(true);
		Window mWindow = dlg.getWindow();
		mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		wl.gravity = Gravity.CENTER;
		mWindow.setAttributes(wl);
		LinearLayout delete_ll = (LinearLayout) dlg_view.findViewById(R.id.xm_common_delete_ll);
		LinearLayout clear_ll = (LinearLayout) dlg_view.findViewById(R.id.xm_common_clear_ll);

		delete_ll.setOnClickListener(l);
		clear_ll.setOnClickListener(f);
	}

}
