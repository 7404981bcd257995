/*
 * Builds a small zip in a temporary folder and checks that UnzipUtils.unzip recreates each file
 * entry under the target directory with its bytes intact, including a file whose parent folder has
 * no entry of its own.
 */
package us.renbenix.edit.sdk.core.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UnzipUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unzipWritesEachEntryUnderTheTarget() throws Exception {
        File zip = folder.newFile("res.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // A directory entry with no data; it has to become a folder, or sub/a.txt could not be
        // written inside it.
        out.putNextEntry(new ZipEntry("sub/"));
        out.putNextEntry(new ZipEntry("sub/a.txt"));
        out.write("alpha".getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("b.txt"));
        out.write("beta".getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("deep/c.txt")); // no entry of its own for the folder
        out.write("gamma".getBytes("UTF-8"));
        out.close();
        File target = folder.newFolder("out");

        UnzipUtils.unzip(zip.getPath(), target.getPath() + File.separator);

        assertEquals("alpha", new String(Files.readAllBytes(new File(target, "sub/a.txt").toPath()), "UTF-8"));
        assertEquals("beta", new String(Files.readAllBytes(new File(target, "b.txt").toPath()), "UTF-8"));
        assertEquals("gamma", new String(Files.readAllBytes(new File(target, "deep/c.txt").toPath()), "UTF-8"));
        // Exactly three top-level names are expected (sub, b.txt and deep), so nothing else may
        // appear, such as a stray file for the sub/ entry.
        assertEquals(3, target.list().length);
    }
}
