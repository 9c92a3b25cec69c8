/*
 * Keeps the media player's stored state in one SQLite file through OrmLite: a table of queued
 * media rows and a single preferences row. Callers use the companion's functions, and each one
 * first gets the shared helper from getInstance, which builds it on the first call. Each DAO is
 * created the first time it is used. Reading preferences repairs an empty table by inserting a
 * default row, so callers always receive a row to read or change.
 */
package com.dalsarel.mediaplayer.service.database

import android.database.sqlite.SQLiteDatabase
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.mediaplayer.service.database.entity.DbPreference
import com.dalsarel.mediaplayer.service.database.model.FloatingPosition
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.stmt.SelectArg
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import java.io.File

class Database(file: File) : OrmLiteSqliteOpenHelper(
    getMediaContext(),
    file.absolutePath,
    null,
    1
) {

    /**
     * Each DAO is built on its first use, against this helper's connection source, and then
     * reused.
     */
    private val mediasDao = lazy { DaoManager.createDao<Dao<DbMedia, Long>, DbMedia>(connectionSource, DbMedia::class.java) }
    private val preferencesDao = lazy { DaoManager.createDao<Dao<DbPreference, Long>, DbPreference>(connectionSource, DbPreference::class.java) }

    /**
     * Runs only when the database file has no schema yet, and creates both tables.
     */
    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        TableUtils.createTable(connectionSource, DbMedia::class.java)
        TableUtils.createTable(connectionSource, DbPreference::class.java)
    }

    override fun onUpgrade(
        database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int
    ) {
    }

    companion object Accessor {

        private var instance: Database? = null

        @Synchronized
        fun getInstance(): Database {
            // The first call opens the helper and caches it. @Synchronized keeps two threads from
            // each building their own instance.
            return instance ?: Database(File(getMediaContext().filesDir, "media_player_4.db")).also {
                instance = it
            }
        }

        fun getCurrentMedia(): DbMedia? {
            // When no current media id is stored, this returns null without querying the media
            // table.
            val mediaId = getPreference().currentMediaId ?: return null
            // The result is null when no queued row has that id, for example after the queue was
            // replaced.
            return getInstance().mediasDao.value.queryBuilder().where().eq("id", mediaId.toLong()).queryForFirst()
        }

        fun getPreference(): DbPreference {
            val preference = getInstance()
            val preferenceFirst = preference
                .preferencesDao.value.queryForFirst()

            // An empty table gets one default row, and the re-read below returns it, so callers
            // always get a row to update.
            if (preferenceFirst == null) {
                preference.preferencesDao.value.create(DbPreference())
            }

            return preference.preferencesDao.value.queryForFirst()
        }

        fun getFloatingPosition(): FloatingPosition? {
            val preference = getPreference()

            val x = preference.floatButtonLocationX
            val y = preference.floatButtonLocationY

            // Both coordinates must be stored: if only one is set, the result is null, the same as
            // when neither is.
            return if (x != null && y != null) {
                FloatingPosition(x, y)
            } else {
                null
            }
        }

        fun setPreferenceFlag(option: Boolean?) {
            // The whole row is read, changed and written back, so other stored preferences keep
            // their values.
            val preference = getPreference()
            preference.floatingButton = option
            updatePreference(preference)
        }

        fun updatePreference(preference: DbPreference) {
            getInstance().preferencesDao.value.update(preference)
        }

        /** The stored queue, in the order it was written. */
        fun getQueue(): List<DbMedia> = getInstance().mediasDao.value.queryForAll()

        /** Deletes the queue row of this media: its id and its stream match (ids repeat across kinds). */
        fun deleteMedia(media: DbMedia) {
            // SelectArg passes the values as bound parameters instead of writing them into the SQL
            // text.
            getInstance().mediasDao.value.deleteBuilder().apply {
                where().eq("id", SelectArg(media.id)).and().eq("stream", SelectArg(media.stream))
            }.delete()
        }

        /** Replaces the stored queue with the given medias. */
        fun setQueue(queue: List<DbMedia>) {
            // Every row is deleted first, so afterwards the table holds exactly the given list, or
            // nothing when it is empty.
            TableUtils.clearTable(getInstance().connectionSource, DbMedia::class.java)
            getInstance().mediasDao.value.create(queue)
        }
    }
}
