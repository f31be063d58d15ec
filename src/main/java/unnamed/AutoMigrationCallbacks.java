/*
 * Provides a static method that accepts an auto-migration spec and a database and does nothing
 * with either.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class AutoMigrationCallbacks {
  public static void doNothing(AutoMigrationSpec spec, @NonNull SupportSQLiteDatabase database) {
  }
}
