/*
 * Fills the new-city database from its text source by calling NewCityDBHelper.initDBFromTxt on the
 * IntentService worker thread for each start intent.
 */
package com.telrazo.ixlebex.sevice;

import android.app.IntentService;
import android.content.Intent;

import com.telrazo.ixlebex.db2.NewCityDBHelper;

public class InitMoreNewCityService extends IntentService {

    public InitMoreNewCityService(String name) {
        super(name);
    }

    /**
     * The system instantiates the service through this no-arg constructor, which names the worker
     * thread "init".
     */
    public InitMoreNewCityService(){
        super("init");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NewCityDBHelper.initDBFromTxt(getBaseContext());
    }
}
