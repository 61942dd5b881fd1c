/*
 * Tests how the app handles push notifications, plus the essay detail and score screens. It seeds
 * State with a signed-in user and a marked homework, then broadcasts push intents and checks the
 * result. A received push should set preference flags and red dots. An opened push should start a
 * screen, which opened() then builds and inspects. Every test calls signIn first, because the
 * receiver and the screens read the user's id and role from the "user" preferences it writes.
 */
package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.pigai.activities.GcScoreActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.MyImageScaleActivity;
import com.jalrodex.ad.pigai.activities.MyTeachersHomeWorksActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.SplashActivity;
import com.jalrodex.ad.pigai.activities.ZuoWenDetailActivity;
import com.jalrodex.ad.pigai.activities.teacher.MyTeacherPiGaiActivity;
import com.jalrodex.ad.pigai.bean.NotificationCentersInfo;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Server;
import standin.State;

/** The push service's broadcasts reach MyJPushReceiver, which raises the red dot or opens the homework; and the essay detail and score screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

	/** A student (or teacher id 1) signed in on this phone; returns the user's id. */
	static String signIn(boolean student) {
		// Teachers always get id "1", the same teacher_id that homework() writes. Teacher-side
		// pushes for a student's homework therefore reach the teacher who corrected it.
		String id = "1";
		// A student needs a fresh id and a record in State.students before the screens can look it
		// up. The teacher branch adds no record.
		if (student) {
			State st = State.get();
			id = st.newId();
			st.students.put(id, Server.obj("id", id, "phone", "137" + id, "username", "学生" + id, "avatar", "http://uploads.example/a" + id + ".png",
					"stone", 20, "point", 0, "level", 1, "role", "1", "bind_status", "1", "login_origin", "jalrodex"));
		}
		// These preference writes are what the receiver and screens use to decide student or
		// teacher and whose data to load. Clearing the first-run flag keeps the splash screen from
		// taking the first-run route.
		SharePreferenceUtil user = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "user");
		user.setIsFirst(false);
		user.setIsStudent(student);
		user.setOrigin("jalrodex");
		user.setId(id);
		return id;
	}

	/** A marked speaking homework of the student, corrected by teacher 1. */
	static String homework(String studentId) {
		State st = State.get();
		// The homework has status "2" and both a student answer and a teacher mark, so screens
		// treat it as already corrected. The content text embeds the id, which lets tests find
		// this homework on screen.
		String id = st.newId();
		st.homework.add(Server.obj("id", id, "student_id", studentId, "teacher_id", "1", "title", "Task1", "content", "Describe a teacher " + id,
				"homework_type", "1", "homework_status", "2", "student_answer", "http://uploads.example/s" + id + ".amr", "answer_length", "40",
				"add_time", State.now(), "audio", "", "article", "", "large_image", "", "thumbnails", "", "library_id", "101",
				"teacher_mark", "http://uploads.example/t" + id + ".amr", "mark_length", "30", "mark_time", State.now(), "teacher_score", "25",
				"student_score", null));
		return id;
	}

	static void push(String action, String extra) {
		Intent push = new Intent(action);
		// JPush receivers read their JSON payload from EXTRA_EXTRA, so the payload string goes
		// there.
		push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// Robolectric holds the broadcast on the paused main looper. Idling it runs the receiver
		// before the caller asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String payload(String type, String homeworkId) {
		// The JSON is built by plain concatenation with homework_type fixed at "1". For example,
		// payload("1", "7") yields
		// {"notification_type":"1","notification_content":{"homework_type":"1","homework_id":"7"}}.
		// The arguments must not contain quotes.
		return "{\"notification_type\":\"" + type + "\",\"notification_content\":{\"homework_type\":\"1\",\"homework_id\":\"" + homeworkId + "\"}}";
	}

	/** The screen the receiver started, opened. */
	static Activity opened() {
		// This takes the oldest started activity not yet consumed from the application shadow's
		// queue. If the receiver started nothing, started is null and the next line throws.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			// The activity is rebuilt from the started intent's component class, so it sees the
			// same extras. setup() runs create, start and resume.
			return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
		} catch (ClassNotFoundException e) {
			// An unknown class name means the receiver named a screen that does not exist, so the
			// test fails instead of erroring.
			throw new AssertionError(e);
		}
	}

	static boolean shows(Activity activity, String text) {
		// Searches the texts Phone collects from the whole window, so dialogs drawn under the
		// decor view count as well.
		return Phone.texts(activity.getWindow().getDecorView()).contains(text);
	}

	@Test
	public void receivedPushShowsRedDot() {
		signIn(true);
		// Phone.next steps from the splash screen to whatever screen it started, which for a
		// signed-in student is the home screen holding the dot.
		Activity home = Phone.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		View dot = home.findViewById(R.id.xm_pg_tv_wo_red_point);
		assertEquals(View.GONE, dot.getVisibility());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, payload("1", "7"));
		assertEquals(View.VISIBLE, dot.getVisibility());
		// The flag is also saved in preferences, so the dot can be restored after the home screen
		// is rebuilt.
		assertTrue(GloableParameters.userInfo.getIsHasNotifition());
	}

	@Test
	public void eachReceivedTypeRaisesItsFlag() {
		// The preferences object is captured before signIn. Later flag checks assume the receiver
		// writes through to the same "user" preferences it reads.
		SharePreferenceUtil user = GloableParameters.userInfo;
		signIn(true);
		View dot = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.xm_pg_tv_wo_red_point);
		// Type "4" is handled on the teacher side, and a type "1" push without homework_id carries
		// no homework. Neither may raise the notification flag.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, payload("4", "7"));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"notification_type\":\"1\",\"notification_content\":{\"homework_type\":\"1\"}}");
		assertFalse(user.getIsHasNotifition());
		// Type "6" raises a separate flag and shows the same dot, but leaves the notification flag
		// down.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, payload("6", "7"));
		assertTrue(user.getIsHasPingLun());
		assertFalse(user.getIsHasNotifition());
		assertEquals(View.VISIBLE, dot.getVisibility());
		for (String type : new String[] { "2", "3" }) {
			// The flag is lowered before each type, so each assertion proves that particular type
			// raised it.
			user.setIsHasNotifition(false);
			push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, payload(type, "7"));
			assertTrue(type, user.getIsHasNotifition());
		}

		signIn(false);
		user.setIsHasNotifition(false);
		// The teacher home screen has its own dot, xm_pg_iv_point, and type "5" must light it.
		View point = Robolectric.buildActivity(TeacherHomeActivity.class).setup().get().findViewById(R.id.xm_pg_iv_point);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, payload("5", "7"));
		assertTrue(user.getIsHasNotifition());
		assertEquals(View.VISIBLE, point.getVisibility());
	}

	@Test
	public void openedPushShowsTheMarkedHomework() {
		String homework = homework(signIn(true));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, payload("1", homework));
		Activity details = opened();
		assertEquals(PiGaiDetailsActivity.class, details.getClass());
		// The details screen loads the homework asynchronously, so the test polls until the text
		// appears.
		assertTrue(Phone.waitFor(() -> shows(details, "Describe a teacher " + homework)));
		assertTrue(shows(details, "王老师"));
	}

	@Test
	public void eachOpenedTypeStartsItsScreen() {
		String student = signIn(true), homework = homework(student);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, payload("2", homework));
		Activity details = opened();
		// Type "2" opens a details screen too, but passes the parsed notification as a
		// serializable extra, and its type must survive the trip.
		assertEquals("2", ((NotificationCentersInfo) details.getIntent().getSerializableExtra("mCentersInfo")).getNotificationType());
		assertTrue(Phone.waitFor(() -> shows(details, "Describe a teacher " + homework)));

		// One assignment from teacher 1 is added for this student, so the count of 1 checked below
		// is exact.
		State.get().assignments.add(Server.obj("id", State.get().newId(), "teacher_id", "1", "student_id", student, "library_id", "101",
				"homework_type", "1", "homework_status", "1", "add_time", State.now(), "title", "Task1", "content", "Assigned"));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, payload("3", homework));
		Activity assigned = opened();
		assertEquals(MyTeachersHomeWorksActivity.class, assigned.getClass());
		assertTrue(Phone.waitFor(() -> "1".equals(((TextView) assigned.findViewById(R.id.xm_pg_tv_number)).getText().toString())));

		// After switching to the teacher, types "5" and "4" resolve the same homework from the
		// teacher's side.
		signIn(false);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, payload("5", homework));
		Activity teacherDetails = opened();
		assertEquals(PiGaiDetailsActivity.class, teacherDetails.getClass());
		assertTrue(Phone.waitFor(() -> shows(teacherDetails, "学生" + student)));

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, payload("4", homework));
		Activity grade = opened();
		assertEquals(MyTeacherPiGaiActivity.class, grade.getClass());
		// Type "4" hands the homework id over as the notificationContent extra rather than as a
		// parsed object.
		assertEquals(homework, grade.getIntent().getStringExtra("notificationContent"));
		assertTrue(Phone.waitFor(() -> shows(grade, "Describe a teacher " + homework)));
	}

	@Test
	public void essayDetailOpensAndGoesBack() throws Exception {
		signIn(true);
		GloableParameters.userInfo.setName("学生作文");
		// ZuoWenDetailActivity reads the essay image from a file URI. A real 60×80 JPEG is written
		// to the cache dir so decoding yields a drawable.
		File crop = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop_image.jpg");
		try (FileOutputStream out = new FileOutputStream(crop)) {
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Activity essay = Robolectric.buildActivity(ZuoWenDetailActivity.class,
				new Intent().putExtra("crop_image_uri", Uri.fromFile(crop))).setup().get();
		assertTrue(shows(essay, "学生作文"));
		assertNotNull(((ImageView) essay.findViewById(R.id.xm_pg_iv_zuowen)).getDrawable());
		Phone.tap(essay, R.id.xm_pg_iv_zuowen);
		// Tapping the image only starts the zoom screen; the intent is checked without building
		// the screen.
		Intent zoom = shadowOf(essay).getNextStartedActivity();
		assertEquals(MyImageScaleActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals(Uri.fromFile(crop), zoom.getParcelableExtra("crop_image_uri"));
		Phone.tap(essay, R.id.xm_pg_rl_iv_back);
		assertTrue(essay.isFinishing());

		// The score screen needs no extras or signed-in state beyond what signIn left in place.
		Activity score = Robolectric.buildActivity(GcScoreActivity.class).setup().get();
		assertTrue(shows(score, "积分规则"));
		Phone.tap(score, R.id.xm_pg_rl_iv_back);
		assertTrue(score.isFinishing());
	}
}
