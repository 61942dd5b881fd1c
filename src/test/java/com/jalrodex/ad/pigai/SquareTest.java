/*
 * Exercises the square feed and what hangs off it: sorting and paging the shared homework, the
 * comment details screen with text and voice comments and likes, reporting, the prize banner page,
 * inviting friends and the image viewer. Records go into State, home signs a student in through
 * the "user" preferences and starts from the splash screen, and square and comments walk the same
 * path a user takes to reach a homework. Some tests hide or remove seeded State records and
 * restore them in finally. Contacts serves the phone's contact list for the invite test.
 */
package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.activities.BannerWebViewActivity;
import com.jalrodex.ad.pigai.activities.CommentDetailsActivity;
import com.jalrodex.ad.pigai.activities.ComplainActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.MyImageScaleActivity;
import com.jalrodex.ad.pigai.activities.SharedActivity;
import com.jalrodex.ad.pigai.activities.SplashActivity;
import com.jalrodex.ad.pigai.activities.TitleDetailActivity;
import com.jalrodex.ad.pigai.activities.TongXunLuActivity;
import com.jalrodex.ad.pigai.activities.cutpic.TouchImageView;
import com.jalrodex.ad.pigai.bean.HomeWorks;
import com.jalrodex.ad.pigai.fragment.FmGuangchang;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.Server;
import standin.State;

