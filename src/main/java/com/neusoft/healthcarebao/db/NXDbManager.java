/*
 * Wraps one xUtils DbUtils handle on the database AnyMed.db at schema version 7 and exposes
 * message and service-code persistence. setUp must store a Context before the first getInstance
 * call; until then getInstance logs an error, returns null, and tries again on the next call. When
 * xUtils opens a database whose stored version is lower, the upgrade listener replays SQL scripts
 * from assets one version step at a time. Message methods pass DbException on to callers, while
 * the service-code methods print it and carry on.
 */
package com.neusoft.healthcarebao.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.healthcarebao.db.model.NXServiceCode;
import com.neusoft.healthcarebao.main.message.model.NXMessageInfo;
import com.neusoft.healthcarebao.utils.FileUtils;
import com.neusoft.healthcarebao.utils.LogUtils;

import java.util.List;

public class NXDbManager {

	private static final String TAG = "DatabaseUtils";

	/**
	 * Raising this makes the upgrade listener run for installs at a lower version, reading a
	 * script from db/<n>/sql for each version n above the stored one.
	 */
	private static final int VERSION = 7;// 数据库版本
	private static LogUtils logUtil = LogUtils.getLog();
	/**
	 * Set by setUp and read both by the constructor and by upgradeDb to load the script assets.
	 */
	private static Context cxt;
	private static NXDbManager instance = null;
	private DbUtils dbUtils = null;

	/**
	 * Private so construction goes through getInstance; it reads the static cxt, so setUp must
	 * have run first.
	 */
	private NXDbManager() {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(cxt);
		config.setDbName("AnyMed.db");
		config.setDbVersion(VERSION);
		config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {

			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

				logUtil.d(TAG, "in DatabaseUtils(), oldVersion=" + oldVersion
						+ ", newVersion=" + newVersion);
				// Only upgrades run scripts; a downgrade callback is logged and otherwise ignored.
				if (newVersion > oldVersion) {
					upgradeDb(db, newVersion, oldVersion);
				}

			}
		});
		dbUtils = DbUtils.create(config);
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);
	}

	/**
	 * Builds the singleton lazily under the class lock and returns null while cxt is unset, so
	 * callers must check for null or call setUp early.
	 */
	public synchronized static NXDbManager getInstance() {
		if (null == instance) {
			if (null != cxt) {
				instance = new NXDbManager();
			} else {
				logUtil.e(TAG, "!!! NOT setup !!!");
			}
		}
		logUtil.d(TAG, "instance=" + instance);
		return instance;
	}

	public synchronized static void setUp(Context context) {
		logUtil.d(TAG, "context=" + context);
		cxt = context;
	}
	
	/**
	 * Walks each version step from oldVersion+1 up to newVersion: going from 5 to 7 it runs the
	 * statements in db/6/sql, then those in db/7/sql. A failing statement is printed and skipped,
	 * so later statements and steps still run.
	 */
	private void upgradeDb(DbUtils db, int newVersion, int oldVersion) {
		for (int i = oldVersion; i < newVersion; i++) {
			List<String> statements = FileUtils.getFromAssets(cxt, "db/"+(i+1)+"/sql");
			if (statements != null && statements.size() > 0) {
				for (String sql : statements) {
					try {
						db.execNonQuery(sql);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public void save(NXMessageInfo msg) throws DbException {
		dbUtils.save(msg);
		logUtil.d(TAG,"in saveOrUpdate(), msg=" + msg);
	}
	
	public void update(NXMessageInfo msg) throws DbException {
		dbUtils.update(msg);
		logUtil.d(TAG,"in update(), msg=" + msg);
	}
	
	public List<NXMessageInfo> findByUserId(String userId) throws DbException {
		// Returns only this user's rows, sorted on msgDate in descending order.
		List<NXMessageInfo> msgs = dbUtils.findAll(Selector.from(NXMessageInfo.class).where("userId", "=", userId).orderBy("msgDate",true));
		logUtil.d(TAG,"in findAll(),  msgs=" + msgs);
		return msgs;
	}
	
	public void saveServiceCode(NXServiceCode serviceCode) {
		try {
			// saveOrUpdate is keyed on the hosp_id id column, so saving the same hospital again
			// replaces its code instead of adding a row.
			dbUtils.saveOrUpdate(serviceCode);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks the row up by primary key; the result is null when no row matches or the query throws.
	 */
	public NXServiceCode getServiceCodeByHospId(int hospId) {
		NXServiceCode serviceCode = null;
		try {
			serviceCode = dbUtils.findById(NXServiceCode.class, hospId);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return serviceCode;
	}
	
}
