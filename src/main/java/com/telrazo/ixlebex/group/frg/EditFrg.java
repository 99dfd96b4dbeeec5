/*
 * Hosts the chat input bar for one conversation. It reads a Talk from its arguments and switches
 * between the text field, a voice-recording panel and an attachment panel. Typed text, finished
 * recordings and results returned from other screens become SendParm objects, which are passed to
 * MessageSendHelper together with the Talk. The voice and attachment panels are child fragments
 * placed into voiceFrame and addFrame once views are bound. The open/close helpers keep at most
 * one panel visible and restore leftLine when closing. EditStartEvent is posted on the bus from
 * getBus whenever the user starts using a panel or the text field, and every send is skipped when
 * talk is null.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.main.activity.DDTalkActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GroupModule;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MsgLocation;
import com.telrazo.ixlebex.bean.SendParm;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.FileIOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_group_sendmsg)
public class EditFrg extends BaseFragment {

    /**
     * Placed between the type prefix and the Base64 payload by getMergeData; for example, type
     * "png" yields "png@" followed by the encoded bytes.
     */
    public static final char SPERATOR = '@';

    @ViewById(R.id.msg)
    EditText msgEditText;

    @ViewById
    View addFrame, voiceFrame, editLayout, menu, sound;

    @ViewById(R.id.key_switch)
    View keySwitch;

    @ViewById(R.id.left_line)
    View leftLine;

    @ViewById(R.id.add)
    View addView;

    @ViewById(R.id.send)
    TextView sendButton;

    /**
     * Conversation this bar sends to, read from arguments in afterView. Its targetCode becomes
     * each SendParm's targetUserCode, and when it is null no message is handed to
     * MessageSendHelper.
     */
    Talk talk;

    private boolean isDanju = false;

    /**
     * Creates the generated subclass and stores the Talk under the "talk" key that afterView reads
     * back.
     */
    public static EditFrg build(Talk msg) {
        EditFrg f = new EditFrg_();
        Bundle b = new Bundle();
        b.putParcelable("talk", msg);
        f.setArguments(b);
        return f;
    }

    /**
     * Empty marker posted on the bus when the voice or attachment panel is toggled, or when the
     * text field is tapped or focused.
     */
    public static class EditStartEvent {
    }

    /**
     * When true, closing the voice or attachment panel shows keySwitch again. afterView sets it to
     * false, so keySwitch stays hidden unless something sets this field later.
     */
    public boolean hasMenu;

    private GroupModule groupModule;

    private ArrayList<com.telrazo.ixlebex.bean.Module> modules;

    /**
     * Tracks whether the menu view currently replaces editLayout; only switchKey flips it.
     */
    boolean isMenu;

    /**
     * Receives the VoiceFrg result from the bus and hides the voice panel. It then sends the file
     * as a voice message whose text is the recording time; for example, time 7 gives message "7".
     */
    @Subscribe
    public void voiceComplet(VoiceFrg.RecordCompleteEvent e) {
        if (talk != null) {
        }
        closeSound();
        if (e.file != null) {
            SendParm sendParm = new SendParm();
            sendParm.path = e.file.getAbsolutePath();
            if (talk != null)
                sendParm.targetUserCode = talk.targetCode;
            // Takes the text after the last dot. With no dot, lastIndexOf returns -1, so the whole
            // name is used; "rec.amr" gives "amr".
            String type = e.file.getName().substring(e.file.getName().lastIndexOf('.') + 1);
            sendParm.type = Message.VOICE_TYPE;
            sendParm.message = "" + e.time;
            sendParm.fileSize = e.file.length();
            sendParm.fileType = type;
            if (talk != null)
                new MessageSendHelper(getActivity(), getUserInfo()).sendMessage(sendParm, talk);
        }
    }

    @AfterViews
    void afterView() {

        msgEditText.requestFocus();

        // Must run before the child fragments are created below, because AddFrg receives talk's
        // targetCode. The click listeners also read talk when they fire.
        talk = (Talk) getArguments().get("talk");

        keySwitch.setSelected(true);

        // Sends the raw, untrimmed field text as a text message, then clears the field. Clearing
        // fires afterTextChanged, which swaps the send button back to the add button.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = msgEditText.getText().toString();
                if (content.length() > 0) {
                    SendParm sendParm = new SendParm();
                    if (talk != null)
                        sendParm.targetUserCode = talk.targetCode;
                    sendParm.type = Message.TEXT_TYPE;
                    sendParm.message = content;
                    if (talk != null)
                        new MessageSendHelper(getActivity(), getUserInfo()).sendMessage(sendParm, talk);
                    msgEditText.setText("");
                }
            }
        });

        // Toggles the voice panel based on its current visibility. Opening it first closes the
        // attachment panel, then pauses the instance returned by SoundPlayer.newInstace().
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBus().post(new EditStartEvent());
                closeSoftKey();
                if (voiceFrame.getVisibility() == View.GONE) {
                    closeAdd();
                    openSound();
                    SoundPlayer soundPlayer = SoundPlayer.newInstace();
                    soundPlayer.pause();
                } else {
                    closeSound();
                }
            }
        });

        // Same toggle for the attachment panel; the voice panel is closed before opening, so only
        // one panel shows.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBus().post(new EditStartEvent());
                closeSoftKey();
                if (addFrame.getVisibility() == View.GONE) {
                    closeSound();
                    openAdd();
                } else {
                    closeAdd();
                }
            }
        });

        String targetCode = null;
        if (talk != null) {
            targetCode = talk.targetCode;
        }


        // Both panels are created once here, and AddFrg receives a null target code when no Talk
        // was passed.
        getChildFragmentManager().beginTransaction().replace(R.id.voiceFrame, VoiceFrg.build()).
                replace(R.id.addFrame, AddFrg.build(targetCode)).commit();

        // Initial state for an empty field, matching what afterTextChanged does for blank text:
        // add button shown, send button hidden.
        addView.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);

        msgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed length decides which button shows. Whitespace-only input such as "
                // " trims to empty, keeps the add button, and so cannot be sent.
                String mString = s.toString().trim();
                if (mString.length() > 0) {
                    addView.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    addView.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        });

        msgEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAdd();
                closeSound();
                // The event is posted 20 ms after the panel-closing calls above have run for this
                // tap.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getBus().post(new EditStartEvent());
                    }
                }, 20);
            }
        });

        // Gaining focus closes both panels and posts the event immediately; losing focus does
        // nothing.
        msgEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    closeAdd();
                    closeSound();

                    getBus().post(new EditStartEvent());
                }
            }
        });

        // With hasMenu false, closeSound and closeAdd never reveal keySwitch.
        hasMenu = false;
        keySwitch.setVisibility(View.GONE);
    }

    /**
     * Bus event from the hosting activity that hides both panels.
     */
    @Subscribe
    public void hideInput(DDTalkActivity.HideInputEvent event) {
        closeAdd();
        closeSound();
    }

    /**
     * Dispatches returned results by request/result code pair. 110/110 carries a single image url,
     * 112/110 a list of image paths with a caption, 111/111 a location plus a file path, and
     * 120/531 a zone bean. The pairs are distinct, so at most one branch runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 110 && resultCode == 110) {
            if (talk != null) {
            }
            closeAdd();
            String p = data.getStringExtra("url");
            // BitmapUtil.getNewFile produces the path that is actually sent, using index 0 for the
            // single image.
            String path = BitmapUtil.getNewFile(getActivity(), p, 0);
            sendImageFile(path, null);
        }
        if (requestCode == 112 && resultCode == 110) {
            if (talk != null) {
            }

            isDanju = false;
            closeAdd();
            List<String> pathlist = data.getStringArrayListExtra("pathList");
            String typeString = data.getStringExtra("typeString");
            progress(pathlist, typeString);
        } else if (requestCode == 111 && resultCode == 111) {

            if (talk != null) {
            }
            isDanju = false;
            closeAdd();
            final String path = data.getStringExtra("path");
            final double lat = data.getDoubleExtra("lat", 0);
            final double lon = data.getDoubleExtra("lon", 0);
            String address = data.getStringExtra("address");
            final MsgLocation location = new MsgLocation(lon, lat, address);
            // The send is delayed 100 ms and rechecks getActivity and isDetached, because the
            // fragment may no longer be attached when the runnable runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                if (getActivity() != null && !isDetached()) {
                    SendParm sendParm = new SendParm();
                    if (talk != null)
                        sendParm.targetUserCode = talk.targetCode;
                    sendParm.type = Message.LOCATION_TYPE;
                    // The location is sent as the JSON of MsgLocation built from lon, lat and
                    // address; missing lat or lon extras default to 0.
                    sendParm.message = new Gson().toJson(location);
                    sendParm.path = path;
                    File file = new File(path);
                    String type = file.getName().substring(file.getName().lastIndexOf('.') + 1);
                    FileIOUtils.toBytes(file);
                    sendParm.fileSize = file.length();
                    sendParm.fileType = type;
                    if (talk != null)
                        new MessageSendHelper(getActivity(), getUserInfo()).sendMessage(sendParm, talk);
                }
                }
            }, 100);
        }else if (requestCode == 120&&resultCode==531) {
            sendAddress(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on a background thread to prepare each image with getNewFile. It then posts each send
     * to the main looper, staggered 100 ms per image: the first at 100, the second at 200.
     * sendImageFile adds its own 100 ms, so the first image is sent about 200 ms after it is
     * posted.
     */
    @Background
    void progress(List<String> pathlist, final String typeString) {
        int index = 0;
        for (final String path : pathlist) {
            final String newpath = BitmapUtil.getNewFile(getActivity(), path, index);
            index++;
            // The main looper is required because a background thread has no Looper, and new
            // Handler() there would throw.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendImageFile(newpath, typeString);
                }
            }, index * 100);
        }
    }

    /**
     * After 100 ms, and only while attached, sends the "zoneBean" extra as an address message
     * holding its JSON; a missing extra sends nothing.
     */
    public void sendAddress(final Intent data) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() != null && !isDetached()) {
                    DDZoneBean msg = data.getParcelableExtra("zoneBean");
                    if (msg != null) {
                        SendParm parm = new SendParm();
                        if (talk != null)
                            parm.targetUserCode = talk.targetCode;
                        parm.type = Message.ADDRESS_TYPE;
                        parm.message = new Gson().toJson(msg);
                        if (talk != null)
                            new MessageSendHelper(getActivity(), getUserInfo()).sendMessage(parm, talk);
                    }
                }
            }
        }, 100);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a Looper
     * thread; progress posts to the main looper for this reason. The caption is typeString, or the
     * fixed default when it is null, which is the case for the single-image path.
     */
    public void sendImageFile(final String path, final String typeString) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() != null && !isDetached()) {
                    SendParm sendParm = new SendParm();
                    if (talk != null)
                        sendParm.targetUserCode = talk.targetCode;
                    sendParm.path = path;
                    File file = new File(path);
                    String type = file.getName().substring(file.getName().lastIndexOf('.') + 1);
                    sendParm.type = Message.IMG_TYPE;
                    if (typeString == null) {
                        sendParm.message = "图片";
                    } else {
                        sendParm.message = typeString;
                    }

                    sendParm.fileSize = file.length();
                    sendParm.fileType = type;
                    if (talk != null)
                        new MessageSendHelper(getActivity(), getUserInfo()).sendMessage(sendParm, talk);
                }
            }
        }, 100);
    }

    /**
     * Shows the voice panel and hides keySwitch and leftLine; the selected state of sound marks
     * the panel as open.
     */
    private void openSound() {
        voiceFrame.setVisibility(View.VISIBLE);
        keySwitch.setVisibility(View.GONE);
        leftLine.setVisibility(View.GONE);
        keySwitch.setVisibility(View.GONE);
        sound.setSelected(true);
    }

    /**
     * Undoes openSound, though keySwitch only returns when hasMenu is true.
     */
    private void closeSound() {
        voiceFrame.setVisibility(View.GONE);
        if (hasMenu)
            keySwitch.setVisibility(View.VISIBLE);
        leftLine.setVisibility(View.VISIBLE);
        sound.setSelected(false);
    }

    /**
     * Like openSound but for the attachment panel; the selected state of sound is left unchanged.
     */
    private void openAdd() {
        addFrame.setVisibility(View.VISIBLE);
        keySwitch.setVisibility(View.GONE);
        leftLine.setVisibility(View.GONE);
        keySwitch.setVisibility(View.GONE);
    }

    private void closeAdd() {
        addFrame.setVisibility(View.GONE);
        if (hasMenu)
            keySwitch.setVisibility(View.VISIBLE);
        leftLine.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps between menu and editLayout, and keySwitch's selected state mirrors the new isMenu
     * value.
     */
    @Click(R.id.key_switch)
    void switchKey() {
        if (isMenu) {
            isMenu = false;
            menu.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        } else {
            isMenu = true;
            menu.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        }
        keySwitch.setSelected(isMenu);
    }

    /**
     * Returns type + '@' + Base64 text. Base64.DEFAULT wraps the output at 76 characters and ends
     * it with a newline.
     */
    public String getMergeData(String type, byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append(SPERATOR);
        sb.append(Base64.encodeToString(bytes, Base64.DEFAULT));
        return sb.toString();
    }

    /**
     * Writes a message to the local database on a background thread, stored against the current
     * user's code.
     */
    @Background
    void addMessgeToDB(Message message) {

        UserInfo userInfo = getUserInfo();

        MessageDBHelper.getDaoSession(getActivity()).getMessageDao().add(message, userInfo.userCode);
    }

}
