package com.jalbenor.dictionary.data.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface FavoriteActionDao {
    @Insert
    fun insert(favoriteAction: FavoriteAction)

    @Query("SELECT * from FavoriteAction")
    fun getAll(): List<FavoriteAction>

    /**
     * Clears every stored action at once; there is no per-word delete.
     */
    @Query("DELETE from FavoriteAction")
    fun deleteAll()
}
