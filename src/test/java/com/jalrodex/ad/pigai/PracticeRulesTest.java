package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ad.pigai.activities.DraftBoxActivity;
import com.jalrodex.ad.pigai.activities.HomeWorkActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.SelectTeacherActivity;
import com.jalrodex.ad.pigai.dao.MyCaoGaoXiangDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import standin.State;

/** The rules the practice screens rest on: recording length, stones, drafts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Mic.class)
public class PracticeRulesTest extends AppTest {

	@Test
	public void tooShortOrMismatchedRecordingIsRefused() {
		// Twenty stones and not VIP, so stones are not what refuses the take.
		PracticeTest.student(20, false);
		HomeWorkActivity answer = PracticeTest.jiJing(PracticeTest.home(), 0, 0);
		// A 5 s take on the virtual clock, under the 10 s the toast names.
		PracticeTest.record(answer, 5);
		Phone.tap(answer, R.id.xm_pg_rl_iv_commit);
		assertEquals("录音不能小于10秒", Phone.toast());
		// A new press starts a take, and the commit bar stays hidden while it runs.
		PracticeTest.pressRecord(answer);
		assertEquals(View.GONE, answer.findViewById(R.id.xm_pg_ll_commit).getVisibility());
		// From here the player reports 30 s for every file while the take is 20 s, so the commit
		// is refused as invalid and no next screen is started.
		Phone.audioLasts(30000);
		PracticeTest.record(answer, 20);
		Phone.tap(answer, R.id.xm_pg_rl_iv_commit);
		assertEquals("录音无效", Phone.toast());
		assertNull(PracticeTest.started(answer));
		// Leaving offers to keep a draft; declining finishes the screen and stores nothing for the
		// signed-in user.
		answer.onBackPressed();
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.test_no).performClick();
		assertTrue(answer.isFinishing());
		assertEquals(0, new MyCaoGaoXiangDao(answer).findContent(GloableParameters.userInfo.getId()).size());
	}

	@Test
	public void aRecorderThatFailsToStartLeavesTheScreenReadyToRecord() {
		PracticeTest.student(20, false);
		HomeWorkActivity answer = PracticeTest.jiJing(PracticeTest.home(), 0, 0);
		// denied is static and is reset in finally, so a failing press cannot leave the microphone
		// denied for later tests in the same JVM.
		Phone.Mic.denied = true;
		try {
			PracticeTest.pressRecord(answer);
		} finally {
			Phone.Mic.denied = false;
		}
		// Five virtual seconds pass with the timer still at zero, so the failed start did not
		// leave a take running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("0''/45''", PracticeTest.text(answer, R.id.xm_pg_rl_tv_time));
		// The player reports 12 s, matching the 12 s take, so the take is accepted and its length
		// shown.
		Phone.audioLasts(12000);
		PracticeTest.record(answer, 12);
		assertEquals("12''", PracticeTest.text(answer, R.id.xm_pg_rl_tv_play));
	}

	@Test
	public void notEnoughStonesIsRefusedAndAServerRefusalIsKeptAsADraft() {
		// Five stones, so the phone's own check refuses the first submit.
		String id = PracticeTest.student(5, false);
		Phone.audioLasts(20000);
		HomeWorkActivity answer = PracticeTest.jiJing(PracticeTest.home(), 0, 0);
		PracticeTest.record(answer, 20);
		Phone.tap(answer, R.id.xm_pg_rl_iv_commit);
		SelectTeacherActivity choose = Phone.next(answer);
		Phone.tap(choose, R.id.xm_pg_tv_tijiao);
		assertEquals("钻石不足，每日签到获取钻石", Phone.toast());

		// Only the phone's count is raised; State still holds 5, so this time the phone sends the
		// submit and the server refuses it.
		GloableParameters.userInfo.setStone(20);
		Phone.tap(choose, R.id.xm_pg_tv_tijiao);
		assertTrue(Phone.waitFor(() -> "钻石不足".equals(Phone.toast())));
		// The refusal stores no homework, charges nothing and keeps the teacher screen open.
		assertNull(PracticeTest.lastHomework(id));
		assertEquals(5, State.get().students.get(id).getIntValue("stone"));
		assertFalse(choose.isFinishing());
		MyCaoGaoXiangDao drafts = new MyCaoGaoXiangDao(choose);
		// The refused take becomes one draft: its audio path is the one handed to the teacher
		// screen, its type is JIJING, and its time is within the last minute.
		assertEquals(Arrays.asList(choose.getIntent().getStringExtra("MYPATHSTA")), drafts.findAudioPath(id));
		assertEquals(Arrays.asList("JIJING"), drafts.findMyHomeWorkType(id));
		assertTrue(System.currentTimeMillis() - drafts.findCurrentTime(id).get(0) < 60000);

		DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
		Phone.tapRow(PracticeTest.list(box, R.id.xm_pg_rl_lv_draftbox, 1), 0);
		HomeWorkActivity reopened = Phone.next(box);
		Phone.tap(reopened, R.id.xm_pg_rl_iv_commit);
		SelectTeacherActivity again = Phone.next(reopened);
		// The second refusal shows the same text as the first, so the shown-toast count proves a
		// new toast appeared.
		int toasts = ShadowToast.shownToastCount();
		Phone.tap(again, R.id.xm_pg_tv_tijiao);
		assertTrue(Phone.waitFor(() -> ShadowToast.shownToastCount() > toasts && "钻石不足".equals(Phone.toast())));
		// Refusing the reopened draft again still leaves exactly one draft with the same path, not
		// a copy.
		assertEquals(Arrays.asList(choose.getIntent().getStringExtra("MYPATHSTA")), drafts.findAudioPath(id));
	}

	/** A draft of this student for a 机经 question, with its recording on the phone. */
	static String draft(String student, String id, String title, String content, int seconds) throws Exception {
		// The file is the AMR header followed by the id, so each draft's take has distinct bytes;
		// for id 201 that is 9 bytes.
		File take = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".amr");
		Files.write(take.toPath(), ("#!AMR\n" + id).getBytes());
		new MyCaoGaoXiangDao(RuntimeEnvironment.getApplication()).add(student, id, title, "2015年3月机经", null, null, content,
				System.currentTimeMillis(), seconds, "JIJING", take.getPath());
		return take.getPath();
	}

	@Test
	public void draftBoxReopensSubmitsAndDeletesDrafts() throws Exception {
		// A VIP with no stones, one assigned homework, and three drafts saved in this order: 201,
		// the assigned take kept on leaving, then 202.
		String id = PracticeTest.student(0, true);
		PracticeTest.assign(id, "301", "7", "人物类", "Describe a teacher who helped you.");
		draft(id, "201", "独立口语1", "Describe your favorite season and explain why.", 12);
		HomeWorkActivity answer = PracticeTest.assigned(PracticeTest.home());
		PracticeTest.record(answer, 15);
		answer.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.test_yes).performClick();
		draft(id, "202", "独立口语2", "Should children learn to cook at school? Why or why not?", 11);

		ActivityController<DraftBoxActivity> opened = Robolectric.buildActivity(DraftBoxActivity.class).setup();
		DraftBoxActivity box = opened.get();
		// The rows follow the order the drafts were saved, which is why row 1 is the assigned
		// take.
		ListView drafts = PracticeTest.list(box, R.id.xm_pg_rl_lv_draftbox, 3);
		Phone.tapRow(drafts, 1);
		HomeWorkActivity reopened = Phone.next(box);
		assertEquals("人物类", PracticeTest.text(reopened, R.id.xm_pg_tv_do_homework));
		assertEquals("15''", PracticeTest.text(reopened, R.id.xm_pg_rl_tv_play));

		Phone.tapRow(drafts, 0);
		HomeWorkActivity first = Phone.next(box);
		// Draft 201 was saved as 12 s long, so the player must report 12 s for its commit to pass.
		Phone.audioLasts(12000);
		Phone.tap(first, R.id.xm_pg_rl_iv_commit);
		SelectTeacherActivity choose = Phone.next(first);
		// The submit goes through although the student has no stones.
		Phone.tap(choose, R.id.xm_pg_tv_tijiao);
		assertEquals(PiGaiDetailsActivity.class, Phone.next(choose).getClass());
		assertEquals("201", PracticeTest.lastHomework(id).getString("library_id"));
		// Stopping and restarting the box reloads it; the submitted draft is gone, leaving two
		// rows.
		opened.pause().stop().restart().start().resume();
		drafts = PracticeTest.list(box, R.id.xm_pg_rl_lv_draftbox, 2);
		Phone.tapRow(drafts, 0);
		assertEquals("人物类", PracticeTest.text(Phone.next(box), R.id.xm_pg_tv_do_homework));

		// A long press on row 1, draft 202, offers delete, after which only the assigned draft's
		// content remains.
		drafts.getOnItemLongClickListener().onItemLongClick(drafts, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.xm_common_delete_ll).performClick();
		assertEquals(1, drafts.getAdapter().getCount());
		assertEquals(Arrays.asList("Describe a teacher who helped you."), new MyCaoGaoXiangDao(box).findContent(id));
		// Clear removes every draft of the student and shows the empty-box view.
		drafts.getOnItemLongClickListener().onItemLongClick(drafts, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.xm_common_clear_ll).performClick();
		assertEquals(View.VISIBLE, box.findViewById(R.id.xm_pg_draft_ll).getVisibility());
		assertEquals(0, new MyCaoGaoXiangDao(box).findContent(id).size());
	}

	@Test
	public void aReopenedDraftSendsItsOwnTakeOrTheOneRecordedAfterIt() throws Exception {
		String id = PracticeTest.student(0, true);
		JSONObject a = PracticeTest.assign(id, "301", "7", "人物类", "Describe a teacher who helped you.");
		Phone.audioLasts(15000);
		HomeWorkActivity answer = PracticeTest.assigned(PracticeTest.home());
		PracticeTest.record(answer, 15);
		answer.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.test_yes).performClick();
		String take = new MyCaoGaoXiangDao(answer).findAudioPath(id).get(0);
		String old = draft(id, "201", "独立口语1", "Describe your favorite season and explain why.", 12);

		DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
		ListView drafts = PracticeTest.list(box, R.id.xm_pg_rl_lv_draftbox, 2);
		Phone.tapRow(drafts, 0);
		HomeWorkActivity assigned = Phone.next(box);
		// The assigned draft skips the teacher screen; the assignment object, the one State holds,
		// turns to status 0, and the uploaded bytes equal the saved take.
		Phone.tap(assigned, R.id.xm_pg_rl_iv_commit);
		assertEquals(PiGaiDetailsActivity.class, Phone.next(assigned).getClass());
		assertEquals("0", a.getString("homework_status"));
		assertArrayEquals(Files.readAllBytes(new File(take).toPath()), PracticeTest.served(PracticeTest.lastHomework(id).getString("student_answer")));

		// The older draft 201 is recorded over, and the teacher screen must get the new 20 s take
		// rather than the draft's own file.
		Phone.tapRow(drafts, 1);
		HomeWorkActivity redone = Phone.next(box);
		PracticeTest.pressRecord(redone);
		Phone.audioLasts(20000);
		PracticeTest.record(redone, 20);
		Phone.tap(redone, R.id.xm_pg_rl_iv_commit);
		SelectTeacherActivity choose = Phone.next(redone);
		assertNotEquals(old, choose.getIntent().getStringExtra("MYPATHSTA"));
		// The draft's own file is already 9 bytes, so the path check above is what separates the
		// takes; this one shows a take was written.
		assertTrue(new File(choose.getIntent().getStringExtra("MYPATHSTA")).length() > 6);
		assertEquals("20", choose.getIntent().getStringExtra("MYAUDIOTIMELENGHSTA"));
	}
}
