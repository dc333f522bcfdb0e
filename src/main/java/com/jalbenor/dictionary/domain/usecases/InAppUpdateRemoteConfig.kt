/*
 * Holds three integer settings for in-app updates: two app versions and a day count.
 */
package com.jalbenor.dictionary.domain.usecases

data class InAppUpdateRemoteConfig(
    val minAppVersion: Int,
    val recommendedAppVersion: Int,
    val daysForFlexibleUpdate: Int
)
