/*
 * Lets the user pick one of six complaint categories for a homework item and post it as JSON to a
 * reports endpoint. Each row click first hides every checkmark through initView. It then either
 * shows its own mark and stores its code in report_type, or, if that row was already chosen,
 * resets report_type to "-1". The submit button refuses to send while report_type is "-1";
 * otherwise sendJson posts the request and shows the progress dialog until the async handler
 * finishes. Only a 204 response counts as success: it logs an analytics event and closes the
 * screen.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 投诉
 */
public class ComplainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_rl_iv_complain;
	/**
	 * Holds "1" to "6" for the selected row, or "-1" when none is selected; the submit click
	 * checks against "-1", so no other value may stand for "nothing selected".
	 */
	private String report_type = "-1"; // 投诉类型
	private RelativeLayout xm_pg_rl_sq;
	private RelativeLayout xm_pg_rl_qzpq;
	private RelativeLayout xm_pg_rl_ggsr;
	private RelativeLayout xm_pg_rl_mgxx;
	private RelativeLayout xm_pg_rl_qq;
	private RelativeLayout xm_pg_rl_qt;
	private ImageView xm_pg_iv_tousu1;
	private ImageView xm_pg_iv_tousu2;
	private ImageView xm_pg_iv_tousu3;
	private ImageView xm_pg_iv_tousu4;
	private ImageView xm_pg_iv_tousu5;
	private ImageView xm_pg_iv_tousu6;

	private ProgressDialog progressDialog;
	protected static final String TAG = "ComplainActivity";

	private Intent intent;

	/**
	 * Read from the "homework_id" extra in initData; it is null if the launching intent did not
	 * supply it.
	 */
	private String homeWorkId;

	/**
	 * Set in initData right after the same extra is written, so it equals "GuangChangGA" once init
	 * has run.
	 */
	private String guangChangGA;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		// findView must come before setListener and init, since both dereference the view fields
		// it assigns.
		findView();
		setListener();
		init();
	}

	private void init() {
		// Hiding all six checkmarks here makes the screen start with nothing shown, matching the
		// initial report_type of "-1".
		initView();
		initDialog();
		initData();
	}

	private void initDialog() {
		progressDialog = new ProgressDialog(ComplainActivity.this);
		progressDialog.setMessage("正在提交");
	}

	private void initData() {
		intent = getIntent();
		homeWorkId = intent.getStringExtra("homework_id");
		// The extra is written onto this activity's own intent and read back on the next line, so
		// guangChangGA gets this literal value however the screen was launched.
		intent.putExtra("GuangChangGA", "GuangChangGA");//广场GA传递
		guangChangGA = intent.getStringExtra("GuangChangGA");
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_rl_iv_complain.setOnClickListener(this);
		xm_pg_rl_sq.setOnClickListener(this);
		xm_pg_rl_qzpq.setOnClickListener(this);
		xm_pg_rl_ggsr.setOnClickListener(this);
		xm_pg_rl_mgxx.setOnClickListener(this);
		xm_pg_rl_qq.setOnClickListener(this);
		xm_pg_rl_qt.setOnClickListener(this);
	}

	private void findView() {
		xm_pg_rl_sq = (RelativeLayout) findViewById(R.id.xm_pg_rl_sq);
		xm_pg_rl_qzpq = (RelativeLayout) findViewById(R.id.xm_pg_rl_qzpq);
		xm_pg_rl_ggsr = (RelativeLayout) findViewById(R.id.xm_pg_rl_ggsr);
		xm_pg_rl_mgxx = (RelativeLayout) findViewById(R.id.xm_pg_rl_mgxx);
		xm_pg_rl_qq = (RelativeLayout) findViewById(R.id.xm_pg_rl_qq);
		xm_pg_rl_qt = (RelativeLayout) findViewById(R.id.xm_pg_rl_qt);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_rl_iv_complain = (ImageView) findViewById(R.id.xm_pg_rl_iv_complain);
		xm_pg_iv_tousu1 = (ImageView) findViewById(R.id.xm_pg_iv_tousu1);
		xm_pg_iv_tousu2 = (ImageView) findViewById(R.id.xm_pg_iv_tousu2);
		xm_pg_iv_tousu3 = (ImageView) findViewById(R.id.xm_pg_iv_tousu3);
		xm_pg_iv_tousu4 = (ImageView) findViewById(R.id.xm_pg_iv_tousu4);
		xm_pg_iv_tousu5 = (ImageView) findViewById(R.id.xm_pg_iv_tousu5);
		xm_pg_iv_tousu6 = (ImageView) findViewById(R.id.xm_pg_iv_tousu6);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_rl_iv_complain:
			if ("-1".equals(report_type)) {
				Toast.makeText(getApplicationContext(), "至少选择一项投诉内容",
						Toast.LENGTH_SHORT).show();
			} else {
				sendJson();
			}
			break;
		case R.id.xm_pg_rl_sq:
			initView();
			if ("1".equals(report_type)) {
				xm_pg_iv_tousu1.setVisibility(View.GONE);
				report_type = "-1";
			} else {
				xm_pg_iv_tousu1.setVisibility(View.VISIBLE);
				report_type = "1";
			}
			break;
		case R.id.xm_pg_rl_qzpq:
			// Clearing every mark before toggling keeps at most one checkmark visible. Example:
			// with report_type "1", tapping this row hides mark 1 via initView, then shows mark 2
			// and sets "2"; tapping it again leaves all marks hidden and sets "-1".
			initView();
			if ("2".equals(report_type)) {
				xm_pg_iv_tousu2.setVisibility(View.GONE);
				report_type = "-1";
			} else {
				xm_pg_iv_tousu2.setVisibility(View.VISIBLE);
				report_type = "2";
			}
			break;
		case R.id.xm_pg_rl_ggsr:
			initView();
			if ("3".equals(report_type)) {
				xm_pg_iv_tousu3.setVisibility(View.GONE);
				report_type = "-1";
			} else {
				xm_pg_iv_tousu3.setVisibility(View.VISIBLE);
				report_type = "3";
			}
			break;
		case R.id.xm_pg_rl_mgxx:
			initView();
			if ("4".equals(report_type)) {
				xm_pg_iv_tousu4.setVisibility(View.GONE);
				report_type = "-1";
			} else {
				xm_pg_iv_tousu4.setVisibility(View.VISIBLE);
				report_type = "4";
			}
			break;
		case R.id.xm_pg_rl_qq:
			initView();
			if ("5".equals(report_type)) {
				xm_pg_iv_tousu5.setVisibility(View.GONE);
				report_type = "-1";
			} else {
				xm_pg_iv_tousu5.setVisibility(View.VISIBLE);
				report_type = "5";
			}
			break;
		case R.id.xm_pg_rl_qt:
			initView();
			if ("6".equals(report_type)) {
				xm_pg_iv_tousu6.setVisibility(View.GONE);
				report_type = "-1";
			} else {
				xm_pg_iv_tousu6.setVisibility(View.VISIBLE);
				report_type = "6";
			}
			break;
		}

	}

	/**
	 * 初始化图片为隐藏
	 */
	private void initView() {
		xm_pg_iv_tousu1.setVisibility(View.GONE);
		xm_pg_iv_tousu2.setVisibility(View.GONE);
		xm_pg_iv_tousu3.setVisibility(View.GONE);
		xm_pg_iv_tousu4.setVisibility(View.GONE);
		xm_pg_iv_tousu5.setVisibility(View.GONE);
		xm_pg_iv_tousu6.setVisibility(View.GONE);
	}

	public void sendJson() {
		try {
			// The dialog is shown before the body is built; only onFinish in the response handler
			// dismisses it.
			progressDialog.show();
			JSONObject json = new JSONObject();
			// The body has the shape {"report": {user_id, role, report_type, homework_id}}; a null
			// homeWorkId makes JSONObject.put drop that key rather than store null.
			json.put("user_id", GloableParameters.userInfo.getId());
			if(GloableParameters.userInfo.getIsStudent())
			json.put("role", "1");// 1：学生，2：老师
			else {
				json.put("role", "2");
			}
			json.put("report_type", report_type);
			json.put("homework_id", homeWorkId);
			JSONObject requestJson = new JSONObject();
			requestJson.put("report", json);
			Logger.i(TAG, "json==" + requestJson.toString());
			// The body is encoded as UTF-8 and sent with both an Accept header and a content type
			// of application/json.
			HttpEntity entity = new StringEntity(requestJson.toString(), "utf-8");
			Header[] headers = new Header[] { new BasicHeader("Accept",
					"application/json") };
			ConstantValue.client.post(ComplainActivity.this,
					"http://appbg.example/xmpg/v2/reports", headers, entity,
					"application/json", new AsyncHttpResponseHandler() {
						private String mContent;

						@Override
						public void onFinish() {
							// Runs after onSuccess or onFailure, so the dialog closes on both
							// paths.
							super.onFinish();
							progressDialog.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] responseHeaders,
								byte[] responseBody, Throwable error) {
							Logger.i(TAG, "statusCode" + statusCode);
							// Every failure status or network error gets the same retry toast; the
							// screen stays open and the selection is kept.
							Toast.makeText(getApplicationContext(),
									"网络环境较差,请重试", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] responseHeaders,
								byte[] responseBody) {
							Logger.i(TAG, "statusCode==" + statusCode);
							Logger.i(TAG, "responseHeaders==" + responseHeaders[0]);
							// Only 204 is treated as a finished complaint; any other success
							// status just logs and leaves the screen open. The analytics label
							// appends the category code, so report_type "3" gives "B_提交投诉3".
							if (204 == statusCode) { // 投诉完成
								Toast.makeText(getApplicationContext(), "投诉成功",
										Toast.LENGTH_SHORT).show();
								if("GuangChangGA".equals(guangChangGA)){
									SendActionUtil.message(getApplicationContext(), "square", "square", "click", "B_提交投诉" + report_type);
								}
								finish();
							}
							// The body is only logged; nothing is parsed from it.
							if (responseBody != null) {
								mContent = new String(responseBody);
								Logger.i(TAG, "mContent==" + mContent);
							}
						}
					});
		} catch (Exception e) {
			// Exceptions while building or posting the request are printed and go no further.
			e.printStackTrace();
			System.err.println("");
		}
	}

}
