package com.dalsarel.mediaplayer.service.database

import android.database.sqlite.SQLiteDatabase
import com.dalsarel.mediaplayer.mediaContext
import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.mediaplayer.service.database.entity.DbPreference
import com.dalsarel.mediaplayer.service.database.model.FloatingPosition
import store.g
import pool.c_2
import qc.d_2
import java.io.File

/**
 * Opens the media database file at schema version 1; the upgrade hook below does nothing, so
 * raising this number keeps existing tables unchanged.
 */
class Database(file: File) : dc.a_2(
    mediaContext,
    file.absolutePath,
    null,
    1
) {

    /**
     * Each DAO is built on first use, so the database is not touched until a query runs.
     */
    private val mediasDao = lazy { g.a(a(), DbMedia::class.java) }
    private val preferencesDao = lazy { g.a(a(), DbPreference::class.java) }

    /**
     * Runs only when the file is first created, making the media and preference tables.
     */
    override fun f(database: SQLiteDatabase, connectionSource: c_2) {
        d_2.b(connectionSource, DbMedia::class.java)
        d_2.b(connectionSource, DbPreference::class.java)
    }

    override fun g(
        database: SQLiteDatabase, connectionSource: c_2, oldVersion: Int, newVersion: Int
    ) {
    }

    companion object Accessor {

        private var instance: Database? = null

        @Synchronized
        fun getInstance(): Database {
            // The singleton is created once per process; @Synchronized keeps two threads from
            // opening the same file twice.
            return instance ?: Database(File(mediaContext.filesDir, "media_player_3.db")).also {
                instance = it
            }
        }

        fun getCurrentMedia(): DbMedia? {
            // With no current media id stored, the media table is never queried.
            val mediaId = getPreference().currentMediaId ?: return null
            return getInstance().mediasDao.value.a0().h().also {
                it.d("id", mc.f_2(mediaId))
            }.g() as DbMedia?
        }

        /**
         * The preferences table is treated as a single row; when it is empty a default row is
         * inserted first, so this never returns null.
         */
        fun getPreference(): DbPreference {
            val preference = getInstance()
            val preferenceFirst = preference
                .preferencesDao.value.firstOrNull()

            if (preferenceFirst == null) {
                preference.preferencesDao.value.B0(DbPreference())
            }

            return preference.preferencesDao.value.first()
        }

        fun getFloatingPosition(): FloatingPosition? {
            val preference = getPreference()

            val x = preference.floatButtonLocationX
            val y = preference.floatButtonLocationY

            // A position is returned only when both coordinates are stored; one coordinate alone
            // counts as none.
            return if (x != null && y != null) {
                FloatingPosition(x = x, y = y)
            } else {
                null
            }
        }

        fun setPreferenceFlag(option: Boolean?) {
            val preference = getPreference()
            preference.floatingButton = option
            // Changes only the floating button flag and writes the whole row back.
            getInstance().preferencesDao.value.j(preference)
        }
    }
}
