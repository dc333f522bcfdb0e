package com.jalbenor.dictionary.data.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite_action")
data class FavoriteAction(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    @ColumnInfo(name = "action") val action: String,
    @ColumnInfo(name = "timeStamp") val timeStamp: Long,
    @ColumnInfo(name = "word") val word: String,
    @ColumnInfo(name = "isThesaurusWord") val isThesaurusWord: Boolean
)
