package com.telrazo.ixlebex.push.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message looked up by seq is the one of its own account, when both accounts hold that seq. */
@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {

    @Test
    public void readAndDeleteBySeqTouchOnlyTheMessageOfItsAccount() {
        SQLiteDatabase db = new MessageDaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null, null)
                .getWritableDatabase();
        try {
            MessageDao dao = new MessageDaoMaster(db).newSession().getMessageDao();
            dao.add(message(null), "A1");
            dao.add(message(null), "B1");

            dao.readMessage(message("B1"));
            assertFalse(dao.getList("F1", "T1", "A1").get(0).read);
            assertTrue(dao.getList("F1", "T1", "B1").get(0).read);

            dao.deleteSingalMessage(message("B1"));
            assertEquals(1, dao.getList("F1", "T1", "A1").size());
            assertEquals(0, dao.getList("F1", "T1", "B1").size());
        } finally {
            db.close();
        }
    }

    private static Message message(String holdCode) {
        return new Message(null, Message.IMG_TYPE, "F1", "T1", holdCode, "seq-1", "c", null, null, 0, null,
                1000L, false, false, null);
    }
}
