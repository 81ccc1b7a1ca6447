/*
 * Drives the main menu through a Device and checks what each button leads to: the scene that
 * follows, the values in GameSettings's static fields, the values written to the "myScore" shared
 * preferences, and the intents the activity starts. Each test taps menu buttons by id or taps
 * world points. It then reads the current scene, sometimes through its private fields, or
 * Robolectric's shadows of the activity.
 */
package com.blogspot.lanverio.tictactoe15x15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * JUnit builds a fresh instance of the class for each test method, so every test gets its own
     * Device; StartTest shows that its first scene is the main menu.
     */
    Device device = new Device();

    /**
     * Searches the current scene's buttons for the given id and fails the test with that id when
     * none matches. The cast means it works only while the main menu is showing.
     */
    private Button button(int id) {
        for (Button button : ((MainMenuScene) device.scene()).buttons) if (button.id == id) return button;
        throw new AssertionError(id);
    }

    @Test
    public void difficultySetsTheModeAndOpensModeSelect() {
        device.tapMenuButton(2);
        assertSame(GameActivity.Mode.Hard, device.activity.mode);
        assertTrue(device.scene() instanceof ModeSelectScene);
    }

    @Test
    public void soundTogglesShowsAndIsSaved() {
        device.frames(1);
        // After one frame the sound button shows as selected. The tap then turns sound off in
        // three places the test reads: the static flag, the button and the saved preference.
        assertTrue(button(25).selected);
        device.tapMenuButton(25);
        assertFalse(GameSettings.soundEnabled);
        assertFalse(button(25).selected);
        // The default passed here is true, so false can only come from a value the tap saved.
        assertFalse(device.activity.getSharedPreferences("myScore", Context.MODE_PRIVATE).getBoolean("soundBool", true));
    }

    @Test
    public void shareSendsTheAppText() {
        device.tapMenuButton(26);
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(device.activity.getString(R.string.app_name), intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(device.activity.getString(R.string.share_body), intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheWebStoreWhenNothingHandlesMarket() {
        // Only this web page is given a resolving activity. With checkActivities on, Robolectric
        // refuses intents that nothing resolves, so the market intent fails and the web page is
        // the one started.
        String page = "http://play.google.com/store/apps/details?id=" + device.activity.getPackageName();
        shadowOf(device.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        shadowOf(device.activity.getApplication()).checkActivities(true);
        device.tapMenuButton(23);
        assertEquals(page, shadowOf(device.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void winIconsAreDrawnTurnedByTheirAngle() {
        GameSettings.winStars = new HashSet<>();
        GameSettings.winStars.add("12;30;90");
        device.frames(1);
        // With the icon centred at (24, 60), the corner offset (-32, -32) turned 90 degrees
        // becomes (32, -32), which gives the asserted 24 + 32 = 56 and 60 - 32 = 28.
        float[] star = ((MainMenuScene) device.scene()).spriteBatch.vertices;
        // The first corner of a 64 unit icon at (24, 60), turned by 90 degrees.
        assertEquals(56, star[0], 0.01);
        assertEquals(28, star[1], 0.01);
    }

    @Test
    public void houseAdOpensTheAdvertisedAppAndReturns() throws InterruptedException {
        // The house ad scene appears only after a wait. Assets.adIndex then picks which of the
        // five link strings the ad advertises.
        device.tapMenuButton(38);
        Device.await(() -> device.scene() instanceof MenuScreen);
        String[] links = {"adv_link", "adv_link_1", "adv_link_2", "adv_link_3", "adv_link_4"};
        String link = device.activity.getString(device.activity.getResources()
                .getIdentifier(links[Assets.adIndex], "string", device.activity.getPackageName()));
        // A tap at the centre of the 1080 by 1920 world opens the advertised app's market page and
        // goes back to the main menu.
        device.tap(1080, 1920, 540, 840);
        assertTrue(device.scene() instanceof MainMenuScene);
        assertEquals("market://details?id=" + link, shadowOf(device.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void houseAdCloseReturnsAndEachPauseLoadsTheNextAdvert() throws InterruptedException {
        device.tapMenuButton(38);
        Device.await(() -> device.scene() instanceof MenuScreen);
        // Each pause steps adIndex back by one and wraps from 0 to 4, so an index of 3 expects 2
        // and an index of 0 expects 4.
        int next = Assets.adIndex == 0 ? 4 : Assets.adIndex - 1;
        device.controller.pause();
        Device.await(() -> Assets.adIndex == next);
        device.controller.resume();
        // The point near the lower right of the same world closes the ad, and the main menu shows
        // again.
        device.tap(1080, 1920, 952, 1792);
        assertTrue(device.scene() instanceof MainMenuScene);
    }

    @Test
    public void markChoiceKeepsOneSelectedAndIsSavedThenStartOpensGomoku() {
        device.tapMenuButton(0);
        ModeSelectScene scene = (ModeSelectScene) device.scene();
        // In the 540 by 793 world, x 135 at 0.73 of the height (about 579) picks mark 0. The
        // preference is read with a default of 2, so a 0 there proves it was saved.
        device.tap(540, 793, 135, 793 * 0.73f);
        assertEquals(0, GameSettings.playMark);
        assertEquals(0, device.activity.getSharedPreferences("myScore", Context.MODE_PRIVATE).getInt("playMark", 2));
        int selected = 0;
        // Counts the selections in the scene's private button list, so choosing a mark must clear
        // the other choices.
        for (Button button : Device.<List<Button>>field(scene, "buttons")) if (button.selected) selected++;
        assertEquals(1, selected);
        // Moving 400 units along y from the mark row and to the middle of the width hits the start
        // button, which opens GameScreen3.
        device.tap(540, 793, 270, 793 * 0.73f - 400);
        assertTrue(device.scene() instanceof GameScreen3);
    }

    @Test
    public void settingsSurviveANewActivity() throws IOException {
        // The star and background are set before the taps, whose saves write them along with sound
        // off and the mark picked 100 units from the first choice.
        GameSettings.updateWinStars(1);
        GameSettings.backgroundId = 3;
        device.tapMenuButton(25);
        device.tapMenuButton(0);
        device.tap(540, 793, 135, 793 * 0.73f - 100);
        // Every static is then overwritten, so only a reload from preferences can bring back the
        // asserted values.
        GameSettings.soundEnabled = true;
        GameSettings.playMark = 2;
        GameSettings.backgroundId = 7;
        GameSettings.winStars = null;
        // A second Device reloads the saved preferences into GameSettings.
        new Device();
        assertFalse(GameSettings.soundEnabled);
        assertEquals(1, GameSettings.playMark);
        assertEquals(3, GameSettings.backgroundId);
        assertEquals(1, GameSettings.winStars.size());

        // A star won after that load reaches the file as well.
        GameSettings.updateWinStars(1);
        // After saving, each star held in memory, the old one and the new one, must appear in the
        // preference XML.
        GameSettings.savePreferences(device.activity);
        String file = new String(Files.readAllBytes(new File(device.activity.getDataDir(), "shared_prefs/myScore.xml").toPath()));
        for (String star : GameSettings.winStars) assertTrue(file.contains(star));
    }
}
