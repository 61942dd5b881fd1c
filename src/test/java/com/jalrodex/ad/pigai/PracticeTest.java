package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ad.pigai.activities.CustomActivity;
import com.jalrodex.ad.pigai.activities.DraftBoxActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.HomeWorkActivity;
import com.jalrodex.ad.pigai.activities.ListeningActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.QuestionsFromGcActivity;
import com.jalrodex.ad.pigai.activities.SelectTeacherActivity;
import com.jalrodex.ad.pigai.activities.SplashActivity;
import com.jalrodex.ad.pigai.activities.ZuoWenActivity;
import com.jalrodex.ad.pigai.activities.ZuoWenDetailActivity;
import com.jalrodex.ad.pigai.activities.ZuowenPictureActivity;
import com.jalrodex.ad.pigai.activities.cutpic.CropImageActivity;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Server;
import standin.State;

/** The student's home shell, the question banks, answering and submitting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Mic.class)
public class PracticeTest extends AppTest {

	/** A student signed in on this phone, with these stones; returns the id. */
	static String student(int stone, boolean vip) {
		State st = State.get();
		String id = st.newId();
		// role is "2" for a VIP and "1" otherwise; phone and username are built from the id, so
		// each student is distinct.
		st.students.put(id, Server.obj("id", id, "phone", "136" + id, "username", "学生" + id, "avatar", "http://uploads.example/a" + id + ".png",
				"stone", stone, "point", 0, "level", 1, "role", vip ? "2" : "1", "bind_status", "1", "login_origin", "jalrodex"));
		// Written to the "user" preferences, so the student is signed in on the next launch
		// without a login step.
		SharePreferenceUtil user = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "user");
		user.setIsFirst(false);
		user.setIsStudent(true);
		user.setOrigin("jalrodex");
		user.setId(id);
		user.setName("学生" + id);
		user.setPhone("136" + id);
		user.setStone(stone);
		user.setIsVipStudent(vip);
		return id;
	}

	static HomeActivity home() {
		// The splash screen must start HomeActivity by itself; null comes back if it starts
		// nothing within 10 s.
		return Phone.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	static ListView list(Activity activity, int id, int rows) {
		ListView list = activity.findViewById(id);
		// Waits for exactly this many rows, so a list that fills in stages is read only once
		// complete; after 10 s the assertion fails.
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows));
		return list;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Intent started(Activity from) {
		// Does not wait and consumes the intent, so a null result shows that nothing was started.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Opens 机经 from the 做题 tab and the given question of the group. */
	static HomeWorkActivity jiJing(HomeActivity home, int group, int question) {
		Phone.tap(home, R.id.xm_pg_rl_jj);
		Activity jj = Phone.next(home);
		// The group list has two rows; tapping a group refills the same ListView with that group's
		// two questions, which the second list call waits for.
		ListView list = list(jj, R.id.xm_pg_lv_jijing, 2);
		Phone.tapRow(list, group);
		Phone.tapRow(list(jj, R.id.xm_pg_lv_jijing, 2), question);
		return Phone.next(jj);
	}

	/** Presses the record button; the screen ignores presses closer than 500 ms (wall clock). */
	static void pressRecord(Activity answer) {
		try {
			// The screen's debounce uses the wall clock, which idling the looper does not move, so
			// each press costs 550 ms of real sleep.
			Thread.sleep(550);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		Phone.press(answer, R.id.xm_pg_rl_iv_record);
	}

	/** Records a take of this many seconds on the answer screen. */
	static void record(Activity answer, int seconds) {
		pressRecord(answer);
		// Only virtual time passes between the presses, and Mic.stop measures the take from it:
		// record(answer, 20) writes 6 + 1000 × 32 bytes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		pressRecord(answer);
	}

	/** The list row (adapter position) that holds this view. */
	static View row(ListView list, int id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView; the first whose tree contains the
			// id is returned.
			View v = list.getAdapter().getView(i, null, list);
			if (v != null && v.findViewById(id) != null) {
				return v;
			}
		}
		throw new AssertionError("no row with " + id);
	}

	static JSONObject lastHomework(String student) {
		JSONObject last = null;
		// Scans all homework in stored order and keeps the last match: the student's latest
		// submission, or null if none.
		for (JSONObject h : State.get().homework) {
			if (student.equals(h.getString("student_id"))) {
				last = h;
			}
		}
		return last;
	}

	static byte[] served(String url) {
		return State.get().object(Uri.parse(url).getPath());
	}

	/** A homework teacher 1 assigned to the student, as arrange_works stores it. */
	static JSONObject assign(String student, String library, String type, String title, String content) {
		State st = State.get();
		JSONObject a = Server.obj("id", st.newId(), "teacher_id", "1", "student_id", student, "library_id", library, "homework_type", type,
				"add_time", State.now(), "homework_status", "1", "title", title, "content", content, "audio", "", "article", "");
		st.assignments.add(a);
		return a;
	}

	/** Opens 小马作业 from the 做题 tab and its first homework. */
	static HomeWorkActivity assigned(HomeActivity home) {
		Phone.tap(home, R.id.xm_pg_rl_xmzy);
		Activity mine = Phone.next(home);
		ListView list = mine.findViewById(R.id.xm_pg_lv);
		// The list turns visible once loaded; leading positions with no item, such as headers, are
		// skipped to reach the first homework.
		assertTrue(Phone.waitFor(() -> list.getVisibility() == View.VISIBLE));
		int item = 0;
		while (list.getItemAtPosition(item) == null) {
			item++;
		}
		// The count badge shows the single assignment.
		assertEquals("1", text(mine, R.id.xm_pg_tv_number));
		Phone.tapRow(list, item);
		return Phone.next(mine);
	}

	@Test
	public void homeShowsOneTabAtATimeAndDoubleBackExits() {
		student(20, false);
		// With this flag set, the red dot on the wo tab is shown.
		GloableParameters.userInfo.setIsHasPingLun(true);
		HomeActivity home = home();
		View zuoTi = home.findViewById(R.id.xm_pg_rl_tpo), wo = home.findViewById(R.id.xm_pg_ll_draftbox);
		assertTrue(zuoTi.isShown());
		assertTrue(!wo.isShown());
		assertEquals(View.VISIBLE, home.findViewById(R.id.xm_pg_tv_wo_red_point).getVisibility());
		Phone.tap(home, R.id.xm_pg_bottom_rl_wo);
		assertTrue(wo.isShown());
		assertTrue(!zuoTi.isShown());

		// The first back press shows the press-again toast, and the second ends the app through
		// System.exit.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出程序", Phone.toast());
		SecurityManager none = System.getSecurityManager();
		int[] status = { -1 };
		// This security manager records the exit code and throws so the test JVM survives;
		// checkPermission allows everything else, including putting the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException e) {
			// the app asked the JVM to exit
		} finally {
			System.setSecurityManager(none);
		}
		// Status starts at -1, so 0 proves exit(0) was called.
		assertEquals(0, status[0]);
		assertTrue(home.isFinishing());
	}

	@Test
	public void tpoTaskOpensItsAnswerScreen() {
		student(20, false);
		HomeActivity home = home();
		Phone.tap(home, R.id.xm_pg_rl_tpo);
		Activity sets = Phone.next(home);
		// Set 0 opens TPO1 with six task rows.
		Phone.tapRow(list(sets, R.id.xm_pg_lv, 2), 0);
		Activity tasks = Phone.next(sets);
		assertEquals("TPO1", text(tasks, R.id.xm_pg_tv_title));
		ListView list = list(tasks, R.id.xm_pg_lv, 6);
		// Task 5 targets the listening screen; started only reads the intent, so no listening
		// screen is built.
		Phone.tapRow(list, 4);
		Intent listening = started(tasks);
		assertEquals(ListeningActivity.class.getName(), listening.getComponent().getClassName());
		assertEquals("TPO_TASK5_6", listening.getStringExtra("HOMEWORKTYPE"));
		// Task 3 first shows a reading passage whose start button leads to an answer screen with a
		// 60 s limit.
		Phone.tapRow(list, 2);
		ZuoWenActivity reading = Phone.next(tasks);
		assertTrue(Phone.texts(reading.getWindow().getDecorView()).contains("The university will close the north parking lot next term to build a library."));
		Phone.tap(reading, R.id.xm_pg_tv_start);
		HomeWorkActivity task3 = Phone.next(reading);
		assertEquals("TPO1-Task3", text(task3, R.id.xm_pg_tv_do_homework));
		assertEquals("0''/60''", text(task3, R.id.xm_pg_rl_tv_time));
		// Task 1 opens straight on its answer screen with the question text, and the task list
		// finishes.
		Phone.tapRow(list, 0);
		HomeWorkActivity task1 = Phone.next(tasks);
		assertEquals("TPO1-Task1", text(task1, R.id.xm_pg_tv_do_homework));
		assertEquals("Describe a person who has influenced you. Explain why.", text(task1, R.id.xm_pg_tv_content));
		assertTrue(tasks.isFinishing());
	}

	@Test
	public void jiJingQuestionOpensTheAnswerScreen() {
		student(20, false);
		HomeActivity home = home();
		Phone.tap(home, R.id.xm_pg_rl_jj);
		Activity jj = Phone.next(home);
		ListView groups = list(jj, R.id.xm_pg_lv_jijing, 2);
		// A fresh row for group 1 shows a rating of four stars.
		View row = groups.getAdapter().getView(1, null, groups);
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.xm_pg_star)).getRating(), 0f);
		Phone.tapRow(groups, 0);
		// Group 0, question 1 opens with a title made of the group name and the question title.
		Phone.tapRow(list(jj, R.id.xm_pg_lv_jijing, 2), 1);
		HomeWorkActivity answer = Phone.next(jj);
		assertEquals("2015年3月机经-独立口语2", text(answer, R.id.xm_pg_tv_do_homework));
		assertEquals("Should children learn to cook at school? Why or why not?", text(answer, R.id.xm_pg_tv_content));
		assertEquals("JIJING", answer.getIntent().getStringExtra("HOMEWORKTYPE"));
		assertTrue(jj.isFinishing());
	}

	@Test
	public void jingHuaQuestionOpensTheAnswerScreen() {
		student(20, false);
		HomeActivity home = home();
		Phone.tap(home, R.id.xm_pg_rl_xm_jh);
		Activity jh = Phone.next(home);
		// Row 1 of the category list changes the title and refills the same list with that
		// category's two questions.
		Phone.tapRow(list(jh, R.id.xm_pg_lv, 2), 1);
		assertEquals("地点类", text(jh, R.id.xm_pg_tv_title));
		Phone.tapRow(list(jh, R.id.xm_pg_lv, 2), 0);
		HomeWorkActivity answer = Phone.next(jh);
		assertEquals("地点类", text(answer, R.id.xm_pg_tv_do_homework));
		assertEquals("Describe a quiet place you like to go.", text(answer, R.id.xm_pg_tv_content));
	}

	@Test
	public void recordedAnswerPlaysBackAndGoesOnToChooseATeacher() {
		student(20, false);
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// ASSERT makes any player call in an invalid state fail the test; every created player
			// is kept so the test can ask whether one is playing.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			players.add(player);
		});
		// The player reports 20 s, matching the take recorded below.
		Phone.audioLasts(20000);
		HomeWorkActivity answer = jiJing(home(), 0, 0);
		assertEquals("0''/45''", text(answer, R.id.xm_pg_rl_tv_time));
		record(answer, 20);
		assertEquals("20''", text(answer, R.id.xm_pg_rl_tv_play));
		// The play button toggles: the first tap plays, the second stops, with no playback-failure
		// toast.
		Phone.tap(answer, R.id.xm_pg_rl_play);
		assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
		Phone.tap(answer, R.id.xm_pg_rl_play);
		assertTrue(players.stream().noneMatch(MediaPlayer::isPlaying));
		assertFalse(ShadowToast.showedToast("播放失败"));
		Phone.tap(answer, R.id.xm_pg_rl_iv_commit);
		SelectTeacherActivity choose = Phone.next(answer);
		// The teacher screen gets the take's path, its length as a string, and "5" as the homework
		// type for this bank's question.
		assertTrue(new File(choose.getIntent().getStringExtra("MYPATHSTA")).length() > 6);
		assertEquals("20", choose.getIntent().getStringExtra("MYAUDIOTIMELENGHSTA"));
		assertEquals("5", choose.getIntent().getStringExtra("MYHOMEWORKTYPESTA"));
	}

	@Test
	public void listeningAudioIsCachedPlayedAndSeekedThenAnswered() {
		student(20, false);
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Phone.audioLasts(15000);
		HomeActivity home = home();
		Phone.tap(home, R.id.xm_pg_rl_tpo);
		Activity sets = Phone.next(home);
		Phone.tapRow(list(sets, R.id.xm_pg_lv, 2), 1);
		Activity tasks = Phone.next(sets);
		Phone.tapRow(list(tasks, R.id.xm_pg_lv, 6), 5);
		ListeningActivity listening = Phone.next(tasks);
		assertEquals("TPO2-Task6", text(listening, R.id.xm_pg_tv_listening));
		// The length reads 00:15, from the 15 s the player reports, once the audio has been
		// fetched; by then the cache database knows the URL and the file is in the net cache
		// directory.
		assertTrue(Phone.waitFor(() -> "00:15".equals(text(listening, R.id.xm_pg_tv_count))));
		assertTrue(MyCacheUtil.dao.find("http://uploads.example/seed/tpo2_task6.mp3"));
		assertTrue(new File(GloableParameters.MyNetCachePath, "tpo2_task6.mp3").isFile());

		Phone.tap(listening, R.id.xm_pg_iv_play);
		SeekBar seek = listening.findViewById(R.id.video_pb_seekbar);
		// The seek bar callbacks are called directly in the order a drag delivers them: start, a
		// change to 9000 ms, stop.
		listening.onStartTrackingTouch(seek);
		seek.setProgress(9000);
		listening.onProgressChanged(seek, 9000, true);
		listening.onStopTrackingTouch(seek);
		assertEquals("00:09", text(listening, R.id.xm_pg_tv_jindu));
		// Playback resumes from the seek point, so some player is playing at 9000 ms or later.
		assertTrue(Phone.waitFor(() -> players.stream().anyMatch(p -> p.isPlaying() && p.getCurrentPosition() >= 9000)));
		Phone.tap(listening, R.id.xm_pg_iv_play);
		assertTrue(players.stream().noneMatch(MediaPlayer::isPlaying));

		// A second listening screen on the same intent shows the length too; its player is the
		// last one created, and destroying the screen takes it to END.
		ActivityController<ListeningActivity> second = Robolectric.buildActivity(ListeningActivity.class, listening.getIntent()).setup();
		MediaPlayer itsPlayer = players.get(players.size() - 1);
		assertEquals("00:15", text(second.get(), R.id.xm_pg_tv_count));
		second.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(itsPlayer).getState());
		// The first listening screen is still alive, and its start button opens the 60 s answer
		// screen.
		Phone.tap(listening, R.id.xm_pg_tv_start);
		HomeWorkActivity answer = Phone.next(listening);
		assertEquals("TPO2-Task6", text(answer, R.id.xm_pg_tv_do_homework));
		assertEquals("0''/60''", text(answer, R.id.xm_pg_rl_tv_time));
	}

	@Test
	public void aFailedDownloadLeavesTheOneStartedAfterIt() throws Exception {
		student(20, false);
		home();
		MyCacheUtil cache = MyCacheUtil.getInstance(RuntimeEnvironment.getApplication());
		cache.down("http://uploads.example/seed/none.mp3");
		cache.down("http://uploads.example/seed/tpo2_task6.mp3");
		// A real second lets the download threads work before the waitFor loop starts.
		Thread.sleep(1000);
		assertTrue(Phone.waitFor(() -> MyCacheUtil.dao.find("http://uploads.example/seed/tpo2_task6.mp3")));
		assertTrue(new File(GloableParameters.MyCachePath, "tpo2_task6.mp3").isFile());
	}

	@Test
	public void chosenTeacherGetsTheSpokenAnswer() throws Exception {
		String id = student(20, false);
		Phone.audioLasts(20000);
		// Group 1, question 0 is library question 211.
		HomeWorkActivity answer = jiJing(home(), 1, 0);
		record(answer, 20);
		Phone.tap(answer, R.id.xm_pg_rl_iv_commit);
		SelectTeacherActivity choose = Phone.next(answer);
		ListView teachers = choose.findViewById(R.id.xm_pg_lv);
		assertTrue(Phone.waitFor(() -> teachers.getVisibility() == View.VISIBLE));
		// Picks the first row with a girl-side teacher and clicks that half to choose that
		// teacher.
		View row = row(teachers, R.id.xm_pg_rl_girl);
		assertEquals("李老师", ((TextView) row.findViewById(R.id.xm_pg_tv_user_name_girl)).getText().toString());
		row.findViewById(R.id.xm_pg_rl_girl).performClick();
		// After this tap the stored homework has share "0".
		Phone.tap(choose, R.id.xm_pg_iv_share);
		Phone.tap(choose, R.id.xm_pg_tv_tijiao);
		Activity details = Phone.next(choose);
		assertEquals(PiGaiDetailsActivity.class, details.getClass());
		// Submitting costs 10 stones: 20 becomes 10 on the phone and in State, and teacher 2 gets
		// a type 4 notification naming the homework.
		assertTrue(ShadowToast.showedToast("提交成功消耗10钻石"));
		assertEquals(10, GloableParameters.userInfo.getStone());
		assertTrue(answer.isFinishing());
		JSONObject h = lastHomework(id);
		assertEquals("2", h.getString("teacher_id"));
		assertEquals("211", h.getString("library_id"));
		assertEquals("5", h.getString("homework_type"));
		assertEquals("20", h.getString("answer_length"));
		assertEquals("0", h.getString("share"));
		// The uploaded bytes equal the take file handed to the teacher screen.
		assertArrayEquals(Files.readAllBytes(new File(choose.getIntent().getStringExtra("MYPATHSTA")).toPath()), served(h.getString("student_answer")));
		assertEquals(10, State.get().students.get(id).getIntValue("stone"));
		assertTrue(State.get().notifications.stream().anyMatch(n -> "2".equals(n.getString("user_id")) && "4".equals(n.getString("content_type"))
				&& n.getString("content").contains(h.getString("id"))));
	}

	@Test
	public void essayPhotoIsCroppedAndSubmitted() throws Exception {
		String id = student(20, false);
		HomeActivity home = home();
		Phone.tap(home, R.id.xm_pg_rl_zuowen);
		ZuowenPictureActivity essay = Phone.next(home);
		new File(GloableParameters.MyImageCachePath).mkdirs();
		// Old crop and scale files sit in the image cache, yet the screen must still ask for a
		// photo.
		for (String left : new String[] { "crop_image.jpg", "scale.jpg" }) {
			Files.write(new File(GloableParameters.MyImageCachePath, left).toPath(), new byte[] { 1 });
		}
		Phone.tap(essay, R.id.xm_pg_tv_commit);
		assertEquals("请选择照片", Phone.toast());
		Phone.tap(essay, R.id.xm_pg_iv_pic);
		// The popup's picture option starts a pick intent.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.xm_pg_tv_picture).performClick();
		Intent pick = shadowOf(essay).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "essay.jpg");
		// A 600×800 white JPEG is written and handed back as the picked photo.
		Bitmap page = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.WHITE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			page.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(essay).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent cropping = new Intent(ZuowenPictureActivity.ACTION_CROP_IMAGE);
		// Crop results with no URI, then with a URI to a file that does not exist, leave no photo
		// chosen, as the repeated toast shows.
		shadowOf(essay).receiveResult(cropping, Activity.RESULT_OK, new Intent());
		shadowOf(essay).receiveResult(cropping, Activity.RESULT_OK, new Intent().putExtra("crop_image_uri", Uri.fromFile(new File(photo.getParent(), "none.jpg"))));
		Phone.tap(essay, R.id.xm_pg_tv_commit);
		assertEquals("请选择照片", Phone.toast());
		// The pick result started the crop screen; saving there and passing its result back to the
		// essay screen sets the photo.
		CropImageActivity crop = Phone.next(essay);
		Phone.tap(crop, R.id.save);
		shadowOf(essay).receiveResult(new Intent(ZuowenPictureActivity.ACTION_CROP_IMAGE), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Phone.tap(essay, R.id.xm_pg_tv_commit);
		SelectTeacherActivity choose = Phone.next(essay);
		ListView teachers = choose.findViewById(R.id.xm_pg_lv);
		assertTrue(Phone.waitFor(() -> teachers.getVisibility() == View.VISIBLE));
		// The boy-side teacher of the first row that has one is chosen.
		View row = row(teachers, R.id.xm_pg_rl_boy);
		assertEquals("张老师", ((TextView) row.findViewById(R.id.xm_pg_tv_user_name_boy)).getText().toString());
		row.findViewById(R.id.xm_pg_rl_boy).performClick();
		Phone.tap(choose, R.id.xm_pg_tv_tijiao);
		Activity detail = Phone.next(choose);
		assertEquals(ZuoWenDetailActivity.class, detail.getClass());
		assertTrue(ShadowToast.showedToast("作业添加成功！"));
		assertTrue(essay.isFinishing());
		JSONObject h = lastHomework(id);
		// An essay is type 6 with share "1"; the stored large image is the cropped file byte for
		// byte, and a thumbnail was stored as well.
		assertEquals("6", h.getString("homework_type"));
		assertEquals("3", h.getString("teacher_id"));
		assertEquals("1", h.getString("share"));
		byte[] cropped = Files.readAllBytes(new File(GloableParameters.MyImageCachePath, "crop_image.jpg").toPath());
		assertArrayEquals(cropped, served(h.getString("large_image")));
		assertTrue(served(h.getString("thumbnails")).length > 0);
	}

	@Test
	public void leavingARecordingSavesADraftThatReopens() {
		String id = student(20, false);
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Phone.audioLasts(15000);
		HomeActivity home = home();
		HomeWorkActivity answer = jiJing(home, 0, 1);
		record(answer, 15);
		answer.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.test_yes).performClick();
		assertEquals("保存成功", Phone.toast());
		assertTrue(answer.isFinishing());

		Phone.tap(home, R.id.xm_pg_bottom_rl_wo);
		assertEquals("1", text(home, R.id.xm_pg_tv_draftbox_num));
		Phone.tap(home, R.id.xm_pg_ll_draftbox);
		DraftBoxActivity box = Phone.next(home);
		ListView drafts = list(box, R.id.xm_pg_rl_lv_draftbox, 1);
		View row = drafts.getAdapter().getView(0, null, drafts);
		assertEquals("Should children learn to cook at school? Why or why not?", ((TextView) row.findViewById(R.id.xm_pg_tv_afriend)).getText().toString());
		Phone.tapRow(drafts, 0);
		HomeWorkActivity reopened = Phone.next(box);
		assertEquals("15''", text(reopened, R.id.xm_pg_rl_tv_play));
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.xm_pg_ll_commit).getVisibility());
		assertEquals(id, reopened.getIntent().getStringExtra("studentId"));
		Phone.tap(reopened, R.id.xm_pg_rl_play);
		assertFalse(ShadowToast.showedToast("录音不存在"));
		assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
	}

	@Test
	public void assignedHomeworkIsAnsweredStraightToTheTeacher() {
		String id = student(0, true);
		// A VIP with no stones, so stones play no part in this submit.
		JSONObject a = assign(id, "102", "1", "TPO1 Task2", "Do you prefer studying alone or in a group? Give reasons.");
		Phone.audioLasts(30000);
		HomeWorkActivity answer = assigned(home());
		assertEquals("TPO1 Task2", text(answer, R.id.xm_pg_tv_do_homework));
		record(answer, 30);
		// Assigned homework skips the teacher screen; the assignment turns to status 0, the
		// homework goes to teacher 1, and no stones are spent.
		Phone.tap(answer, R.id.xm_pg_rl_iv_commit);
		assertEquals(PiGaiDetailsActivity.class, Phone.next(answer).getClass());
		assertEquals("0", a.getString("homework_status"));
		JSONObject h = lastHomework(id);
		assertEquals("1", h.getString("teacher_id"));
		assertEquals("102", h.getString("library_id"));
		assertEquals("30", h.getString("answer_length"));
		assertEquals(0, GloableParameters.userInfo.getStone());
	}

	/** One engine posts each call's own keys only, and a refused upload reads as refused after an accepted one. */
	@Test
	public void oneEngineSendsEachUploadItsOwnKeys() throws Exception {
		String id = student(30, false);
		String url = "http://appbg.tutor.example/xmpg/v1/api/other_upload";
		UserEngine engine = BeanFactory.getImpl(UserEngine.class);
		// The 8-argument call sends share "1"; the 7-argument call sends none and the stored
		// record shows "0", so no key from the first call carried over.
		assertEquals(0, engine.uploadStudentData(id, "211", "2", "http://uploads.example/a.amr", "20", "5", "1", url).getCode());
		assertEquals("1", lastHomework(id).getString("share"));
		assertEquals(0, engine.uploadStudentData(id, "211", "2", "http://uploads.example/b.amr", "20", "5", url).getCode());
		assertEquals("0", lastHomework(id).getString("share"));
		// An unknown library id is refused with code 1 after two accepted calls.
		assertEquals(1, engine.uploadStudentData(id, "9999", "2", "http://uploads.example/c.amr", "20", "5", url).getCode());
	}

	@Test
	public void customQuestionListOpensTheCustomMenu() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionsFromGcActivity.class).putExtra("tittle", "自选库");
		QuestionsFromGcActivity library = Robolectric.buildActivity(QuestionsFromGcActivity.class, open).setup().get();
		assertEquals("自选库", text(library, R.id.xm_pg_tv_tittle));
		assertEquals(View.VISIBLE, library.findViewById(R.id.xm_pg_rl_iv_add).getVisibility());
		// The add button opens the custom screen and closes the library.
		Phone.tap(library, R.id.xm_pg_rl_iv_add);
		CustomActivity custom = Phone.next(library);
		assertTrue(library.isFinishing());
		// The custom screen shows the labels 1 to 4; after next, a previous button appears and 5
		// shows.
		assertTrue(Phone.texts(custom.getWindow().getDecorView()).containsAll(Arrays.asList("1", "2", "3", "4")));
		assertEquals(View.VISIBLE, custom.findViewById(R.id.ivNextButton).getVisibility());
		Phone.tap(custom, R.id.ivNextButton);
		assertEquals(View.VISIBLE, custom.findViewById(R.id.ivPreviousButton).getVisibility());
		assertTrue(Phone.texts(custom.getWindow().getDecorView()).contains("5"));
	}
}
