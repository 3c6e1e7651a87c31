/*
 * Builds the app's greenDAO database from six table DAOs. createAllTables and dropAllTables run
 * each DAO's DDL, the constructor registers each DAO class so newSession can build a DaoSession
 * with configs for all of them, and the nested open helpers decide what happens when the database
 * is created or its version changes. newDevSession chains these steps: open a writable database
 * through DevOpenHelper, wrap it in a DaoMaster, then open a session.
 */
package it.pixel.music.model.persist;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Opens the schema of the app's tables and registers their DAOs in the order they are created
 * and dropped.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; raising it makes an existing database run
     * onUpgrade, which in DevOpenHelper deletes all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * A table added to the schema needs a line here, in dropAllTables and in the constructor;
     * without the constructor entry DaoSession finds no config for its DAO.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        QueueItemDao.createTable(db, ifNotExists);
        PlaylistDao.createTable(db, ifNotExists);
        PlaylistAudioDao.createTable(db, ifNotExists);
        AlbumImageDao.createTable(db, ifNotExists);
        ArtistImageDao.createTable(db, ifNotExists);
        RadioFavoriteDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        QueueItemDao.dropTable(db, ifExists);
        PlaylistDao.dropTable(db, ifExists);
        PlaylistAudioDao.dropTable(db, ifExists);
        AlbumImageDao.dropTable(db, ifExists);
        ArtistImageDao.dropTable(db, ifExists);
        RadioFavoriteDao.dropTable(db, ifExists);
    }

    /**
     * Uses DevOpenHelper, so any schema version change wipes the stored data.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(QueueItemDao.class);
        registerDaoClass(PlaylistDao.class);
        registerDaoClass(PlaylistAudioDao.class);
        registerDaoClass(AlbumImageDao.class);
        registerDaoClass(ArtistImageDao.class);
        registerDaoClass(RadioFavoriteDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope means that loading the same key twice within this session returns the same
        // cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open; upgrades are left to subclasses.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false gives a plain CREATE TABLE, which fits because onCreate runs only when the
            // database is first created and holds no tables yet.
            createAllTables(db, false);
        }
    }

    /**
     * Drops and recreates every table on a schema upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing when one of the tables is missing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
