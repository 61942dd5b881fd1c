/*
 * Exercises the teacher side of the app end to end. Each test seeds students, homework and
 * notifications straight into the shared State, logs in as a teacher through the splash, guide and
 * login screens, and then taps through screens as a user would. Helpers build records in the shape
 * State keeps, click adapter rows by their bound item, record a timed spoken review with the
 * Phone.Mic shadow, and pick a score from the popup grid. Assertions check the screens and also
 * the same State records the app writes to. Tests that change shared records, such as grab marks,
 * a password or a notification, restore them in finally blocks.
 */
package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ad.pigai.activities.GuidLoginRegistActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.SplashActivity;
import com.jalrodex.ad.pigai.activities.teacher.MsgActivity;
import com.jalrodex.ad.pigai.activities.teacher.MyStudentsActivity;
import com.jalrodex.ad.pigai.activities.teacher.MyTeacherPiGaiActivity;
import com.jalrodex.ad.pigai.bean.JalroDexDeData;
import com.jalrodex.ad.pigai.bean.MyStudentsData;
import com.jalrodex.ad.pigai.bean.NotificationCentersInfo;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.fragment.teacher.FmQuestionBanck;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherDaiPiGai;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherHasPiGai;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherPaiHang;
import com.jalrodex.ad.pigai.teacheractivity.SettingActivity;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.evnevo.more.mylistview.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Predicate;
import java.util.function.Supplier;

import standin.Server;
import standin.State;

