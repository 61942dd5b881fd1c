/*
 * Checks the teacher leaderboards and a teacher's own page against the homework held in State.
 * board waits until the list shows exactly the expected teachers, each with a corrected count
 * equal to marked() over State, so a board left from an earlier tab cannot pass. It then checks
 * the rows against PRAISE or DILIGENCE. The student tests sign in through SquareTest and open the
 * board from the bottom bar, while the teacher test signs in as teacher 1 through the preferences.
 * playing reads the app's media player by reflection to tell which recording is playing.
 */
package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ad.pigai.activities.FamousTeacherActionActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.SplashActivity;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherPaiHang;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import standin.State;

/** The teacher ranking (the student's 名师 tab and the teacher's 排名 page) and a teacher's own page. */
@RunWith(RobolectricTestRunner.class)
public class SquareRankingTest extends AppTest {

	@Before
	public void freshProcess() {
		// teacherStatus is static and keeps its value between tests in one run, so it is put back
		// to 1 before each test. Audio is given 10000 for Phone.audioLasts.
		TeacherPaiHang.teacherStatus = 1;
		Phone.audioLasts(10000);
	}

	static List<FamousTeacherData> shown(ListView lv) {
		List<FamousTeacherData> out = new ArrayList<>();
		// Collects only positions with a non-null item, so non-teacher positions such as the pull
		// header are skipped.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) if (lv.getItemAtPosition(i) != null) out.add((FamousTeacherData) lv.getItemAtPosition(i));
		return out;
	}

	static int marked(String teacherId) {
		int n = 0;
		// Counts this teacher's homework that has a teacher recording, the number the board's
		// corrected count must match.
		for (JSONObject h : State.get().homework) if (teacherId.equals(h.getString("teacher_id")) && h.getString("teacher_mark") != null) n++;
		return n;
	}

	/** Waits for the board of these teachers as the server holds it now, and checks its order. */
	static List<FamousTeacherData> board(ListView lv, Set<String> teachers, Comparator<FamousTeacherData> order) {
		assertTrue(Phone.waitFor(() -> {
			List<FamousTeacherData> rows = shown(lv);
			boolean fresh = rows.size() == teachers.size();
			// The board counts as fresh only when every shown teacher is one of those expected and
			// its corrected count matches State. Until then the wait keeps polling.
			for (FamousTeacherData t : rows) fresh &= teachers.contains(t.getId()) && Integer.parseInt(t.getTeacher_correct()) == marked(t.getId());
			return fresh;
		}));
		List<FamousTeacherData> rows = shown(lv);
		// Neighbouring rows must never rise under the comparator, so the order is highest first
		// with ties allowed.
		for (int i = 1; i < rows.size(); i++) assertTrue(order.compare(rows.get(i - 1), rows.get(i)) >= 0);
		return rows;
	}

	/**
	 * PRAISE compares the teacher score as a double and DILIGENCE the corrected count as an int.
	 * Both parse the strings the bean holds, so a non-numeric value throws.
	 */
	static final Comparator<FamousTeacherData> PRAISE = Comparator.comparingDouble(t -> Double.parseDouble(t.getTeacher_score()));
	static final Comparator<FamousTeacherData> DILIGENCE = Comparator.comparingInt(t -> Integer.parseInt(t.getTeacher_correct()));

	@Test
	public void studentTabRanksSpeakingTeachersByPraiseAndDiligence() {
		JSONObject me = SquareTest.student("小红");
		// Teacher 2 gets one homework rated 5, and teacher 1 gets three rated 1.
		SquareTest.homework(me, "2", "28", "5");
		for (int i = 0; i < 3; i++) SquareTest.homework(me, "1", "20", "1");
		HomeActivity home = SquareTest.home(me);
		Phone.tap(home, R.id.xm_pg_bottom_rl_fx);
		ListView lv = home.findViewById(R.id.xm_pg_lv_haopingbang);
		board(lv, Set.of("1", "2"), PRAISE);
		Phone.tap(home, R.id.xm_pg_tv_qinlao);
		List<FamousTeacherData> diligent = board(lv, Set.of("1", "2"), DILIGENCE);
		// Row 1 is the top of the diligence board, so the page opened from it must name that
		// teacher.
		Phone.tapRow(lv, 1);
		FamousTeacherActionActivity page = Phone.next(home);
		assertEquals(diligent.get(0).getTeacher_name(), ((TextView) page.findViewById(R.id.xm_pg_tv_name)).getText().toString());
	}

