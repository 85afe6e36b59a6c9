/*
 * Opens a Database from the given open configuration.
 */
package database;

public interface DatabaseOpener {
    Database openDatabase(com.google.android.gms.internal.ads.DatabaseOpenConfig config);
}
