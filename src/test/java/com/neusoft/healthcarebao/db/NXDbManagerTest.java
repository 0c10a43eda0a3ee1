/*
 * Checks NXDbManager against a database under Robolectric's plain Application. Messages saved for
 * several users come back per user, newest first, and keep a changed read flag after update.
 * Service codes are kept one per hospital. The single test first calls setUp with the application,
 * before getInstance is used. Its steps must run in order, because each later assertion reads rows
 * that earlier steps saved.
 */
package com.neusoft.healthcarebao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.neusoft.healthcarebao.db.model.NXServiceCode;
import com.neusoft.healthcarebao.main.message.model.NXMessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXDbManagerTest {

	/**
	 * Builds an unread message of type "1". Only the user, text and date differ between the saved
	 * rows, so filtering and ordering rest on those alone.
	 */
	private static NXMessageInfo message(String userId, String text, long date) {
		NXMessageInfo msg = new NXMessageInfo();
		msg.setUserId(userId);
		msg.setMessage(text);
		msg.setMsgDate(date);
		msg.setIsRead("false");
		msg.setMessageType("1");
		return msg;
	}

	@Test
	public void savesUpdatesAndFindsMessagesAndServiceCodes() throws Exception {
		NXDbManager.setUp(RuntimeEnvironment.getApplication());
		NXDbManager db = NXDbManager.getInstance();

		db.save(message("u1", "older", 1000L));
		db.save(message("u2", "someone else's", 3000L));
		db.save(message("u1", "newer", 2000L));
		// This user id contains quotes. The lookup below must return only this row, which shows
		// the id is matched as a literal value and does not pull in the other users' rows.
		db.save(message("u1' OR '1'='1", "quoted user", 4000L));

		List<NXMessageInfo> mine = db.findByUserId("u1");
		assertEquals(2, mine.size());
		assertEquals("newer", mine.get(0).getMessage()); // newest first
		assertEquals("older", mine.get(1).getMessage());
		// The database gives the id on save, so a positive id shows that the row read back is the
		// stored one.
		assertTrue(mine.get(0).getId() > 0);

		// Marks the older message read. After the update, the newest-first order still puts it at
		// index 1 and leaves the newer, unread one at index 0.
		NXMessageInfo read = mine.get(1);
		read.setIsRead("true");
		db.update(read);
		assertEquals("true", db.findByUserId("u1").get(1).getIsRead());
		assertEquals("false", db.findByUserId("u1").get(0).getIsRead());
		assertEquals(1, db.findByUserId("u1' OR '1'='1").size());

		NXServiceCode code = new NXServiceCode();
		code.setHospId("10011");
		code.setServiceCode("888");
		db.saveServiceCode(code);
		code.setServiceCode("999");
		db.saveServiceCode(code); // same hospital: replaces its code
		// The hospital id was set as the string "10011" but is looked up by the number 10011.
		// Hospital 10012 was never saved, so its lookup gives null.
		assertEquals("999", db.getServiceCodeByHospId(10011).getServiceCode());
		assertNull(db.getServiceCodeByHospId(10012));
	}
}
