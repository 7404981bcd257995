/*
 * Installs filter items through PGFilterResItemInstaller into the product database and checks row
 * counts in the four filter tables. filter builds a complete item for a key; count opens the
 * database from PGProductDbHolder, counts one table and closes the database again. tearDown closes
 * the holder after each test.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.lib.db.PGProductDbHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PGFilterResItemInstallerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PGProductDbHolder.instance().close();
    }

    private static PGFilterResItem filter(String key) {
        PGFilterResItem item = new PGFilterResItem();
        item.key = key;
        item.guid = "guid_" + key;
        item.pid = "pkg";
        item.type = "filter";
        item.makeCmd = Arrays.asList("make_a", "make_b");
        item.preCmd = Collections.singletonList("pre");
        // The parameter JSON carries every key that fromJson requires, because a missing key gives
        // a blank parameter.
        item.params = Collections.singletonList(PGFilterParam.fromJson("{\"value\":\"50\",\"cmdType\":\"c\",\"key\":\"k\",\"type\":\"int\",\"effectKey\":\"e\",\"default\":\"50\"}"));
        item.textures = Collections.singletonList("tex.png");
        return item;
    }

    private long count(String table) {
        SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(context);
        long count = DatabaseUtils.queryNumEntries(db, table);
        PGProductDbHolder.instance().close();
        return count;
    }

    @Test
    public void installWritesEveryFilterTableAndUnInstallAllClearsThem() {
        PGFilterResItemInstaller installer = new PGFilterResItemInstaller(context);
        assertTrue(installer.install(filter("f1")));
        assertTrue(installer.install(filter("f1")));

        // Counts after two installs of f1: the res table keeps one row, but the cmd table holds 6
        // = 2 installs × (2 make + 1 pre) commands, and the param and texture tables hold 2 = 2 ×
        // 1 each.
        assertEquals(1, count("filter_res_table"));
        assertEquals(6, count("filter_cmd_table"));
        assertEquals(2, count("filter_param_table"));
        assertEquals(2, count("filter_texture_table"));

        // Called with null, unInstallAll still has to empty all four tables.
        assertTrue(installer.unInstallAll(null));
        for (String table : new String[]{"filter_res_table", "filter_cmd_table", "filter_param_table", "filter_texture_table"}) {
            assertEquals(table, 0, count(table));
        }
    }

    @Test
    public void installWithoutPreCmdWritesNothing() {
        PGFilterResItem item = filter("f2");
        // With an empty preCmd list, install returns false and even filter_res_table stays empty,
        // so no partial item is left behind.
        item.preCmd = Collections.emptyList();

        assertFalse(new PGFilterResItemInstaller(context).install(item));
        assertEquals(0, count("filter_res_table"));
        assertEquals(0, count("filter_cmd_table"));
    }
}
