/*
 * Tests the correction details screen a student reaches from the already-corrected list on the Me
 * tab. It covers playing the two recordings, asking follow-up questions, rating, sharing,
 * complaining, redoing, and opening the linked teacher, question and student pages. Tests create
 * the student and homework through ResultsListsTest helpers and keep the returned homework object.
 * The server writes ratings and follow-ups into that same object, so tests assert on it directly.
 * Phone.Mic is shadowed for all tests, and recording is driven by pressing the record button
 * twice.
 */
package com.jalrodex.ad.pigai;

import static com.jalrodex.ad.pigai.ResultsListsTest.homework;
import static com.jalrodex.ad.pigai.ResultsListsTest.meTab;
import static com.jalrodex.ad.pigai.ResultsListsTest.rows;
import static com.jalrodex.ad.pigai.ResultsListsTest.shows;
import static com.jalrodex.ad.pigai.ResultsListsTest.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ad.pigai.activities.ComplainActivity;
import com.jalrodex.ad.pigai.activities.FamousTeacherActionActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.HomeWorkActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.TitleDetailActivity;
import com.jalrodex.ad.pigai.activities.teacher.MsgActivity;
import com.jalrodex.ad.pigai.activities.teacher.StudentDetailsActivity;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.Server;
import standin.State;

