/*
 * Checks under Robolectric that every public field of ShareImagesResources.StringIds is a static
 * int naming a string resource whose entry name equals the field's name and whose text is not
 * empty.
 */
package com.lt.plugin.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.lt.plugin.shareimages.ShareImagesResources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareImagesResourcesTest {

    @Test
    public void everyIdNamesTheStringOfItsName() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Field[] fields = ShareImagesResources.StringIds.class.getFields();
        // The count is pinned, so adding or dropping an id without updating this number fails the
        // test.
        assertEquals(43, fields.length);
        for (Field field : fields) {
            int id = field.getInt(null);
            assertEquals(field.getName(), resources.getResourceEntryName(id));
            assertTrue(field.getName(), resources.getString(id).length() > 0);
        }
    }
}
