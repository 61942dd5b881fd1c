/*
 * Covers the Me tab's counters and daily sign-in, the my-comments screen with its sent and
 * received lists, and the student message list, all against records placed in State before the app
 * starts. student, homework, meTab, rows and shows come from ResultsListsTest, while comment and
 * message add the records those screens read. text and dialogText read a TextView on the screen or
 * in the latest AlertDialog. Several tests change State or the app's static user info partway
 * through, to see how a screen handles its next request. The message test removes its extra record
 * in a finally block so later tests do not meet it.
 */
package com.jalrodex.ad.pigai;

import static com.jalrodex.ad.pigai.ResultsListsTest.homework;
import static com.jalrodex.ad.pigai.ResultsListsTest.meTab;
import static com.jalrodex.ad.pigai.ResultsListsTest.rows;
import static com.jalrodex.ad.pigai.ResultsListsTest.shows;
import static com.jalrodex.ad.pigai.ResultsListsTest.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnevo.more.mylistview.PullListView;
import com.jalrodex.ad.pigai.activities.CommentDetailsActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.MyCommentActivity;
import com.jalrodex.ad.pigai.activities.MyTeachersHomeWorksActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Server;
import standin.State;

/** The Me tab with its daily sign-in and dialogs, my sent and received comments, and the student message centre. */
@RunWith(RobolectricTestRunner.class)
public class ResultsMeTest extends AppTest {

