/*
 * Holds one DAO per table over a shared database. Each DAO is built from the DaoMaster's config
 * for its class and registered under its entity class, so generic session calls find the right
 * DAO. The getters hand out the same DAO instance for the session's whole life.
 */
package it.pixel.music.model.persist;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app's DAOs over one database, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final QueueItemDao queueItemDao;
    private final PlaylistDao playlistDao;
    private final PlaylistAudioDao playlistAudioDao;
    private final AlbumImageDao albumImageDao;
    private final ArtistImageDao artistImageDao;
    private final RadioFavoriteDao radioFavoriteDao;

    /**
     * daoConfigMap must contain every DAO class used below; DaoMaster's constructor registers all
     * six, and a class missing from it makes config() fail with a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        queueItemDao = new QueueItemDao(config(daoConfigMap, QueueItemDao.class, type), this);
        playlistDao = new PlaylistDao(config(daoConfigMap, PlaylistDao.class, type), this);
        playlistAudioDao = new PlaylistAudioDao(config(daoConfigMap, PlaylistAudioDao.class, type), this);
        albumImageDao = new AlbumImageDao(config(daoConfigMap, AlbumImageDao.class, type), this);
        artistImageDao = new ArtistImageDao(config(daoConfigMap, ArtistImageDao.class, type), this);
        radioFavoriteDao = new RadioFavoriteDao(config(daoConfigMap, RadioFavoriteDao.class, type), this);

        // registerDao maps an entity class to its DAO, which lets session-level calls such as
        // insert(entity) pick the DAO from the object's class.
        registerDao(QueueItem.class, queueItemDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(PlaylistAudio.class, playlistAudioDao);
        registerDao(AlbumImage.class, albumImageDao);
        registerDao(ArtistImage.class, artistImageDao);
        registerDao(RadioFavorite.class, radioFavoriteDao);
    }

    /** A session's own copy of the DAO's config, with a fresh identity scope. */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning keeps identity caches per session: two sessions from the same DaoMaster do not
        // share cached entities, and the master's own config stays untouched.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public QueueItemDao getQueueItemDao() {
        return queueItemDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public PlaylistAudioDao getPlaylistAudioDao() {
        return playlistAudioDao;
    }

    public AlbumImageDao getAlbumImageDao() {
        return albumImageDao;
    }

    public ArtistImageDao getArtistImageDao() {
        return artistImageDao;
    }

    public RadioFavoriteDao getRadioFavoriteDao() {
        return radioFavoriteDao;
    }
}
