/*
 * Entry point for the greenDAO schema of three legacy tables. Its constructor registers each DAO
 * class so newSession can build a DaoSession from the shared config map, and the static helpers
 * create or drop all three tables together. OpenHelper creates the tables on a fresh database.
 * DevOpenHelper handles any upgrade by dropping every table and recreating it, which discards all
 * stored rows.
 */
package it.pixel.music.model.persist.legacy;

import database.Database;
import database.DatabaseOpenHelper;
import database.SQLiteDatabaseWrapper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import identityscope.IdentityScopeType;

import org.greenrobot.greendao.AbstractDaoMaster;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Used here only in the log line written when tables are created.
     */
    public static final int SCHEMA_VERSION = 9;

    /**
     * With ifNotExists true, each statement carries IF NOT EXISTS, so running this on a database
     * that already has the tables does not fail.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PlaylistAudioOldDao.createTable(db, ifNotExists);
        PlaylistOldDao.createTable(db, ifNotExists);
        RadioFavoriteOldDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        PlaylistAudioOldDao.dropTable(db, ifExists);
        PlaylistOldDao.dropTable(db, ifExists);
        RadioFavoriteOldDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        // Opens or creates the named database through DevOpenHelper, so an upgrade wipes its data,
        // and returns a session with Session identity scope.
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(Database db) {
        super(db);
        // Registration builds the DAO configs in daoConfigMap, which every new session receives.
        registerDaoClass(PlaylistAudioOldDao.class);
        registerDaoClass(PlaylistOldDao.class);
        registerDaoClass(RadioFavoriteOldDao.class);
    }

    public DaoSession newSession() {
        // Session scope lets the session cache loaded entities by key.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(this.db, type, this.daoConfigMap);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a raw SQLiteDatabase so the Database-based constructor can be used.
        this(new SQLiteDatabaseWrapper(0, db));
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, null);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false suits a fresh database, which has no tables yet, so plain CREATE TABLE
            // is used.
            DaoMaster.createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            StringBuilder sb = new StringBuilder();
            sb.append("Upgrading schema from version ");
            sb.append(oldVersion);
            sb.append(" to ");
            sb.append(newVersion);
            sb.append(" by dropping all tables");

            Log.i("greenDAO", sb.toString());
            // IF EXISTS lets the drop succeed even when a table is missing; onCreate then rebuilds
            // all three tables empty.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
