package com.telrazo.ixlebex.item;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** 货源消息：a source card a driver sent in the talk shows its route and opens the source. */
@RunWith(RobolectricTestRunner.class)
public class TalkStockItemTest {

    @Test
    public void aSourceSentInTheTalkOpensItsDetail() throws Exception {
        String card = "{\"stockcode\":\"S00212\",\"sourcename\":\"杭州\",\"targetname\":\"上海\",\"createdate\":\"" + System.currentTimeMillis() + "\"}";
        Activity talk = TalkLocationItemTest.openTalk("15400000211", 8194, card, "[货源]", "杭州-上海");
        SourceSteps.find(talk.getWindow().getDecorView(), R.id.contentLayout).performClick();

        Intent open = Shadows.shadowOf(talk).getNextStartedActivity();
        assertEquals("S00212", open.getStringArrayListExtra("codeList").get(0));
    }
}