/** The correction details screen; and the rules it rests on: one rating, two follow-ups. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Mic.class)
public class ResultsDetailsTest extends AppTest {

	@Before
	public void speaker() {
		// Every test starts with played audio lasting 15000 ms. That matches the 15 second
		// recording askFollowUp makes and the 00:15 the question screen shows.
		Phone.audioLasts(15000);
	}

	/** The already-corrected list of the Me tab, opened, and its first row's details. */
	static PiGaiDetailsActivity details(HomeActivity home) {
		Phone.tap(home, R.id.xm_pg_ll_yipigai);
		Activity list = Phone.next(home);
		// The list loads asynchronously, so the row is tapped only after rows appear. tapRow is
		// given position 1 for that row.
		assertTrue(Phone.waitFor(() -> rows(list) > 0));
		Phone.tapRow((ListView) list.findViewById(R.id.xm_pg_lv), 1);
		return Phone.next(list);
	}

	/** Records a 15 second follow-up and sends it (the button ignores presses within 500 ms of the wall clock). */
	static void askFollowUp(PiGaiDetailsActivity details) throws InterruptedException {
		Phone.tap(details, R.id.xm_pg_rl_zhuiwen);
		Phone.press(details, R.id.xm_pg_rl_iv_record);
		// Advancing the looper 15 seconds runs the recording's timed callbacks for its whole
		// length.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// idleFor moves only the looper's clock. The real sleep is what puts the second press past
		// the wall-clock guard.
		Thread.sleep(500);
		Phone.press(details, R.id.xm_pg_rl_iv_record);
		Phone.tap(details, R.id.xm_pg_rl_iv_commit);
	}

	/**
	 * Follow-ups are the examine entries whose origin is "1". A homework with no examine array
	 * counts 0.
	 */
	static int asked(JSONObject h) {
		int n = 0;
		JSONArray ex = h.getJSONArray("examine");
		// The null check sits in the loop condition, so a missing array ends the loop before
		// size() is called.
		for (int i = 0; ex != null && i < ex.size(); i++) {
			if ("1".equals(ex.getJSONObject(i).getString("origin"))) {
				n++;
			}
		}
		return n;
	}

	static View popup(int id) {
		// Takes the most recent popup shown anywhere in the app, so the caller must open it just
		// before. If none was shown, popup is null and this throws.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	@Test
	public void bothRecordingsPlayAndAFollowUpIsAsked() throws InterruptedException {
		String me = student("追问学生");
		JSONObject h = homework(me, "1", "24");
		PiGaiDetailsActivity details = details(meTab());
		Phone.tap(details, R.id.xm_pg_ll_s_audio);
		// Each recording must be cached under its URL and actually playing, so the wait checks
		// both.
		assertTrue(Phone.waitFor(() -> MyCacheUtil.dao.find(h.getString("student_answer")) && MyMediaPlayer.getInstance().isPlaying()));
		Phone.tap(details, R.id.xm_pg_ll_t_audio);
		assertTrue(Phone.waitFor(() -> MyCacheUtil.dao.find(h.getString("teacher_mark")) && MyMediaPlayer.getInstance().isPlaying()));
		assertTrue(shows(details, "剩余2次"));
		askFollowUp(details);
		assertTrue(Phone.waitFor(() -> shows(details, "剩余1次")));
		assertEquals(1, asked(h));
		// The newest notification is the one the follow-up created. It goes to user "1", the
		// teacher, and names the homework.
		JSONObject note = State.get().notifications.get(State.get().notifications.size() - 1);
		assertEquals("1", note.getString("user_id"));
		assertTrue(note.getString("content").contains(h.getString("id")));
	}

	@Test
	public void aRecordingThatEndedIsStoppedQuietlyForTheNext() throws Exception {
		String me = student("听完学生");
		JSONObject h = homework(me, "1", "24");
		PiGaiDetailsActivity details = details(meTab());
		// Shortening the audio to 1000 ms lets a 2 second idle play it to the end.
		Phone.audioLasts(1000);
		Phone.tap(details, R.id.xm_pg_ll_s_audio);
		assertTrue(Phone.waitFor(() -> MyCacheUtil.dao.find(h.getString("student_answer")) && MyMediaPlayer.getInstance().isPlaying()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(MyMediaPlayer.getInstance().isPlaying());
		Field player = MyMediaPlayer.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		// ASSERT makes the shadow fail on any call that is invalid in the player's current state.
		// Starting the next recording must therefore stop or reset the finished player properly.
		shadowOf((MediaPlayer) player.get(MyMediaPlayer.getInstance())).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		Phone.tap(details, R.id.xm_pg_ll_t_audio);
		assertTrue(Phone.waitFor(() -> MyCacheUtil.dao.find(h.getString("teacher_mark")) && MyMediaPlayer.getInstance().isPlaying()));
	}

	@Test
	public void ratingIsOnceAndFollowUpsStopAtTwo() throws InterruptedException {
		String me = student("限次学生");
		JSONObject h = homework(me, "1", "21");
		JSONArray ex = new JSONArray();
		// One earlier follow-up with origin "1" is stored up front, so only one of the two
		// remains.
		ex.add(Server.obj("audio", "http://uploads.example/generated/f.amr", "audio_length", "12", "created_at", State.now(), "origin", "1"));
		h.put("examine", ex);
		HomeActivity home = meTab();
		// Both screens show the same homework and load before any change, so the second one shows
		// stale counts.
		PiGaiDetailsActivity first = details(home), second = details(home);
		assertTrue(shows(second, "剩余1次"));
		for (PiGaiDetailsActivity details : new PiGaiDetailsActivity[] { first, second }) {
			Phone.tap(details, R.id.xm_pg_tv_pinglun);
			((RatingBar) details.findViewById(R.id.xm_pg_star_bottom)).setRating(details == first ? 4 : 1);
			Phone.tap(details, R.id.xm_pg_commit_bottom);
			assertTrue(Phone.waitFor(() -> (details == first ? "评价成功" : "服务器忙，请稍后重试").equals(Phone.toast())));
		}
		// The stored score is the first rating as a float string, 4 giving "4.0".
		assertEquals("4.0", h.getString("teacher_score"));
		askFollowUp(first);
		assertTrue(Phone.waitFor(() -> shows(first, "剩余0次")));
		// The first screen knows no follow-ups remain and refuses locally with a toast.
		Phone.tap(first, R.id.xm_pg_rl_zhuiwen);
		assertEquals("已经追问了两次", Phone.toast());
		askFollowUp(second);
		// The stale second screen still offers one, so the server must refuse it, and the count
		// stays at 2.
		assertTrue(Phone.waitFor(() -> "服务器忙，请稍后重试".equals(Phone.toast())));
		assertEquals(2, asked(h));
	}

	@Test
	public void sharesReportsAndRedoes() {
		String me = student("分享学生");
		JSONObject h = homework(me, "1", "26");
		PiGaiDetailsActivity details = details(meTab());
		Phone.tap(details, R.id.xm_pg_rl_iv_share);
		// The popup's share buttons are inside the popup's content view, not the activity, hence
		// the popup lookup.
		popup(R.id.share_wechat).performClick();
		assertTrue(Phone.waitFor(() -> "分享成功.".equals(Phone.toast())));
		Phone.tap(details, R.id.xm_pg_rl_iv_complain);
		popup(R.id.xm_pg_tv_complain).performClick();
		Activity complain = Phone.next(details);
		assertEquals(ComplainActivity.class, complain.getClass());
		// The complaint screen gets the homework id as an extra, so the complaint is tied to this
		// homework.
		assertEquals(h.getString("id"), complain.getIntent().getStringExtra("homework_id"));
		Phone.tap(details, R.id.xm_pg_iv_again);
		Activity again = Phone.next(details);
		assertEquals(HomeWorkActivity.class, again.getClass());
		// Redoing opens the homework screen for the same question, found by its id in the text.
		assertTrue(shows(again, "Question " + h.getString("id")));
	}

	@Test
	public void opensTheTeacherTheQuestionAndTheStudent() {
		String me = student("题目学生");
		JSONObject h = homework(me, "3", "18");
		PiGaiDetailsActivity details = details(meTab());
		Phone.tap(details, R.id.xm_pg_iv_tpic);
		Activity teacher = Phone.next(details);
		assertEquals(FamousTeacherActionActivity.class, teacher.getClass());
		assertTrue(shows(teacher, "王老师"));
		Phone.tap(details, R.id.xm_pg_iv_question);
		Activity question = Phone.next(details);
		assertEquals(TitleDetailActivity.class, question.getClass());
		assertTrue(shows(question, "Reading " + h.getString("id")));
		// The question audio's 15000 ms length shows as 00:15 once loaded.
		assertTrue(Phone.waitFor(() -> shows(question, "00:15")));
		Phone.tap(question, R.id.xm_pg_iv_play);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
		// After 3600 ms of playback the time shows 00:03, so it counts played time in whole
		// seconds.
		assertTrue(shows(question, "00:03"));

		// This is a teacher-side notification about the homework, with its content stored as a
		// JSON string, so the message list can open it.
		State.get().notifications.add(Server.obj("id", State.get().newId(), "user_id", "1", "role", "2", "student_id", me, "content_type", "5",
				"alert", "题目学生给了你4星", "title", "学生评价了你的批改", "created_at", "2015-05-01T10:00:00",
				"content", Server.obj("homework_id", h.getString("id"), "notification_type", "5", "homework_type", "3").toJSONString()));
		// Switching the preferences to teacher 1 makes the message screen load that teacher's
		// notifications.
		SharePreferenceUtil user = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "user");
		user.setIsStudent(false);
		user.setId("1");
		Activity messages = Robolectric.buildActivity(MsgActivity.class).setup().get();
		assertTrue(Phone.waitFor(() -> rows(messages) > 0));
		Phone.tapRow((ListView) messages.findViewById(R.id.xm_pg_lv), 1);
		Activity marked = Phone.next(messages);
		assertTrue(Phone.waitFor(() -> shows(marked, "题目学生")));
		Phone.tap(marked, R.id.xm_pg_iv_spic);
		Activity student = Phone.next(marked);
		assertEquals(StudentDetailsActivity.class, student.getClass());
		// The value 18 given to homework above appears on the student page as 18.0.
		assertTrue(Phone.waitFor(() -> shows(student, "18.0")));
	}
}
