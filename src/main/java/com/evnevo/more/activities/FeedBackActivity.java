/*
 * Collects feedback text and an optional email address, checks them on the UI thread, then posts
 * them as a URL-encoded form from a background thread. The server's JSON reply decides which
 * message code the worker thread sends to the handler. Code 0 closes the progress dialog and the
 * screen; code 1 closes only the dialog so the user can try again. The fields info, email and
 * params are filled on the UI thread and then read by the worker thread. init must run before
 * setListener because the listeners are attached to the views that init looks up.
 */
package com.evnevo.more.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.NetWork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交意见反馈
 */
public class FeedBackActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "FeedBackActivity";
	private EditText etFeedContent;
	private EditText etEmail;
	private ImageView back;
	private ImageView feedBack;
	private ProgressDialog pd;
	private String info;
	private String email;
	private Map<String, String> params;

	/**
	 * Created on the main thread, so handleMessage runs there and the worker thread never touches
	 * pd or toasts directly. Code 0 reports the submit event, dismisses the dialog and finishes
	 * the activity. Code 1 only dismisses the dialog and shows a retry message, so the typed text
	 * stays on screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				SendActionUtil.message(FeedBackActivity.this, "me", "me",
						"click", "D_意见反馈_提交");
				pd.dismiss();
				finish();
				// The application context is used so the toast can still appear after finish() has
				// been called on this activity.
				Toast.makeText(getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				pd.dismiss();
				Toast.makeText(getApplicationContext(),
						"网络不好，提交失败，请重新提交", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_feedback);
		init();
		setListener();

	}

	private void init() {
		etFeedContent = (EditText) findViewById(R.id.xm_rl_et_content);
		etEmail = (EditText) findViewById(R.id.xm_rl_et_email);

		back = (ImageView) findViewById(R.id.xm_iv_feed_back);
		feedBack = (ImageView) findViewById(R.id.xm_iv_feed_feedback);

		// The dialog is not cancelable, so only the handler can close it once the worker thread
		// reports back.
		pd = new ProgressDialog(this);
		pd.setMessage("正在提交反馈...稍等片刻哦！");
		pd.setCancelable(false);
		// One map serves every submit; each post overwrites the same three keys instead of adding
		// new ones.
		params = new HashMap<String, String>();

		SendActionUtil.message1(this, "反馈");
	}

	private void setListener() {
		back.setOnClickListener(this);
		feedBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_iv_feed_back:
			finish();
			break;
		case R.id.xm_iv_feed_feedback:
			myFeed();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in this order: network first, then non-empty content, then email format, and the
	 * format is checked only when an email was typed. For example, content "hi" with an empty
	 * email passes, and "contact" is posted as an empty string.
	 */
	public void myFeed() {
		if (!NetWork.netIsAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "请监测网络",
					Toast.LENGTH_SHORT).show();
		} else {
			info = etFeedContent.getText().toString().trim();
			email = etEmail.getText().toString().trim();
			// The text was trimmed just above, so input made only of spaces counts as empty.
			if (TextUtils.isEmpty(info)) {
				CharSequence html = Html
						.fromHtml("<font color=#808183>输入内容为空，请补充完整</font>");
				etFeedContent.setFocusable(true);
				etFeedContent.setError(html);
			} else if (!TextUtils.isEmpty(email)
					&& !CheckMobileAndEmail.checkEmail(email)) {
				CharSequence html = Html
						.fromHtml("<font color=#808183>邮箱填写错误,请修改</font>");
				etEmail.setFocusable(true);
				etEmail.setError(html);
			} else {
				pd.show();
				// The request runs off the main thread because Android refuses network I/O on the
				// UI thread.
				new Thread() {
					public void run() {

						params.put("app_number", "and008");
						params.put("content", info);
						params.put("contact", email);


						// Post returns null for any reply other than HTTP 200 and for I/O errors;
						// both cases are sent to the handler as failure code 1.
						String feedback = Post("http://app.example/feedbacks");
						try {
							Message message = Message.obtain();

							if (feedback != null) {
								Logger.i(TAG, feedback);
								JSONObject jsonObject = new JSONObject(feedback);
								// A reply without a "return" key makes getString throw
								// JSONException; the catch below also reports it as code 1. Only
								// the exact string "1" counts as success.
								String result = jsonObject.getString("return");
								if (result.equals("1")) {
									message.what = 0;
									handler.sendMessage(message);
								} else {
									message.what = 1;
									handler.sendMessage(message);
								}
							} else {
								message.what = 1;
								handler.sendMessage(message);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// 响应无法解析时按提交失败处理，关闭进度框
							handler.sendEmptyMessage(1);
						}

					};
				}.start();
			}
		}
	}

	/**
	 * Builds the request body from params before opening the connection. It returns the response
	 * text only when the status is HTTP 200; in every other case, including an IOException, it
	 * returns null.
	 */
	public String Post(String PostUrl){
		String rtnResult = null;
		// Content-Length is computed from this same byte array, so the header always matches the
		// number of bytes written below.
		byte data[] = getRequestData(params, "utf-8").toString().getBytes();//获得请求体
		try {
			Logger.i("haha", "1"+PostUrl);

			URL url = new URL(PostUrl);
			Logger.i("haha", "2");

			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			Logger.i("haha", "3");

			// 20000 ms, or 20 s, to establish the connection, and as long to wait for each read of
			// the reply.
			httpURLConnection.setConnectTimeout(20000);        //设置连接超时时间
			httpURLConnection.setReadTimeout(20000);
			Logger.i("haha", "4");

			httpURLConnection.setDoInput(true);                  //打开输入流，以便从服务器获取数据
			Logger.i("haha", "5");

			httpURLConnection.setDoOutput(true);                 //打开输出流，以便向服务器提交数据
			Logger.i("haha", "6");

			httpURLConnection.setRequestMethod("POST");     //设置以Post方式提交数据
			Logger.i("haha", "7");

			httpURLConnection.setUseCaches(false);               //不使用缓存
			Logger.i("haha", "8");

			//设置请求体的类型是表单类型
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			//设置请求体的长度
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
			Logger.i("haha", "9");

			//获得输出流，向服务器写入数据
			httpURLConnection.connect();
			// All request headers were set before this point, because HttpURLConnection rejects
			// header changes once it is connected.
			OutputStream outputStream = httpURLConnection.getOutputStream();
			Logger.i("haha", "10");

			outputStream.write(data);
			outputStream.close();
			Logger.i("haha", "11");

			// Blocks until the status line arrives, bounded by the 20 s read timeout set above.
			int response = httpURLConnection.getResponseCode();            //获得服务器的响应码
			Logger.i("haha", "12");

			// For any other status the body is not read and rtnResult stays null.
			if(response == HttpURLConnection.HTTP_OK) {
				Logger.i("haha", "13");

				InputStream inptStream = httpURLConnection.getInputStream();
				Logger.i("haha", "14");

				rtnResult = dealResponseResult(inptStream);                     //处理服务器的响应结果
				inptStream.close();

			}
			httpURLConnection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rtnResult;
	}

	/**
	 * Joins the entries as key=value pairs separated by "&", URL-encoding only the values, then
	 * removes the trailing "&". For example, content "a b" and contact "" give
	 * "content=a+b&contact=", in HashMap iteration order rather than insertion order. With an
	 * empty map, deleteCharAt(-1) throws; the catch logs it and the buffer is returned empty.
	 */
	public StringBuffer getRequestData(Map<String, String> params, String encode) {
		StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求体信息
		try {
			for(Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey())
						.append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.i("haha", "" + stringBuffer);
		return stringBuffer;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
	 * platform default charset. After an IOException it returns whatever was read before the
	 * error. The caller closes the stream.
	 */
	public String dealResponseResult(InputStream inputStream) {
		String resultData = null;      //存储处理结果
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		resultData = new String(byteArrayOutputStream.toByteArray());
		return resultData;
	}


}
