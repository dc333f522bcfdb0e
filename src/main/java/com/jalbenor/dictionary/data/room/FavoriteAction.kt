package com.jalbenor.dictionary.data.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class FavoriteAction(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    @ColumnInfo(name = "action") val action: String,
    @ColumnInfo(name = "timestamp") val timeStamp: Long,
    @ColumnInfo(name = "word") val word: String,
    @ColumnInfo(name = "isThesaurusWord") val isThesaurusWord: Boolean
)