	@Test
	public void teacherRankingPageSwitchesToWritingTeachers() {
		// A homework of type 6 marked by teacher 3 with rating 4, so the writing board has teacher
		// 3 with a corrected count.
		SquareTest.homework(SquareTest.student("小蓝"), "3", "26", "4").put("homework_type", "6");
		SharePreferenceUtil user = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "user");
		user.setIsFirst(false);
		// Signs in as teacher 1 rather than a student, so the splash screen leads to the teacher's
		// home.
		user.setIsStudent(false);
		user.setOrigin("jalrodex");
		user.setId("1");
		Activity teacherHome = Phone.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Phone.tap(teacherHome, R.id.xm_pg_ll_ct_pm);
		ListView lv = teacherHome.findViewById(R.id.xm_pg_lv_haopingbang);
		board(lv, Set.of("1", "2"), PRAISE);
		Phone.tap(teacherHome, R.id.xm_pg_ll);
		// Choosing writing in the popup switches the board to teacher 3 only.
		SquareTest.tap(SquareTest.popup(), R.id.xm_pg_tv_zuowen);
		assertEquals("写作老师", ((TextView) teacherHome.findViewById(R.id.xm_pg_tv_famous_teacher)).getText().toString());
		List<FamousTeacherData> writing = board(lv, Set.of("3"), PRAISE);
		assertEquals("张老师", writing.get(0).getTeacher_name());
		Phone.tap(teacherHome, R.id.xm_pg_tv_qinlao);
		board(lv, Set.of("3"), DILIGENCE);
	}

	@Test
	public void teacherPageShowsProfileAndFeedWithAudio() {
		JSONObject me = SquareTest.student("小绿");
		// Teacher 2 gets eleven marked homework, scores 12 to 22, with newest made last. The
		// feed's first page shows 10 of them as 12 list positions, and the footer brings more.
		for (int i = 0; i < 10; i++) SquareTest.homework(me, "2", String.valueOf(12 + i), "4");
		JSONObject newest = SquareTest.homework(me, "2", "22", "4");
		HomeActivity home = SquareTest.home(me);
		Phone.tap(home, R.id.xm_pg_bottom_rl_fx);
		ListView board = home.findViewById(R.id.xm_pg_lv_haopingbang);
		List<FamousTeacherData> rows = board(board, Set.of("1", "2"), PRAISE);
		// Board rows start at list position 1, so the position to tap is the teacher's index among
		// the shown rows plus one.
		Phone.tapRow(board, 1 + rows.indexOf(rows.stream().filter(t -> t.getId().equals("2")).findFirst().get()));
		FamousTeacherActionActivity page = Phone.next(home);
		assertEquals("李老师", ((TextView) page.findViewById(R.id.xm_pg_tv_name)).getText().toString());
		assertEquals(String.valueOf(marked("2")), ((TextView) page.findViewById(R.id.xm_pg_tv_piguo)).getText().toString());
		assertEquals("托福口语教师，擅长综合口语", ((TextView) page.findViewById(R.id.xm_pg_tv_teacher_des)).getText().toString());

		ListView feed = page.findViewById(R.id.dtlist);
		assertTrue(Phone.waitFor(() -> feed.getAdapter().getCount() == 12));
		// 40'' is the answer_length of 40 that SquareTest.homework gives every answer.
		assertEquals("40''", ((TextView) SquareTest.row(feed, 1).findViewById(R.id.stu_ly)).getText().toString());
		SquareTest.tap(SquareTest.row(feed, 1), R.id.stu_ly);
		// Each tap must start the matching recording, first the student's answer and then the
		// teacher's mark.
		assertTrue(Phone.waitFor(() -> playing(newest.getString("student_answer"))));
		SquareTest.tap(SquareTest.row(feed, 1), R.id.teac_ly);
		assertTrue(Phone.waitFor(() -> playing(newest.getString("teacher_mark"))));
		Phone.tapFooter(feed);
		assertTrue(Phone.waitFor(() -> feed.getAdapter().getCount() >= 13));
	}

	static boolean playing(String url) {
		try {
			// mediaPlayer is a private field of MyMediaPlayer. It is read by reflection to get the
			// data source that the Robolectric shadow recorded.
			Field player = MyMediaPlayer.class.getDeclaredField("mediaPlayer");
			player.setAccessible(true);
			return MyMediaPlayer.getInstance().isPlaying() && DataSource.toDataSource(url).equals(shadowOf((MediaPlayer) player.get(MyMediaPlayer.getInstance())).getDataSource());
		} catch (ReflectiveOperationException e) {
			// A missing field becomes an AssertionError, so the test fails instead of the
			// condition quietly returning false.
			throw new AssertionError(e);
		}
	}
}
