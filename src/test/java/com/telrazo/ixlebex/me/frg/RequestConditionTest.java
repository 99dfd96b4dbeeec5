package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrazo.ixlebex.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** BaseRequestCondition.getValueMap: the form parameters the screens' condition classes make. */
@RunWith(RobolectricTestRunner.class)
public class RequestConditionTest {

    @Test
    public void aNonPublicInnerConditionGivesJustItsFieldsAndTheSession() {
        RevisePwdFrg.RequestParam param = new RevisePwdFrg_().new RequestParam();
        param.oldPassword = "a1";
        param.newPassword = "b2";
        param.session = "s3";
        Map<String, String> expected = new HashMap<>();
        expected.put("oldPassword", "a1");
        expected.put("newPassword", "b2");
        expected.put("session", "s3");
        assertEquals(expected, param.getValueMap(param));
    }

    @Test
    public void numbersAndFlagsAreTextNullsAreLeftOut() {
        BaseFragment.LoginReq req = new BaseFragment.LoginReq();
        req.account = "13800000321";
        req.userType = 2;
        Map<String, String> map = req.getValueMap(req);
        assertEquals("13800000321", map.get("account"));
        assertEquals("2", map.get("userType"));
        assertEquals("4", map.get("deviceType"));
        assertEquals("false", map.get("force"));
        assertEquals(false, map.containsKey("password"));
        assertEquals(false, map.containsKey("session"));
    }

    @Test
    public void aNestedObjectIsSentAsJson() {
        ImageOprateFrg.UploadCondition c = new ImageOprateFrg().new UploadCondition();
        c.modifyUserInfo.userNick = "小王";
        JsonObject info = new JsonParser().parse(c.getValueMap(c).get("modifyUserInfo")).getAsJsonObject();
        assertEquals("小王", info.get("userNick").getAsString());
    }
}
