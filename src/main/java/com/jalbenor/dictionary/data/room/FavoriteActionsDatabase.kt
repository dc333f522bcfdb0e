/*
 * Room database at schema version 1, holding only the favorite_action table and exposing its DAO.
 */
package com.jalbenor.dictionary.data.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [FavoriteAction::class], version = 1)
abstract class FavoriteActionsDatabase : RoomDatabase() {
    abstract fun favoriteActionsDao(): FavoriteActionDao
}
