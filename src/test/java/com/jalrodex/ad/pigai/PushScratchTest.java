package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.pigai.receiver.MyJPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushScratchTest {
	@Test
	public void oldPathRuns() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		new MyJPushReceiver().oldData(c, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hi"));
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(0));
		System.out.println("SCRATCH " + shadowOf(nm).getNotification(0));
	}
}
