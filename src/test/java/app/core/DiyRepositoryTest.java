/*
 * Checks the repository of user-made videos kept through LitePal. Saving records a path, and
 * listing turns each record whose file still exists into a theme of type 3. Deleting removes one
 * record by its path.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.video.light.best.callflash.bean.ThemesBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiyRepositoryTest {
    private String kept;
    private String gone;

    @Before
    public void setUp() throws Exception {
        // LitePal must be initialized with the application before any repository call touches the
        // database.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File video = new File(dir, "diy1.mp4");
        // createNewFile returns false if the file already exists, so a leftover file also fails
        // here.
        assertTrue(video.createNewFile());
        kept = video.getPath();
        // Only a path is built and no file is created, so this record's file is missing when the
        // list is made.
        gone = new File(dir, "missing.mp4").getPath();
    }

    @Test
    public void savedDiyIsListedFoundAndDeleted() {
        assertTrue(DiyRepository.saveDiy(kept));
        assertTrue(DiyRepository.saveDiy(gone));

        // The record whose file is missing is skipped; the other becomes a type 3 theme.
        List<ThemesBean> themes = DiyRepository.loadDiyThemes();
        assertEquals(1, themes.size());
        assertEquals(kept, themes.get(0).getVideo_url());
        assertEquals(3, themes.get(0).getType());

        assertTrue(DiyRepository.existsDiy(kept));
        assertTrue(DiyRepository.deleteDiy(kept));
        assertFalse(DiyRepository.existsDiy(kept));
        // Deleting a path that is already gone returns false.
        assertFalse(DiyRepository.deleteDiy(kept));
        // The missing file's record stays in the table.
        assertTrue(DiyRepository.existsDiy(gone));
    }
}
