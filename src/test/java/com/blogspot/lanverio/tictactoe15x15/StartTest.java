/*
 * Builds one Device and checks the start-up state: the main menu shows, the items sheet is 1024
 * wide with a generated texture id above 0, and the select sound is loaded.
 */
package com.blogspot.lanverio.tictactoe15x15;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnTheMainMenuWithTheAssetsLoaded() {
        Device device = new Device();
        assertTrue(device.scene() instanceof MainMenuScene);
        assertNotNull(Assets.itemsSheet);
        assertTrue(Assets.itemsSheet.width == 1024 && Assets.itemsSheet.textureId > 0);
        assertNotNull(Assets.soundSelect);
    }
}
