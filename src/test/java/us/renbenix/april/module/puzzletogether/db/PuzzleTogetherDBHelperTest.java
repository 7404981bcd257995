package us.renbenix.april.module.puzzletogether.db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import us.renbenix.april.module.share.ShareFlow;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTogetherDBHelperTest {

    @Test
    public void saveBeforeAnyLoadKeepsEachEntryOnce() throws Exception {
        ShareFlow.freshProcess();
        PuzzleTogetherActivityBean bean = new PuzzleTogetherActivityBean();
        bean.setObjectId("a1");
        bean.setPath("/p/a1.jpg");

        PuzzleTogetherDBHelper.getInstance().save(bean);
        List<PuzzleTogetherActivityBean> list = PuzzleTogetherDBHelper.getInstance().load();

        assertEquals(1, list.size());
        assertEquals("a1", list.get(0).getObjectId());
        assertEquals("/p/a1.jpg", list.get(0).getPath());
    }
}
