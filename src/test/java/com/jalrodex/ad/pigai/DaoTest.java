/*
 * Checks DownDataSuccessDao against the Robolectric application database. Added URLs are found, an
 * unknown URL is not, and deleting one URL leaves the others in place.
 */
package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrodex.ad.pigai.dao.DownDataSuccessDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download records in DBHelper's table down that the audio screens consult before playing from the cache. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	@Test
	public void downloadRecordsAreAddedFoundAndDeletedByUrl() {
		DownDataSuccessDao dao = new DownDataSuccessDao(RuntimeEnvironment.getApplication());
		// The apostrophe makes the test fail if a URL is spliced into SQL text without escaping.
		String quoted = "http://appbg.example/audio/it's 1.amr";
		String other = "http://appbg.example/audio/2.amr";
		assertFalse(dao.find(quoted));
		dao.add(quoted, "0");
		dao.add(other, "0");
		assertTrue(dao.find(quoted));
		assertTrue(dao.find(other));
		assertFalse(dao.find("http://appbg.example/audio/3.amr"));
		// Deleting the quoted URL must remove only its row, which the other's find check confirms.
		dao.delete(quoted);
		assertFalse(dao.find(quoted));
		assertTrue(dao.find(other));
	}
}
