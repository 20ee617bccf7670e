package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unpacksNestedEntriesIntoANewFolderAndRefusesABrokenZip() throws Exception {
        File zip = tmp.newFile("db.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("sub/addr.db"));
        out.write("rows".getBytes("UTF-8"));
        out.close();
        File dest = new File(tmp.getRoot(), "databases");
        assertTrue(ZipUtil.unzip(zip.getPath(), dest.getPath() + File.separator));
        assertEquals("rows", new String(Files.readAllBytes(new File(dest, "sub/addr.db").toPath()), "UTF-8"));
        assertFalse(ZipUtil.unzip(new File(tmp.getRoot(), "none.zip").getPath(), dest.getPath()));
    }
}
