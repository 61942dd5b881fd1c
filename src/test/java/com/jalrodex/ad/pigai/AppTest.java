package com.jalrodex.ad.pigai;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** What every test of the app shares: the server stand-in up for each class and down after it, and no network work of one test left to land in the next. */
public abstract class AppTest {
	@BeforeClass
	public static void server() {
		Phone.serverUp();
	}

	@AfterClass
	public static void serverDown() {
		standin.Server.stop();
	}

	@After
	public void settle() {
		Phone.settle();
	}
}
