/*
 * Tests the login entry points end to end and provides helpers that AccountTest imports
 * statically: fresh phone numbers, server-side student records, and opening and filling the login
 * screen. Accounts are written straight into the students map of State so the app's login request
 * finds them. Each test then checks the landing screen, the toast, and what GloableParameters or
 * preferences keep afterwards.
 */
package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ad.pigai.activities.GuidLoginRegistActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.activities.RegistWithQQAndSinaActivity;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Server;
import standin.State;

/** Password, QQ and Weibo login, and the login screen's refusals (empty fields, 404, 423). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

	static String newPhone() {
		// Builds 135 followed by the new id zero-padded to eight digits, so id 42 gives
		// 13500000042. A non-numeric id throws NumberFormatException, and an id above eight digits
		// makes a longer number.
		return String.format("135%08d", Integer.parseInt(State.get().newId()));
	}

	/** A student account as phone registration leaves it on the server (the password kept as MD5). */
	static JSONObject student(String phone, String password) {
		String id = State.get().newId();
		JSONObject u = Server.obj("id", id, "login_origin", "jalrodex", "openid", phone, "phone", phone, "password", State.md5(password),
				"username", "学生" + id, "avatar", "http://uploads.example/generated/s" + id + ".png", "stone", 20, "point", 0, "level", 1,
				"role", "1", "bind_status", "1");
		// The same object is stored and returned, so later changes the server makes to it, such as
		// role, username or avatar, can be read from the returned record.
		State.get().students.put(id, u);
		return u;
	}

	/** Types phone and password on a login screen and taps 登录. */
	static LoginActivity login(LoginActivity login, String phone, String password) {
		Phone.type(login, R.id.xm_pg_ll_et_phone, phone);
		Phone.type(login, R.id.xm_pg_ll_et_pwd, password);
		Phone.tap(login, R.id.xm_pg_tv_login);
		// Returns the same screen so callers can chain Phone.next on it or read its toast.
		return login;
	}

	static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void passwordLoginTakesStudentAndSeededTeacherHome() {
		String phone = newPhone();
		JSONObject u = student(phone, "abc123");
		Activity guide = Robolectric.buildActivity(GuidLoginRegistActivity.class).setup().get();
		// Starting from the guide screen also checks that the guide screen finishes once login
		// succeeds.
		Phone.tap(guide, R.id.xm_pg_tv_lg);
		assertEquals(HomeActivity.class, Phone.next(login(Phone.next(guide), phone, "abc123")).getClass());
		assertTrue(ShadowToast.showedToast("登陆成功"));
		assertTrue(guide.isFinishing());
		assertEquals(u.getString("id"), GloableParameters.userInfo.getId());
		// A new login screen must pre-fill the phone that last logged in.
		assertEquals(phone, text(loginScreen(), R.id.xm_pg_ll_et_phone));
		// The avatar URL is cached in the myPic preferences.
		assertEquals(u.getString("avatar"), new SharePreferenceUtil(guide, "myPic").getImg());

		// A teacher account already in the server data lands on TeacherHomeActivity, with its id,
		// name and role flags taken from that data.
		assertEquals(TeacherHomeActivity.class, Phone.next(login(loginScreen(), "13900000003", "123456")).getClass());
		assertEquals("3", GloableParameters.userInfo.getId());
		assertEquals("张老师", GloableParameters.userInfo.getName());
		assertTrue(!GloableParameters.userInfo.getIsStudent() && GloableParameters.userInfo.getIsZuoWenTeacher());
	}

	@Test
	public void loginRefusesEmptyFieldsUnknownUserAndWrongPassword() {
		String phone = newPhone();
		student(phone, "abc123");
		LoginActivity login = loginScreen();
		// The empty-field refusals are checked right away with no waiting, and the offending field
		// must carry an animation.
		login.findViewById(R.id.xm_pg_tv_login).performClick();
		assertEquals("用户名不能为空", Phone.toast());
		assertNotNull(login.findViewById(R.id.xm_pg_ll_et_phone).getAnimation());
		Phone.type(login, R.id.xm_pg_ll_et_phone, phone);
		login.findViewById(R.id.xm_pg_tv_login).performClick();
		assertEquals("密码不能为空", Phone.toast());
		assertNotNull(login.findViewById(R.id.xm_pg_ll_et_pwd).getAnimation());
		// A wrong password and then an unknown phone must each produce a refusal toast, and
		// neither may start any screen.
		login(login, phone, "abc124");
		assertTrue(Phone.waitFor(() -> "密码不正确".equals(Phone.toast())));
		login(login, newPhone(), "abc123");
		assertTrue(Phone.waitFor(() -> "用户不存".equals(Phone.toast())));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void qqLoginRegistersTheQqUserAndGoesHome() {
		// A live session would make the tap log out instead, so it is cleared first.
		GloableParameters.mQQAuth.logout(null); // the QQ stand-in keeps its session per JVM, and a live session makes the tap log out
		LoginActivity login = loginScreen();
		Phone.tap(login, R.id.xm_pg_ll_qq_login);
		assertEquals(HomeActivity.class, Phone.next(login).getClass());
		assertTrue(ShadowToast.showedToast("登录成功"));
		// The id the app keeps must name the server record that the QQ login created, with origin
		// qq and the same openid.
		JSONObject u = State.get().students.get(GloableParameters.userInfo.getId());
		assertEquals("qq", u.getString("login_origin"));
		assertEquals(GloableParameters.userInfo.getOpenId(), u.getString("openid"));
		assertEquals("qq_user", GloableParameters.userInfo.getName());
	}

	@Test
	public void weiboLoginFromRegistrationRegistersTheWeiboUserAndGoesHome() {
		Activity regist = Robolectric.buildActivity(RegistWithQQAndSinaActivity.class).setup().get();
		// Weibo login starts from the registration screen, and the expected id and name are the
		// ones the Weibo login returns in tests.
		Phone.tap(regist, R.id.login_button_style2);
		assertEquals(HomeActivity.class, Phone.next(regist).getClass());
		assertTrue(ShadowToast.showedToast("登录成功"));
		JSONObject u = State.get().students.get(GloableParameters.userInfo.getId());
		assertEquals("weibo", u.getString("login_origin"));
		assertEquals("5000000001", GloableParameters.userInfo.getSinaId());
		assertEquals("微博用户0001", GloableParameters.userInfo.getName());
	}
}
