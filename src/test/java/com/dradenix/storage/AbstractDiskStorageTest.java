/*
 * Writes three files of 1024, 3072 and 2048 bytes into the temp area, one of them in a subfolder,
 * and checks sizes, counts and orders over them. It then turns on content encryption through the
 * shared configuration and writes a text file. That file's raw bytes must not show its text, yet
 * the storage reads it back whole.
 */
package com.dradenix.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dradenix.storage.helpers.FileType;
import com.dradenix.storage.helpers.OrderType;
import com.dradenix.storage.helpers.SimpleStorageConfiguration;
import com.dradenix.storage.helpers.SizeUnit;
import com.dradenix.tool.AppDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Sizes add up through folders, lists come in the asked order, and encrypted contents read back. */
@RunWith(RobolectricTestRunner.class)
public class AbstractDiskStorageTest {

    /**
     * Resets the shared storage configuration after each test, so the encryption turned on here
     * does not carry into later tests.
     */
    @After
    public void reset() {
        MJStorage.resetConfiguration();
    }

    @Test
    public void sizesOrderAndEncryption() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDelegate.initContext(app, true);
        InternalStorage storage = MJStorage.getInternalStorage();

        assertTrue(storage.createFile(FileType.TEMP, "a.txt", new byte[1024]));
        assertTrue(storage.createFile(FileType.TEMP, "sub", "c.txt", new byte[3 * 1024]));
        assertTrue(storage.createFile(FileType.TEMP, "b.txt", new byte[2048]));

        // The test expects TEMP files to land in the cache folder's temp directory, so it reads
        // them there directly.
        File dir = new File(app.getCacheDir(), "temp");
        // The size sums through the subfolder: (1024 + 3072 + 2048) bytes / 1024 = 6.0 KB.
        assertEquals(6.0, storage.getSize(dir, SizeUnit.KB), 0.001);
        // Only the three files count here; the folder "sub" is not one of them.
        assertEquals(3, storage.getNestedFiles(FileType.TEMP).size());

        List<File> byName = storage.getFiles(FileType.TEMP, OrderType.NAME);
        assertEquals("a.txt", byName.get(0).getName());
        // By name the order is a.txt, b.txt, sub, so the folder comes third.
        assertEquals("sub", byName.get(2).getName());
        // The filter keeps plain files only, so the folder is left out of the size order.
        List<File> bySize = storage.getFiles(FileType.TEMP, (java.io.FileFilter) File::isFile);
        bySize.sort(OrderType.SIZE.getComparator());
        // The SIZE comparator puts the 2048-byte b.txt ahead of the 1024-byte a.txt, so larger
        // comes first.
        assertEquals("b.txt", bySize.get(0).getName());
        assertEquals("a.txt", bySize.get(1).getName());

        MJStorage.updateConfiguration(new SimpleStorageConfiguration.Builder()
                .setEncryptContent("0123456789abcdef", "fedcba9876543210").build());
        assertTrue(storage.createFile(FileType.TEMP, "secret.txt", "晴 25°"));
        byte[] raw = Files.readAllBytes(new File(dir, "secret.txt").toPath());
        // Neither the digits nor the text may appear in the raw file once content is encrypted.
        assertFalse(new String(raw, "UTF-8").contains("25"));
        assertEquals("晴 25°", storage.readTextFile(FileType.TEMP, "secret.txt"));
    }
}
