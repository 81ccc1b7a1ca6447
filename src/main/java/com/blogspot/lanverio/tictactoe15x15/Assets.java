/*
 * Holds every texture sheet, region, font, animation and sound the game draws or plays as static
 * fields, filled by loadAssets. loadAssets reads the device language to choose between two item
 * sheets and two UI sheets, and between two label layouts on each sheet. It cuts fixed pixel
 * rectangles from each sheet, loads four sounds through the activity's SoundLoader and ends with
 * loadNextAd. loadNextAd steps through five advert sheets and records the loaded one in adIndex,
 * which MenuScreen turns into a store link. disposeAll and playSound both assume loadAssets has
 * already run.
 */
package com.blogspot.lanverio.tictactoe15x15;

import java.util.Locale;
import java.util.Random;

public class Assets {

    public static Texture backgroundSheet;
    /**
     * Sixteen 256 px tiles of background.png in row-major order, built by loadAssets.
     */
    public static TextureRegion[] backgroundTiles;

    public static Texture itemsSheet;
	static Texture fontSheet;
	
	static Texture adSheet;
	/**
	 * Which of the five advert sheets is loaded, 0 to 4; MenuScreen maps each value to its own
	 * store link string.
	 */
	static int adIndex;
	static TextureRegion adRegion;
	/**
	 * The rotation step loadNextAd will load next, not the one on screen; starting at 4 makes the
	 * first advert advm_lines.png.
	 */
	private static int adRotation = 4;
	
	static Texture clickSheet;
	static TextureRegion clickRegion;

    static TextureRegion winLine;
	static TextureRegion iconBorder;
	static TextureRegion iconEmpty;
	static TextureRegion xMark;
	static TextureRegion oMark;
	static TextureRegion iconRed;
	static TextureRegion iconHalf;
	static TextureRegion iconBlue;
	static TextureRegion iconHint;
	static TextureRegion cellIconO;
	static TextureRegion cellIconX;
	/**
	 * Sixteen 128 px frames from a 4x4 block of itemsSheet, row-major.
	 */
	static TextureRegion[] cellFrames;
	static TextureRegion iconCoin;
    static TextureRegion iconStar;
	static TextureRegion iconNarrow;
	static TextureRegion bigButton;
	static TextureRegion buttonIconA;
	static TextureRegion buttonIconB;
	static TextureRegion wideButtonA;
    static TextureRegion wideButtonB;
	static TextureRegion star;
    static TextureRegion starEmpty;
	static TextureRegion rubyEmpty;
    static TextureRegion ruby;
	static TextureRegion iconSmallA;
    static TextureRegion iconSmallB;
    static TextureRegion iconSmallC;
    static TextureRegion iconSmallD;
	static TextureRegion friendLabel;
	static TextureRegion buttonIconD;
	static TextureRegion buttonIconC;
	static TextureRegion wideButtonC;
	static TextureRegion logoRegion;
	static TextureRegion logoSmallRegion;
	static TextureRegion titleRegion;
	static TextureRegion menuLabelWide;
	static TextureRegion arrowLeft;
	static TextureRegion arrowRight;
	static TextureRegion winnerLabel;
	static TextureRegion drawLabel;
	static TextureRegion turnLabel;
	static TextureRegion soundOn;
	static TextureRegion soundOff;
	static TextureRegion easyButton;
	static TextureRegion mediumButton;
	static TextureRegion hardButton;
	static TextureRegion friendButton;
	static TextureRegion twoDevicesButton;
	static TextureRegion menuLabelSmall;
    static TextureRegion buttonIconE;
    static TextureRegion labelPlayWide;
	static TextureRegion wideLabelA;
	static TextureRegion wideLabelB;
	static TextureRegion lossLabel;
	static TextureRegion winLabel;
	static TextureRegion newGameButton;
	static TextureRegion iconGridE;
    static TextureRegion diamondEmpty;
    static TextureRegion diamond;
    static TextureRegion gridLine;
    static TextureRegion bannerBackground;
    static TextureRegion iconRowC;
    static TextureRegion iconRowD;
    static TextureRegion iconFrameA;
    static TextureRegion iconFrameB;
    static TextureRegion bigLogo;
    /**
     * The 128x32 plate under each score, and the two words that slide in on GameScene2's banner.
     */
    static TextureRegion scoreBackground;
    static TextureRegion rewardBanner;
    static TextureRegion hintBanner;