	/**
	 * Runs before every test so that any audio these tests play has the length Phone.audioLasts
	 * sets, 8000 here.
	 */
	@Before
	public void speaker() {
		Phone.audioLasts(8000);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String dialogText(int id) {
		// Reads from the most recently shown AlertDialog, so it must be called right after the tap
		// that opens the dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** A comment as the square's comment flow stores it. */
	static JSONObject comment(String by, JSONObject on, String content, String audio) {
		// audio_length is "8" only when there is an audio URL, and the received list shows it as
		// 8''. The receiver is taken from the homework's student_id.
		State st = State.get();
		JSONObject c = Server.obj("id", st.newId(), "homework_id", on.getString("id"), "student_id", by, "comment_receiver", on.getString("student_id"),
				"content", content, "audio", audio, "audio_length", audio == null ? null : "8", "created_at", State.now());
		st.comments.add(c);
		return c;
	}

	/** A message as the teacher's flows store one for the student. */
	static void message(String studentId, JSONObject h, String type, String title) {
		State st = State.get();
		// content is itself a JSON string naming the homework and its type. In the last test, type
		// "1" opens the homework details and type "3" opens the assigned-homework list.
		st.notifications.add(Server.obj("id", st.newId(), "user_id", studentId, "role", "1", "student_id", studentId, "content_type", type,
				"alert", title + "了", "title", title, "created_at", "2015-05-01T10:00:00",
				"content", Server.obj("homework_id", h.getString("id"), "notification_type", type, "homework_type", "1").toJSONString()));
	}

	@Test
	public void meTabShowsCountsSignsInAndOpensDialogs() {
		String me = student("我的学生");
		homework(me, "1", null);
		homework(me, "1", "20");
		homework(me, "1", "24").put("teacher_score", "4");
		HomeActivity home = meTab();
		View tab = home.getWindow().getDecorView();
		// One unmarked and two marked homework give 2 corrected, 1 waiting for correction and 1
		// waiting for evaluation (the marked one without teacher_score). The average is over the
		// two scores: (20 + 24) / 2 = 22.0.
		assertTrue(Phone.waitFor(() -> "2".equals(text(tab, R.id.xm_pg_tv_yipigai_num))));
		assertEquals("1", text(tab, R.id.xm_pg_tv_daipingjia_num));
		assertEquals("1", text(tab, R.id.xm_pg_tv_daipigai_num));
		assertEquals("22.0", text(tab, R.id.xm_pg_tv_average));
		assertEquals("我的学生", text(tab, R.id.xm_pg_user_name));
		assertEquals("Lv.1", text(tab, R.id.xm_pg_tv_level));
		assertEquals("20", text(tab, R.id.xm_pg_tv_stone));
		// Signing in adds 50 stones, so the count goes from 20 to 70 and the sign-in button hides.
		Phone.tap(home, R.id.xm_pg_iv_sign_in);
		assertTrue(Phone.waitFor(() -> "签到成功！+5经验值;+50钻石".equals(Phone.toast())));
		assertEquals("70", text(tab, R.id.xm_pg_tv_stone));
		assertEquals(View.GONE, tab.findViewById(R.id.xm_pg_iv_sign_in).getVisibility());
		Phone.tap(home, R.id.xm_pg_iv_stone);
		assertEquals("70", dialogText(R.id.xm_pg_tv_stone));
		// The level dialog reads the point count from GloableParameters.userInfo, so this waits
		// for the 5 points from signing in to arrive there before opening it, which gives 5/100.
		Phone.waitFor(() -> GloableParameters.userInfo.getUserCurrentPoint() == 5);
		Phone.tap(home, R.id.xm_pg_tv_level);
		assertEquals("Lv.1", dialogText(R.id.xm_pg_tv_level));
		assertEquals("5/100", dialogText(R.id.xm_pg_tv_level_info));
	}

	@Test
	public void signInIsOnceADay() {
		String me = student("签到学生");
		HomeActivity home = meTab();
		Phone.tap(home, R.id.xm_pg_iv_sign_in);
		assertTrue(Phone.waitFor(() -> "签到成功！+5经验值;+50钻石".equals(Phone.toast())));
		// A fresh Me tab on the same phone also hides the button.
		assertEquals(View.GONE, meTab().findViewById(R.id.xm_pg_iv_sign_in).getVisibility());
		// Clearing the locally kept sign-in time makes the app offer sign-in again, as a phone
		// without that record would. The second attempt then reaches the server, which refuses it
		// and leaves the stone count at 70, one reward only.
		GloableParameters.userInfoSignIn.setSignInTime(null);
		HomeActivity otherPhone = meTab();
		Phone.tap(otherPhone, R.id.xm_pg_iv_sign_in);
		assertTrue(Phone.waitFor(() -> "签到失败".equals(Phone.toast())));
		assertEquals(70, State.get().students.get(me).getIntValue("stone"));
	}

	@Test
	public void myCommentsSentAndReceivedPlayAndOpen() {
		String other = student("别的学生");
		String me = student("评论学生");
		JSONObject mine = homework(me, "1", "20"), theirs = homework(other, "1", "22");
		// Adds one text comment by me on the other student's homework and one audio-only comment
		// by the other student on mine, one for each list.
		comment(me, theirs, "说得真好", null);
		JSONObject heard = comment(other, mine, null, "http://uploads.example/generated/c" + mine.getString("id") + ".amr");
		HomeActivity home = meTab();
		Phone.tap(home, R.id.xm_pg_ll_pinglun);
		Activity comments = Phone.next(home);
		ListView sent = (ListView) comments.findViewById(R.id.fragment_send_listview);
		// A count of 3 is one comment plus the two non-row positions of the list.
		assertTrue(Phone.waitFor(() -> sent.getAdapter() != null && sent.getAdapter().getCount() == 3));
		assertTrue(shows(comments, "说得真好"));
		// Switches to the received tab before its list is read.
		Phone.tap(comments, R.id.comment_receive_container);
		ListView received = (ListView) comments.findViewById(R.id.fragment_receive_listview);
		assertTrue(Phone.waitFor(() -> received.getAdapter() != null && received.getAdapter().getCount() == 3));
		ListAdapter rows = received.getAdapter();
		View row = rows.getView(1, null, received);
		assertEquals("8''", text(row, R.id.item_comment_video_length));
		// Tapping the audio icon must both put the recording into the cache and start playback;
		// the wait holds until both are seen.
		row.findViewById(R.id.item_comment_video).performClick();
		assertTrue(Phone.waitFor(() -> MyCacheUtil.dao.find(heard.getString("audio")) && MyMediaPlayer.getInstance().isPlaying()));
		Phone.tapRow(received, 1);
		Activity details = Phone.next(comments);
		assertEquals(CommentDetailsActivity.class, details.getClass());
		assertTrue(Phone.waitFor(() -> shows(details, "Question " + mine.getString("id"))));
		// The details show the homework's add time as characters 5 through 15 of the stored value.
		assertTrue(shows(details, mine.getString("add_time").substring(5, 16)));
	}

	@Test
	public void myCommentsPageThatFailedIsAskedForAgain() {
		String other = student("翻页别人");
		String me = student("翻页学生");
		JSONObject mine = homework(me, "1", "20"), theirs = homework(other, "1", "22");
		List<JSONObject> unlisted = new ArrayList<>();
		for (int i = 0; i < 13; i++) {
			JSONObject sent = comment(me, theirs, "发出" + i, null), received = comment(other, mine, "收到" + i, null);
			if (i == 0) {
				unlisted.add(sent);
				unlisted.add(received);
			}
		}
		unlisted.forEach(c -> c.put("id", "未编号")); // the server fails on the page that holds them, the second
		HomeActivity home = meTab();
		Phone.tap(home, R.id.xm_pg_ll_pinglun);
		Activity comments = Phone.next(home);
		ListView sent = (ListView) comments.findViewById(R.id.fragment_send_listview);
		ListView received = (ListView) comments.findViewById(R.id.fragment_receive_listview);
		// A count of 12 is a page of 10 rows plus the two non-row positions.
		assertTrue(Phone.waitFor(() -> sent.getAdapter() != null && sent.getAdapter().getCount() == 12 && received.getAdapter() != null
				&& received.getAdapter().getCount() == 12));
		// Counting toasts, not only reading the last one, shows that both lists reported the
		// failure, one toast each.
		int toasts = ShadowToast.shownToastCount();
		Phone.tapFooter(sent);
		Phone.tapFooter(received);
		assertTrue(Phone.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2 && "连接超时，请稍后重试！".equals(Phone.toast())));
		// With the failing comments gone, each list has 12 comments, so asking for page 2 again
		// adds the remaining 2 rows, 14 positions. This passes only if the failed page is
		// requested again rather than skipped.
		State.get().comments.removeAll(unlisted);
		Phone.tapFooter(sent);
		Phone.tapFooter(received);
		assertTrue(Phone.waitFor(() -> sent.getAdapter().getCount() == 14 && received.getAdapter().getCount() == 14));
	}

	@Test
	public void leavingMyCommentsBeforeTheyArriveIsNoCrash() {
		String other = student("早走别人");
		String me = student("早走学生");
		comment(me, homework(other, "1", "22"), "早走了", null);
		comment(other, homework(me, "1", "20"), "来晚了", null);
		ActivityController<MyCommentActivity> screen = Robolectric.buildActivity(MyCommentActivity.class).setup();
		View pager = screen.get().findViewById(R.id.comment_viewpager);
		// Measuring the pager at a fixed 480 by 800 gives it room to lay out its pages, so their
		// requests are under way when the screen is torn down.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.pause().stop().destroy();
		// Waiting two seconds of wall-clock time lets the replies arrive after destroy; the test
		// passes if nothing throws along the way.
		long end = System.currentTimeMillis() + 2000;
		assertTrue(Phone.waitFor(() -> System.currentTimeMillis() > end));
	}

	@Test
	public void messageCentreOpensTheHomeworkOrTheAssignedList() {
		String me = student("消息学生");
		JSONObject h = homework(me, "1", "23");
		message(me, h, "1", "作业已批改");
		message(me, h, "3", "老师布置了作业");
		HomeActivity home = meTab();
		Phone.tap(home, R.id.xm_pg_ll_darenzhongxin);
		Activity messages = Phone.next(home);
		// Two messages give two rows.
		assertTrue(Phone.waitFor(() -> rows(messages) == 2));
		assertTrue(shows(messages, "作业已批改"));
		ListView lv = (ListView) messages.findViewById(R.id.xm_pg_lv);
		// This notification's content is plain text rather than a JSON string.
		JSONObject unreadable = Server.obj("id", State.get().newId(), "user_id", me, "role", "1", "student_id", me, "content_type", "0",
				"alert", "欢迎", "title", "通知", "created_at", "2015-05-01T10:00:00", "content", "欢迎使用");
		State.get().notifications.add(unreadable);
		try {
			// The header time is cleared first, so a non-empty value later shows the refresh has
			// finished. The list must still have its two rows with the plain-text message in
			// State.
			TextView refreshed = (TextView) lv.findViewById(R.id.listview_header_time);
			((PullListView) lv).setRefreshTime("");
			Phone.pull(lv);
			assertTrue(Phone.waitFor(() -> refreshed.length() > 0));
			assertEquals(2, rows(messages));
		} finally {
			// Removed in finally so later tests never meet it.
			State.get().notifications.remove(unreadable);
		}
		// Row 2 is the corrected-homework message and opens that homework's details with its score
		// of 23. Row 1, the assigned-homework message, opens MyTeachersHomeWorksActivity.
		Phone.tapRow(lv, 2);
		PiGaiDetailsActivity details = Phone.next(messages);
		assertTrue(Phone.waitFor(() -> shows(details, "Question " + h.getString("id"))));
		assertTrue(shows(details, "23"));
		Phone.tapRow(lv, 1);
		assertEquals(MyTeachersHomeWorksActivity.class, Phone.next(messages).getClass());
	}
}
