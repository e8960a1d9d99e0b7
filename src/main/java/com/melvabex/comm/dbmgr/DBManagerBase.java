/*
 * Holds one process-wide greenDAO session on database WMUserDB that every manager subclass shares,
 * plus event posting and clock helpers. getSession opens it lazily with double-checked locking and
 * clears its entity cache on each call, so later queries read rows from the database rather than
 * cached instances. resetSession closes the database so the next getSession opens it again.
 */
package com.melvabex.comm.dbmgr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melvabex.cast.db.user.DaoMaster;
import com.melvabex.cast.db.user.DaoSession;
import com.melvabex.comm.HermesEventBusUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DBManagerBase {
	/**
	 * volatile lets the unlocked null check in getSession see a fully built session.
	 */
	private static volatile DaoSession daoSession = null;
	protected static final String mDBName = "WMUserDB";
    protected Context mContext;
	public DBManagerBase(Context context) {
		mContext = context;
    } 
    public Context getContext() {
    	return mContext;
    }	
	public static DaoSession getSession(Context context) {
		if (daoSession == null) {
			synchronized (mDBName) {
				if (daoSession == null) {
					DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, mDBName);
					SQLiteDatabase db = helper.getWritableDatabase();
					DaoMaster daoMaster = new DaoMaster(db);
					daoSession = daoMaster.newSession();
					daoSession.clear();
				}
			}
		} else {
			// Clearing on every access drops cached entities held by other callers.
			daoSession.clear();
		}
		
		return daoSession;
	}

    /**
     * Closes and drops the shared session so the next one is opened with this context.
     */
    public static DaoSession resetSession(Context context) {
        synchronized (mDBName) {
            if (daoSession != null) {
                daoSession.clear();
                daoSession.getDatabase().close();
            }
            daoSession = null;
        }

        return getSession(context);
    }
	public void postEvent(HistoryEvent event) {
		HermesEventBusUtils.post(event);
	}
	public String getCurTimeString()	{
		// Local wall-clock time with second precision.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}
	public long getCurTime()	{
		return System.currentTimeMillis();
	}
}
