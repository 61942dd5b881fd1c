/*
 * Drives the app from its splash screen under Robolectric with native graphics, checking where the
 * splash routes on a fresh install and after a student or a teacher has logged in. show prints and
 * photographs each screen and hands it back, so every step of a route can be wrapped in it. launch
 * sets the device id before building the splash. The install test reads the count in State before
 * it starts, so it checks the difference rather than an absolute value.
 */
package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.jalrodex.ad.pigai.activities.GuidLoginRegistActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.activities.SplashActivity;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.State;

/** The app started as a phone starts it: the splash fades and routes by what is stored. README's start runs this. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	/**
	 * Prints the full class name with the texts of the view tree, saves a picture under the simple
	 * name, and returns the same activity so calls nest as show(Phone.next(...)).
	 */
	static Activity show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + activity.getClass().getName() + " " + Phone.texts(activity.getWindow().getDecorView()));
		Phone.photograph(activity, name);
		return activity;
	}

	private Activity launch() throws Exception {
		// Writes a fixed ANDROID_ID into secure settings before the splash is created, so every
		// run sees the same value.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		return show(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	@Test
	public void freshInstallGoesToGuideThenLoginReportingTheInstallOnce() throws Exception {
		// Read before launching because other tests that share State may already have reported
		// installs.
		int installs = State.get().installs.size();
		Activity splash = launch();
		Activity guide = show(Phone.next(splash));
		assertEquals(GuidLoginRegistActivity.class, guide.getClass());
		SharePreferenceUtil zjl = new SharePreferenceUtil(guide, "zjl");
		// Polls until the preference file zjl holds 1.0 as its name, because the write may not be
		// done when the guide activity is returned.
		assertTrue(Phone.waitFor(() -> "1.0".equals(zjl.getName())));
		// A second start after that value is stored must add exactly one install in total, so the
		// report is sent once and not on every launch.
		Phone.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(installs + 1, State.get().installs.size());
		// The cache and log paths must lie under the SD-card root when MyCacheUtil reports a card,
		// and under the phone root otherwise.
		String root = MyCacheUtil.getInstance().ExistSDCard() ? ConstantValue.MySDPath : ConstantValue.MyMobilePath;
		assertEquals(root + "audio", GloableParameters.MyCachePath);
		assertEquals(root + "logging", GloableParameters.logPath);
		Phone.tap(guide, R.id.xm_pg_tv_lg);
		assertEquals(LoginActivity.class, show(Phone.next(guide)).getClass());
	}

	/** Logs in on the login screen, as a user does, so that the app stores who is signed in, then starts the app again. */
	private Activity launchAfterLogin(String phone, String password) throws Exception {
		// A null from Phone.next means the login never moved to another screen.
		assertNotNull(Phone.next(LoginTest.login(LoginTest.loginScreen(), phone, password)));
		return launch();
	}

	@Test
	public void storedRoleGoesToItsHome() throws Exception {
		String phone = LoginTest.newPhone();
		LoginTest.student(phone, "abc123");
		// A newly created student lands on HomeActivity, while the teacher account 13900000001
		// lands on TeacherHomeActivity.
		assertEquals(HomeActivity.class, show(Phone.next(launchAfterLogin(phone, "abc123"))).getClass());
		assertEquals(TeacherHomeActivity.class, show(Phone.next(launchAfterLogin("13900000001", "123456"))).getClass());
	}
}
