/*
 * Application entry point that deletes a saved DCloud download-records preferences file and its
 * backup until one launch succeeds in removing both, then installs the recycled-bitmap probe.
 */
package cyx.acgnstar.com;

import android.content.SharedPreferences;

import cyx.acgnstar.com.bugly.RecycledBitmapProbe;

import io.dcloud.application.DCloudApplication;

import java.io.File;

public class CyxApplication extends DCloudApplication {
    private static final String MIGRATION_PREFERENCES = "cyx_native_migrations";
    private static final String DCLOUD_DOWNLOAD_PREFERENCES = "__UNI__D1D2601_download_dcloud";
    private static final String DOWNLOAD_RECORDS_CLEARED = "dcloud_download_records_cleared_v1";

    @Override
    public void onCreate() {
        // Runs before super.onCreate() so the files are gone before the base class's own startup
        // runs.
        clearLegacyDCloudDownloadRecordsOnce();
        super.onCreate();
        RecycledBitmapProbe.install(this);
    }

    private void clearLegacyDCloudDownloadRecordsOnce() {
        SharedPreferences migrationPreferences = getSharedPreferences(MIGRATION_PREFERENCES, MODE_PRIVATE);
        if (migrationPreferences.getBoolean(DOWNLOAD_RECORDS_CLEARED, false)) {
            return;
        }

        File sharedPreferencesDir = new File(getApplicationInfo().dataDir, "shared_prefs");
        File downloadPreferences = new File(sharedPreferencesDir, DCLOUD_DOWNLOAD_PREFERENCES + ".xml");
        File downloadBackupPreferences = new File(sharedPreferencesDir, DCLOUD_DOWNLOAD_PREFERENCES + ".xml.bak");
        boolean deletedCurrent = deleteIfExists(downloadPreferences);
        boolean deletedBackup = deleteIfExists(downloadBackupPreferences);

        // The flag is saved only when both files are gone, so a failed delete is retried on the
        // next launch; commit() writes it synchronously.
        if (deletedCurrent && deletedBackup) {
            migrationPreferences.edit().putBoolean(DOWNLOAD_RECORDS_CLEARED, true).commit();
        }
    }

    private boolean deleteIfExists(File file) {
        // An absent file counts as deleted.
        return !file.exists() || file.delete();
    }
}
