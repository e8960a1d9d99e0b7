/*
 * Keeps play-history records in a list ordered newest first by play time. addData, getRowData,
 * deleteData, getCount and clearAll each take one ReentrantLock. addData skips a record whose
 * local path is already present and re-sorts after each insert, while deleteData removes rows by
 * position and then re-sorts. Positions used by callers therefore refer to the current sorted
 * order.
 */
package com.melvabex.cast.history;

import com.melvabex.cast.db.user.bean.CastHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PlayHistoryDatasProvider{
	private List<CastHistory> mDatas = new ArrayList<CastHistory>();
	private Lock lockTask = new  ReentrantLock();
	// 按播放时间倒序排列
	class SortByPlayTime implements Comparator {  
	    /**
	     * Orders by descending play time, e.g. 200 sorts before 100.
	     */
	    public int compare(Object o1, Object o2) {   
	    	CastHistory s1 = (CastHistory)o1;  
	    	CastHistory s2 = (CastHistory)o2;  
	  
	        return Long.compare(s2.getPlay_time(), s1.getPlay_time());
	    }  
	}
	/**
	 * Linear scan matching on local path; addData calls it while holding the lock.
	 */
	protected boolean isExist(String strLocalUrl) {
		boolean bExist = false;
		for(int i=0;i<mDatas.size();i++) {
			CastHistory castHis = mDatas.get(i);
			if(castHis.getLocal_path().equals(strLocalUrl)){
				bExist = true;
				break;
			}
		}
		return bExist;
	}
	public void addData(CastHistory castHistory){
		lockTask.lock();
		try {
			if( isExist(castHistory.getLocal_path()) == false) {
				mDatas.add(castHistory);
				sortDatas();
			}
		}finally {
			lockTask.unlock();
		}
	}
	public void sortDatas() {
		Collections.sort(mDatas, new SortByPlayTime());
	}
	/**
	 * Compares film ids, not urls, and returns the first matching index or -1.
	 */
	public int findDataByUrl(String strFilmId){
		for(int i=0;i<mDatas.size();i++) {
			CastHistory castHis = mDatas.get(i);
			if(castHis.getFilm_id().equals(strFilmId)){
				return i;
			}
		}
		return -1;
	}
	/**
	 * Out-of-range positions give null rather than an exception.
	 */
	public CastHistory getRowData(int pos){
		lockTask.lock();
		try {
			CastHistory  csthis = null;
			if (pos >= 0 && pos < mDatas.size()) {
				csthis = mDatas.get(pos);
			}
			return csthis;
		}catch (Throwable e){
			return null;
		}finally {
			lockTask.unlock();
		}
	}
	/**
	 * Sorting the caller's list ascending in place and removing from the end deletes higher
	 * positions first, so lower ones still point at the same rows; e.g. [2, 0] becomes [0, 2],
	 * removing 2 and then 0.
	 */
	public void deleteData(ArrayList<Integer> DeleteIndexList) {
		lockTask.lock();
		try {
			Collections.sort(DeleteIndexList); 
			for (int  i=DeleteIndexList.size()-1;i>=0;i--) {
				int  nDeleteIndex = DeleteIndexList.get(i);
				// The index is an int, so List.remove(int) removes by position rather than by
				// value.
				mDatas.remove(nDeleteIndex);
			}
			sortDatas();
		}finally {
			lockTask.unlock();
		}
	}
	public int getCount() {
		lockTask.lock();
		try {
			return mDatas.size();
		} catch(Throwable ex){
			return 0;
		} finally {
			lockTask.unlock();
		}
	}
	public void clearAll(){
		lockTask.lock();
		try{
			mDatas.clear();
		}finally {
			lockTask.unlock();
		}
	}
}
