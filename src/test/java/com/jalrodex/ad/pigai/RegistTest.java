/*
 * Tests the registration, SMS verification and password reset flows, and the rules the input
 * fields enforce. Helpers type into fields by view id, tap buttons and wait for panels or toasts.
 * Shared State records accounts and SMS codes, so tests check both what the screen shows and what
 * was stored. Each test takes a fresh phone from LoginTest.newPhone, so accounts never collide
 * between tests. Reflection reaches the screens' private countdown timer and its remaining-time
 * field.
 */
package com.jalrodex.ad.pigai;

import static com.jalrodex.ad.pigai.LoginTest.login;
import static com.jalrodex.ad.pigai.LoginTest.loginScreen;
import static com.jalrodex.ad.pigai.LoginTest.newPhone;
import static com.jalrodex.ad.pigai.LoginTest.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ad.pigai.activities.BindingPhoneActivity;
import com.jalrodex.ad.pigai.activities.ForgetPwdActivity;
import com.jalrodex.ad.pigai.activities.GuidLoginRegistActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.RegistActivity;
import com.jalrodex.ad.pigai.activities.RegistWithQQAndSinaActivity;
import com.jalrodex.ad.pigai.activities.SetPwdActivity;
import com.jalrodex.ad.pigai.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import standin.State;

