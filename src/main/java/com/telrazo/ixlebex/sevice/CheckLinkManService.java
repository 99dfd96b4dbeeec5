package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.telrazo.dd.bean.LinkMan;
import com.telrazo.ixlebex.db2.LinkManDBHelper;
import com.telrazo.ixlebex.db2.LinkManDao;
import com.telrazo.ixlebex.util.PinYin;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证联系人：把手机通讯录读进 LinkManDao（姓名、号码、拼音）。extra "must" 为 true 时总是重读，
 * 否则只在本地还没有联系人时读。
 */
public class CheckLinkManService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final boolean must = intent != null && intent.getBooleanExtra("must", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LinkManDao dao = LinkManDBHelper.getDaoSession(getBaseContext()).getLinkManDao();
					List<LinkMan> old = dao.getAllLinkMan();
					if (must || old == null || old.isEmpty()) {
						List<LinkMan> list = readPhoneBook();
						dao.deleteAll();
						dao.insertInTx(list);
					}
				} catch (Exception e) {
					// 没有读通讯录的权限等
					e.printStackTrace();
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private List<LinkMan> readPhoneBook() {
		List<LinkMan> list = new ArrayList<LinkMan>();
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, null);
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				// 去掉空格、横线和国家码
				number = number.replace(" ", "").replace("-", "");
				if (number.startsWith("+86")) {
					number = number.substring(3);
				}
				if (TextUtils.isEmpty(name)) {
					name = number;
				}
				LinkMan man = new LinkMan(null, name, number, PinYin.getPinYin(name));
				if (!man.contains(list)) {
					list.add(man);
				}
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
