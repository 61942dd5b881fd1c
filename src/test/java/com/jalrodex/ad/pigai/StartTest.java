package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalrodex.ad.pigai.activities.GuidLoginRegistActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.activities.SplashActivity;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app started as a phone starts it: the splash fades and routes by what is stored. README's start runs this. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@BeforeClass
	public static void server() {
		Phone.serverUp();
	}

	static Activity show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + activity.getClass().getName() + " " + Phone.texts(activity.getWindow().getDecorView()));
		Phone.photograph(activity, name);
		return activity;
	}

	private Activity launch() throws Exception {
		return show(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	@Test
	public void freshInstallGoesToGuideThenLogin() throws Exception {
		Activity splash = launch();
		Activity guide = show(Phone.next(splash));
		assertEquals(GuidLoginRegistActivity.class, guide.getClass());
		Phone.tap(guide, R.id.xm_pg_tv_lg);
		assertEquals(LoginActivity.class, show(Phone.next(guide)).getClass());
	}

	@Test
	public void storedRoleGoesToItsHome() throws Exception {
		SharePreferenceUtil user = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "user");
		user.setIsFirst(false);
		user.setIsStudent(true);
		assertEquals(HomeActivity.class, show(Phone.next(launch())).getClass());
		user.setIsStudent(false);
		assertEquals(TeacherHomeActivity.class, show(Phone.next(launch())).getClass());
	}
}
