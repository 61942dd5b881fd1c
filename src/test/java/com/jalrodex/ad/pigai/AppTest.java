/*
 * Subclasses inherit a server start that runs once per test class and a settle that runs after
 * each test; JUnit runs this superclass's @BeforeClass before any subclass's own.
 */
package com.jalrodex.ad.pigai;

import org.junit.After;
import org.junit.BeforeClass;

/** What every test of the app shares: the server stand-in up (it stays up until the test JVM ends, so no kept-alive connection goes stale), and no network work of one test left to land in the next. */
public abstract class AppTest {
	@BeforeClass
	public static void server() {
		Phone.serverUp();
	}

	@After
	public void settle() {
		Phone.settle();
	}
}
