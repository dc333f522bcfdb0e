/*
 * Reads the app's first install time, in milliseconds since the epoch, from the package manager
 * for its own package.
 */
package com.jalbenor.dictionary.domain.usecases

import android.content.Context

class PackageInformationProvider(
    val context: Context,
) {
    fun getFirstInstallDate(): Long {
        return context
            .packageManager
            .getPackageInfo(
                context.packageName,
                0
            )
            .firstInstallTime
    }
}
