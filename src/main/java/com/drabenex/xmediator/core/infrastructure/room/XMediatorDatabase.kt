package com.drabenex.xmediator.core.infrastructure.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.weldedor.android.xmediator.core.internal.WaterfallResultDao

/**
 * The mediation SDK's local stats database: the `waterfall_results` table that
 * WaterfallResultDaoImpl reads and writes, and `impression_details`, which it trims.
 */
abstract class XMediatorDatabase : RoomDatabase() {

    abstract fun statsDao(): WaterfallResultDao

    companion object {
        private const val DATABASE_NAME = "xmediator_database"

        @Volatile
        private var INSTANCE: XMediatorDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the database is built. The
         * application context keeps the singleton from holding an Activity. Destructive migration
         * drops stored stats when the schema version changes.
         */
        fun getInstance(context: Context): XMediatorDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(context.applicationContext, XMediatorDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build().also { INSTANCE = it }
        }
    }
}
