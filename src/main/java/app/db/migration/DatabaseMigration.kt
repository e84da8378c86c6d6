package app.db.migration

import app.db.SqliteDatabase

abstract class DatabaseMigration(
    @JvmField val startVersion: Int,
    @JvmField val endVersion: Int
) {
    abstract fun migrate(db: SqliteDatabase)
}
