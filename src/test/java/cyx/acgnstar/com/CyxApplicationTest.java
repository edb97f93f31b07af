/*
 * Checks that CyxApplication's onCreate deletes the download records file and its .bak copy from
 * shared_prefs and marks the deletion in the cyx_native_migrations preferences. After that, a
 * second start leaves a newly made records file alone.
 */
package cyx.acgnstar.com;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CyxApplicationTest {

    @Test
    public void startClearsLegacyDownloadRecordsOnce() throws IOException {
        CyxApplication application = (CyxApplication) RuntimeEnvironment.getApplication();
        SharedPreferences migrations = application.getSharedPreferences("cyx_native_migrations", Context.MODE_PRIVATE);
        // Clearing the flag makes the first onCreate behave like a first start, whatever an
        // earlier start recorded.
        migrations.edit().clear().commit();
        File dir = new File(application.getApplicationInfo().dataDir, "shared_prefs");
        File records = new File(dir, "__UNI__D1D2601_download_dcloud.xml");
        File backup = new File(dir, "__UNI__D1D2601_download_dcloud.xml.bak");
        // Both files must be new here, since createNewFile returns false when a file already
        // exists.
        assertTrue(records.createNewFile() && backup.createNewFile());

        application.onCreate();
        assertFalse(records.exists() || backup.exists());
        assertTrue(migrations.getBoolean("dcloud_download_records_cleared_v1", false));

        assertTrue(records.createNewFile());
        // With dcloud_download_records_cleared_v1 already set, this start must skip the deletion.
        application.onCreate();
        assertTrue(records.exists());
    }
}
