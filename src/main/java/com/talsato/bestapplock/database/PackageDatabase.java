/*
 * Stores each app's package name, display name and lock flag in one SQLite table, through a single
 * lazily created helper. Reads build CommLockInfo objects from the rows. Each write opens the
 * writable database, runs inside a transaction, and then ends the transaction and closes the
 * database. All data methods are synchronized on the one instance, so calls from different threads
 * run one at a time. Errors are printed and swallowed: writes then roll back, and reads return
 * what they gathered, false or null.
 */
package com.talsato.bestapplock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsato.bestapplock.LockApplication;
import com.talsato.bestapplock.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PackageDatabase extends SQLiteOpenHelper {

    private static PackageDatabase instance;

    public static PackageDatabase getInstance() {
        if (instance == null) {
            instance = new PackageDatabase();
        }

        return instance;
    }

    private PackageDatabase() {
        // The context comes from LockApplication's static instance, so that application's onCreate
        // must have run first.
        super(LockApplication.getInstance(), "packages.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The table has no primary key or unique constraint, so inserting the same package twice
        // stores two rows.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tbl_comm_lock_info"
                + "(packageName TEXT, appName TEXT, isLocked BIT DEFAULT (0))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Returns every row sorted by app name ignoring case. On an error it returns the rows read so
     * far, unsorted if the failure happened while reading.
     */
    public synchronized List<CommLockInfo> getAllLockInfos() {
        List<CommLockInfo> infos = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.query("tbl_comm_lock_info", null, null, null, null, null, null);
            int pkgNameIndexOf = cursor.getColumnIndexOrThrow("packageName");
            int appNameIndexOf = cursor.getColumnIndexOrThrow("appName");
            int isLockIndexOf = cursor.getColumnIndexOrThrow("isLocked");
            while (cursor.moveToNext()) {
                CommLockInfo lockInfo = new CommLockInfo(cursor.getString(pkgNameIndexOf));
                lockInfo.setAppName(cursor.getString(appNameIndexOf));
                // Only a stored value of 1 reads as locked, and any other value reads as unlocked.
                lockInfo.setLocked(cursor.getInt(isLockIndexOf) == 1);
                infos.add(lockInfo);
            }

            Collections.sort(infos, new Comparator<CommLockInfo>() {
                @Override
                public int compare(CommLockInfo lock1, CommLockInfo lock2) {
                    return lock1.getAppName().compareToIgnoreCase(lock2.getAppName());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return infos;
    }

    public synchronized void deleteLockInfos(List<CommLockInfo> lockInfos) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (CommLockInfo lockInfo : lockInfos) {
                // All deletes share one transaction, so an exception part way through leaves every
                // row in place.
                db.delete("tbl_comm_lock_info", "packageName like ?", new String[]{lockInfo.getPackageName()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void deleteLockInfo(CommLockInfo lockInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("tbl_comm_lock_info", "packageName like ?", new String[]{lockInfo.getPackageName()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void insertLockInfos(List<CommLockInfo> lockInfos) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (CommLockInfo lockInfo : lockInfos) {
                ContentValues values = new ContentValues();
                values.put("packageName", lockInfo.getPackageName());
                values.put("appName", lockInfo.getAppName());
                values.put("isLocked", lockInfo.isLocked());

                db.insert("tbl_comm_lock_info", null, values);
            }

            // This is reached only if no insert threw. Otherwise endTransaction rolls back the
            // whole batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void insertLockInfo(CommLockInfo lockInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("packageName", lockInfo.getPackageName());
            values.put("appName", lockInfo.getAppName());
            values.put("isLocked", lockInfo.isLocked());

            db.insert("tbl_comm_lock_info", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void updateLockState(String packageName, boolean isLocked) {
        SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            // The flag is written as 1 or 0 to match the value-1 tests in isLocked and
            // getLockInfo.
            values.put("isLocked", isLocked ? 1 : 0);

            // Updates every row for the package, and creates none if the package has no row yet.
            db.update("tbl_comm_lock_info", values, "packageName like ?",
                    new String[]{packageName});

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * True only when a row for the package has the flag set to 1. A missing row or any error gives
     * false.
     */
    public synchronized boolean isLocked(String packageName) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.query("tbl_comm_lock_info", null, "packageName like ? and isLocked = ?",
                    new String[]{packageName, "1"}, null, null, null);
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    public synchronized CommLockInfo getLockInfo(String pkgName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.query("tbl_comm_lock_info", null, "packageName like ?",
                    new String[]{pkgName}, null, null, null);
            // Only the first matching row is read. The method returns null when the package has no
            // row or the query fails.
            if (cursor.moveToFirst()) {
                final CommLockInfo lockInfo = new CommLockInfo(cursor.getString(cursor.getColumnIndexOrThrow("packageName")));
                lockInfo.setAppName(cursor.getString(cursor.getColumnIndexOrThrow("appName")));
                lockInfo.setLocked(cursor.getInt(cursor.getColumnIndexOrThrow("isLocked")) == 1);
                return lockInfo;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
