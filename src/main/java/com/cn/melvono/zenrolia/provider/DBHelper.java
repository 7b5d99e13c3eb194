/*
 * Gives one shared access point to four greenDAO history tables. getInstance builds the single
 * instance on first use and takes all four DAOs from the application's DaoSession. After that,
 * each add, get and clear method passes straight to one DAO's insert, unfiltered query or
 * deleteAll.
 */
package com.cn.melvono.zenrolia.provider;

import android.content.Context;

import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.zenrolia.dao.DaoSession;
import com.cn.zenrolia.dao.EndHistory;
import com.cn.zenrolia.dao.EndHistoryDao;
import com.cn.zenrolia.dao.LoadLine;
import com.cn.zenrolia.dao.LoadLineDao;
import com.cn.zenrolia.dao.NavEndHistory;
import com.cn.zenrolia.dao.NavEndHistoryDao;
import com.cn.zenrolia.dao.StartHistory;
import com.cn.zenrolia.dao.StartHistoryDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DBHelper {
	
	private EndHistoryDao endDao;
	private StartHistoryDao startDao;
	private NavEndHistoryDao navEndDao;
	private LoadLineDao loadLineDao;
	/**
	 * Only the first context given to getInstance is kept, and later calls ignore their argument.
	 */
	private static Context mContext;
	private static DBHelper instance = null;
	
	/**
	 * The first call creates the instance and fills every DAO field from one session. Every later
	 * call returns that same instance unchanged, so the DAO fields are never null after this
	 * returns.
	 */
	public static DBHelper getInstance(Context context) {
		if(instance == null) {
			instance = new DBHelper();
			if(mContext == null) {
				mContext = context;
			}
			DaoSession session = BaseApplication.getDaoSession(mContext);
			instance.startDao = session.getStartHistoryDao();
			instance.endDao = session.getEndHistoryDao();
			instance.navEndDao = session.getNavEndHistoryDao();
			instance.loadLineDao = session.getLoadLineDao();
		}
		return instance;
	}
	
	public void addToStart(StartHistory startHistory) {
		startDao.insert(startHistory);
	}
	
	public void addToNavEnd(NavEndHistory navEndHistory) {
		navEndDao.insert(navEndHistory);
	}
	
	public void addToEnd(EndHistory endHistory) {
		endDao.insert(endHistory);
	}
	
	public void addToLoadLine(LoadLine loadLine) {
		loadLineDao.insert(loadLine);
	}
	
	/**
	 * The query has no filter or limit, so every stored start row is returned, including rows with
	 * the same name.
	 */
	public List<StartHistory> getStartHistoryList() {
		QueryBuilder<StartHistory> qb = startDao.queryBuilder();
		return qb.list();
	}
	
	public List<EndHistory> getEndHistoryList() {
		QueryBuilder<EndHistory> qb = endDao.queryBuilder();
		return qb.list();
	}
	
	public List<NavEndHistory> getNavEndHistoryList() {
		QueryBuilder<NavEndHistory> qb = navEndDao.queryBuilder();
		return qb.list();
	}
	
	public List<LoadLine> getLoadLineList() {
		QueryBuilder<LoadLine> qb = loadLineDao.queryBuilder();
		return qb.list();
	}
	
	/**
	 * deleteAll empties the whole table, and there is no way here to remove a single row.
	 */
	public void clearStartHistory() {
		startDao.deleteAll();
	}
	
	public void clearEndHistory() {
		endDao.deleteAll();
	}
	
	public void clearNavEndHistory() {
		navEndDao.deleteAll();
	}
	
	public void clearLoadLine() {
		loadLineDao.deleteAll();
	}
}
