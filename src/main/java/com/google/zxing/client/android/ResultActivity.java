/*
 * Invisible activity that routes the text passed in the "content" extra. finish() is called first,
 * yet the rest of onCreate still runs and may start the next screen. Without a user from
 * getUserInfo, the text is just toasted. Otherwise URLTool's host and query parsing picks the
 * target.
 */
package com.google.zxing.client.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.utl.URLTool;

import java.util.Map;

/** Routes scanned content: own links open driver or group details, other links open in a viewer, plain text is toasted. */
public final class ResultActivity extends BaseActivity {
	public static final String ACTION = "com.google.zxing.client.android.ResultActivity";


  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    finish();
    String content = getIntent().getStringExtra("content");
        // With no user, even a link is only shown as a toast.
        if (getUserInfo() == null) {
            toastInfo(content);
        } else {
            if (content != null) {
                String url = URLTool.getHost(content);
                    // Here "u" wins over "c"; e.g. query u=12&c=9 opens driver detail with
                    // usercode "12". With neither present, nothing happens.
                    if (url != null && url.equals("m.app.example")) {
                        Map<String, String> maps = URLTool.getUrlParams(URLTool.getURL(content).getQuery());
                        if (maps.get("u") != null) {
                            Intent intent = DDDriverDetailActivity.intentBuilder(getActivity());
                            intent.putExtra("usercode", maps.get("u"));
                            startActivity(intent);
                        } else if (maps.get("c") != null) {
                            Intent intent = GroupDetailActivity.intentBuilder(getActivity());
                            intent.putExtra("companyCode", maps.get("c"));
                            intent.putExtra("holderCode", maps.get("holdercode"));
                            startActivity(intent);
                        }
                    }else if(url==null){
                        toastInfo(content);
                    }else {
                        // Any other host is handed to the system as an ACTION_VIEW intent for the
                        // raw content.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(content);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
            }
        }
  }
}
