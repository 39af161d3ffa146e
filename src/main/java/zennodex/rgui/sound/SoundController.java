/*
 * Plays one looping background track from the app's bundled assets through a single shared
 * MediaPlayer. init() must run after the owning controller has set its menu and server
 * controllers, because it copies both and creates the player that playBGM(), stopBGM() and
 * destroy() use. playBGM() opens an asset under the sound folder, hands its descriptor to the
 * player and prepares it; the listener registered in init() calls start() when the player reports
 * it is prepared. Load failures are sent to the server and shown to the user as a message.
 */
package zennodex.rgui.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import zennodex.atv.eldorado.MainActivity;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;

import java.io.IOException;

public class SoundController
{
	public static String      TAG      = "SoundController";
	public static String      rootPath = "sound/";
	public        MainActivity                      activity;
	public        Context                           context;
	public        MainController                    mainController;
	public        MenuController                    menuController;
	public        ServerController                  serverController;
	public        MediaPlayer                       player;
	public        MediaPlayer.OnPreparedListener    preparedListener;
	/**
	 * Descriptor of the asset currently loaded into the player; kept open until the next track
	 * replaces it.
	 */
	AssetFileDescriptor afd       = null;
	public String  curSound;
	public String  curBGM = "";

	public SoundController(MainController mainController)
	{
		this.activity   = mainController.activity;
		this.context    = activity.getApplicationContext();
		this.mainController = mainController;
	}

	//Music Files
	public static final String BGM_COMMON = "bgm_wait.mp3";

	/*********************************************************************************************************************
	 * Common
	 *********************************************************************************************************************/
	public void init()
	{
		this.menuController = this.mainController.menuController;
		this.serverController = this.mainController.serverController;
		this.player     = new MediaPlayer();
		this.preparedListener = new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				player.start();
			}
		};
		this.player.setOnPreparedListener(this.preparedListener);
		this.player.setLooping(true);
	}

	public void playBGM(String bgm)
	{
		// The user's bgm setting turns music off when it holds "2", so nothing is loaded.
		if(ServerController.userInfo.data01.bgm.equals("2"))
			return;
		// Asking for the track that is already playing returns early, so the music does not
		// restart from the beginning.
		if(this.player.isPlaying() && curBGM != null && curBGM.equals(bgm))
			return;
		try
		{
			// The player keeps its own copy of the descriptor, so the previous one can be closed.
			if(this.afd != null) this.afd.close();
			this.afd = this.context.getAssets().openFd(rootPath + bgm);
			// reset() returns the player to its idle state so a new data source can be set;
			// looping is set again afterwards for the same reason.
			this.player.reset();
			this.player.setDataSource(this.afd.getFileDescriptor(), this.afd.getStartOffset(), this.afd.getLength());
			this.player.setLooping(true);
			this.player.prepare();
			// Recorded only after prepare() succeeds, so playBGM() with no argument replays the
			// last track that loaded.
			this.curBGM = bgm;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			this.serverController.putError(e.toString());
			this.menuController.showMessage(R.string.sound_error);
		}
	}
	public void playBGM()
	{
		playBGM(this.curBGM);
	}

	public void stopBGM()
	{
		// The null check covers calls after destroy(), which clears the player.
		if(this.player != null && this.player.isPlaying())
			this.player.stop();
	}

	/**
	 * The player is stopped if it is playing, then released. After that the field is null until
	 * init() runs again.
	 */
	public void destroy()
	{
		if(this.player == null)
			return;
		if(this.player.isPlaying())
			this.player.stop();
		this.player.release();
		this.player = null;
		this.curSound=null;
	}
}
