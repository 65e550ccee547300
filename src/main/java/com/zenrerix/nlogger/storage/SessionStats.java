/*
 * Starts a new session by clearing SESSION storage, then storing a freshly generated session id.
 */
package com.zenrerix.nlogger.storage;

import android.content.Context;

import util.IdGenerator;

public class SessionStats extends BaseStorage {

    public SessionStats(Context base) {
        super(base, LogCategory.SESSION);
    }

    public void recordSession(){
        reset();
        putString("nth_session", IdGenerator.generate());
    }

}
