/*
 * Static holder for scores, options, achievement flags and decoration sets that the rest of the
 * game reads and changes in memory. loadPreferences fills the fields from the private preference
 * file "myScore", and savePreferences writes them back under the same keys and commits. Three
 * string sets (stars, ruby, diamond) each hold entries "x;y;angle" placed at random by their
 * update method, and hasManyWins reports when any of them has grown past 8. The sets may be null
 * until they are loaded from stored data or until their update method first runs, so every reader
 * has to allow for null. nextBackground cycles backgroundId through the tiles.
 */
package com.blogspot.lanverio.tictactoe15x15;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class GameSettings{
    /**
     * Null when the store had no such key; nothing in this class adds to it.
     */
    static Set<String> savedDevices;
    /**
     * Each entry is "x;y;rot" with x in 16..523, y in 16..943 and rot in 0..359.
     */
    static Set<String> winStars;
    static Set<String> winRuby;
    static Set<String> winDiamond;
    static boolean firstRun = true;
    static boolean googleApiStart;
    /**
     * The default of 3 is the same default loadPreferences uses for a missing key.
     */
    private static int lengthClassic = 3;
    private static int scoreClassic;
    private static int lengthAdvanced = 3;
    private static int scoreAdvanced;
    private static int lengthTimed = 3;
    private static int scoreTimed;
    private static int startCounter;
    static boolean soundEnabled = true;
    static boolean boardEmpty = true;
    static int easyStars;
    static int mediumStars;
    static int hardStars;
    /**
     * Default 2, the same as the load default for "playMark".
     */
    static int playMark = 2;
    /**
     * Kept in 0..12 by nextBackground; the initial 7 matches the load default.
     */
    static int backgroundId = 7;
    static int playCounter;
    static boolean achievement1;
    static boolean achievement2;
    static boolean achievement3;
    static boolean achievement4;
    static boolean achievement5;
    static boolean achievement6;
    static boolean achievementLength25;
    static boolean achievementLength50;
    static boolean achievementLength75;
    static boolean achievementLength100;
    static boolean achievementLength125;
    static boolean achievementLength150;
    static boolean achievementLength175;
    static boolean achievementLength200;
    static boolean achievementLength225;
    static boolean achievementLength250;
    static boolean achievementLength275;
    static boolean achievementLength300;
    static boolean hintsEnabled = true;
    static boolean dontShowAgain;
    static boolean loaded;
    /**
     * One shared generator for the positions and angles of all three win sets.
     */
    static Random random = new Random();

    // i > 0 adds an entry "x;y;angle" at a random place, otherwise removes one entry
    static int updateWinStars(int i){

        // Created lazily because loadPreferences leaves the set null when nothing was stored.
        if(winStars == null){
            winStars = new HashSet<String>();
        }
        if(i > 0) {
            int randX, randY;

            // nextInt(508) gives 0..507, so x falls in 16..523; y likewise falls in 16..943,
            // inside a 540x960 area with a 16-pixel margin.
            randX = random.nextInt(508) + 16;
            randY = random.nextInt(928) + 16;
            int rot = random.nextInt(360);
            // It is a set, so an entry equal to one already present adds nothing and the size
            // stays the same.
            winStars.add(randX + ";" + randY + ";" + rot);
        }else{
            // Removes whichever entry the HashSet iterator yields first, which is not tied to
            // insertion order; an empty set is left unchanged.
            Iterator<String> stringIterator = winStars.iterator();
            if(stringIterator.hasNext()){
                winStars.remove(stringIterator.next());
            }
        }
        // The size after the change, for example 1 after the first add to an empty set.
        return winStars.size();
    }

    /**
     * True when any of the three sets holds 9 or more entries; a null set counts as empty.
     */
    static boolean hasManyWins(){
        if((winStars != null && winStars.size() > 8) || (winRuby != null && winRuby.size() > 8) ||
            (winDiamond != null && winDiamond.size() > 8)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Works like updateWinStars but on winRuby: i > 0 adds a random "x;y;angle" entry, otherwise
     * one entry is removed, and the new size is returned.
     */
    static int updateWinRuby(int i){

        if(winRuby == null){
            winRuby = new HashSet<String>();
        }
        if(i > 0) {
            int randX, randY;

            randX = random.nextInt(508) + 16;
            randY = random.nextInt(928) + 16;
            int rot = random.nextInt(360);
            winRuby.add(randX + ";" + randY + ";" + rot);
        }else{
            Iterator<String> stringIterator = winRuby.iterator();
            if(stringIterator.hasNext()){
                winRuby.remove(stringIterator.next());
            }
        }
        return winRuby.size();
    }

    /**
     * Works like updateWinStars but on winDiamond, with the same ranges and return value.
     */
    static int updateWinDiamond(int i){

        if(winDiamond == null){
            winDiamond = new HashSet<String>();
        }
        if(i > 0) {
            int randX, randY;

            randX = random.nextInt(508) + 16;
            randY = random.nextInt(928) + 16;
            int rot = random.nextInt(360);
            winDiamond.add(randX + ";" + randY + ";" + rot);
        }else{
            Iterator<String> stringIterator = winDiamond.iterator();
            if(stringIterator.hasNext()){
                winDiamond.remove(stringIterator.next());
            }
        }
        return winDiamond.size();
    }

    static void nextBackground(){
        // Steps 11 to 12 and then 12 back to 0; any value of 12 or above also goes to 0.
        backgroundId = (backgroundId < 12)?backgroundId+1:0;
    }

    static void loadPreferences(Activity activity){
        // Must use the same file name and mode as savePreferences so the keys round-trip.
        SharedPreferences settings = activity.getSharedPreferences("myScore", Context.MODE_PRIVATE);

        //mode Classic
        scoreClassic = settings.getInt("scoreClassic", 0);
        lengthClassic = settings.getInt("lengthClassic", 3);

        //Advanced mode
        scoreAdvanced = settings.getInt("scoreAdvanced", 0);
        lengthAdvanced = settings.getInt("lengthAdvanced", 3);

        //Timed mode
        scoreTimed = settings.getInt("scoreTimed", 0);
        lengthTimed = settings.getInt("lengthTimed", 3);

        //Settings
        soundEnabled = settings.getBoolean("soundBool", true);
        boardEmpty = settings.getBoolean("isEmpty", true);
        startCounter = settings.getInt("start_counter", 0);

        //Achievements
        achievement1 = settings.getBoolean("achievement_1", false);
        achievement2 = settings.getBoolean("achievement_2", false);
        achievement3 = settings.getBoolean("achievement_3", false);
        achievement4 = settings.getBoolean("achievement_4", false);
        achievement5 = settings.getBoolean("achievement_5", false);
        achievement6 = settings.getBoolean("achievement_6", false);
        achievementLength25 = settings.getBoolean("achievement_length_25", false);
        achievementLength50 = settings.getBoolean("achievement_length_50", false);
        achievementLength75 = settings.getBoolean("achievement_length_75", false);
        achievementLength100 = settings.getBoolean("achievement_length_100", false);
        achievementLength125 = settings.getBoolean("achievement_length_125", false);
        achievementLength150 = settings.getBoolean("achievement_length_150", false);
        achievementLength175 = settings.getBoolean("achievement_length_175", false);
        achievementLength200 = settings.getBoolean("achievement_length_200", false);
        achievementLength225= settings.getBoolean("achievement_length_225", false);
        achievementLength250= settings.getBoolean("achievement_length_250", false);
        achievementLength275 = settings.getBoolean("achievement_length_275", false);
        achievementLength300 = settings.getBoolean("achievement_length_300", false);
        playCounter = settings.getInt("play_counter", 0);
        dontShowAgain = settings.getBoolean("dontshowagain", false);
        // The stored value is used as it is; nextBackground brings anything above 12 back to 0 on
        // its next call.
        backgroundId = settings.getInt("backgroundId", 7);

        easyStars = settings.getInt("starEasy", 0);
        mediumStars = settings.getInt("starMedium", 0);
        hardStars = settings.getInt("starHard", 0);
        playMark = settings.getInt("playMark", 2);

        // Set before the string sets are copied below; nothing in this method clears it.
        loaded = true;

        // Null when the key is absent. The update methods above create the sets when first needed.
        // Copies, since the store's own sets must not change: a save would then see no change.
        savedDevices = copyOf(settings.getStringSet("savedDevices", null));
        winStars = copyOf(settings.getStringSet("winStars", null));
        winRuby = copyOf(settings.getStringSet("winRuby", null));
        winDiamond = copyOf(settings.getStringSet("winDiamond", null));
        googleApiStart = settings.getBoolean("startGoogleApiClient", false);
    }

    /**
     * Passes null through, so a missing key stays null rather than becoming an empty set.
     */
    private static Set<String> copyOf(Set<String> stored){
        return stored == null ? null : new HashSet<String>(stored);
    }

    /**
     * Writes every key that loadPreferences reads, under the same names; firstRun, hintsEnabled
     * and loaded are not stored.
     */
    static void savePreferences(Activity activity){
        SharedPreferences settings = activity.getSharedPreferences("myScore", Context.MODE_PRIVATE);
        //mode Classic
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("scoreClassic", scoreClassic);
        editor.putInt("lengthClassic", lengthClassic);

        //Advanced mode
        editor.putInt("scoreAdvanced", scoreAdvanced);
        editor.putInt("lengthAdvanced", lengthAdvanced);

        //Timed mode
        editor.putInt("scoreTimed", scoreTimed);
        editor.putInt("lengthTimed", lengthTimed);

        //Settings
        editor.putBoolean("soundBool", soundEnabled);
        editor.putBoolean("isEmpty", boardEmpty);
        editor.putInt("start_counter", startCounter);
        editor.putInt("backgroundId", backgroundId);

        //Achievements
        editor.putBoolean("achievement_1", achievement1);
        editor.putBoolean("achievement_2", achievement2);
        editor.putBoolean("achievement_3", achievement3);
        editor.putBoolean("achievement_4", achievement4);
        editor.putBoolean("achievement_5", achievement5);
        editor.putBoolean("achievement_6", achievement6);
        editor.putBoolean("achievement_length_25", achievementLength25);
        editor.putBoolean("achievement_length_50", achievementLength50);
        editor.putBoolean("achievement_length_75", achievementLength75);
        editor.putBoolean("achievement_length_100", achievementLength100);
        editor.putBoolean("achievement_length_125", achievementLength125);
        editor.putBoolean("achievement_length_150", achievementLength150);
        editor.putBoolean("achievement_length_175", achievementLength175);
        editor.putBoolean("achievement_length_200", achievementLength200);
        editor.putBoolean("achievement_length_225", achievementLength225);
        editor.putBoolean("achievement_length_250", achievementLength250);
        editor.putBoolean("achievement_length_275", achievementLength275);
        editor.putBoolean("achievement_length_300", achievementLength300);
        editor.putInt("play_counter", playCounter);
        editor.putBoolean("dontshowagain", dontShowAgain);

        editor.putInt("starEasy", easyStars);
        editor.putInt("starMedium", mediumStars);
        editor.putInt("starHard", hardStars);
        editor.putInt("playMark", playMark);
        // Under Android's editor rules, a null set here removes the key, so the next load reads it
        // back as null.
        editor.putStringSet("savedDevices", savedDevices);
        editor.putStringSet("winStars", winStars);
        editor.putStringSet("winRuby", winRuby);
        editor.putStringSet("winDiamond", winDiamond);
        editor.putBoolean("startGoogleApiClient", googleApiStart);
        // commit writes synchronously before returning; its boolean result is not used.
        editor.commit();

    }
}