/** The square, homework comments, reports, the prize page, invites and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest extends AppTest {

	/**
	 * Sets the audio length that Phone.audioLasts uses to 10000 before every test.
	 */
	@Before
	public void speaker() {
		Phone.audioLasts(10000);
	}

	static JSONObject student(String name) {
		// Unlike ResultsListsTest.student, this only writes the record; home does the signing in,
		// so one test can create several students and sign in as any of them.
		String id = State.get().newId();
		JSONObject u = Server.obj("id", id, "phone", "137" + id, "username", name, "avatar", "http://uploads.example/generated/s" + id + ".png",
				"stone", 20, "point", 0, "level", 2, "role", "1", "bind_status", "1");
		State.get().students.put(id, u);
		return u;
	}

	/** A shared homework as submitting and (with a score) grading leave it. */
	static JSONObject homework(JSONObject owner, String teacherId, String score, String rating) {
		String id = State.get().newId();
		// share "1" puts the homework on the square. Without a score, status is "0" and the mark
		// fields stay null. rating goes into teacher_score as given, so null means not yet rated.
		JSONObject h = Server.obj("id", id, "student_id", owner.getString("id"), "teacher_id", teacherId, "title", "TPO1 Task2",
				"content", "Do you prefer studying alone or in a group?", "homework_type", "2", "homework_status", score == null ? "0" : "1",
				"student_answer", "http://uploads.example/generated/a" + id + ".mp3", "answer_length", "40", "add_time", State.now(),
				"audio", "", "article", "", "large_image", "", "thumbnails", "", "library_id", "102", "share", "1",
				"teacher_mark", score == null ? null : "http://uploads.example/generated/m" + id + ".mp3", "mark_length", score == null ? null : "30",
				"mark_time", score == null ? null : State.now(), "teacher_score", rating, "student_score", score);
		State.get().homework.add(h);
		return h;
	}

	static HomeActivity home(JSONObject me) {
		// Storing isFirst false with the id, name and avatar makes the splash screen go straight
		// to the home screen as this student.
		SharePreferenceUtil user = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "user");
		user.setIsFirst(false);
		user.setIsStudent(true);
		user.setOrigin("jalrodex");
		user.setId(me.getString("id"));
		user.setName(me.getString("username"));
		user.setImg(me.getString("avatar"));
		return Phone.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	static FmGuangchang square(HomeActivity home) {
		Phone.tap(home, R.id.xm_pg_bottom_rl_pg);
		// FmGuangchang.instance is static. Waiting for its homeWorks to be non-null lets callers
		// read the list right after this returns.
		Phone.waitFor(() -> FmGuangchang.instance.homeWorks != null);
		return FmGuangchang.instance;
	}

	static void tap(View root, int id) {
		// Clicks, then runs one Phone.waitFor with a condition that always holds, so the click's
		// work gets a turn before the test goes on.
		root.findViewById(id).performClick();
		Phone.waitFor(() -> true);
	}

	/** The list row at a position, as the list draws it (position 0 is the pull header). */
	static View row(ListView lv, int position) {
		// Builds a fresh view with no convertView, so what it returns reflects the adapter's
		// current data.
		return lv.getAdapter().getView(position, null, lv);
	}

	static View popup() {
		// Returns the content of the latest popup window the app has shown, so it must be read
		// right after the tap that opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static boolean toasted(String text) {
		return Phone.waitFor(() -> text.equals(Phone.toast()));
	}

	static CommentDetailsActivity comments(HomeActivity home, JSONObject h) {
		FmGuangchang sq = square(home);
		ListView lv = sq.getView().findViewById(R.id.xm_pg_lv);
		// Position 0 is the pull header and position 1 the prize banner row, so homework i sits at
		// position i + 2.
		for (int i = 0; i < sq.homeWorks.size(); i++) if (sq.homeWorks.get(i).getId().equals(h.getString("id"))) Phone.tapRow(lv, i + 2);
		CommentDetailsActivity cda = Phone.next(home);
		// Waits for the progress bar to hide before the screen is handed back.
		Phone.waitFor(() -> cda.findViewById(R.id.xm_pg_pb).getVisibility() == View.GONE);
		return cda;
	}

	static void sortedBy(List<HomeWorks> rows, Comparator<HomeWorks> order) {
		// Adjacent items must never rise, so the list is highest first with ties allowed.
		for (int i = 1; i < rows.size(); i++) assertTrue(order.compare(rows.get(i - 1), rows.get(i)) >= 0);
	}

	static int count(List<JSONObject> list, String key, String value) {
		int n = 0;
		for (JSONObject o : list) if (value.equals(o.getString(key))) n++;
		return n;
	}

	@Test
	public void squareSortsByTimeScoreAndHotAndLoadsMore() {
		JSONObject me = student("阿青"), other = student("阿白");
		// hot gets three comments so that it can lead the hot order.
		JSONObject hot = homework(other, "1", "3", null);
		for (int i = 0; i < 3; i++) State.get().comments.add(Server.obj("id", State.get().newId(), "homework_id", hot.getString("id"),
				"student_id", me.getString("id"), "content", "赞", "created_at", State.now()));
		for (int i = 0; i < 10; i++) homework(other, "1", String.valueOf(10 + i), null);
		// Of the two homework scored 30, only the shared one may appear, so the score order must
		// put that one at the top.
		homework(other, "1", "30", null).put("share", "0");
		JSONObject newest = homework(other, "1", "30", null);
		FmGuangchang sq = square(home(me));
		// A page holds 10 of the shared homework, newest first.
		assertEquals(10, sq.homeWorks.size());
		assertEquals(newest.getString("id"), sq.homeWorks.get(0).getId());
		sortedBy(sq.homeWorks, Comparator.comparing(HomeWorks::getAddTime));

		tap(sq.getView(), R.id.xm_pg_rl_iv_sort);
		tap(popup(), R.id.xm_pg_tv_sort2);
		Phone.waitFor(() -> sq.homeWorks.get(0).getStudentScore().equals("30"));
		// In this check, scores that are not all digits count as -1.
		sortedBy(sq.homeWorks, Comparator.comparingInt(h -> h.getStudentScore().matches("\\d+") ? Integer.parseInt(h.getStudentScore()) : -1));

		tap(sq.getView(), R.id.xm_pg_rl_iv_sort);
		tap(popup(), R.id.xm_pg_tv_sort3);
		Phone.waitFor(() -> !sq.homeWorks.get(0).getHomeworkCommentCount().equals("0"));
		// The hot key weights comments by 1000 over likes, so more comments rank higher unless
		// likes reach 1000. The top homework must then have at least hot's 3 comments.
		sortedBy(sq.homeWorks, Comparator.comparingInt(h -> Integer.parseInt(h.getHomeworkCommentCount()) * 1000 + Integer.parseInt(h.getZhanCount())));
		assertTrue(sq.homeWorks.size() == 10 && Integer.parseInt(sq.homeWorks.get(0).getHomeworkCommentCount()) >= 3);

		ListView lv = sq.getView().findViewById(R.id.xm_pg_lv);
		Phone.tapFooter(lv);
		// The footer brings a second page, and no id may appear twice across the two pages.
		assertTrue(Phone.waitFor(() -> sq.homeWorks.size() > 10));
		Set<String> ids = new HashSet<>();
		for (HomeWorks h : sq.homeWorks) assertTrue(ids.add(h.getId()));
	}

	@Test
	public void emptySquareSaysSoAndStillShowsThePrizeBanner() {
		List<JSONObject> shared = new ArrayList<>();
		// Every shared homework, seeded ones included, is hidden for this test, and only those are
		// shared again in finally.
		for (JSONObject h : State.get().homework) if ("1".equals(h.getString("share"))) shared.add(h);
		shared.forEach(h -> h.put("share", "0"));
		try {
			FmGuangchang sq = square(home(student("阿空")));
			assertTrue(toasted("没有新数据了"));
			ListView lv = sq.getView().findViewById(R.id.xm_pg_lv);
			// Even with no homework, the list still draws the prize banner in row 1. The failure
			// image stays hidden, so an empty page must not look like a failed load.
			assertTrue(Phone.waitFor(() -> lv.getAdapter() != null && row(lv, 1).findViewById(R.id.linear_banner).getVisibility() == View.VISIBLE));
			assertEquals(View.GONE, sq.getView().findViewById(R.id.xm_pg_iv_fail).getVisibility());
		} finally {
			shared.forEach(h -> h.put("share", "1"));
		}
	}

	@Test
	@Config(shadows = Phone.Mic.class)
	public void commentsPostTextAndAudioLikeAndPlay() throws Exception {
		JSONObject me = student("小林"), owner = student("小周");
		JSONObject h = homework(owner, "1", "25", null);
		HomeActivity home = home(me);
		CommentDetailsActivity cda = comments(home, h);
		assertEquals("小周的作业", ((TextView) cda.findViewById(R.id.xm_pg_tv_tittle)).getText().toString());

		// An empty comment is refused with a toast.
		Phone.tap(cda, R.id.xm_pg_tv_commit);
		assertEquals("评论不能为空", Phone.toast());
		Phone.type(cda, R.id.xm_pg_et_content, "发音很清楚");
		Phone.tap(cda, R.id.xm_pg_tv_commit);
		assertTrue(toasted("评论成功"));
		assertEquals(1, count(State.get().comments, "homework_id", h.getString("id")));
		// h is the newest shared homework, so it is item 0 of the square, and its comment count
		// there becomes 1 as well. The owner also gets one notification.
		assertEquals("1", FmGuangchang.instance.homeWorks.get(0).getHomeworkCommentCount());
		assertEquals(1, count(State.get().notifications, "user_id", owner.getString("id")));

		// Switches to voice input, holds record, advances the main looper 10 seconds and waits a
		// further 550 ms of real time, then releases. The stored length must be at least 9.
		Phone.tap(cda, R.id.xm_pg_iv_jianpan);
		Phone.press(cda, R.id.xm_pg_rl_iv_record);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Thread.sleep(550);
		Phone.press(cda, R.id.xm_pg_rl_iv_record);
		Phone.tap(cda, R.id.xm_pg_rl_iv_commit);
		assertTrue(Phone.waitFor(() -> count(State.get().comments, "homework_id", h.getString("id")) == 2));
		JSONObject audio = State.get().comments.get(State.get().comments.size() - 1);
		assertTrue(audio.getString("audio").startsWith("http://uploads.example/") && audio.getIntValue("audio_length") >= 9);

		ListView lv = cda.findViewById(R.id.xm_pg_lv);
		// Row 1 is the homework itself, so its like button likes and then unlikes the homework,
		// adding and then removing one record in State.likes.
		tap(row(lv, 1), R.id.xm_pg_iv_zan);
		assertTrue(toasted("点赞成功"));
		assertEquals(1, count(State.get().likes, "homework_id", h.getString("id")));
		tap(row(lv, 1), R.id.xm_pg_iv_zan);
		assertTrue(toasted("取消赞成功"));
		assertEquals(0, count(State.get().likes, "homework_id", h.getString("id")));

		// Reopening draws the list with both comments: row 2 is the text comment posted first and
		// row 3 the voice comment. Liking row 2 must therefore record the second-to-last comment's
		// id.
		CommentDetailsActivity reopened = comments(home, h);
		ListView again = reopened.findViewById(R.id.xm_pg_lv);
		tap(row(again, 2), R.id.xm_pg_ll_click_zan);
		assertTrue(toasted("点赞成功"));
		String commentId = State.get().likes.get(State.get().likes.size() - 1).getString("homework_comment_id");
		assertEquals(State.get().comments.get(State.get().comments.size() - 2).getString("id"), commentId);
		tap(row(again, 2), R.id.xm_pg_ll_click_zan);
		assertTrue(toasted("取消赞成功"));
		assertEquals(0, count(State.get().likes, "homework_comment_id", commentId));

		// Row 1's audio is downloaded and then played. The voice comment on row 3 is saved in the
		// cache folder under the last segment of its URL.
		tap(row(again, 1), R.id.xm_pg_rl_audio1);
		assertTrue(toasted("下载成功"));
		assertTrue(Phone.waitFor(() -> MyMediaPlayer.getInstance().isPlaying()));
		tap(row(again, 3), R.id.xm_pg_rl_audio);
		File fetched = new File(GloableParameters.MyCachePath, audio.getString("audio").replaceAll(".*/", ""));
		assertTrue(Phone.waitFor(() -> fetched.exists() && MyMediaPlayer.getInstance().isPlaying()));

		// The look-all link opens TitleDetailActivity with the question text as its content extra.
		tap(row(again, 1), R.id.xm_pg_tv_look_all);
		Intent question = shadowOf(reopened).getNextStartedActivity();
		assertEquals(TitleDetailActivity.class.getName(), question.getComponent().getClassName());
		assertEquals(h.getString("content"), question.getStringExtra("content"));
	}

	@Test
	public void aFailedPrizeRequestLeavesLaterRequestsAbleToFail() {
		// With the prize seed removed, the banner request fails. A request to a local port
		// afterwards must still reach onFailure, showing that the static client keeps reporting
		// failures after that one.
		Object prizes = State.get().seed.remove("prize_actives");
		try {
			square(home(student("阿断")));
			boolean[] failed = { false };
			ConstantValue.client.get("http://127.0.0.1:9/", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int status, Header[] headers, byte[] body) {
				}

				@Override
				public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
					failed[0] = true;
				}
			});
			assertTrue(Phone.waitFor(() -> failed[0]));
		} finally {
			State.get().seed.put("prize_actives", prizes);
		}
	}

	@Test
	public void reportNeedsOneReason() {
		JSONObject me = student("阿杰"), owner = student("阿敏");
		JSONObject h = homework(owner, "1", null, null);
		CommentDetailsActivity cda = comments(home(me), h);
		Phone.tap(cda, R.id.xm_pg_rl_iv_complain);
		tap(popup(), R.id.xm_pg_tv_complain);
		ComplainActivity complain = Phone.next(cda);
		// Without a reason the report is refused. Tapping the same reason twice deselects it, so
		// that attempt also saves nothing.
		Phone.tap(complain, R.id.xm_pg_rl_iv_complain);
		assertEquals("至少选择一项投诉内容", Phone.toast());
		Phone.tap(complain, R.id.xm_pg_rl_sq);
		Phone.tap(complain, R.id.xm_pg_rl_sq);
		Phone.tap(complain, R.id.xm_pg_rl_iv_complain);
		assertEquals(0, count(State.get().reports, "homework_id", h.getString("id")));
		// With one reason chosen, the report is saved as type 6 for this homework and user, and
		// the screen finishes.
		Phone.tap(complain, R.id.xm_pg_rl_qt);
		Phone.tap(complain, R.id.xm_pg_rl_iv_complain);
		assertTrue(toasted("投诉成功"));
		assertTrue(complain.isFinishing());
		JSONObject report = State.get().reports.get(State.get().reports.size() - 1);
		assertEquals(h.getString("id") + "/6/" + me.getString("id"), report.getString("homework_id") + "/" + report.getString("report_type") + "/" + report.getString("user_id"));
	}

	@Test
	public void prizeBannerOpensTheWinningsPageAndShares() throws Exception {
		JSONObject me = student("阿木");
		homework(student("阿土"), "1", "20", null);
		HomeActivity home = home(me);
		FmGuangchang sq = square(home);
		ListView lv = sq.getView().findViewById(R.id.xm_pg_lv);
		Phone.waitFor(() -> row(lv, 1).findViewById(R.id.linear_banner).getVisibility() == View.VISIBLE);
		tap(row(lv, 1), R.id.linear_banner);
		BannerWebViewActivity banner = Phone.next(home);
		// Checks the banner page's title and the URL built from the user's id and active id 2. It
		// then fetches that URL to see that the page greets this student with 20 stones.
		assertEquals("作文月赛", ((TextView) banner.findViewById(R.id.xm_pg_tv_title)).getText().toString());
		String url = shadowOf((android.webkit.WebView) banner.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://appbg.service-host.example/winnings?user_id=" + me.getString("id") + "&active_id=2", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("阿木，你现在有20个点石"));
		}
		// Sharing through the popup's share_qq item must report success, and the back button must
		// finish the page.
		Phone.tap(banner, R.id.banner_webview_layout_tv_share);
		tap(popup(), R.id.share_qq);
		assertTrue(toasted("分享成功"));
		Phone.tap(banner, R.id.banner_webview_layout_tv_back);
		assertTrue(banner.isFinishing());
	}

	/**
	 * Every query gets the same single contact, its two values filled into the columns the caller
	 * asks for, so the projection must have exactly two. The other operations change nothing.
	 */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "王小明", "138-0000-1111" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void inviteFriendsByShareAndFromContacts() {
		// Registers Contacts under the contacts authority so the invite screen reads that one
		// contact.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		HomeActivity home = home(student("阿云"));
		Phone.tap(home, R.id.xm_pg_bottom_rl_wo);
		Phone.tap(home, R.id.xm_pg_ll_yqhy);
		SharedActivity shared = Phone.next(home);
		// The share item on the invite screen must report success.
		Phone.tap(shared, R.id.xm_pg_ll_weixin_share);
		assertTrue(toasted("分享成功."));
		Phone.tap(shared, R.id.xm_pg_ll_tongxunlu_share);
		TongXunLuActivity contacts = Phone.next(shared);
		ListView lv = contacts.findViewById(R.id.xm_pg_lv);
		assertEquals("王小明", ((TextView) row(lv, 0).findViewById(R.id.tv_name)).getText().toString());
		// Choosing the contact and sending starts an SMS intent to the stored number with its
		// dashes dropped, with a body naming the app.
		Phone.tapRow(lv, 0);
		Phone.tap(contacts, R.id.xm_pg_rl_iv_send);
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals("smsto:13800001111", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("小马批改"));
		// On a second contacts screen, the same tap and send start nothing.
		Activity again = Robolectric.buildActivity(TongXunLuActivity.class).setup().get();
		Phone.tapRow(again.findViewById(R.id.xm_pg_lv), 0);
		Phone.tap(again, R.id.xm_pg_rl_iv_send);
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void imageViewerZoomsRotatesAndCloses() {
		JSONObject h = homework(student("阿文"), "3", "22", null);
		// Turns the homework into a type 6 task with a large and a small image and no recording,
		// so its row shows an image to open.
		h.putAll(Server.obj("homework_type", "6", "student_answer", null, "large_image", "http://uploads.example/generated/big" + h.getString("id") + ".png",
				"thumbnails", "http://uploads.example/generated/small" + h.getString("id") + ".png"));
		CommentDetailsActivity cda = comments(home(student("阿武")), h);
		tap(row(cda.findViewById(R.id.xm_pg_lv), 1), R.id.xm_pg_iv_my_image);
		MyImageScaleActivity viewer = Phone.next(cda);
		TouchImageView image = viewer.findViewById(R.id.xm_pg_iv);
		// The large image must replace the small one before the scale is read as the fitted scale.
		assertTrue(Phone.waitFor(() -> image.getVisibility() == View.VISIBLE && viewer.findViewById(R.id.xm_pg_iv_small).getVisibility() == View.GONE));
		float fit = scale(image);
		pinch(image);
		// pinch spreads two fingers apart, so the scale must grow beyond fit.
		assertTrue(scale(image) > fit);
		// A quarter turn right moves the scale into the skew entries and leaves MSCALE_X at 0.
		// Turning back left brings MSCALE_X to the fitted value, not the pinched one.
		Phone.tap(viewer, R.id.xm_pg_iv_right);
		float[] v = new float[9];
		image.getImageMatrix().getValues(v);
		assertEquals(0f, v[Matrix.MSCALE_X], 0.001f);
		assertNotEquals(0f, v[Matrix.MSKEW_X], 0.001f);
		Phone.tap(viewer, R.id.xm_pg_iv_left);
		image.getImageMatrix().getValues(v);
		assertEquals(fit, v[Matrix.MSCALE_X], 0.001f);
		Phone.tap(viewer, R.id.xm_pg_iv_back);
		assertTrue(viewer.isFinishing());
	}

	static float scale(View image) {
		float[] v = new float[9];
		((TouchImageView) image).getImageMatrix().getValues(v);
		// MSCALE_X of the image matrix is the horizontal scale while the image is unrotated.
		return v[Matrix.MSCALE_X];
	}

	/** Two fingers spreading apart on the view. */
	static void pinch(View view) {
		// Pointer 0 keeps id 0 and pointer 1 gets id 1, so the two fingers are told apart.
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		p[1].id = 1;
		long t = SystemClock.uptimeMillis();
		// Each step places the two fingers on the diagonal. They start at 100 and 300 and end at 0
		// and 400, so their distance doubles from 200√2 to 400√2.
		float[][] steps = { { 100, 300 }, { 80, 320 }, { 40, 360 }, { 0, 400 } };
		// The first finger goes down alone with a pointer count of 1. The second then joins with
		// ACTION_POINTER_DOWN for index 1, shifted into the action bits.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, p, coords(steps[0][0], steps[0][0]), 0, 0, 1, 1, 0, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, p,
				coords(steps[0][0], steps[0][1]), 0, 0, 1, 1, 0, 0, 0, 0));
		// Three moves, 20 ms apart, spread the fingers step by step.
		for (int i = 1; i < steps.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 2, p, coords(steps[i][0], steps[i][1]), 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static MotionEvent.PointerCoords[] coords(float a, float b) {
		// Both pointers lie on the x = y diagonal, at a and b.
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		c[0].x = a;
		c[0].y = a;
		c[1].x = b;
		c[1].y = b;
		return c;
	}
}
