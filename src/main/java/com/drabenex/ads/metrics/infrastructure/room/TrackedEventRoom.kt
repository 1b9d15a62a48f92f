/*
 * Defines a tracked_events row: id is the primary key, time is stored in a column named timestamp,
 * and both property maps are converted through MapTypeConverter.
 */
package com.drabenex.ads.metrics.infrastructure.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity(tableName = "tracked_events")
data class TrackedEventRoom(
    val name: String,
    @TypeConverters(MapTypeConverter::class) val properties: Map<String, String>,
    @TypeConverters(MapTypeConverter::class) val userProperties: Map<String, String>,
    @PrimaryKey val id: String,
    @ColumnInfo(name = "timestamp") val time: Long,
)
