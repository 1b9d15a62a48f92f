/*
 * Room database of tracked events. MapTypeConverter converts its map columns, and getInstance
 * builds one shared instance lazily.
 */
package com.drabenex.ads.metrics.infrastructure.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [TrackedEventRoom::class],
    version = 1,
    exportSchema = true
)
@TypeConverters(MapTypeConverter::class)
abstract class MetricsDatabase : RoomDatabase() {

    companion object {
        private const val DATABASE_NAME = "metrics_database"

        /**
         * Volatile so an instance written by one thread is visible to the others.
         */
        @Volatile
        private var INSTANCE: MetricsDatabase? = null

        fun getInstance(context: Context): MetricsDatabase = INSTANCE ?: synchronized(this) {
            // Keeping the application context stops the singleton from holding a shorter-lived
            // context.
            val appContext = context.applicationContext
            // If the schema version changes and no migration exists, the tables are dropped and
            // rebuilt, which loses the stored events.
            Room.databaseBuilder(appContext, MetricsDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build().also { INSTANCE = it }
        }
    }

    abstract fun trackedEventDao(): TrackedEventDao
}
