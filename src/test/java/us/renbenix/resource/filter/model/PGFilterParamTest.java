/*
 * Checks how PGFilterParam.fromJson maps JSON onto fields: effectKey goes to gpu_cmd, default goes
 * to defaultValue, and an absent min stays 0.
 */
package us.renbenix.resource.filter.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PGFilterParamTest {

    @Test
    public void fromJsonReadsRenamedAndOptionalKeys() {
        PGFilterParam param = PGFilterParam.fromJson("{\"max\":100,\"value\":\"30\",\"cmdType\":\"shader\",\"key\":\"strength\",\"type\":\"int\",\"effectKey\":\"Effect=Strength\",\"default\":\"40\"}");

        assertEquals(100, param.max);
        assertEquals(0, param.min);
        assertEquals("30", param.value);
        assertEquals("strength", param.key);
        assertEquals("Effect=Strength", param.gpu_cmd);
        assertEquals("40", param.defaultValue);
    }

    @Test
    public void fromJsonMissingRequiredKeyGivesBlankParam() {
        PGFilterParam param = PGFilterParam.fromJson("{\"max\":100,\"value\":\"30\"}");

        // max was 100 in the input yet stays 0, so once a required key is missing, none of the
        // keys that were present are kept.
        assertEquals(0, param.max);
        assertNull(param.value);
    }
}