    public static Font fontLarge;
    static Font fontSmall;
    static FrameAnimation explosionAnimation;

    public static FloatListener soundSelect;
	static FloatListener soundCoins;
	static FloatListener soundPoke;
	static FloatListener soundNextLevel;
	
	static Texture uiSheet;
	static Texture buttonSheet;
	static Texture networkMenuSheet;
	static Texture bluetoothMenuSheet;
	static TextureRegion connectAgainButton;
	static TextureRegion connectButton;
	static TextureRegion checkGamesButton;
	static TextureRegion startMatchButton;
	static TextureRegion quickMatchButton;
	static TextureRegion waitingLabel;
	static TextureRegion signOutButton;
	static TextureRegion labelMulti;
	static TextureRegion labelSingle;
	static TextureRegion ratingLabel;
	/**
	 * Mark buttons 8, 9 and 10 on uiSheet, each as a pair: not selected, then selected.
	 */
	static TextureRegion[] markButtons;
	static Random random = new Random();

    /**
     * Calls reload on each of the nine sheet fields, none of which is checked for null, so
     * loadAssets must have run first.
     */
    public static void disposeAll() {
        backgroundSheet.reload();
        itemsSheet.reload();
		clickSheet.reload();
		buttonSheet.reload();
		uiSheet.reload();
		networkMenuSheet.reload();
		bluetoothMenuSheet.reload();
		adSheet.reload();
		fontSheet.reload();
    }
	
    /**
     * With sound switched off the listener is not touched at all; otherwise it receives the value
     * 1.
     */
    public static void playSound(FloatListener sound) {
        if (GameSettings.soundEnabled) sound.onValueChanged(1);
    }
	
	// Loads the current advert and steps the rotation backwards, wrapping from 0 to 4
	static void loadNextAd(GameActivity act)
	{
		// Exactly one branch matches, because the wrap below keeps adRotation within 0..4;
		// successive calls give adIndex 4, 3, 2, 1, 0, then 4 again.
		if (adRotation == 0)
		{
			adSheet = new Texture(act, "advm.png");
			adIndex = 0;
		}
		
		if (adRotation == 1)
		{
			adSheet = new Texture(act, "Ads.png");
			adIndex = 1;
		}
		
		if (adRotation == 2)
		{
			adSheet = new Texture(act, "ads_checkers.png");
			adIndex = 2;
		}
		
		if (adRotation == 3)
		{
			adSheet = new Texture(act, "ads_2048.png");
			adIndex = 3;
		}
		
		if (adRotation == 4)
		{
			adSheet = new Texture(act, "advm_lines.png");
			adIndex = 4;
		}
		
		// Decrementing after loading leaves adRotation naming the next advert, while adIndex keeps
		// naming the one just loaded.
		adRotation--;
		if (adRotation < 0) adRotation = 4;
	}

