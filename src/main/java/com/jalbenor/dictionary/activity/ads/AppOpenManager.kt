package com.jalbenor.dictionary.activity.ads

/**
 * The app-open ad manager: made once when ads load, it then works from the process and activity
 * lifecycle callbacks it registers for itself.
 */
interface AppOpenManager
