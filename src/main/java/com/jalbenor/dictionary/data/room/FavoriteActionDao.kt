package com.jalbenor.dictionary.data.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface FavoriteActionDao {
    @Insert
    fun insert(favoriteAction: FavoriteAction)

    @Query("SELECT * from favorite_action order by favorite_action.timeStamp")
    fun getAll(): List<FavoriteAction>

    /**
     * Clears every stored action at once.
     */
    @Query("DELETE from favorite_action")
    fun deleteAll()

    /** Deletes these actions, by id, leaving any stored since they were read. */
    @Delete
    fun delete(favoriteActions: List<FavoriteAction>)
}
