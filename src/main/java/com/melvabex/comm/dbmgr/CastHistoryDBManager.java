/*
 * Stores and reads play-history rows in the cast_history table through the shared greenDAO
 * session, keyed by local file path, with play time kept in epoch milliseconds. Saving inserts a
 * row for a new path, or refreshes the play time of existing rows and can overwrite their played
 * seconds. Deletes use raw SQL by path or the DAO by key. restoreHistory and deleteHistoryInThread
 * report through posted HistoryEvent objects, and each *InThread method starts a new thread on
 * every call. The raw-SQL methods read the static mTableName, which the constructor sets.
 */
package com.melvabex.comm.dbmgr;

import android.content.Context;
import android.database.SQLException;

import com.melvabex.cast.db.user.CastHistoryDao;
import com.melvabex.cast.db.user.DaoSession;
import com.melvabex.cast.db.user.bean.CastHistory;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class CastHistoryDBManager extends DBManagerBase {
	public static final int FILM_RUN_OUT = 300000; // 5分钟
	protected static String mTableName ;
	/**
	 * Process-wide instance; it is created on the first getInstance call with that call's context.
	 */
	private static CastHistoryDBManager mCastHisDBMgr = null;

	public CastHistoryDBManager(Context context) {
		super(context);
		mTableName = "cast_history";
	}
	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	static public CastHistoryDBManager getInstance(Context context) {
		if (mCastHisDBMgr == null) {
			mCastHisDBMgr = new CastHistoryDBManager(context);
		}
		return mCastHisDBMgr;
	}
	public void restoreInThread(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				restoreHistory();
			}
		}).start();
	}
	/**
	 * Several rows may share a path, so sorting Play_time descending makes the first element the
	 * most recently played row; null when none match.
	 */
	public CastHistory getPlayHistory(String strLocalPath) {
		DaoSession daoSession = getSession(getContext());
		CastHistoryDao castHistoryDao = daoSession.getCastHistoryDao();
		
		List<CastHistory> list = castHistoryDao.queryBuilder()
				.where(CastHistoryDao.Properties.Local_path.eq(strLocalPath))
				.orderDesc(CastHistoryDao.Properties.Play_time).build().list();
		
		if(list.size() > 0){
			return list.get(0);
		}
		return null;
	}	
	/**
	 * Posts one MSG_PLAYHISTORY_LOADITEM event per row, newest Play_time first, then a
	 * MSG_PLAYHISTORY_LOADDONE event with the count. The MSG_PLAYHISTORY_LOADDONE event is still sent
	 * after an SQLException and carries only the rows posted before it.
	 */
	public int restoreHistory()
	{
		int nCount = 0;

		try
		{			
			DaoSession daoSession = getSession(getContext());
			CastHistoryDao castHistoryDao = daoSession.getCastHistoryDao();
			List<CastHistory> list = daoSession.queryBuilder(
					CastHistory.class).orderDesc(CastHistoryDao.Properties.Play_time).list();
			for (int i = 0; i < list.size(); i++) {
				CastHistory history = 	list.get(i);
				// Both refresh calls reload the entity's columns from the database before it is
				// posted.
				daoSession.refresh(history);
				castHistoryDao.refresh(history);
				
				HistoryEvent event = new HistoryEvent(AppMessage.MSG_PLAYHISTORY_LOADITEM, history);
				postEvent(event);
				nCount++;
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		// Posted outside the try block so listeners get a completion event even when the query
		// fails.
		HistoryEvent event = new HistoryEvent(AppMessage.MSG_PLAYHISTORY_LOADDONE, nCount);
		postEvent(event);
		return nCount;
	}

	/**
	 * Extra conditions are ANDed with the first by QueryBuilder.where.
	 */
	private long countEntity(DaoSession daoSession, WhereCondition where, WhereCondition... whereConditions) {
		QueryBuilder<CastHistory> qb = daoSession.queryBuilder(CastHistory.class).where(where, whereConditions);
		return qb.count();
	}

	private List<CastHistory> findEntity(DaoSession daoSession, WhereCondition where, WhereCondition... whereConditions) {
		QueryBuilder<CastHistory> qb = daoSession.queryBuilder(CastHistory.class).where(where, whereConditions);
		return qb.list();
	}

	/**
	 * The saved entity returned by saveNewHistory is discarded here.
	 */
	public void saveNewHistoryInThread(final CastHistory his)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				saveNewHistory(his);
			}
		}).start();
	}
	/**
	 * Returns the inserted source, the first existing row for the path, or null when nothing was
	 * written.
	 */
	public CastHistory saveNewHistory(final CastHistory source){
		DaoSession daoSession = getSession(getContext());
		CastHistoryDao castHistoryDao = daoSession.getCastHistoryDao();
		List<CastHistory> list;
		// Positive play and film seconds mark a progress save, which may update existing rows;
		// otherwise it is a first-play save.
		if (source.getPlay_seconds() > 0 && source.getFilm_seconds() > 0) {
			list = findEntity(daoSession, CastHistoryDao.Properties.Local_path.eq(source.getLocal_path()));
		} else {
			list = findEntity(daoSession, CastHistoryDao.Properties.Local_path.eq(source.getLocal_path()));
			// A first-play save for a path that already has a row writes nothing. For example,
			// play_seconds 0 with an existing row returns null.
			if(list.size() > 0)
				return null;
		}
		try {
			// A new path gets play_time set to now and is inserted as given.
			if (list.size() <= 0) {
				source.setPlay_time(getCurTime());
				castHistoryDao.insert(source);
			} else {
				// Every row matching the path gets its play time moved to now, not only the first.
				for (CastHistory his : list) {
					his.setPlay_time(getCurTime());
					castHistoryDao.update(his);
				}
				if (source.getPlay_seconds() > 0 && source.getFilm_seconds() > 0) {
					// Runs after dao.update, which wrote the rows' old in-memory seconds, so this
					// raw update's PLAY_SECONDS is what remains stored.
					updatePlayHistory(daoSession.getDatabase(), source.getLocal_path(), source.getPlay_seconds());
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

		if (list.size() <= 0) {
			return source;
		} else {
			// This entity's in-memory play_seconds is the value read before the raw update.
			return list.get(0);
		}
	}
	/**
	 * Sets PLAY_SECONDS on every row with this path; any exception is logged and not rethrown.
	 */
	private void updatePlayHistory(Database database, String strLocalPath, long playSeconds)
	{
		try
		{
			String strSQL = String.format(Locale.getDefault(), "update %s set PLAY_SECONDS=?  where local_path=? ", mTableName);
			database.execSQL(strSQL, new Object[]{playSeconds, strLocalPath});
		}catch (Exception e){
			LogUtil.e(e);
		}
	}
	/**
	 * Played seconds equal to film seconds still update. For example, play 3700 against film 3600
	 * returns with nothing written.
	 */
	public void updateCastHisSeconds(CastHistory source)
	{
		// 播放时长超过影片时长时不更新
		if(source.getPlay_seconds() > source.getFilm_seconds()){
			return;
		}

		DaoSession daoSession = getSession(getContext());
		Database db = daoSession.getDatabase();		
		try
		{
			List<CastHistory> list = findEntity(daoSession, CastHistoryDao.Properties.Local_path.eq(source.getLocal_path()));
			if (list.size() > 0) {
				// Only the first matching row is updated, addressed by its _id, with play time set
				// to now.
				CastHistory target = list.get(0);
				Long lAutoId = target.getId();
				db.execSQL(String.format("update %s set PLAY_SECONDS=%d , PLAY_TIME=%d  where _id = %d ", mTableName,
						source.getPlay_seconds(), getCurTime(), lAutoId));
			} else {
				// With no match, saveNewHistory always inserts, because its lookup is also empty.
				saveNewHistory(source);
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Each entry is passed to deleteHistoryFilm as a local path. The MSG_PLAYHISTORY_DELETE_DONE
	 * event is posted once at the end, even if some deletions failed.
	 */
	public void deleteHistoryInThread(final ArrayList<String> arLocalPathList)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				// deleteHistoryFilm catches SQLException itself, so one failed path does not stop
				// the remaining deletions.
				for (int i = 0; i < arLocalPathList.size(); i++) {
					String strLocalPath = arLocalPathList.get(i);
					deleteHistoryFilm(strLocalPath);
				}
				HistoryEvent event = new HistoryEvent(AppMessage.MSG_PLAYHISTORY_DELETE_DONE, null);
				postEvent(event);
			}
		}).start();
	}
	/**
	 * 通过本地路径删除历史记录
	 * @param strLocalPath
	 * @return
	 */
	public boolean deleteHistoryByLocalPath(String strLocalPath){
		DaoSession daoSession = getSession(getContext());
		Database db = daoSession.getDatabase();

		String strDeleteSQL = String.format("delete from %s where local_path=?", mTableName);

		boolean bRet = true;
		try
		{
			db.execSQL(strDeleteSQL, new Object[]{strLocalPath});
		} catch (SQLException e)
		{
			e.printStackTrace();

			bRet = false;
		}
		return bRet;
	}
	/**
	 * 通过本地路径删除历史记录
	 * @param strLocalPath
	 */
	public void deleteHistoryFilm(String strLocalPath)
	{
		DaoSession daoSession = getSession(getContext());
		Database db = daoSession.getDatabase();
		
		try
		{
			List<CastHistory> list = findEntity(daoSession, CastHistoryDao.Properties.Local_path.eq(strLocalPath));
			
			String strSQLDel = String.format("delete from %s where local_path=?", mTableName);
			
			// A delete by path runs either way; when a row is found, its stored local path is the
			// bound value.
			if(list.size() > 0){				
				CastHistory target = list.get(0);
				db.execSQL(strSQLDel, new Object[]{target.getLocal_path()});
			}else{
				db.execSQL(strSQLDel, new Object[]{strLocalPath});
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}		
	}

	/**
	 * Deletes by primary key; an id with no row deletes nothing.
	 */
	public void deleteHistory(long lAutoId)
	{
		DaoSession daoSession = getSession(getContext());
		CastHistoryDao castHistoryDao = daoSession.getCastHistoryDao();
		try
		{
			castHistoryDao.deleteByKey(lAutoId);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public boolean deleteAllHistory()
	{
		DaoSession daoSession = getSession(getContext());
		CastHistoryDao castHistoryDao = daoSession.getCastHistoryDao();
		boolean bRet = true;
		try
		{
			castHistoryDao.deleteAll();
		} catch (SQLException e)
		{
			e.printStackTrace();

			bRet = false;
		}
		return bRet;
	}
	/**
	 * The DAO writes all of the entity's columns to the row with its key.
	 */
	public void updateHistory(CastHistory his)
	{
		DaoSession daoSession = getSession(getContext());
		CastHistoryDao castHistoryDao = daoSession.getCastHistoryDao();
		try
		{
			castHistoryDao.update(his);
			
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets the row's played seconds and moves its play time to now, with both values formatted
	 * into the SQL.
	 */
	public void updateStatus(long lAutoId , long nPlaySeconds)
	{
		DaoSession daoSession = getSession(getContext());
		Database db = daoSession.getDatabase();
		String strSQL = String.format("update %s set PLAY_SECONDS=%d , PLAY_TIME=%d where _id=%d", mTableName, nPlaySeconds, getCurTime(), lAutoId);
		if (strSQL.length() > 0)
		{
			try
			{
				db.execSQL(strSQL);
			} catch (SQLException e)
			{
				e.getMessage();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up by primary key and returns null when no row has that id.
	 */
	public CastHistory findTask(long lAutoId)
	{
		DaoSession daoSession = getSession(getContext());
		List<CastHistory> list = daoSession.queryBuilder(
				CastHistory.class).where(
						CastHistoryDao.Properties.Id.eq(lAutoId)).list();
		if (list.size() > 0)
		{
			return list.get(0);
		} else
		{
			return null;
		}
	}
	/**
	 * No ordering is applied, so with several rows for the path the value comes from whichever the
	 * query yields first; 0 when none match or on SQLException.
	 */
	public static long getPlayseconds(Context context, String strPath)
	{
		long nPlaySeconds = 0;
		try
		{
			DaoSession daoSession = getSession(context);
			List<CastHistory> list = daoSession.queryBuilder(
					CastHistory.class).where(
					CastHistoryDao.Properties.Local_path.eq(strPath)).list();
			if (list.size() > 0)
			{
				nPlaySeconds = list.get(0).getPlay_seconds();
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}

		return nPlaySeconds;
	}

	/**
	 * Plain holder pairing a row id with its played seconds.
	 */
	public static class CastHistoryStatus
	{
		public long mAutoId;
		public long mPlaySeconds;
	}

	/**
	 * Loads every row and counts them in memory; 0 on SQLException.
	 */
	public static long getCount(Context context)
	{
		long nCount = 0;
		try
		{
			DaoSession daoSession = getSession(context);
			daoSession.getCastHistoryDao();
			List<CastHistory> list = daoSession.queryBuilder(
					CastHistory.class).orderDesc(CastHistoryDao.Properties.Play_time).list();

			nCount = list.size();
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return nCount;
	}
	/**
	 * Loads all rows to take the newest; null on SQLException or an empty table.
	 */
	public CastHistory getRecentlyPlayHistory()
	{
		CastHistory history = null;
		try
		{
			DaoSession daoSession = getSession(getContext());
			daoSession.getCastHistoryDao();
			List<CastHistory> list = daoSession.queryBuilder(
					CastHistory.class).orderDesc(CastHistoryDao.Properties.Play_time).list();
			if (list.size() > 0)
			{
				history = list.get(0);
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return history;
	}
	
	/**
	 * limit(1) fetches only the newest row; unlike getRecentlyPlayHistory, query exceptions
	 * propagate.
	 */
	public CastHistory getLatestPlayHistory(){
		DaoSession daoSession = getSession(getContext());
		CastHistoryDao castHistoryDao = daoSession.getCastHistoryDao();		
		List<CastHistory>  list = castHistoryDao.queryBuilder()
				.orderDesc(CastHistoryDao.Properties.Play_time).limit(1).build().list();
		if(list.size() > 0){
			return list.get(0);
		}
		return null;
	}
}
