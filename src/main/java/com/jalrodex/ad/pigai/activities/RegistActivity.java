/*
 * Runs a step-by-step phone sign-up screen that moves through four panels: access code, phone
 * number, SMS code with a resend countdown, then password. Each button handler checks the network
 * and the input, shows the shared progress dialog, and starts a worker thread that calls a
 * UserEngine method and turns its numeric result into a message code. The Handler runs on the UI
 * thread and maps each code to a toast, a panel switch or the end of the screen. isSuccess, phone,
 * description and time are shared between the worker threads, the Timer thread and the Handler.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.CheckPwd;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 此页面实现用户注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RegistActivity";
    private String phone;
    private String verifyCode;
    private String pwd;
    /**
     * Result of the latest request: 0 and 1 come from the engine call, and 2 is set when the call
     * throws; each worker picks its Handler message from it.
     */
    private int isSuccess;
    /**
     * False while the password is masked; the toggle button flips it after swapping the
     * transformation method.
     */
    private boolean mbDisplayFlg;// 显示或隐藏密码
    /**
     * A single dialog reused by every request; MyDialog.showPd sets its text before each show().
     */
    private ProgressDialog pd;// 进度条
    private boolean netIsAvailable;// 网络是否可用
    private String screenName;// 页面名称
    private String neice;// 内测码
    protected MyTimerTask mTimerTask;
    private Timer mTimer;
    protected String id;
    protected String username;
    protected String headPath;
    protected Intent intent;
    protected UserData login;
    protected SharePreferenceUtil sharePreferenceUtil;
    /**
     * Text returned by yzNeiCeMa, shown as the toast for messages 10 and 11.
     */
    protected String description;
    
    /**
     * 按钮,跳转按钮布局,文本框
     */
    private TextView xm_pg_tv_yanzheng;
    private TextView xm_pg_tv_yanzheng_tel;
    private TextView xm_pg_tv_regist;
    private ImageView xm_pg_rl_iv_back;
    private TextView xm_pg_tv_show;// 显示或隐藏密码
    private LinearLayout xm_pg_ll_check_tel;// 验证手机
    private LinearLayout xm_pg_ll_check_yzm;// 验证验证码
    private LinearLayout xm_pg_ll_check_pwd;// 设置密码
    private LinearLayout xm_pg_ll_neice;// 内测码界面
    private EditText xm_pg_et_neice;
    private EditText xm_pg_et_num;
    private EditText xm_pg_et_yzm;
    private EditText xm_pg_et_pwd;
    private TextView xm_pg_tv_time;// 倒计时
    private TextView xm_pg_tv_time_restart;// 重新获取验证码


    /**
     * Every UI change after a request happens here on the main thread. Codes: 0 opens the password
     * panel, 1 bad SMS code, 2 network error, 3 registered, 4 and 6 phone already registered, 5
     * SMS sent, 7 and 8 countdown end and tick, 9 save user and open HomeActivity, 10 and 11
     * access code accepted or rejected.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Countdown ticks arrive every second from the Timer, so they must not close a dialog
            // opened by a request that is running at the same time.
            if (msg.what != 7 && msg.what != 8) {// 倒计时不关闭进度条
                pd.dismiss();
            }
            switch (msg.what) {
                case 0:// 验证码正确,设置密码
                    // initView hides all four panels first, so only the panel shown next is
                    // visible.
                    initView();
                    xm_pg_ll_check_pwd.setVisibility(View.VISIBLE);
                    break;
                case 1:// 验证码错误
                    Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:// 网络环境较差
                    Toast.makeText(getApplicationContext(), "网络环境较差,请重试",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:// 注册成功
                    // After a successful sign-up, any global piGaiJson data is cleared before the
                    // screen closes.
                    if (GloableParameters.piGaiJson != null) {
                        GloableParameters.piGaiJson.clear();
                        GloableParameters.piGaiJson = null;
                    }
                    Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 4:// 手机号已注册
                    Toast.makeText(getApplicationContext(), "手机已注册", Toast.LENGTH_SHORT).show();
                    break;
                case 5:// 验证码已发送,验证验证码
                    Toast.makeText(getApplicationContext(), "已发送验证码到您的手机，请注意查收", Toast.LENGTH_SHORT).show();
                    initView();
                    xm_pg_ll_check_yzm.setVisibility(View.VISIBLE);
                    // Cancels any running countdown first, so that two tasks never decrement time
                    // together and double the speed.
                    if (mTimer != null && mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimer.cancel();
                    }
                    mTimer = new Timer();// 每隔1秒刷新一次倒计时,先取消上一次的计时
                    mTimerTask = new MyTimerTask();
                    // Delay 0 makes the first tick show the number right away.
                    mTimer.schedule(mTimerTask, 0, 1000);
                    xm_pg_ll_check_yzm.setVisibility(View.VISIBLE);
                    break;
                case 6:// 手机号已注册
                    Toast.makeText(getApplicationContext(), "手机已注册", Toast.LENGTH_SHORT).show();
                    break;
                case 7:// 倒计时结束
                    // Stops the Timer once time has gone below zero, and swaps the countdown text
                    // for the resend link.
                    mTimer.cancel();
                    xm_pg_tv_time_restart.setVisibility(View.VISIBLE);
                    xm_pg_tv_time.setVisibility(View.GONE);
                    break;
                case 8:
                    Logger.i("fwr", "11");
                    xm_pg_tv_time_restart.setVisibility(View.GONE);
                    xm_pg_tv_time.setVisibility(View.VISIBLE);
                    // Shows the value and then decrements it. Starting at 60, the ticks show 60
                    // down to 0, time becomes -1, and the 62nd tick sends message 7.
                    xm_pg_tv_time.setText(time + "");
                    time--;
                    break;
                case 9:// 保存用户信息并跳转主页
                    // Writes id, phone, headPath and username into the "user" preferences, then
                    // opens HomeActivity and closes this screen.
                    intent = new Intent(RegistActivity.this, HomeActivity.class);
                    sharePreferenceUtil.setId(id);
                    sharePreferenceUtil.setPhone(phone);
                    sharePreferenceUtil.setImg(headPath);
                    sharePreferenceUtil.setName(username);
                    startActivity(intent);
                    finish();
                    break;
                case 10:// 内测码正确
                    initView();
                    xm_pg_ll_check_tel.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), description + "", Toast.LENGTH_SHORT).show();
                    break;
                case 11:// 内测码错误
                    Toast.makeText(getApplicationContext(), description + "", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        // Views must be bound before setListener and init use them.
        findViewId();// 绑定控件
        setListener();// 设置监听
        init();// 初始化
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no more tick messages reach a destroyed screen.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        screenName = "注册页面";
        // The "user" preferences file is read by case 9 and cleared after a successful sign-up.
        sharePreferenceUtil = new SharePreferenceUtil(RegistActivity.this, "user");
        SendActionUtil.message1(RegistActivity.this, screenName);
        pd = new ProgressDialog(this);
        mbDisplayFlg = false;
        // Only warns here; each button checks the network again before it sends anything.
        netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
        if (!netIsAvailable) {
            Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        xm_pg_tv_yanzheng.setOnClickListener(this);// 验证手机
        xm_pg_tv_yanzheng_tel.setOnClickListener(this);// 验证验证码
        xm_pg_tv_regist.setOnClickListener(this);// 注册
        xm_pg_rl_iv_back.setOnClickListener(this);// 返回
        xm_pg_tv_show.setOnClickListener(this);// 显示或隐藏密码
        xm_pg_tv_time.setOnClickListener(this);// 倒计时
        xm_pg_tv_time_restart.setOnClickListener(this);// 重新获取验证码
        // The access-code button is not kept in a field, so its listener is set straight on the
        // looked-up view.
        findViewById(R.id.xm_pg_tv_neice).setOnClickListener(this);// 验证内测码
    }

    /**
     * 绑定控件
     */
    private void findViewId() {
        xm_pg_tv_yanzheng = (TextView) findViewById(R.id.xm_pg_tv_yanzheng);
        xm_pg_tv_yanzheng_tel = (TextView) findViewById(R.id.xm_pg_tv_yanzheng_tel);
        xm_pg_tv_regist = (TextView) findViewById(R.id.xm_pg_tv_regist);
        xm_pg_tv_time = (TextView) findViewById(R.id.xm_pg_tv_time);
        xm_pg_tv_show = (TextView) findViewById(R.id.xm_pg_tv_show);
        xm_pg_tv_time_restart = (TextView) findViewById(R.id.xm_pg_tv_time_restart);
        xm_pg_ll_check_tel = (LinearLayout) findViewById(R.id.xm_pg_ll_check_tel);
        xm_pg_ll_check_yzm = (LinearLayout) findViewById(R.id.xm_pg_ll_check_yzm);
        xm_pg_ll_check_pwd = (LinearLayout) findViewById(R.id.xm_pg_ll_check_pwd);
        xm_pg_ll_neice = (LinearLayout) findViewById(R.id.xm_pg_ll_neice);
        xm_pg_et_neice = (EditText) findViewById(R.id.xm_pg_et_neice);
        xm_pg_et_num = (EditText) findViewById(R.id.xm_pg_et_num);
        xm_pg_et_yzm = (EditText) findViewById(R.id.xm_pg_et_yzm);
        xm_pg_et_pwd = (EditText) findViewById(R.id.xm_pg_et_pwd);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:// 返回
                finish();
                break;
            case R.id.xm_pg_tv_neice:// 验证内测码
                // The network is checked again on every click because it may have changed since
                // init.
                netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
                if (!netIsAvailable) {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                    break;
                }
                neice = xm_pg_et_neice.getText().toString().trim();
                if (TextUtils.isEmpty(neice)) {
                    Toast.makeText(getApplicationContext(), "内测码不能为空", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                // 弹出进度条
                new MyDialog(RegistActivity.this).showPd("正在验证内测码，请稍后", pd);
                // Shown before the thread starts, so that any result message can dismiss it.
                pd.show();
                // Network calls run off the UI thread; results go back only through handler
                // messages.
                new Thread() {
                    public void run() {
                        try {
                            UserData neiCeData = BeanFactory.getImpl(UserEngine.class)
                                    .yzNeiCeMa(neice, "http://app.example/mobile_users/closed_beta");
                            // The code and the description both come from the returned UserData; 0
                            // means the access code was accepted and 1 that it was rejected.
                            isSuccess = neiCeData.getCode();
                            description = neiCeData.getDescription();
                        } catch (Exception e) {
                            // Any exception, including a null result, is treated as a network
                            // failure and becomes message 2.
                            isSuccess = 2;
                            Logger.w(TAG, e + "");
                        }
                        pd.dismiss();
                        // Only codes 0, 1 and 2 are mapped to messages.
                        if (isSuccess == 0) {
                            handler.sendEmptyMessage(10);
                        } else if (isSuccess == 1) {
                            handler.sendEmptyMessage(11);
                        } else if (isSuccess == 2) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                    ;
                }.start();
                break;
            case R.id.xm_pg_tv_time_restart:// 重新获取验证码
                netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
                if (!netIsAvailable) {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The resend link becomes visible only in case 7, after a Timer has been created,
                // so mTimer is set here. It is cancelled before the input checks run.
                mTimer.cancel();
                phone = xm_pg_et_num.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                if (!CheckMobileAndEmail.isMobileNO(phone)) {
                    Logger.i(TAG, "手机号=" + phone);
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                // 重新发送验证码到手机
                new MyDialog(RegistActivity.this).showPd("正在获取验证码，请稍后", pd);
                pd.show();
                new Thread() {
                    public void run() {
                        // Resets the countdown before the request, so that message 5 starts again
                        // from 60.
                        time = 60;
                        // 请求服务器获取验证码
                        try {
                            isSuccess = BeanFactory.getImpl(UserEngine.class)
                                    .getVerifyCode(phone,
                                            "https://app.example/mobile_users/verify_phone");
                        } catch (Exception e) {
                            isSuccess = 2;
                            Logger.w(TAG, e + "");
                        }
                        pd.dismiss();
                        if (isSuccess == 0) {
                            handler.sendEmptyMessage(5);
                        } else if (isSuccess == 1) {
                            handler.sendEmptyMessage(6);
                        } else if (isSuccess == 2) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                    ;
                }.start();
                break;
            case R.id.xm_pg_tv_time:// 倒计时
                break;
            case R.id.xm_pg_tv_yanzheng:// 验证手机
                netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
                if (!netIsAvailable) {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                    break;
                }
                phone = xm_pg_et_num.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!CheckMobileAndEmail.isMobileNO(phone)) {
                    Logger.i(TAG, "手机号=" + phone);
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 发送验证码到手机
                new MyDialog(RegistActivity.this).showPd("正在验证手机号，请稍后", pd);
                pd.show();
                new Thread() {
                    public void run() {
                        // 请求服务器获取验证码
                        try {
                            // From getVerifyCode, 0 means the phone is new and an SMS was sent, 1
                            // means the phone is already registered, and 2 means a network error.
                            isSuccess = BeanFactory.getImpl(UserEngine.class)
                                    .getVerifyCode(phone,
                                            "https://app.example/mobile_users/verify_phone");
                            // Messages are sent inside the try, and the dialog is closed by the
                            // Handler rather than by this thread.
                            if (isSuccess == 0) {// 手机号未注册
                                handler.sendEmptyMessage(5);
                            } else if (isSuccess == 1) {// 手机号已经注册
                                handler.sendEmptyMessage(6);
                            } else if (isSuccess == 2) {// 网络错误
                                handler.sendEmptyMessage(2);
                            }
                        } catch (Exception e) {
                            // An exception sends message 2 directly instead of going through
                            // isSuccess.
                            handler.sendEmptyMessage(2);
                            Logger.w(TAG, e + "");
                        }

                    }
                    ;
                }.start();
                break;
            case R.id.xm_pg_tv_show:// 显示或隐藏密码
                // When the flag is false the text is masked, so this branch reveals it, and the
                // label then offers to hide it.
                if (mbDisplayFlg == false) {
                    xm_pg_tv_show.setText("隐藏");
                    xm_pg_et_pwd
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    xm_pg_tv_show.setText("显示");
                    xm_pg_et_pwd
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                mbDisplayFlg = !mbDisplayFlg;
                // Redraws the field so the new transformation shows at once.
                xm_pg_et_pwd.postInvalidate();
                break;
            case R.id.xm_pg_tv_yanzheng_tel:// 验证验证码
                netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
                if (!netIsAvailable) {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                    break;
                }
                verifyCode = xm_pg_et_yzm.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 请求服务器,校验验证码
                new MyDialog(RegistActivity.this).showPd("正在校验验证码，请稍后", pd);
                pd.show();
                new Thread() {
                    public void run() {
                        try {
                            // verifyPhone checks the typed code against the phone saved by the
                            // earlier send step; 0 opens the password panel.
                            isSuccess = BeanFactory.getImpl(UserEngine.class)
                                    .verifyPhone(phone, verifyCode, "https://app.example/mobile_users/verify_code");
                        } catch (Exception e) {
                            isSuccess = 2;
                            Logger.w(TAG, e + "");
                        }
                        pd.dismiss();
                        if (isSuccess == 0) {// 验证码正确
                            handler.sendEmptyMessage(0);
                        } else if (isSuccess == 1) {// 验证码错误
                            handler.sendEmptyMessage(1);
                        } else if (isSuccess == 2) {
                            handler.sendEmptyMessage(2);
                        }
                    }

                    ;
                }.start();
                break;
            case R.id.xm_pg_tv_regist:// 注册
                netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
                if (!netIsAvailable) {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                    break;
                }
                pwd = xm_pg_et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // CheckPwd decides the accepted format; the toast describes it as 6 to 16 digits
                // or letters.
                if (!CheckPwd.checkPwd(pwd)) {
                    Toast.makeText(getApplicationContext(), "密码为6到16位数字或英文字母", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 注册用户信息
                new MyDialog(RegistActivity.this).showPd("正在注册，请稍后", pd);
                pd.show();
                new Thread() {
                    public void run() {
                        try {
                            // Registers the phone stored from the earlier steps with the trimmed
                            // password; only the code of the returned object is used.
                            isSuccess = BeanFactory.getImpl(UserEngine.class)
                                    .regist(phone, pwd, "https://app.example/mobile_users/register").getCode();
                        } catch (Exception e) {
                            isSuccess = 2;
                            Logger.w(TAG, e + "");
                        }
                        pd.dismiss();
                        if (isSuccess == 0) {
                            // Message 3 is queued before the statistics event and the preference
                            // clearing, so the screen may already be closing while these run.
                            handler.sendEmptyMessage(3);
                            // 发送统计事件
                            SendActionUtil.message(
                                    getApplicationContext(),
                                    "注册页面", "注册页面",
                                    "用户注册", "注册成功:" + phone);
                            // Clears the "user" preferences once sign-up has succeeded.
                            sharePreferenceUtil.clear();
                        } else if (isSuccess == 1) {
                            handler.sendEmptyMessage(4);
                        } else if (isSuccess == 2) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }.start();
                break;
            default:
                break;
        }

    }

    /**
     * 初始化界面,隐藏所有
     */
    public void initView() {
        xm_pg_ll_neice.setVisibility(View.GONE);
        xm_pg_ll_check_tel.setVisibility(View.GONE);
        xm_pg_ll_check_yzm.setVisibility(View.GONE);
        xm_pg_ll_check_pwd.setVisibility(View.GONE);

    }

    /**
     * Seconds left in the countdown. Set to 60 by the resend worker, decremented by message 8 on
     * the main thread, and read by MyTimerTask on the Timer thread.
     */
    public int time = 60;

    /**
     * Runs once a second on the Timer thread. It never touches views; it only sends message 7 or 8
     * to the Handler.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // A negative value means 0 has already been shown, so the countdown is finished.
            if (time < 0) {
                handler.sendEmptyMessage(7);
            } else {
                handler.sendEmptyMessage(8);
            }
        }
    }

}
