/*
 * Robolectric tests that drive the account screens the way a user would, through the tap, type and
 * next helpers of Phone. Each test checks both the visible result and the records held by State.
 * Every test makes its own student with a fresh phone from the LoginTest helpers, so accounts are
 * never shared, but GloableParameters and the QQ session are static and carry across tests in one
 * JVM. Camera and crop requests are answered by writing a single-colour JPEG where the app asked,
 * and the avatar is recognised by sampling one pixel's colour.
 */
package com.jalrodex.ad.pigai;

import static com.jalrodex.ad.pigai.LoginTest.login;
import static com.jalrodex.ad.pigai.LoginTest.loginScreen;
import static com.jalrodex.ad.pigai.LoginTest.newPhone;
import static com.jalrodex.ad.pigai.LoginTest.student;
import static com.jalrodex.ad.pigai.LoginTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnevo.more.activities.AppsActivity;
import com.evnevo.more.activities.FeedBackActivity;
import com.jalrodex.ad.pigai.activities.GuidLoginRegistActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.LookIconActivity;
import com.jalrodex.ad.pigai.activities.PersonalInformationActivity;
import com.jalrodex.ad.pigai.activities.SelectIdentityActivity;
import com.jalrodex.ad.pigai.activities.SetNickNameActivity;
import com.jalrodex.ad.pigai.activities.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import standin.State;

