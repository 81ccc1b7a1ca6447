package com.blogspot.lanverio.tictactoe15x15;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as a device would and taps the view pixels given in -Dtaps="x,y x,y ...",
 * printing the scene that shows after each tap. Run: mvn test -Dtest=StartExample -Dtaps="..."
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        Device device = new Device();
        System.out.println("view " + device.activity.glHolder.getWidth() + "x"
                + device.activity.glHolder.getHeight() + ": " + device.scene().getClass().getSimpleName());
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) continue;
            String[] xy = tap.split(",");
            device.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            device.frames(60);
            System.out.println("tap " + tap + ": " + device.scene().getClass().getSimpleName());
        }
    }
}
