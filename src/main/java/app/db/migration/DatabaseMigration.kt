/*
 * Abstract base for Room migrations that passes the start and end versions straight to Migration.
 */
package app.db.migration

import androidx.room.migration.Migration

abstract class DatabaseMigration(
    startVersion: Int,
    endVersion: Int
) : Migration(startVersion, endVersion)
