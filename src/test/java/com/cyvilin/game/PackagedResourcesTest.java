package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt packages in the build reach the app under Robolectric, looked up by name as the code does. */
@RunWith(RobolectricTestRunner.class)
public class PackagedResourcesTest {

    @Test
    public void aStringIsFoundByName() {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        assertNotEquals(0, id);
        assertEquals("Cyvilin", context.getString(id));
    }
}