/** Bind phone, avatar, nickname, VIP check, settings and feedback, for a student signed in through the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {

	/** Signs the student (password abc123) in on the login screen; returns the home screen it opens. */
	static HomeActivity signIn(JSONObject u) {
		// The password is fixed, so only accounts made with student(phone, "abc123") can sign in
		// through this helper.
		return Phone.next(login(loginScreen(), u.getString("phone"), "abc123"));
	}

	static Activity open(Class<? extends Activity> type) {
		// setup() runs create, start, postCreate, resume and visible, so the screen has finished
		// its startup before it is returned.
		return Robolectric.buildActivity(type).setup().get();
	}

	static void tapInDialog(int id) {
		// Acts on the dialog ShadowDialog saw most recently, so it must follow the tap that opened
		// that dialog.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		Phone.waitFor(() -> true);
	}

	static void tapInPopup(int id) {
		// Looks in the latest popup window recorded by the application shadow, so call it right
		// after the tap that shows the popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** The phone's media store, which Android asks to scan the file a camera request names; it answers with the file's own Uri. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Every method name gets the same answer, and arg is taken as a file path to build the
			// Uri.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** What the phone's camera or crop screen writes to the file the app named, then hands back. */
	static byte[] answer(Activity a, Intent request, Uri output, int colour) throws Exception {
		// Returns the exact bytes written so callers can compare them with what the server stored.
		// Only the path of output is used, so it must be a file Uri.
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			out.write(bytes.toByteArray());
		}
		// The result is delivered to a, which must be the activity that started request or its
		// recreated successor.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent());
		return bytes.toByteArray();
	}

	@Test
	public void bindPhoneOfAQqUserShowsItBound() {
		GloableParameters.mQQAuth.logout(null); // the QQ stand-in keeps its session per JVM, and a live session makes the tap log out
		Activity login = loginScreen();
		Phone.tap(login, R.id.xm_pg_ll_qq_login);
		Phone.next(login);
		// The QQ account starts with no phone, so the row reads unbound before binding.
		Activity info = open(PersonalInformationActivity.class);
		assertEquals("未绑定", text(info, R.id.xm_pg_user_phone));
		Phone.tap(info, R.id.xm_pg_rl_my_phone);
		Activity bind = Phone.next(info);
		String phone = newPhone();
		Phone.type(bind, R.id.xm_pg_ll_et_phone, phone);
		Phone.tap(bind, R.id.xm_pg_tv_get_auth_code);
		// The code is read back from State only once the app's request has produced it, and the
		// test fails if waitFor gives up first.
		assertTrue(Phone.waitFor(() -> State.get().smsCode(phone) != null));
		Phone.type(bind, R.id.xm_pg_ll_et_auth_code, State.get().smsCode(phone));
		Phone.tap(bind, R.id.xm_pg_tv_binding);
		assertTrue(Phone.waitFor(bind::isFinishing));
		assertEquals("绑定成功", Phone.toast());
		// A fresh screen is opened so the bound phone is checked as the screen loads it, not on
		// the stale instance.
		Activity again = open(PersonalInformationActivity.class);
		assertEquals("已绑定", text(again, R.id.xm_pg_user_phone));
		assertEquals(phone, text(again, R.id.xm_pg_tv_my_binding_phone));
		// The server record must now carry bind_status "1", the value student() also gives
		// phone-registered accounts.
		assertEquals("1", State.get().studentByPhone(phone).getString("bind_status"));
	}

	/** Answers the crop screen the app started: the cropped picture, in the given colour, written where the app asked. */
	static byte[] crop(Activity a, int colour) throws Exception {
		// Takes the next start-for-result and asserts that it is a crop request. Call it after the
		// previous answer, because the app issues the crop in response to that answer.
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		return answer(a, crop, crop.getParcelableExtra("output"), colour);
	}

	/** A student signed in, with the card mounted and a media store, as the avatar screen needs. */
	static JSONObject signedInWithMedia() {
		JSONObject u = student(newPhone(), "abc123");
		signIn(u);
		// Mounted storage and the media store provider apply to the whole test environment, so
		// every screen opened afterwards sees them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		return u;
	}

	static boolean shows(ImageView view, int colour) {
		// A drawable that is not a bitmap, such as a placeholder, counts as not showing the
		// colour.
		if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
		int px = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
		// The summed channel difference must stay under 60 to allow for JPEG loss. For example, a
		// decoded (250,3,2) against pure red differs by 10 and passes.
		return Math.abs(Color.red(px) - Color.red(colour)) + Math.abs(Color.green(px) - Color.green(colour)) + Math.abs(Color.blue(px) - Color.blue(colour)) < 60;
	}

	@Test
	public void avatarFromCameraOrGalleryIsCroppedUploadedShownAndViewed() throws Exception {
		JSONObject u = signedInWithMedia();
		Activity info = open(PersonalInformationActivity.class);
		ImageView avatar = (ImageView) info.findViewById(R.id.xm_pg_user_avatar);
		Phone.tap(info, R.id.xm_pg_rl_avatar);
		tapInPopup(R.id.xm_pg_tv_local_picture);
		// The camera option must request ACTION_IMAGE_CAPTURE and name its file through
		// EXTRA_OUTPUT.
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera picture is blue and the crop is red, so a red avatar proves the shown image
		// came from the crop output.
		answer(info, camera, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.BLUE);
		byte[] cropped = crop(info, Color.RED);
		assertTrue(Phone.waitFor(() -> shows(avatar, Color.RED)));
		assertEquals("修改头像成功", Phone.toast());
		String url = GloableParameters.userInfo.getImg();
		// The uploaded URL must be stored on the student record, and the bytes the server holds
		// under its path must equal the cropped file exactly.
		assertTrue(url, url.startsWith("http://uploads.example/Picture/"));
		assertEquals(url, u.getString("avatar"));
		assertArrayEquals(cropped, State.get().object(url.substring("http://uploads.example".length())));

		Phone.tap(info, R.id.xm_pg_rl_avatar);
		tapInPopup(R.id.xm_pg_tv_picture);
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		// The gallery answer carries a content Uri, and the app follows it with a crop request,
		// answered in green.
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(info, Color.GREEN);
		assertTrue(Phone.waitFor(() -> shows(avatar, Color.GREEN)));
		// The second upload replaces the first on the server record.
		assertEquals(GloableParameters.userInfo.getImg(), u.getString("avatar"));

		Phone.tap(info, R.id.xm_pg_rl_avatar);
		tapInPopup(R.id.xm_pg_tv_look);
		Activity look = Phone.next(info);
		assertEquals(LookIconActivity.class, look.getClass());
		// LookIconActivity must load the latest green picture, not the red one.
		assertTrue(Phone.waitFor(() -> shows((ImageView) look.findViewById(R.id.im), Color.GREEN)));
	}

	@Test
	public void avatarIsUploadedWhenTheScreenIsRecreatedBehindTheCameraAndTheCrop() throws Exception {
		JSONObject u = signedInWithMedia();
		// The controller is kept so the screen can be recreated between steps, as Android may do
		// while the camera or crop screen is in front. The test passes only if the pending targets
		// survive recreation.
		ActivityController<PersonalInformationActivity> screen = Robolectric.buildActivity(PersonalInformationActivity.class).setup();
		Phone.tap(screen.get(), R.id.xm_pg_rl_avatar);
		tapInPopup(R.id.xm_pg_tv_local_picture);
		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		answer(screen.recreate().get(), camera, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.BLUE);
		// After recreate, screen.get() is the new instance, and the crop request is read from it.
		Intent crop = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		byte[] cropped = answer(screen.recreate().get(), crop, crop.getParcelableExtra("output"), Color.RED);
		// Success is judged by the toast and the server record only, since the avatar view belongs
		// to an instance that has been replaced.
		assertTrue(Phone.waitFor(() -> "修改头像成功".equals(Phone.toast())));
		assertEquals(GloableParameters.userInfo.getImg(), u.getString("avatar"));
		assertArrayEquals(cropped, State.get().object(u.getString("avatar").substring("http://uploads.example".length())));
	}

	@Test
	public void nicknameIsRefusedWhenInvalidThenSetAndShownOnMeTab() {
		JSONObject u = student(newPhone(), "abc123");
		HomeActivity home = signIn(u);
		Phone.tap(home, R.id.xm_pg_bottom_rl_wo);
		Phone.tap(home, R.id.xm_pg_user_icon);
		Activity info = Phone.next(home);
		Phone.tap(info, R.id.xm_pg_rl_set_nick_name);
		Activity set = Phone.next(info);
		assertEquals(SetNickNameActivity.class, set.getClass());
		// The space and the exclamation mark fall outside the allowed characters. The refusal
		// toast is checked at once, without waiting, so it comes before any reply from the server.
		Phone.type(set, R.id.xm_pg_tv_nick_name, "小马 过河!");
		Phone.tap(set, R.id.xm_pg_tv_yanzheng);
		assertEquals("请输入中文或英文或数字或-或_", Phone.toast());
		// Appending the student id keeps the name unique across tests while staying within the
		// allowed characters.
		String name = "小马过河" + u.getString("id");
		Phone.type(set, R.id.xm_pg_tv_nick_name, name);
		Phone.tap(set, R.id.xm_pg_tv_yanzheng);
		assertTrue(Phone.waitFor(set::isFinishing));
		assertEquals("昵称修改成功", Phone.toast());
		assertEquals(name, u.getString("username"));
		// The Me tab of the still-open home screen must show the new name, not only the server
		// record.
		assertEquals(name, text(home, R.id.xm_pg_user_name));
	}

	@Test
	public void vipStudentNumberIsCheckedAndVipShown() {
		JSONObject u = student(newPhone(), "abc123");
		signIn(u);
		Activity info = open(PersonalInformationActivity.class);
		Phone.tap(info, R.id.xm_pg_rl_vip_yanzheng);
		Activity check = Phone.next(info);
		assertEquals(SelectIdentityActivity.class, check.getClass());
		// The first number is one the server rejects and the second one it accepts.
		Phone.type(check, R.id.xm_pg_et_vip, "QH9999");
		Phone.tap(check, R.id.xm_pg_tv_yanzheng);
		assertTrue(Phone.waitFor(() -> "学员号不存在".equals(Phone.toast())));
		Phone.type(check, R.id.xm_pg_et_vip, "QH0003");
		Phone.tap(check, R.id.xm_pg_tv_yanzheng);
		assertTrue(Phone.waitFor(check::isFinishing));
		assertEquals("验证成功", Phone.toast());
		// Verification changes the role from the "1" that student() creates to "2".
		assertEquals("2", u.getString("role"));
		// Tapping the row again after verification only shows a toast.
		Phone.tap(open(PersonalInformationActivity.class), R.id.xm_pg_rl_vip_yanzheng);
		assertEquals("已经是青禾学员", Phone.toast());
	}

	@Test
	public void settingsShowVersionCheckUpdateClearCacheRateOpenRowsAndLogOut() throws Exception {
		HomeActivity home = signIn(student(newPhone(), "abc123"));
		Phone.tap(home, R.id.xm_pg_bottom_rl_wo);
		Phone.tap(home, R.id.xm_rl_common_set);
		Activity settings = Phone.next(home);
		assertEquals("V 1.0", text(settings, R.id.xm_pg_tv_banbenhao));
		Phone.tap(settings, R.id.xm_pg_tv_update);
		assertTrue(Phone.waitFor(() -> "已是最新版本".equals(Phone.toast())));
		// One file goes in the cache directory and one in the databases directory, to show that
		// clearing removes the cache but keeps databases.
		File junk = new File(settings.getCacheDir(), "junk"), kept = settings.getDatabasePath("kept.db");
		assertTrue(junk.createNewFile());
		kept.getParentFile().mkdirs();
		assertTrue(kept.createNewFile());
		Phone.tap(settings, R.id.xm_pg_tv_clear);
		tapInDialog(R.id.test_yes);
		assertEquals("清除缓存(0KB)", text(settings, R.id.xm_pg_tv_clear));
		assertFalse(junk.exists());
		assertTrue(kept.exists());
		Phone.tap(settings, R.id.xm_pg_tv_score);
		// Rating opens a market link for the app's own package.
		assertEquals("market://details?id=com.jalrodex.ad.pigai", shadowOf(settings).getNextStartedActivity().getDataString());
		Phone.tap(settings, R.id.xm_rl_common_gerenziliao);
		assertEquals(PersonalInformationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		Phone.tap(settings, R.id.xm_rl_common_feedicron);
		assertEquals(FeedBackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		Phone.tap(settings, R.id.xm_rl_common_xlyy);
		Activity apps = Phone.next(settings);
		assertEquals(AppsActivity.class, apps.getClass());
		ListView list = (ListView) apps.findViewById(R.id.xm_common_lv);
		// The apps list fills asynchronously, so the test waits for an adapter holding two rows
		// before reading the first one.
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertEquals("单词练习", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.xm_common_more_list_item_name)).getText().toString());

		// Confirming logout resets userInfo to first use, finishes both home and settings, and
		// opens the guide screen.
		Phone.tap(settings, R.id.xm_pg_tv_back);
		tapInDialog(R.id.test_yes);
		assertEquals(GuidLoginRegistActivity.class, Phone.next(settings).getClass());
		assertTrue(GloableParameters.userInfo.getisFirst());
		assertTrue(home.isFinishing() && settings.isFinishing());
	}

	@Test
	public void logOutThatIsCancelledKeepsTheQqSession() {
		GloableParameters.mQQAuth.logout(null);
		Activity login = loginScreen();
		Phone.tap(login, R.id.xm_pg_ll_qq_login);
		Phone.next(login);
		assertTrue(GloableParameters.mQQAuth.isSessionValid());
		Activity settings = open(SettingActivity.class);
		Phone.tap(settings, R.id.xm_pg_tv_back);
		// Cancelling the confirmation must leave the QQ session valid; only confirming logs out
		// and finishes settings.
		tapInDialog(R.id.test_no);
		assertTrue(GloableParameters.mQQAuth.isSessionValid());
		Phone.tap(settings, R.id.xm_pg_tv_back);
		tapInDialog(R.id.test_yes);
		assertFalse(GloableParameters.mQQAuth.isSessionValid());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void feedbackIsSentAndEmptyContentOrBadEmailRefused() {
		Activity feedback = open(FeedBackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.xm_rl_et_content), email = (EditText) feedback.findViewById(R.id.xm_rl_et_email);
		Phone.tap(feedback, R.id.xm_iv_feed_feedback);
		// Empty content is reported through the EditText error, not through a toast.
		assertEquals("输入内容为空，请补充完整", String.valueOf(content.getError()));
		// newId makes the content unique, so the last feedback record can be matched to this test.
		String text = "录音上传太慢 " + State.get().newId();
		content.setText(text);
		// An address with no dot after the @ is refused through the email field's error.
		email.setText("me@example");
		Phone.tap(feedback, R.id.xm_iv_feed_feedback);
		assertEquals("邮箱填写错误,请修改", String.valueOf(email.getError()));
		email.setText("me@example.com");
		Phone.tap(feedback, R.id.xm_iv_feed_feedback);
		assertTrue(Phone.waitFor(feedback::isFinishing));
		assertEquals("反馈成功", Phone.toast());
		// The newest feedback is the last entry in the feedbacks list.
		JSONObject sent = State.get().feedbacks.get(State.get().feedbacks.size() - 1);
		assertEquals(text, sent.getString("content"));
		assertEquals("me@example.com", sent.getString("contact"));
	}
}
