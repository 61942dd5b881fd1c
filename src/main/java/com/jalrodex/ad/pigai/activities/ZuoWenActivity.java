/*
 * Screen for a TPO reading-and-listening task. It reads its extras into fields, including the
 * audio, article and content fields inherited from TitleDetailActivity, and shows a heading. When
 * the start button is tapped it forwards those values to HomeWorkActivity and closes itself.
 * initView reads fields that initIntentData sets, so it depends on being called after it.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.util.SendActionUtil;

/**
 * TPO 任务3-4: 先读阅读原文、听听力, 再进入 HomeWorkActivity 录音作答(同 ListeningActivity)
 */
public class ZuoWenActivity extends TitleDetailActivity {
	private Intent intent;
	private String tittleId, title, tpoTitle, studentId, tpo, myHomeWorkType, myGATASK3_4;
	private String MyTeachersHomeWorksActivity, MYVIPHOMEWORKGA, myTASKTPOGA;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_zuowen;
	}

	@Override
	protected void initIntentData() {
		intent = getIntent();
		audio = intent.getStringExtra("audio");
		article = intent.getStringExtra("article");
		content = intent.getStringExtra("content");
		tittleId = intent.getStringExtra("tittleId");
		title = intent.getStringExtra("title");
		tpoTitle = intent.getStringExtra("tpoTitle");
		studentId = intent.getStringExtra("studentId");
		tpo = intent.getStringExtra("tpo");
		myHomeWorkType = intent.getStringExtra("HOMEWORKTYPE");
		MyTeachersHomeWorksActivity = intent.getStringExtra("MyTeachersHomeWorksActivity");
		MYVIPHOMEWORKGA = intent.getStringExtra("MYVIPHOMEWORKGA");
		myTASKTPOGA = intent.getStringExtra("myTASKTPOGA");
		// myGATASK3_4 is built only for TPO_TASK3_4 homework. For every other type it stays null,
		// so no analytics event is sent and a null extra is forwarded.
		if ((HomeWorkType.TPO_TASK3_4 + "").equals(myHomeWorkType)) {
			myGATASK3_4 = "A_001_" + myTASKTPOGA + "_阅读_听题";
		}
	}

	@Override
	protected void initView() {
		super.initView();
		// Teacher-assigned work shows the bare title. Otherwise the set title and a hyphen come
		// first; for example, tpoTitle "A" and title "B" give "A-B".
		boolean teacherWork = "MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity);
		((TextView) findViewById(R.id.xm_pg_tv_zuowen_biaoti)).setText(teacherWork ? title : tpoTitle + "-" + title);
		findViewById(R.id.xm_pg_tv_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps on anything other than the start button are handled by the base class.
		if (v.getId() != R.id.xm_pg_tv_start) {
			super.onClick(v);
			return;
		}
		if (myGATASK3_4 != null) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4 + "_do");
		}
		intent = new Intent(this, HomeWorkActivity.class);
		intent.putExtra("tpoTitle", tpoTitle);
		intent.putExtra("studentId", studentId);
		intent.putExtra("tittleId", tittleId);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("tpo", tpo);
		intent.putExtra("audio", audio);
		intent.putExtra("article", article);
		intent.putExtra("myGATASK3_4", myGATASK3_4);
		intent.putExtra("myTASKTPOGA", myTASKTPOGA);
		intent.putExtra("HOMEWORKTYPE", myHomeWorkType);
		// The teacher extras are added only for work opened from the teacher's homework list, so
		// HomeWorkActivity finds them absent otherwise.
		if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
			intent.putExtra("MyTeachersHomeWorksActivity", MyTeachersHomeWorksActivity);
			intent.putExtra("MYVIPHOMEWORKGA", MYVIPHOMEWORKGA);
		}
		startActivity(intent);
		// This screen finishes after starting the next one, so pressing back in HomeWorkActivity
		// does not return here.
		finish();
	}
}
