package com.telrazo.ixlebex.sevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telrazo.dd.ddorder.activity.PaymentApplicationActivity;
import com.telrazo.dd.main.activity.DDMainActivity;
import com.telrazo.dd.main.activity.DDNewDriverActivity;
import com.telrazo.dd.main.activity.DDTalkActivity;
import com.telrazo.dd.main.activity.SystemMsgActivity;
import com.telrazo.dd.wallet.activity.PaymentApprovalActivity;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.main.activity.StartActivity;
import com.telrazo.ixlebex.main.activity.SystemMessageActivity;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.push.db.TalkDBHelper;

/**
 * Trampoline screen opened from a notification. It reads the "seq" and "type" extras, clears every
 * open activity, then opens the screens that match the type.
 */
public class SelectNotificationService extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String seq = getIntent().getStringExtra("seq");
        // A missing "type" gives -1, which matches no branch and falls to the final else, so only
        // the main screen opens.
        final int type = getIntent().getIntExtra("type", -1);


        // Started on every launch, before the login check, so it also runs when no user is stored.
        startService(new Intent(getBaseContext(), GetSessionService.class));





        final UserInfo userInfo = getUserInfo();


        // With no stored user, the notification extras are ignored and the user lands on the start
        // screen with an empty stack.
        if(userInfo == null) {
            BaseActivity.finishAll();
            Intent intent = StartActivity.intentBuilder(getActivity());
            startActivity(intent);
        } else {


            // The stack is emptied first, so the screens started below make up the whole back
            // stack, in the order they are started.
            BaseActivity.finishAll();
            if(type == 4101
                    || type == 12288
                    || type == 4096
                    || type == 4099
                    || type == 16384
                    || type == 4114
                    || type == 8194
                    ) {
                // 聊天消息
                Message message = MessageDBHelper.getDaoSession(getBaseContext()).getMessageDao().getMessage(seq);

                // A seq with no stored message opens nothing. A message whose talk is not stored
                // opens only the main screen.
                if(message != null) {
                    final Talk talk = TalkDBHelper.getDaoSession(getBaseContext()).getTalkDao().get(message.toCode, message.fromCode);

                    Intent intent = DDMainActivity.intentBuilder(getActivity());
                    startActivity(intent);
                    if(talk != null) {
                        // Posted to run after onCreate returns, so the talk screen is started
                        // after the main screen and sits above it.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent1 = DDTalkActivity.intentBuilder(getActivity());
                                intent1.putExtra("talk", talk);
                                startActivity(intent1);

                            }
                        });

                    }
                }



            } else if(type == 4103 || type == 4105) {
                //跳转到首页
                Intent intent = DDMainActivity.intentBuilder(getActivity());
                // The main screen is started first, so Back from the certification screen returns
                // to it.
                startActivity(intent);
                //跳转到认证

                Intent intent1 = DDNewDriverActivity.intentBuilder(getBaseContext());
                startActivity(intent1);

            } else if(type == 4104) {
                // 无需跳转
            } else if(type == 8196) {
                Intent intent = DDMainActivity.intentBuilder(getActivity());
                intent.putExtra("index", 2);
                startActivity(intent);
            } else if(type == 24576
                    ) {

                Intent intent = DDMainActivity.intentBuilder(getActivity());
                startActivity(intent);

                Intent intent1 = SystemMessageActivity.intentBuilder(getActivity());
                startActivity(intent1);
            } else if(type == 24579
                    ) {

                // This branch and the next open the message list with no main screen beneath it.
                Intent intent = SystemMsgActivity.intentBuilder(getActivity());
                intent.putExtra("type", Talk.ACTIVITY_MSG);
                startActivity(intent);
            } else if(type == 26214) {

                Intent intent = SystemMsgActivity.intentBuilder(getActivity());
                intent.putExtra("type", Talk.SYSTEM_MSG_TYPE);
                startActivity(intent);
            }else if(type == 24577) {


                Intent intent = DDMainActivity.intentBuilder(getActivity());
                startActivity(intent);

                // User types other than 2 and 3 get only the main screen.
                if(getUserInfo().getUserType() == 2) {
                    Intent intent1 = PaymentApprovalActivity.build(getActivity());
                    startActivity(intent1);
                } else if(getUserInfo().getUserType() == 3) {
                    Intent intent1 = PaymentApplicationActivity.intentBuild(getActivity());
                    startActivity(intent1);
                }
            } else {

                Intent intent = DDMainActivity.intentBuilder(getActivity());

                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                BaseActivity.finishAll();
            }
        }

    }
}