    /**
     * Every region is built from the sheets loaded here, so this must run before any scene draws;
     * calling it again replaces each sheet and region with new objects.
     */
    public static void loadAssets(GameActivity act) {
        // The locale is read only here. Sheets and regions chosen now stay fixed until loadAssets
        // runs again.
        // Ukrainian and German use the alternate items sheet, and Russian keeps items.png.
        if ("uk".equals(Locale.getDefault().getLanguage()) || "de".equals(Locale.getDefault().getLanguage()) )
        	Assets.itemsSheet = new Texture(act, "itemsUA_G.png");
        else
        	Assets.itemsSheet = new Texture(act, "items.png");
							 
			// Russian and Ukrainian read these labels from the same coordinates on whichever sheet
			// was picked above, so Ukrainian reads them from itemsUA_G.png and Russian from
			// items.png. Most sit 64 px lower than in the other layout, e.g. turnLabel at y 576
			// instead of 512, and logoSmallRegion comes from x 0 instead of 384.
			if ("ru".equals(Locale.getDefault().getLanguage()) || "uk".equals(Locale.getDefault().getLanguage()))
			{
				Assets.logoSmallRegion = new TextureRegion(Assets.itemsSheet, 0, 0, 384, 128);
				Assets.turnLabel = new TextureRegion(Assets.itemsSheet, 0, 576, 256, 64);
				Assets.drawLabel = new TextureRegion(Assets.itemsSheet, 0, 704, 256, 64);
				Assets.winnerLabel = new TextureRegion(Assets.itemsSheet, 0, 832, 256, 64);
				
				Assets.lossLabel = new TextureRegion(Assets.itemsSheet, 640, 704, 128, 64);
				Assets.winLabel = new TextureRegion(Assets.itemsSheet, 640, 768, 128, 64);
				Assets.newGameButton = new TextureRegion(Assets.itemsSheet, 256, 576, 256, 64);
				Assets.wideLabelB = new TextureRegion(Assets.itemsSheet, 768, 768, 256, 64);
				Assets.friendLabel = new TextureRegion(Assets.itemsSheet, 640, 832, 128, 64);
				Assets.wideLabelA = new TextureRegion(Assets.itemsSheet, 512, 640, 512, 64);
				
				Assets.labelPlayWide = new TextureRegion(Assets.itemsSheet, 256, 320, 512, 64);
			}
			else 
			{
			Assets.logoSmallRegion = new TextureRegion(Assets.itemsSheet, 384, 0, 384, 128);
			Assets.turnLabel = new TextureRegion(Assets.itemsSheet, 0, 512, 256, 64);
			Assets.drawLabel = new TextureRegion(Assets.itemsSheet, 0, 640, 256, 64);
			Assets.winnerLabel = new TextureRegion(Assets.itemsSheet, 0, 768, 256, 64);
			
			Assets.lossLabel = new TextureRegion(Assets.itemsSheet, 512, 704, 128, 64);
			Assets.winLabel = new TextureRegion(Assets.itemsSheet, 512, 768, 128, 64);
			Assets.newGameButton = new TextureRegion(Assets.itemsSheet, 256, 512, 256, 64);
			Assets.wideLabelB = new TextureRegion(Assets.itemsSheet, 768, 704, 256, 64);
			Assets.friendLabel = new TextureRegion(Assets.itemsSheet, 512, 832, 128, 64);
			Assets.wideLabelA = new TextureRegion(Assets.itemsSheet, 512, 576, 512, 64);
			
			Assets.labelPlayWide = new TextureRegion(Assets.itemsSheet, 256, 256, 512, 64);
			}
			
		// Marks and icons are 128 px squares on a 128 px grid of the sheet; for example oMark is
		// the second cell of the bottom row, at x 128, y 896.
		Assets.xMark = new TextureRegion(Assets.itemsSheet, 0, 896, 128, 128);
		Assets.oMark = new TextureRegion(Assets.itemsSheet, 128, 896, 128, 128);
		Assets.iconEmpty = new TextureRegion(Assets.itemsSheet, 0, 128, 128, 128);
		Assets.iconBlue = new TextureRegion(Assets.itemsSheet, 256, 128, 128, 128);
        Assets.iconRed = new TextureRegion(Assets.itemsSheet, 384, 128, 128, 128);
		Assets.iconBorder = new TextureRegion(Assets.itemsSheet, 128, 256, 128, 128);
		Assets.winLine = new TextureRegion(Assets.itemsSheet, 0, 384, 128, 128);

		Assets.fontLarge = new Font(Assets.itemsSheet, 512 , 896, 16, 40, 64);

		Assets.iconCoin = new TextureRegion(Assets.itemsSheet, 768, 0, 128, 128);
		Assets.iconStar = new TextureRegion(Assets.itemsSheet, 896, 0, 128, 128);
		// iconNarrow covers the left 64 px of the same cell as iconCoin.
		Assets.iconNarrow = new TextureRegion(Assets.itemsSheet, 768, 0, 64, 128);
		
		
		Assets.iconRowC = new TextureRegion(Assets.itemsSheet, 768, 128, 128, 128);
		Assets.iconRowD = new TextureRegion(Assets.itemsSheet, 896, 128, 128, 128);
		
		Assets.iconFrameA = new TextureRegion(Assets.itemsSheet, 768, 256, 128, 128);
		Assets.iconFrameB = new TextureRegion(Assets.itemsSheet, 896, 256, 128, 128);
		
		// The size 16 must match the loop below: 4 rows (y 128 to 512) times 4 columns (x 512 to
		// 896).
		Assets.cellFrames = new TextureRegion[16];

        int index = 0;

        for (int y = 128; y < 640; y += 128) {
            for (int x = 512; x < 1024; x += 128) {
                // Row-major fill gives index = row * 4 + column, so cellFrames[5] is row 1, column
                // 1: x 640, y 256.
                Assets.cellFrames[index++] = new TextureRegion(Assets.itemsSheet, x, y, 128, 128);
            }
        }

        Assets.backgroundSheet = new Texture(act, "background.png");

        // Again 16 slots for a 4x4 grid, here of 256 px tiles spanning 1024 x 1024.
        Assets.backgroundTiles = new TextureRegion[16];

        int indextile = 0;

        for (int y = 0; y < 1024; y += 256) {
            for (int x = 0; x < 1024; x += 256) {
                // backgroundTiles[6] is row 1, column 2: x 512, y 256.
                Assets.backgroundTiles[indextile++] = new TextureRegion(Assets.backgroundSheet, x, y, 256, 256);
            }
        }
		
		Assets.bluetoothMenuSheet = new Texture(act, "bluetoothMenu.png");
		TextureRegion bluetoothWaitingLabel;
		// Russian takes the right-hand column at x 384 of each 384 x 128 control; every other
		// language, Ukrainian included, takes x 0.
		if ("ru".equals(Locale.getDefault().getLanguage()))
		{
			Assets.connectButton = new TextureRegion(Assets.bluetoothMenuSheet, 384, 0, 384, 128);
			Assets.connectAgainButton = new TextureRegion(Assets.bluetoothMenuSheet, 384, 128, 384, 128);
			bluetoothWaitingLabel = new TextureRegion(Assets.bluetoothMenuSheet, 384, 384, 384, 128);
		}
		else
		{
			Assets.connectButton = new TextureRegion(Assets.bluetoothMenuSheet, 0, 0, 384, 128);
			Assets.connectAgainButton = new TextureRegion(Assets.bluetoothMenuSheet, 0, 128, 384, 128);
			bluetoothWaitingLabel = new TextureRegion(Assets.bluetoothMenuSheet, 0, 384, 384, 128);
		}
		Assets.waitingLabel = bluetoothWaitingLabel;
			
		Assets.networkMenuSheet = new Texture(act, "networkMenu.png");
		// Same column rule as the Bluetooth sheet, with one 128 px row per control from y 0 down
		// to y 512.
		if ("ru".equals(Locale.getDefault().getLanguage()))
		{
			Assets.quickMatchButton = new TextureRegion(Assets.networkMenuSheet, 384, 0, 384, 128);
			Assets.startMatchButton = new TextureRegion(Assets.networkMenuSheet, 384, 128, 384, 128);
			Assets.checkGamesButton = new TextureRegion(Assets.networkMenuSheet, 384, 256, 384, 128);
			Assets.waitingLabel = new TextureRegion(Assets.networkMenuSheet, 384, 384, 384, 128);
			Assets.signOutButton = new TextureRegion(Assets.networkMenuSheet, 384, 512, 384, 128);
		}
		else
		{
			Assets.quickMatchButton = new TextureRegion(Assets.networkMenuSheet, 0, 0, 384, 128);
			Assets.startMatchButton = new TextureRegion(Assets.networkMenuSheet, 0, 128, 384, 128);
			Assets.checkGamesButton = new TextureRegion(Assets.networkMenuSheet, 0, 256, 384, 128);
			Assets.waitingLabel = new TextureRegion(Assets.networkMenuSheet, 0, 384, 384, 128);
			Assets.signOutButton = new TextureRegion(Assets.networkMenuSheet, 0, 512, 384, 128);
		}
			
		// Six 119 px frames stacked down the column at x 833, frame k at y = 119 * k, so the last
		// starts at 595. At 0.05 s each, a full run takes 0.3 s.
		Assets.explosionAnimation = new FrameAnimation(0.05F,
					new TextureRegion(Assets.networkMenuSheet, 833, 0, 119, 119), 
					new TextureRegion(Assets.networkMenuSheet, 833, 119, 119, 119), 
					new TextureRegion(Assets.networkMenuSheet, 833, 238, 119, 119), 
					new TextureRegion(Assets.networkMenuSheet, 833, 357, 119, 119), 
					new TextureRegion(Assets.networkMenuSheet, 833, 476, 119, 119),
					new TextureRegion(Assets.networkMenuSheet, 833, 595, 119, 119));
		
		Assets.buttonSheet = new Texture(act, "button.png");
		// bigButton fills the top 832 x 320 of button.png; the three wide buttons stack at y 384,
		// 512 and 640, and the five icons share the bottom row at y 896.
		Assets.bigButton = new TextureRegion(Assets.buttonSheet, 0, 0, 832, 320);
		Assets.wideButtonA = new TextureRegion(Assets.buttonSheet, 0, 384, 768, 128);
		Assets.wideButtonB = new TextureRegion(Assets.buttonSheet, 0, 512, 768, 128);
		Assets.wideButtonC = new TextureRegion(Assets.buttonSheet, 0, 640, 768, 128);
		
		Assets.buttonIconA = new TextureRegion(Assets.buttonSheet, 0, 896, 128, 128);
		Assets.buttonIconB = new TextureRegion(Assets.buttonSheet, 128, 896, 128, 128);
		Assets.buttonIconC = new TextureRegion(Assets.buttonSheet, 256, 896, 128, 128);
		Assets.buttonIconE = new TextureRegion(Assets.buttonSheet, 384, 896, 128, 128);
		Assets.buttonIconD = new TextureRegion(Assets.buttonSheet, 512, 896, 128, 128);

        // Same uk/de rule as the items sheet, so the later locale branch for menu buttons again
        // pairs Ukrainian with the alternate sheet and Russian with uiMain.png.
        if ("uk".equals(Locale.getDefault().getLanguage()) || "de".equals(Locale.getDefault().getLanguage()) )
        	Assets.uiSheet = new Texture(act, "uiMainUA_G.png");
        else
        	Assets.uiSheet = new Texture(act, "uiMain.png");
		// Sound toggles and arrows sit at the left edge below the five menu buttons, which end at
		// y 640.
		Assets.soundOn = new TextureRegion(Assets.uiSheet, 0, 640, 128, 128);
		Assets.soundOff = new TextureRegion(Assets.uiSheet, 128, 640, 128, 128);
		Assets.arrowLeft = new TextureRegion(Assets.uiSheet, 0, 768, 64, 64);
		Assets.arrowRight = new TextureRegion(Assets.uiSheet, 64, 768, 64, 64);
		Assets.menuLabelWide = new TextureRegion(Assets.uiSheet, 768, 0, 256, 128);
		
		// These cell, star, ruby and diamond regions come from itemsSheet again, not from uiSheet.
		Assets.cellIconX = new TextureRegion(Assets.itemsSheet, 256, 640, 128, 128);
		Assets.cellIconO = new TextureRegion(Assets.itemsSheet, 384, 640, 128, 128);
		
		Assets.star = new TextureRegion(Assets.itemsSheet, 512, 640, 128, 128);
		Assets.starEmpty = new TextureRegion(Assets.itemsSheet, 640, 640, 128, 128);
		Assets.rubyEmpty = new TextureRegion(Assets.itemsSheet, 768, 640, 128, 128);
		Assets.ruby = new TextureRegion(Assets.itemsSheet, 896, 640, 128, 128);
		
		Assets.iconGridE = new TextureRegion(Assets.itemsSheet, 640, 896, 128, 128);
		Assets.diamondEmpty = new TextureRegion(Assets.itemsSheet, 768, 896, 128, 128);
		Assets.diamond = new TextureRegion(Assets.itemsSheet, 896, 896, 128, 128);
		
		Assets.iconHint = new TextureRegion(Assets.itemsSheet, 0, 832, 128, 128);
		
		// These four rectangles are the same as iconRowC, iconRowD, iconFrameA and iconFrameB, so
		// both names draw the same pixels.
		Assets.iconSmallA = new TextureRegion(Assets.itemsSheet, 768, 128, 128, 128);
		Assets.iconSmallB = new TextureRegion(Assets.itemsSheet, 896, 128, 128, 128);
		Assets.iconSmallC = new TextureRegion(Assets.itemsSheet, 768, 256, 128, 128);
		Assets.iconSmallD = new TextureRegion(Assets.itemsSheet, 896, 256, 128, 128);
		
		// Starts at x 448, half a cell off the 128 px grid. It spans 448..576: the right half of
		// bannerBackground's cell and the next 64 px.
		Assets.iconHalf = new TextureRegion(Assets.itemsSheet, 448, 896, 128, 128);
		
		Assets.bigLogo = new TextureRegion(Assets.itemsSheet, 768, 384, 256, 256);
		
		Assets.gridLine = new TextureRegion(Assets.itemsSheet, 256, 896, 128, 128);
		Assets.bannerBackground = new TextureRegion(Assets.itemsSheet, 384, 896, 128, 128);
		// The banner strips are only 32 px tall: 256 wide for the two sliding words, 128 wide for
		// the score plate.
		Assets.rewardBanner = new TextureRegion(Assets.itemsSheet, 256, 256, 256, 32);
		Assets.hintBanner = new TextureRegion(Assets.itemsSheet, 256, 320, 256, 32);
		Assets.scoreBackground = new TextureRegion(Assets.itemsSheet, 256, 448, 128, 32);
		
		// Russian and Ukrainian take the right column (x 384) for the five mode buttons and read
		// the three labels 64 px lower, at y 832 and 960 instead of 768 and 896.
		if ("ru".equals(Locale.getDefault().getLanguage()) || "uk".equals(Locale.getDefault().getLanguage()))
		{
			Assets.easyButton = new TextureRegion(Assets.uiSheet, 384, 0, 384, 128);
			Assets.mediumButton = new TextureRegion(Assets.uiSheet, 384, 128, 384, 128);
			Assets.hardButton = new TextureRegion(Assets.uiSheet, 384, 256, 384, 128);
			Assets.friendButton = new TextureRegion(Assets.uiSheet, 384, 384, 384, 128);
			Assets.twoDevicesButton = new TextureRegion(Assets.uiSheet, 384, 512, 384, 128);
			
			Assets.labelSingle = new TextureRegion(Assets.uiSheet, 192, 832, 256, 64);
			Assets.labelMulti = new TextureRegion(Assets.uiSheet, 192, 960, 256, 64);
			Assets.ratingLabel = new TextureRegion(Assets.uiSheet, 448, 832, 320, 64);
		}
		else
		{
			Assets.easyButton = new TextureRegion(Assets.uiSheet, 0, 0, 384, 128);
			Assets.mediumButton = new TextureRegion(Assets.uiSheet, 0, 128, 384, 128);
			Assets.hardButton = new TextureRegion(Assets.uiSheet, 0, 256, 384, 128);
			Assets.friendButton = new TextureRegion(Assets.uiSheet, 0, 384, 384, 128);
			Assets.twoDevicesButton = new TextureRegion(Assets.uiSheet, 0, 512, 384, 128);
			
			Assets.labelSingle = new TextureRegion(Assets.uiSheet, 192, 768, 256, 64);
			Assets.labelMulti = new TextureRegion(Assets.uiSheet, 192, 896, 256, 64);
			Assets.ratingLabel = new TextureRegion(Assets.uiSheet, 448, 768, 320, 64);
		}
		
		// Six regions hold three buttons with two states each.
		Assets.markButtons = new TextureRegion[6];
		for (int i = 0; i < 6; i++)
			Assets.markButtons[i] = new TextureRegion(Assets.uiSheet, 768 + 128 * (i % 2), 128 + 128 * (i / 2), 128, 128);
		
		Assets.fontSheet = new Texture(act, "Font_m.png");
		// fontSmall is cut from its own sheet, Font_m.png, while fontLarge comes from itemsSheet.
		Assets.fontSmall = new Font(Assets.fontSheet, 0, 0, 16, 24, 40);

        // Each sound is the FloatListener that the activity's SoundLoader returns for the named
        // file.
        Assets.soundSelect = act.getSoundLoader().loadSound("button-select.wav");
		Assets.soundCoins = act.getSoundLoader().loadSound("coins.wav");
		Assets.soundPoke = act.getSoundLoader().loadSound("chpoke.wav");
		Assets.soundNextLevel = act.getSoundLoader().loadSound("next_level.ogg");
		
		Assets.clickSheet = new Texture(act, "click.png");
		Assets.clickRegion = new TextureRegion(Assets.clickSheet, 0, 0, 512, 512);
		
		// loadNextAd must come first because adRegion is cut from adSheet; on a first run this
		// loads advm_lines.png with adIndex 4 and leaves adRotation at 3.
		Assets.loadNextAd(act);
		// The region spans the whole 1024 x 1024 advert sheet.
		Assets.adRegion = new TextureRegion(Assets.adSheet, 0, 0, 1024, 1024);
    }

}
