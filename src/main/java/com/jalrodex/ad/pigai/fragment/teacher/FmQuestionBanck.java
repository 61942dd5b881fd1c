/*
 * Shows three tappable entries at the top of the teacher's homework-assignment screen, each
 * opening a question-bank activity. onCreateView inflates the layout and then runs findViewId,
 * setListener and init in that order, because the listeners need the views already looked up.
 * onClick switches on the clicked view's id, sends analytics events for two of the entries and
 * starts the matching activity with one string extra.
 */
package com.jalrodex.ad.pigai.fragment.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.JiJingFirstActivity;
import com.jalrodex.ad.pigai.activities.JingHuaFirstActivity;
import com.jalrodex.ad.pigai.activities.TpoTaskActivity;
import com.jalrodex.ad.pigai.util.SendActionUtil;

/**
 * 老师端：布置作业
 * 顶部题库（tpo，机经，精华）
 */
public class FmQuestionBanck extends Fragment implements View.OnClickListener {

	/**
	 * Clickable rows assigned by findViewId; each row's id selects a case in onClick.
	 */
	private RelativeLayout xm_pg_rl_tpo,xm_pg_rl_jj,xm_pg_rl_xm_jh;
	
	private View view;
	private FragmentActivity activity;
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_question_banck, null);
		// Kept so that onClick can build intents and make analytics calls.
		activity = getActivity();
		// Must run before setListener, which dereferences the rows this lookup assigns.
		findViewId();
		setListener();
		init();
		return view;
	}

	private void init() {
	}

	private void setListener() {
		xm_pg_rl_tpo.setOnClickListener(this);
		xm_pg_rl_jj.setOnClickListener(this);
		xm_pg_rl_xm_jh.setOnClickListener(this);//精华题库
	}

	private void findViewId() {
		xm_pg_rl_tpo = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_tpo);
		xm_pg_rl_jj = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_jj);
		xm_pg_rl_xm_jh = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_xm_jh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_tpo:
			// Two analytics calls report the click before the activity is launched.
			SendActionUtil.message(activity, "for teacher", "for teacher","click","T_布置作业_TPO题库");
			SendActionUtil.message1(activity, "进入_T_布置作业_TPO题库界面");	
			intent=new Intent(activity, TpoTaskActivity.class);
			// Each case passes a single extra whose key and value are the same string.
			intent.putExtra("TEACHERTPO", "TEACHERTPO");
			startActivity(intent);
			break;
		case R.id.xm_pg_rl_jj:
			SendActionUtil.message(activity, "for teacher", "for teacher","click","T_布置作业_机经题库");
			SendActionUtil.message1(activity, "进入_T_布置作业_机经预测界面");	
			intent=new Intent(activity, JiJingFirstActivity.class);
			intent.putExtra("TEACHERJJ", "TEACHERJJ");
			startActivity(intent);
			
			break;
		// Unlike the other two cases, this one sends no analytics events.
		case R.id.xm_pg_rl_xm_jh:
			intent=new Intent(activity, JingHuaFirstActivity.class);
			intent.putExtra("TEACHERJINGHUA", "TEACHERJINGHUA");
			startActivity(intent);
			break;
		}

	}
}