/** Registration (nickname/phone/password and by SMS), forgotten password, and the input rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest extends AppTest {

	static boolean shown(Activity a, int id) {
		// Looks the view up by id, so the id must exist in the screen's layout or this throws.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Types into the screen's three registration fields and taps 注册. */
	static void register(Activity regist, String nickname, String phone, String password) {
		// All three fields are filled before the tap, so each case in the rules test overwrites
		// the previous inputs on the reused screen.
		Phone.type(regist, R.id.xm_pg_ll_et_nick_name, nickname);
		Phone.type(regist, R.id.xm_pg_ll_et_phone, phone);
		Phone.type(regist, R.id.xm_pg_ll_et_pwd, password);
		Phone.tap(regist, R.id.xm_pg_tv_regist);
	}

	/** The SMS steps of RegistActivity and ForgetPwdActivity: phone → code → password panel. */
	static void verifyBySms(Activity a, String phone) {
		Phone.type(a, R.id.xm_pg_et_num, phone);
		Phone.tap(a, R.id.xm_pg_tv_yanzheng);
		// The code panel shows only after the server accepts the phone, so the toast is read once
		// the wait ends.
		assertTrue(Phone.waitFor(() -> shown(a, R.id.xm_pg_ll_check_yzm)));
		assertEquals("已发送验证码到您的手机，请注意查收", Phone.toast());
		// The code is read back from State for this phone, meaning the test types the same code
		// the flow issued.
		Phone.type(a, R.id.xm_pg_et_yzm, State.get().smsCode(phone));
		Phone.tap(a, R.id.xm_pg_tv_yanzheng_tel);
		assertTrue(Phone.waitFor(() -> shown(a, R.id.xm_pg_ll_check_pwd)));
	}

	/** Whether the screen's countdown timer is cancelled: a cancelled java.util.Timer takes no more tasks. */
	static boolean countdownStopped(Activity a) throws Exception {
		// getDeclaredField looks only at the concrete class, so both RegistActivity and
		// ForgetPwdActivity must declare mTimer themselves. The field is re-read on each call, so
		// it checks the timer currently held.
		Field timer = a.getClass().getDeclaredField("mTimer");
		timer.setAccessible(true);
		try {
			((Timer) timer.get(a)).schedule(new TimerTask() {
				public void run() {
				}
			}, 3600000);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	@Test
	public void registerWithNicknamePhoneAndPasswordThenPhoneTakenIsRefused() {
		// The nickname ends with the characters of the phone from index 7 on. For an 11-digit
		// phone such as 13700001234 that gives the last four digits, "1234", keeping nicknames
		// unique and long enough.
		String phone = newPhone(), nickname = "新同学" + phone.substring(7);
		Activity guide = Robolectric.buildActivity(GuidLoginRegistActivity.class).setup().get();
		Phone.tap(guide, R.id.xm_pg_tv_rg);
		Activity regist = Phone.next(guide);
		register(regist, nickname, phone, "abc123");
		assertEquals(HomeActivity.class, Phone.next(regist).getClass());
		assertTrue(ShadowToast.showedToast("注册成功"));
		// A successful registration also finishes the guide screen that started it.
		assertTrue(guide.isFinishing());
		JSONObject u = State.get().studentByPhone(phone);
		assertEquals(u.getString("id"), GloableParameters.userInfo.getId());
		assertEquals(nickname, u.getString("username"));
		// The account stores the MD5 of the password, not the plain text.
		assertEquals(Md5Util.MD5("abc123"), u.getString("password"));

		// A second screen with the same phone tests that the server refuses, not the client. The
		// client rules pass, so the toast comes from the server.
		Activity again = Robolectric.buildActivity(RegistWithQQAndSinaActivity.class).setup().get();
		register(again, "另一个同学", phone, "xyz789");
		assertTrue(Phone.waitFor(() -> "手机号已注册".equals(Phone.toast())));
	}

	@Test
	public void registrationRulesRefuseBadNicknamePhoneAndPassword() {
		String phone = newPhone();
		Activity regist = Robolectric.buildActivity(RegistWithQQAndSinaActivity.class).setup().get();
		// Each case is {nickname, phone, password, expected toast}. Every case breaks exactly one
		// rule, while the other two fields stay valid.
		String[][] cases = { { "abc", phone, "abc123", "昵称不能小于四个字符" }, { "ab cd!", phone, "abc123", "请输入中文或英文或数字或-或_" },
				{ "同学甲", "12345678901", "abc123", "请输入正确的手机号" }, { "同学甲", phone + "0", "abc123", "请输入正确的手机号" },
				{ "同学甲", phone, "abc12", "密码为6到16位数字或英文字母" }, { "同学甲", phone, "abc_123", "密码为6到16位数字或英文字母" } };
		for (String[] c : cases) {
			register(regist, c[0], c[1], c[2]);
			// The assertion message joins the three inputs, so a failure names the case.
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], Phone.toast());
		}
		// No case may reach the server, so no account exists for the phone afterwards.
		assertNull(State.get().studentByPhone(phone));
		// The server keeps and compares the lower-case hex MD5 the app sends.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.MD5("123456"));
	}

	@Test
	public void smsRegistrationThenThePasswordWorksAtLogin() {
		String phone = newPhone();
		Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		verifyBySms(regist, phone);
		Phone.type(regist, R.id.xm_pg_et_pwd, "abc123");
		Phone.tap(regist, R.id.xm_pg_tv_regist);
		assertTrue(Phone.waitFor(regist::isFinishing));
		assertEquals("注册成功", Phone.toast());
		// Logging in with the new password reaching home proves the server stored the password set
		// after SMS verification.
		assertEquals(HomeActivity.class, Phone.next(login(loginScreen(), phone, "abc123")).getClass());
	}

	@Test
	public void forgotPasswordFromLoginSetsANewPasswordThatWorks() {
		String phone = newPhone();
		// The forgotten-password route needs an existing account with an old password.
		student(phone, "old123");
		Activity login = loginScreen();
		Phone.tap(login, R.id.xm_pg_ll_forget);
		Activity bind = Phone.next(login);
		assertEquals(BindingPhoneActivity.class, bind.getClass());
		Phone.type(bind, R.id.xm_pg_ll_et_phone, phone);
		Phone.tap(bind, R.id.xm_pg_tv_get_auth_code);
		// The code exists in State only after the server handles the request, so the test waits
		// for it before typing it.
		assertTrue(Phone.waitFor(() -> State.get().smsCode(phone) != null));
		Phone.type(bind, R.id.xm_pg_ll_et_auth_code, State.get().smsCode(phone));
		Phone.tap(bind, R.id.xm_pg_tv_binding);
		// A correct code moves on to SetPwdActivity, which gets the phone passed along.
		Activity set = Phone.next(bind);
		assertEquals(SetPwdActivity.class, set.getClass());
		Phone.type(set, R.id.xm_pg_ll_et_set_pwd, "new123");
		Phone.tap(set, R.id.xm_pg_tv_confirm);
		assertTrue(Phone.waitFor(set::isFinishing));
		assertEquals("设置密码成功", Phone.toast());
		// The code is used up, so the server refuses a second new password, and the screen says so.
		Activity again = Robolectric.buildActivity(SetPwdActivity.class, new Intent().putExtra("myPhoneNumber", phone)).setup().get();
		Phone.type(again, R.id.xm_pg_ll_et_set_pwd, "xyz789");
		Phone.tap(again, R.id.xm_pg_tv_confirm);
		assertTrue(Phone.waitFor(() -> "设置密码失败".equals(Phone.toast())));
		// On refusal the screen stays open so the user can retry.
		assertFalse(again.isFinishing());
		assertEquals(HomeActivity.class, Phone.next(login(loginScreen(), phone, "new123")).getClass());
	}

	@Test
	public void smsResetScreenSetsANewPasswordThatWorks() {
		Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		Phone.type(forget, R.id.xm_pg_et_num, newPhone());
		Phone.tap(forget, R.id.xm_pg_tv_yanzheng);
		// An unregistered phone is refused at the first step, before any code is sent.
		assertTrue(Phone.waitFor(() -> "手机未注册，请先注册".equals(Phone.toast())));
		String phone = newPhone();
		student(phone, "old123");
		verifyBySms(forget, phone);
		Phone.type(forget, R.id.xm_pg_et_pwd, "new123");
		Phone.tap(forget, R.id.xm_pg_tv_regist);
		assertTrue(Phone.waitFor(forget::isFinishing));
		assertEquals("重置密码成功", Phone.toast());
		assertEquals(HomeActivity.class, Phone.next(login(loginScreen(), phone, "new123")).getClass());
	}

	@Test
	public void smsCountdownStopsWhenItEndsAndWhenTheScreenCloses() throws Exception {
		for (Class<? extends Activity> type : Arrays.asList(RegistActivity.class, ForgetPwdActivity.class)) {
			String phone = newPhone();
			// ForgetPwdActivity sends codes only to registered phones, so that screen needs an
			// account first.
			if (type == ForgetPwdActivity.class) student(phone, "old123");
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
			Activity a = screen.get();
			Phone.type(a, R.id.xm_pg_et_num, phone);
			Phone.tap(a, R.id.xm_pg_tv_yanzheng);
			assertTrue(Phone.waitFor(() -> shown(a, R.id.xm_pg_ll_check_yzm)));
			Field time = type.getDeclaredField("time");
			time.setAccessible(true);
			// Forcing the private time field to 0 makes the next tick end the countdown instead of
			// waiting it out.
			time.setInt(a, 0);
			// The restart button appears only when the countdown ends.
			assertTrue(Phone.waitFor(() -> shown(a, R.id.xm_pg_tv_time_restart)));
			assertTrue(type.getSimpleName() + " ended", countdownStopped(a));
			Phone.tap(a, R.id.xm_pg_tv_time_restart);
			// Tapping restart brings the countdown back, so it must be stopped again when the
			// screen is destroyed below.
			assertTrue(Phone.waitFor(() -> shown(a, R.id.xm_pg_tv_time)));
			// Taking the screen through pause, stop and destroy must cancel the timer, or it would
			// keep ticking after the screen is gone.
			screen.pause().stop().destroy();
			assertTrue(type.getSimpleName() + " closed", countdownStopped(a));
		}
	}
}
