/*
 * Shows a full-screen advert with two buttons on a 1080 x 1920 camera. update maps each queued
 * touch into camera space and offers it to every button. render draws the advert sheet and then
 * the buttons from itemsSheet. Button 30 returns to the main menu and opens the store page for the
 * advert given by Assets.adIndex, button 31 only returns, and each pause advances the advert
 * rotation.
 */
package com.blogspot.lanverio.tictactoe15x15;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MenuScreen extends Scene2 implements Button.ButtonListener {
    private Camera camera;
    private Vector2 transform;
    SpriteBatch batch;
	List<Button> buttons = new ArrayList<Button>();
	
    public MenuScreen(GameEngine game) {
        super(game);
		this.camera = new Camera(glHolder, 1080, 1920);
		this.transform = new Vector2();
		this.batch = new SpriteBatch(glHolder, 100);
		this.buttons.add(new Button(540, 840, 433, 125, 30, this));
		this.buttons.add(new Button(952, 1792, 128, 128, 31, this));
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void update(float dt) {
        List<Renderer.RenderEntry> entries = this.game.getRenderer().getEntries();
        int length = entries.size();

        for (int i = 0; i < length; i++) {
            Renderer.RenderEntry entry = entries.get(i);
            this.transform.set(entry.x, entry.y);
            // transform is reused for every touch and converted in place, so it must be reset from
            // the entry before each conversion.
            this.camera.touchToWorld(this.transform);
			for (Button b : this.buttons)
			{
			    b.handleTouch(this.transform, entry.action);
			}
        }
    }

    @Override
    public void onExit() {
    }

    @Override
    public void render(float dt) {
        GL10 gl = this.glHolder.getGl();
        gl.glClearColor(76.0f / 255.0f, 157.0f / 255.0f, 220.0f / 255.0f, 1.0f);
        // The screen clears to the colour set above (76, 157, 220 out of 255).
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // Texturing must be on for the sprite batches to show textures.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        this.camera.apply();
		
		// The advert is drawn and flushed before the batch starts on itemsSheet, so the buttons
		// are drawn over it.
		batch.begin(Assets.adSheet);
		
		// 540, 960 is the middle of the 1080 x 1920 camera space.
		batch.drawRegion(540 , 960, 1024 , 1024, Assets.adRegion);
		batch.flush();
		
		batch.begin(Assets.itemsSheet);
		for (Button b : this.buttons)
			b.draw(this.batch);
		
		batch.flush();	
    }
	
	@Override
	public void onButtonClick(Button b)
	{
		// 30: open the advertised app in the store, 31: close the screen
		switch (b.id)
		{
			case 30:
				// The switch to MainMenuScene happens before the store is opened.
				game.setScene(new MainMenuScene(game));
				
				// adv_link is the default; adIndex then picks one of five links, e.g. adIndex 2
				// gives adv_link_2.
				String link = this.gameActivity.getResources().getString(R.string.adv_link);
				if (Assets.adIndex == 0)
				link = this.gameActivity.getResources().getString(R.string.adv_link);
				if (Assets.adIndex == 1)
				link = this.gameActivity.getResources().getString(R.string.adv_link_1);
				if (Assets.adIndex == 2)
				link = this.gameActivity.getResources().getString(R.string.adv_link_2);
				if (Assets.adIndex == 3)
				link = this.gameActivity.getResources().getString(R.string.adv_link_3);
				if (Assets.adIndex == 4)
				link = this.gameActivity.getResources().getString(R.string.adv_link_4);
		
				try
				{
					// Tries the market: scheme first and falls back to the web store page only if
					// no activity handles it.
					this.gameActivity.startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("market://details?id=" + link)));
				}
				catch (ActivityNotFoundException anfe)
				{
					this.gameActivity.startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://play.google.com/store/apps/details?id=" + link)));
				}
				break;
			case 31:
				game.setScene(new MainMenuScene(game));
				break;
		}
		
	}
	
	@Override
    public void onPause()
	{
		// Each pause moves the rotation one step, e.g. from adIndex 4 to 3.
		Assets.loadNextAd(this.gameActivity);
	}

}
