/*
 * Shows a screen whose title comes from the launching intent's "tittle" extra. Only the title 自选库
 * reveals the add button, which opens CustomActivity and closes this screen, while the back button
 * simply finishes.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.R;

/**
 * 功能：题目列表
 */
public class QuestionsFromGcActivity extends BaseActivity implements View.OnClickListener{
	
	private Intent intent;
	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_rl_iv_add;
	private TextView xm_pg_tv_tittle;
	private TextView xm_pg_tv_nr;
	private String tittle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qsfromgc);
		findViewId();
		setListener();
		init();
	}
	/**初始化数据**/
	private void init() {
		intent = getIntent();
		tittle = intent.getStringExtra("tittle");
		xm_pg_tv_tittle.setText(tittle);
		// Any other title leaves the add button with the visibility set in the layout.
		if("自选库".equals(tittle)){
			xm_pg_rl_iv_add.setVisibility(View.VISIBLE);
		}
	}
	/**设置一些监听器**/
	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_tv_nr.setOnClickListener(this);
		xm_pg_rl_iv_add.setOnClickListener(this);
	}
	/**寻找id**/
	private void findViewId() {
		xm_pg_tv_nr = (TextView) findViewById(R.id.xm_pg_tv_nr);
		xm_pg_tv_tittle = (TextView) findViewById(R.id.xm_pg_tv_tittle);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_rl_iv_add = (ImageView) findViewById(R.id.xm_pg_rl_iv_add);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_rl_iv_add:
			startActivity(new Intent(QuestionsFromGcActivity.this,CustomActivity.class));
			// Because this screen finishes, leaving CustomActivity returns to the screen before
			// this one.
			finish();
			break;
		}
		
	}

	
}
