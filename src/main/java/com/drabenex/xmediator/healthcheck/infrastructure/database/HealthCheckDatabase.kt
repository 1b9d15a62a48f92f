/*
 * Declares the health check's Room database with its event DAO and hands out one shared instance
 * per process.
 */
package com.drabenex.xmediator.healthcheck.infrastructure.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.weldedor.android.xmediator.core.internal.EventDao

/**
 * The health tracker's database: the `events` table that HealthCheckEventDaoImpl writes, counts
 * and trims.
 */
abstract class HealthCheckDatabase : RoomDatabase() {

    abstract fun eventDao(): EventDao

    companion object {
        private const val DATABASE_NAME = "xmediator_health_check_database"

        @Volatile
        private var INSTANCE: HealthCheckDatabase? = null

        /**
         * Double-checked: the unlocked read serves the common case, and the second check inside
         * the lock keeps two threads from building two databases. The application context is used
         * so the singleton holds no shorter-lived context.
         */
        fun getInstance(context: Context): HealthCheckDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(context.applicationContext, HealthCheckDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build().also { INSTANCE = it }
        }
    }
}
