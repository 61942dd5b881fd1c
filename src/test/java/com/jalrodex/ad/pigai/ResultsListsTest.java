/*
 * Drives the student's Me-tab homework lists through the app's own activities, using homework
 * records placed in State before the app starts. student and homework write the records a test
 * needs, and meTab starts the app from SplashActivity and switches to the Me tab. Each test then
 * opens one list, waits for its rows, pages or refreshes it, and opens a row's details. rows and
 * shows read what the list and window currently hold, and every check goes through Phone.waitFor
 * because the lists fill asynchronously.
 */
package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ad.pigai.activities.DaiPiGaiActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.SplashActivity;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Server;
import standin.State;

/** The student's homework lists on the Me tab, refreshed and paged, each row opening its correction details. */
@RunWith(RobolectricTestRunner.class)
public class ResultsListsTest extends AppTest {

	/** A student signed in on this phone, as login stores one; returns the id. */
	static String student(String name) {
		// Writes the student record into State, then stores the same id, name, avatar, stone count
		// and level in the "user" preferences, so the app starts signed in as this student with 20
		// stones and level 1.
		State st = State.get();
		String id = st.newId();
		String avatar = "http://uploads.example/generated/a" + id + ".png";
		st.students.put(id, Server.obj("id", id, "login_origin", "jalrodex", "phone", "136" + id, "username", name, "avatar", avatar,
				"stone", 20, "point", 0, "level", 1, "role", "1", "bind_status", "1"));
		SharePreferenceUtil user = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "user");
		user.setImg(avatar);
		user.setIsFirst(false);
		user.setIsStudent(true);
		user.setId(id);
		user.setName(name);
		user.setStone(20);
		user.setLevel(1);
		return id;
	}

	/** A homework the student submitted (what practice makes), marked by teacher 1 with this score when score is not null. */
	static JSONObject homework(String studentId, String type, String score) {
		State st = State.get();
		String id = st.newId();
		JSONObject h = Server.obj("id", id, "student_id", studentId, "teacher_id", "1", "title", "Task" + type, "content", "Question " + id,
				"homework_type", type, "homework_status", "0", "student_answer", "http://uploads.example/generated/s" + id + ".amr",
				"answer_length", "45", "add_time", State.now(), "audio", "http://uploads.example/generated/q" + id + ".mp3", "article",
				"Reading " + id, "large_image", "", "thumbnails", "", "library_id", "103", "teacher_mark", null, "mark_length", null,
				"mark_time", null, "teacher_score", null, "student_score", null);
		// With a score the record becomes marked: status "1", a teacher recording and the score.
		// teacher_score stays null, and that is what keeps it on the waiting-for-evaluation list.
		if (score != null) {
			h.putAll(Server.obj("homework_status", "1", "teacher_mark", "http://uploads.example/generated/t" + id + ".amr", "mark_length", "50",
					"mark_time", State.now(), "student_score", score));
		}
		// The record is added to State.homework and also returned, so a test can read its id or
		// change fields such as teacher_score on the very object the lists are built from.
		st.homework.add(h);
		return h;
	}

	static HomeActivity meTab() {
		// Starts the app at its splash screen and takes the activity it moves on to as the home
		// screen, then switches to the Me tab.
		HomeActivity home = Phone.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Phone.tap(home, R.id.xm_pg_bottom_rl_wo);
		return home;
	}

	static int rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.xm_pg_lv);
		// Subtracts the two list positions that hold no homework, the pull header at 0 and the
		// footer that tapFooter uses, so 12 adapter items count as 10 rows. Before the adapter is
		// set the list counts as empty.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2;
	}

	static boolean shows(Activity activity, String text) {
		return Phone.texts(activity.getWindow().getDecorView()).contains(text);
	}

	@Test
	public void waitingForCorrectionPagesAndOpensDetails() {
		String me = student("待批学生");
		JSONObject first = homework(me, "1", null);
		// Thirteen unmarked homework are made in all, with first the oldest and last the newest,
		// plus one marked homework that this list must leave out. With a page of 10, the footer
		// should bring the remaining 3.
		for (int i = 0; i < 11; i++) {
			homework(me, "1", null);
		}
		JSONObject last = homework(me, "1", null);
		homework(me, "1", "20");
		HomeActivity home = meTab();
		Phone.tap(home, R.id.xm_pg_ll_daipigai);
		DaiPiGaiActivity list = Phone.next(home);
		// The first page holds the 10 newest of the 13 unmarked homework.
		assertTrue(Phone.waitFor(() -> rows(list) == 10));
		ListView lv = (ListView) list.findViewById(R.id.xm_pg_lv);
		boolean[] told = { false };
		// The observer records that the adapter announced a change, so the check after the footer
		// tap proves that the list was told to redraw, and not only that the data grew.
		lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		Phone.tapFooter(lv);
		assertTrue(Phone.waitFor(() -> rows(list) == 13 && told[0]));
		// Scrolling to position 13, the last homework row, makes the list draw the oldest homework
		// so its question text can be found.
		lv.setSelection(13);
		assertTrue(Phone.waitFor(() -> shows(list, "Question " + first.getString("id"))));
		// Row 1 is the newest homework, so its details show last's question and the not-yet-scored
		// text.
		Phone.tapRow(lv, 1);
		PiGaiDetailsActivity details = Phone.next(list);
		assertTrue(shows(details, "Question " + last.getString("id")));
		assertTrue(shows(details, "暂未评分"));
	}

	@Test
	public void waitingForEvaluationRatesTheTeacher() {
		String me = student("待评学生");
		// Of these three, only marked has a score without a teacher rating. The unmarked homework
		// and the one already rated 5 must stay off this list, hence one row.
		JSONObject marked = homework(me, "1", "22");
		homework(me, "1", null);
		homework(me, "1", "25").put("teacher_score", "5");
		HomeActivity home = meTab();
		Phone.tap(home, R.id.xm_pg_ll_daipingjia);
		Activity list = Phone.next(home);
		assertTrue(Phone.waitFor(() -> rows(list) == 1));
		Phone.tapRow((ListView) list.findViewById(R.id.xm_pg_lv), 1);
		PiGaiDetailsActivity details = Phone.next(list);
		assertTrue(shows(details, "22"));
		// Opens the rating area, sets 4 stars and commits. The rating lands on the same JSONObject
		// in State as "4.0", and the commit button then hides.
		Phone.tap(details, R.id.xm_pg_tv_pinglun);
		((RatingBar) details.findViewById(R.id.xm_pg_star_bottom)).setRating(4);
		Phone.tap(details, R.id.xm_pg_commit_bottom);
		assertTrue(Phone.waitFor(() -> "评价成功".equals(Phone.toast())));
		assertEquals("4.0", marked.getString("teacher_score"));
		assertEquals(View.GONE, details.findViewById(R.id.xm_pg_commit_bottom).getVisibility());
	}

	@Test
	public void allHomeworkRefreshesAndOpensDetails() {
		String me = student("全部学生");
		homework(me, "1", null);
		JSONObject rated = homework(me, "1", "27");
		rated.put("teacher_score", "3");
		HomeActivity home = meTab();
		Phone.tap(home, R.id.xm_pg_ll_zy_all);
		Activity list = Phone.next(home);
		assertTrue(Phone.waitFor(() -> rows(list) == 2));
		// This homework is added after the first load, so only the pull refresh below can bring in
		// the third row.
		homework(me, "6", null);
		ListView lv = (ListView) list.findViewById(R.id.xm_pg_lv);
		// Row 1 (the scored homework, newest first) is drawn, and its view is passed as
		// convertView for row 2, the unmarked homework. This checks that a recycled view shows the
		// waiting status instead of keeping the scored one's.
		View scoredRow = lv.getAdapter().getView(1, null, lv);
		assertEquals("待批|0", ViewsTest.drawn(lv.getAdapter().getView(2, scoredRow, lv).findViewById(R.id.xm_pg_iv_ispigai)));
		Phone.pull(lv);
		assertTrue(Phone.waitFor(() -> rows(list) == 3));
		// After the refresh the new homework is row 1, so row 2 is rated, whose details show score
		// 27 and a teacher rating of 3 stars.
		Phone.tapRow(lv, 2);
		PiGaiDetailsActivity details = Phone.next(list);
		assertTrue(shows(details, "27"));
		assertEquals(3f, ((RatingBar) details.findViewById(R.id.xm_pg_star)).getRating(), 0);
	}

	@Test
	public void alreadyCorrectedPagesAndOpensDetails() {
		String me = student("已批学生");
		homework(me, "1", null);
		// Eleven marked homework get scores 10 to 20, plus one unmarked homework that this list
		// leaves out. The first page shows 10, and the footer brings the eleventh.
		for (int i = 0; i < 11; i++) {
			homework(me, "1", String.valueOf(10 + i));
		}
		HomeActivity home = meTab();
		Phone.tap(home, R.id.xm_pg_ll_yipigai);
		Activity list = Phone.next(home);
		assertTrue(Phone.waitFor(() -> rows(list) == 10));
		ListView lv = (ListView) list.findViewById(R.id.xm_pg_lv);
		Phone.tapFooter(lv);
		assertTrue(Phone.waitFor(() -> rows(list) == 11));
		// Row 11 is the oldest marked homework, the one scored 10, and its details name teacher 1.
		Phone.tapRow(lv, 11);
		PiGaiDetailsActivity details = Phone.next(list);
		assertTrue(shows(details, "10"));
		assertTrue(shows(details, "王老师"));
	}
}
