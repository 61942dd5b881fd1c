/*
 * Shows a screen from its layout whose only wired control is a back image that closes the
 * activity.
 */
package com.jalrodex.ad.pigai.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrodex.ad.pigai.R;

public class GcScoreActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView xm_pg_rl_iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gcscore);
		findViewId();
		setListener();
	}

	private void findViewId() {
		xm_pg_rl_iv_back=(ImageView)findViewById(R.id.xm_pg_rl_iv_back);
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
	}

	/**
	 * Only the back image is registered as a click source, so every click finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;

		default:
			break;
		}
	}


}
