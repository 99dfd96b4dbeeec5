package com.telrazo.ixlebex.utl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/** The "天前" text counts the calendar days crossed. */
@RunWith(RobolectricTestRunner.class)
public class TimeStampTest {

    @Test
    public void aTimeTwoCalendarDaysBackShowsTwoDays() {
        TimeZone zone = TimeZone.getDefault();
        long saved = new TimeStamp().getTimestamp();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Calendar old = Calendar.getInstance();
            old.add(Calendar.DATE, -2);
            old.set(Calendar.HOUR_OF_DAY, 12);
            old.set(Calendar.MILLISECOND, 999);
            assertEquals("2天前", TimeStamp.newInstanceHaomiao(old.getTimeInMillis()).toStringBySimple5());
        } finally {
            TimeZone.setDefault(zone);
            new TimeStamp().setTimestamp(saved);
        }
    }

    @Test
    public void eachTimeStampKeepsItsOwnTime() {
        TimeStamp first = TimeStamp.newInstanceHaomiao(1000L);
        TimeStamp.newInstanceHaomiao(2000L);
        assertEquals(1000L, first.getTimestamp());
    }
}