/** The teacher's screens, logged in as a seeded teacher through the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Mic.class)
public class TeacherTest extends AppTest {

	/**
	 * Goes from the splash to the guide, opens login, fills in phone and password, and returns the
	 * next screen as TeacherHomeActivity, so it suits only teacher accounts.
	 */
	static TeacherHomeActivity login(String phone, String password) {
		Activity guide = Phone.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Phone.tap(guide, R.id.xm_pg_tv_lg);
		Activity login = Phone.next(guide);
		Phone.type(login, R.id.xm_pg_ll_et_phone, phone);
		Phone.type(login, R.id.xm_pg_ll_et_pwd, password);
		Phone.tap(login, R.id.xm_pg_tv_login);
		return Phone.next(login);
	}

	/** A student account, as registration (and the VIP check, for a teacher's trainee) leaves it. */
	static JSONObject student(String name, String role, String teacherId) {
		// A fresh id from State gives each student a distinct key and avatar. These tests use role
		// 2 for a VIP student, and teacher_id names whose trainee the student is.
		String id = State.get().newId();
		JSONObject u = Server.obj("id", id, "phone", "", "username", name, "avatar", "http://uploads.example/generated/s" + id + ".png",
				"stone", 20, "point", 0, "level", 1, "role", role, "bind_status", "0", "teacher_id", teacherId);
		// Put into State.students under its id, so lookups by that id find it.
		State.get().students.put(id, u);
		return u;
	}

	/** A submitted speaking answer, as the student's submit leaves it (teacherId "0": for any teacher). */
	static JSONObject submitted(JSONObject student, String teacherId) {
		String id = State.get().newId();
		// homework_status 0 with no teacher_mark leaves the record ungraded. teacher_id "1" is the
		// id these tests expect for the teacher at 13900000001, and "0" leaves the record free for
		// the grab button.
		JSONObject h = Server.obj("id", id, "student_id", student.getString("id"), "teacher_id", teacherId, "title", "独立口语1",
				"content", "Describe your favorite season and explain why.", "homework_type", "5", "homework_status", "0",
				"student_answer", "http://uploads.example/generated/answer" + id + ".amr", "answer_length", "45", "add_time", State.now(),
				"audio", "", "article", "", "large_image", "", "thumbnails", "", "library_id", "201", "is_share", "0");
		// Appended to State.homework, which record searches.
		State.get().homework.add(h);
		return h;
	}

	static JSONObject record(String id) {
		// Linear search by id over all homework. It returns null when no record matches.
		for (JSONObject h : State.get().homework) if (id.equals(h.getString("id"))) return h;
		return null;
	}

	static Fragment page(FragmentActivity home) {
		// Returns the fragment now in the home container, which each drawer entry replaces.
		return home.getSupportFragmentManager().findFragmentById(R.id.teacher_iv_ll_container);
	}

	static boolean shows(Activity a, String text) {
		// True when text appears in what Phone.texts gathers from the whole decor view.
		return Phone.texts(a.getWindow().getDecorView()).contains(text);
	}

	/** Taps the list row whose item matches. */
	static void row(Activity a, int listId, Predicate<Object> item) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// Lists fill asynchronously, so this waits for an adapter with rows. A list that stays
		// empty fails here rather than with "no such row".
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null && list.getCount() > 0));
		// Clicks the first match in adapter order. Positions whose item is null are skipped, so
		// the predicate can cast its item without a null check.
		for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i) != null && item.test(list.getItemAtPosition(i))) {
			// There is no row view, so the position doubles as the id and only the list's
			// item-click listener sees the click.
			list.performItemClick(null, i, i);
			// An always-true wait that only lets the click's queued work settle before the caller
			// looks for the next screen.
			Phone.waitFor(() -> true);
			return;
		}
		throw new AssertionError("no such row");
	}

	/** Opens the grading screen of this homework from the teacher's waiting list. */
	static Activity grading(Activity home, JSONObject h) {
		// Picks the waiting-list row whose JalroDexDeData id equals the homework id, then returns
		// the screen that click opens.
		row(home, R.id.xm_pg_lv_daipigai, o -> h.getString("id").equals(((JalroDexDeData) o).getId()));
		return Phone.next(home);
	}

	/** Records a spoken review of about this many seconds (the button ignores a press within 500 ms of wall-clock time). */
	static void review(Activity grading, int seconds) throws InterruptedException {
		Phone.press(grading, R.id.xm_pg_rl_iv_record);
		// Advances the main looper clock by the given seconds, so the screen's recording timer
		// runs as if that time had passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		// A real sleep, because the button compares wall-clock time between presses and idleFor
		// does not move it.
		Thread.sleep(600);
		Phone.press(grading, R.id.xm_pg_rl_iv_record);
		// The second press stops recording, and the commit row is visible only once a review
		// exists.
		assertEquals(View.VISIBLE, grading.findViewById(R.id.xm_pg_ll_commit).getVisibility());
		// Passes the length in milliseconds to Phone.audioLasts, for example 15 s as 15000.
		Phone.audioLasts(seconds * 1000);
	}

	static void score(Activity grading, int score) {
		Phone.tap(grading, R.id.xm_pg_tv_score);
		// The score picker is the latest popup window, and its grid holds the scores.
		GridView gv = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv);
		// Position is 30 minus the score, so the grid runs down from 30 at position 0. A score of
		// 25 clicks position 5, and a score of 1 clicks position 29.
		gv.performItemClick(null, 30 - score, 30 - score);
	}

	static void yes() {
		// Confirms the most recent dialog through its test_yes button.
		ShadowDialog.getLatestDialog().findViewById(R.id.test_yes).performClick();
		Phone.waitFor(() -> true);
	}

	@Test
	public void homeShowsProfileAndDrawerSwitchesPages() {
		TeacherHomeActivity home = login("13900000001", "123456");
		assertTrue(Phone.waitFor(() -> "王老师".equals(((TextView) home.findViewById(R.id.name)).getText().toString())));
		assertEquals("13900000001", ((TextView) home.findViewById(R.id.account)).getText().toString());
		assertTrue(page(home) instanceof TeacherDaiPiGai);
		Phone.tap(home, R.id.xm_pg_rl_ct_pg);
		assertNotNull(home.findViewById(R.id.xm_pg_lv_daipigai));
		int[] entries = { R.id.xm_pg_ll_ct_yp, R.id.xm_pg_ll_ct_pm, R.id.xm_pg_ll_ct_bzzy, R.id.xm_pg_ll_ct_sz, R.id.xm_pg_rl_ct_pg };
		Class<?>[] pages = { TeacherHasPiGai.class, TeacherPaiHang.class, FmQuestionBanck.class, SettingActivity.class, TeacherDaiPiGai.class };
		String[] titles = { "已批", "排名", "布置作业", "设置", "批改" };
		// Each drawer entry must swap in its page and title. Only the grading page, index 4, shows
		// the message button.
		for (int i = 0; i < entries.length; i++) {
			Phone.tap(home, entries[i]);
			assertEquals(pages[i], page(home).getClass());
			assertEquals(titles[i], ((TextView) home.findViewById(R.id.xm_pg_tv_ct_title)).getText().toString());
			assertEquals(i == 4, home.findViewById(R.id.xm_pg_rl_msg).getVisibility() == View.VISIBLE);
		}
		// Leaving and coming back must rebuild the grading page: its waiting list is present and
		// the previous page's corrected list is gone.
		Phone.tap(home, R.id.xm_pg_ll_ct_yp);
		Phone.tap(home, R.id.xm_pg_rl_ct_pg);
		assertNotNull(home.findViewById(R.id.xm_pg_lv_daipigai));
		assertNull(home.findViewById(R.id.xm_pg_lv_yipigai));
	}

	@Test
	public void pendingShowsCountGrabsATaskAndListsMine() {
		// Role 2 makes the student VIP, which the grading screen must show.
		JSONObject vip = student("学生待批" + State.get().newId(), "2", "");
		submitted(vip, "1");
		TeacherHomeActivity home = login("13900000001", "123456");
		Supplier<String> count = () -> ((TextView) home.findViewById(R.id.xm_pg_tv_homework_num)).getText().toString();
		// The count is filled after loading, so the test waits until it leaves 0. The submission
		// above guarantees at least one.
		assertTrue(Phone.waitFor(() -> !count.get().equals("0")));
		int before = Integer.parseInt(count.get());
		// A second submission for this teacher. The count updates only after switching away and
		// back, and must then be one higher.
		JSONObject mine = submitted(vip, "1");
		Phone.tap(home, R.id.xm_pg_ll_ct_yp);
		Phone.tap(home, R.id.xm_pg_rl_ct_pg);
		assertTrue(Phone.waitFor(() -> count.get().equals(String.valueOf(before + 1))));

		Activity grading = grading(home, mine);
		assertTrue(shows(grading, vip.getString("username")));
		assertEquals(View.VISIBLE, grading.findViewById(R.id.xm_pg_tv_vip).getVisibility());

		// A record free for any teacher. Grabbing opens grading, asks for it to be finished within
		// 30 minutes, and writes this teacher's id into grab_teacher_id.
		submitted(student("学生抢" + State.get().newId(), "1", ""), "0");
		Phone.tap(home, R.id.xm_pg_ll_qiangrenwu);
		Activity grabbed = Phone.next(home);
		assertEquals("请在30分钟内完成批改!", Phone.toast());
		// The grading screen carries the homework id in the tittleId extra, which is used to look
		// the record up.
		assertEquals("1", record(grabbed.getIntent().getStringExtra("tittleId")).getString("grab_teacher_id"));
	}

	@Test
	public void gradeListenRecordScoreSubmitOpensDetails() throws Exception {
		JSONObject s = student("学生批改" + State.get().newId(), "1", "");
		JSONObject h = submitted(s, "1");
		TeacherHomeActivity home = login("13900000001", "123456");
		Activity grading = grading(home, h);
		// 45000 ms matches the record's answer_length of 45.
		Phone.audioLasts(45000);
		Phone.tap(grading, R.id.xm_pg_rl_changdu);
		// Tapping the length control must fetch the answer until MyCacheUtil.dao finds it by its
		// URL.
		assertTrue(Phone.waitFor(() -> MyCacheUtil.dao.find(h.getString("student_answer"))));

		review(grading, 15);
		score(grading, 25);
		Phone.tap(grading, R.id.xm_pg_rl_iv_commit);
		Activity details = Phone.next(grading);
		assertEquals(PiGaiDetailsActivity.class, details.getClass());
		assertEquals("批改成功", Phone.toast());
		assertEquals("25", h.getString("student_score"));
		assertEquals("1", h.getString("teacher_id"));
		// teacher_mark is the upload URL. Stripping the host gives the key State stored the bytes
		// under, and those bytes must start with the AMR header.
		assertTrue(new String(State.get().object(h.getString("teacher_mark").replace("http://uploads.example", ""))).startsWith("#!AMR"));
		// The newest notification is the one this submit added, so it must target the student and
		// contain the homework id.
		JSONObject note = State.get().notifications.get(State.get().notifications.size() - 1);
		assertEquals(s.getString("id"), note.getString("user_id"));
		assertTrue(note.getString("content").contains(h.getString("id")));

		submitted(student("学生抢批" + State.get().newId(), "1", ""), "0");
		Phone.tap(home, R.id.xm_pg_ll_qiangrenwu);
		Activity grabbed = Phone.next(home);
		JSONObject g = record(grabbed.getIntent().getStringExtra("tittleId"));
		review(grabbed, 15);
		score(grabbed, 20);
		Phone.tap(grabbed, R.id.xm_pg_rl_iv_commit);
		// Submitting a grabbed task passes the qiangzuoye extra to the next screen.
		assertEquals("qiangzuoye", Phone.next(grabbed).getIntent().getStringExtra("qiangzuoye"));
		assertEquals("20", g.getString("student_score"));
		assertEquals("1", g.getString("teacher_id"));
	}

	@Test
	public void recordingWithABusyMicStaysReady() throws Exception {
		JSONObject h = submitted(student("学生占麦" + State.get().newId(), "1", ""), "1");
		TeacherHomeActivity home = login("13900000001", "123456");
		Activity grading = grading(home, h);
		// Phone.Mic.denied is static, so finally resets it even if the press throws, and later
		// tests get a working mic.
		Phone.Mic.denied = true;
		try {
			Phone.press(grading, R.id.xm_pg_rl_iv_record);
		} finally {
			Phone.Mic.denied = false;
		}
		// After 15 s on the looper the timer still reads 0 of 120 seconds. The second press then
		// leaves the commit row hidden, so nothing was recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals("0''/120''", ((TextView) grading.findViewById(R.id.xm_pg_rl_tv_time)).getText().toString());
		Thread.sleep(600);
		Phone.press(grading, R.id.xm_pg_rl_iv_record);
		assertEquals(View.GONE, grading.findViewById(R.id.xm_pg_ll_commit).getVisibility());
	}

	@Test
	public void gradingRefusesMissingScoreAndShortReview() throws Exception {
		JSONObject h = submitted(student("学生短" + State.get().newId(), "1", ""), "1");
		TeacherHomeActivity home = login("13900000001", "123456");
		Activity grading = grading(home, h);
		// A 5-second review. The first submit fails on the missing score, and with a score given
		// it fails because reviews must last 10 s. Neither attempt stores a mark.
		review(grading, 5);
		Phone.tap(grading, R.id.xm_pg_rl_iv_commit);
		assertEquals("请给学生打分", Phone.toast());
		score(grading, 1);
		Phone.tap(grading, R.id.xm_pg_rl_iv_commit);
		assertEquals("录音不能小于10秒", Phone.toast());
		assertNull(h.getString("teacher_mark"));
	}

	@Test
	public void grabWhenNoneIsFreeThenAbandonReleases() {
		JSONArray others = new JSONArray();
		// Marks every existing record as grabbed just now by teacher 2, so nothing is free to
		// grab. Each previous owner and time is saved for finally.
		for (JSONObject h : State.get().homework) {
			others.add(Server.obj("h", h, "by", h.get("grab_teacher_id"), "at", h.get("grab_at")));
			h.put("grab_teacher_id", "2");
			h.put("grab_at", System.currentTimeMillis());
		}
		try {
			TeacherHomeActivity home = login("13900000001", "123456");
			// Waits for the progress bar to hide, so the tap does not land while the list is still
			// loading.
			Phone.waitFor(() -> home.findViewById(R.id.xm_pg_pb).getVisibility() == View.GONE);
			Phone.tap(home, R.id.xm_pg_ll_qiangrenwu);
			assertTrue(Phone.waitFor(() -> "没有新数据了".equals(Phone.toast())));

			// This new free record is then the only one that can be grabbed, so the next grab must
			// take it.
			JSONObject h = submitted(student("学生放弃" + State.get().newId(), "1", ""), "0");
			Phone.tap(home, R.id.xm_pg_ll_qiangrenwu);
			Activity grading = Phone.next(home);
			assertEquals("1", h.getString("grab_teacher_id"));
			// Back asks for confirmation. Confirming abandons the task, finishes the screen and
			// removes the grab mark.
			grading.onBackPressed();
			yes();
			assertTrue(Phone.waitFor(() -> "已放弃批改".equals(Phone.toast())));
			assertTrue(grading.isFinishing());
			assertFalse(h.containsKey("grab_teacher_id"));
		} finally {
			// Clears the marks this test set, and puts back an owner and time only where one
			// existed, so records that were free stay free.
			for (Object o : others) {
				JSONObject h = ((JSONObject) o).getJSONObject("h");
				h.remove("grab_teacher_id");
				h.remove("grab_at");
				if (((JSONObject) o).get("by") != null) {
					h.put("grab_teacher_id", ((JSONObject) o).get("by"));
					h.put("grab_at", ((JSONObject) o).get("at"));
				}
			}
		}
	}

	@Test
	public void correctedListOpensDetailsInTeacherMode() {
		JSONObject s = student("学生已批" + State.get().newId(), "1", "");
		JSONObject h = submitted(s, "1");
		// Graded fields set directly on the record place it in the corrected list. examine holds
		// one follow-up question.
		h.put("teacher_mark", "http://uploads.example/generated/mark" + h.getString("id") + ".amr");
		h.put("mark_length", "30");
		h.put("mark_time", State.now());
		h.put("student_score", "27");
		h.put("examine", JSONArray.parseArray("[{\"audio\":\"http://uploads.example/generated/q.amr\",\"audio_length\":\"12\",\"created_at\":\"" + State.now() + "\",\"origin\":\"1\"}]"));
		TeacherHomeActivity home = login("13900000001", "123456");
		Phone.tap(home, R.id.xm_pg_ll_ct_yp);
		row(home, R.id.xm_pg_lv_yipigai, o -> h.getString("id").equals(((PiGaiData) o).getId()));
		Activity details = Phone.next(home);
		// Opening from the corrected list passes the TEACHERHASPIGAI extra to the details screen.
		assertEquals("TEACHERHASPIGAI", details.getIntent().getStringExtra("TEACHERHASPIGAI"));
		assertTrue(shows(details, s.getString("username")));
		// With one examine entry present, the counter must read 剩余1次.
		assertEquals("剩余1次", ((TextView) details.findViewById(R.id.xm_pg_tv_number)).getText().toString());
	}

	@Test
	public void assignHomeworkFromTpoBankToChosenStudent() {
		// Role 2 with teacher_id 1 makes the student a trainee of the logged-in teacher, so the
		// student appears in MyStudentsActivity.
		JSONObject trainee = student("学员" + State.get().newId(), "2", "1");
		TeacherHomeActivity home = login("13900000001", "123456");
		Phone.tap(home, R.id.xm_pg_ll_ct_bzzy);
		Phone.tap(home, R.id.xm_pg_rl_tpo);
		Activity banks = Phone.next(home);
		// Chooses the first bank and then its first task.
		row(banks, R.id.xm_pg_lv, o -> true);
		Activity tasks = Phone.next(banks);
		row(tasks, R.id.xm_pg_lv, o -> true);
		Activity students = Phone.next(tasks);
		assertEquals(MyStudentsActivity.class, students.getClass());
		// Assigning with no student selected is refused with a toast.
		Phone.tap(students, R.id.xm_pg_rl_iv_buzhizuoye);
		assertEquals("请选择学生", Phone.toast());
		row(students, R.id.xm_pg_lv, o -> trainee.getString("id").equals(((MyStudentsData) o).getStudent_id()));
		Phone.tap(students, R.id.xm_pg_rl_iv_buzhizuoye);
		assertTrue(Phone.waitFor(() -> "布置成功".equals(Phone.toast())));
		assertTrue(students.isFinishing());
		// The newest assignment must go to the trainee, with library 101 and homework type 1 taken
		// from the chosen task.
		JSONObject a = State.get().assignments.get(State.get().assignments.size() - 1);
		assertEquals(trainee.getString("id"), a.getString("student_id"));
		assertEquals("101", a.getString("library_id"));
		assertEquals("1", a.getString("homework_type"));
	}

	@Test
	public void settingsChangePasswordUpdateClearCacheLogOut() {
		try {
			// Uses the second teacher, so changing the password cannot disturb logins as
			// 13900000001. finally resets the password to the md5 of 123456.
			TeacherHomeActivity home = login("13900000002", "123456");
			Phone.tap(home, R.id.xm_pg_ll_ct_sz);
			Phone.tap(home, R.id.xm_rl_change_pwd);
			Dialog pwd = ShadowDialog.getLatestDialog();
			((TextView) pwd.findViewById(R.id.xm_pg_et_current_pwd)).setText("654321");
			((TextView) pwd.findViewById(R.id.xm_pg_et_new_pwd)).setText("abc12345");
			((TextView) pwd.findViewById(R.id.xm_pg_et_renew_pwd)).setText("abc12345");
			pwd.findViewById(R.id.xm_pg_tv_yes).performClick();
			// A wrong current password is rejected first. Then the correct one, typed into the
			// same dialog, succeeds.
			assertTrue(Phone.waitFor(() -> "原密码错误".equals(Phone.toast())));
			((TextView) pwd.findViewById(R.id.xm_pg_et_current_pwd)).setText("123456");
			pwd.findViewById(R.id.xm_pg_tv_yes).performClick();
			assertTrue(Phone.waitFor(() -> "密码修改成功".equals(Phone.toast())));
			// State keeps the md5 digest of the new password.
			assertEquals(State.md5("abc12345"), State.get().teacherByPhone("13900000002").getString("password"));

			Phone.tap(home, R.id.xm_rl_common_update);
			assertTrue(Phone.waitFor(() -> "已是最新版本".equals(Phone.toast())));
			Phone.tap(home, R.id.xm_rl_common_remove);
			yes();
			assertEquals("清除缓存成功", Phone.toast());
			Phone.tap(home, R.id.xm_rl_quit);
			yes();
			// Logging out opens the guide screen and finishes the home screen.
			assertEquals(GuidLoginRegistActivity.class, Phone.next(home).getClass());
			assertTrue(home.isFinishing());
		} finally {
			State.get().teacherByPhone("13900000002").put("password", State.md5("123456"));
		}
	}

	@Test
	public void messageCentreOpensGradingOrDetails() {
		JSONObject s = student("学生消息" + State.get().newId(), "1", "");
		JSONObject toGrade = submitted(s, "1"), asked = submitted(s, "1");
		asked.put("teacher_mark", "http://uploads.example/generated/mark" + asked.getString("id") + ".amr");
		asked.put("mark_length", "20");
		asked.put("mark_time", State.now());
		asked.put("student_score", "20");
		// Adds one notification per homework for user 1: type 4 for the ungraded record and type 5
		// for the graded one. content is a JSON string that names the homework.
		for (JSONObject h : new JSONObject[] { toGrade, asked }) {
			String type = h == toGrade ? "4" : "5";
			State.get().notifications.add(Server.obj("id", State.get().newId(), "user_id", "1", "role", "2", "student_id", s.getString("id"),
					"content_type", type, "alert", s.getString("username"), "title", "消息" + type, "created_at", "2015-03-01T10:00:00",
					"content", Server.obj("homework_id", h.getString("id"), "notification_type", type, "homework_type", "5").toJSONString()));
		}
		TeacherHomeActivity home = login("13900000001", "123456");
		Phone.tap(home, R.id.xm_pg_rl_msg);
		Activity msg = Phone.next(home);
		assertEquals(MsgActivity.class, msg.getClass());
		// A type 4 message opens grading, and a type 5 message opens details with the answer area
		// xm_pg_rl_huida.
		row(msg, R.id.xm_pg_lv, o -> toGrade.getString("id").equals(((NotificationCentersInfo) o).getHomeworkId()));
		Activity grading = Phone.next(msg);
		assertEquals(MyTeacherPiGaiActivity.class, grading.getClass());
		assertTrue(Phone.waitFor(() -> shows(grading, s.getString("username"))));
		row(msg, R.id.xm_pg_lv, o -> asked.getString("id").equals(((NotificationCentersInfo) o).getHomeworkId()));
		Activity details = Phone.next(msg);
		assertEquals(PiGaiDetailsActivity.class, details.getClass());
		assertTrue(Phone.waitFor(() -> shows(details, s.getString("username"))));
		assertNotNull(details.findViewById(R.id.xm_pg_rl_huida));
	}

	@Test
	public void messageCentreRefreshThatCannotBeReadKeepsTheList() {
		JSONObject s = student("学生刷新" + State.get().newId(), "1", "");
		// Addressed to teacher 2, the one logged in with 13900000002, so this note is in that
		// message list.
		JSONObject h = submitted(s, "2");
		JSONObject note = Server.obj("id", State.get().newId(), "user_id", "2", "role", "2", "student_id", s.getString("id"), "content_type", "4",
				"alert", s.getString("username"), "title", "消息4", "created_at", "2015-03-01T10:00:00",
				"content", Server.obj("homework_id", h.getString("id"), "notification_type", "4", "homework_type", "5").toJSONString());
		// A plain notice with no student. It is added only after the first load and removed in
		// finally.
		JSONObject notice = Server.obj("id", State.get().newId(), "user_id", "2", "role", "2", "student_id", "", "content_type", "0",
				"alert", "欢迎", "title", "通知", "created_at", "2015-03-01T10:00:00", "content", "欢迎使用");
		State.get().notifications.add(note);
		try {
			TeacherHomeActivity home = login("13900000002", "123456");
			Phone.tap(home, R.id.xm_pg_rl_msg);
			Activity msg = Phone.next(home);
			ListView lv = (ListView) msg.findViewById(R.id.xm_pg_lv);
			TextView refreshed = (TextView) lv.findViewById(R.id.listview_header_time);
			assertTrue(Phone.waitFor(() -> ResultsListsTest.rows(msg) > 0 && refreshed.length() > 0));
			int shown = ResultsListsTest.rows(msg);
			State.get().notifications.add(notice);
			((PullListView) lv).setRefreshTime("");
			Phone.pull(lv);
			assertTrue(Phone.waitFor(() -> refreshed.length() > 0));
			// After a refresh whose data cannot be read, the list must keep the same number of
			// rows.
			assertEquals(shown, ResultsListsTest.rows(msg));
		} finally {
			State.get().notifications.remove(notice);
		}
	}
}
