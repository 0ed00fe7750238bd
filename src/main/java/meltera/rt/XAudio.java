/*
 * Keeps one shared MediaPlayer each for music, ambient sound and voice, plus a list of short-lived
 * players for sound effects, all loaded from assets. Volumes are given as 0–100 and scaled to 0–1,
 * so 50 becomes 0.5f. Fades are counted in frames, which means update() must be called once per
 * frame. AudioStop/AudioStart pause and resume the music and ambient tracks.
 */
package meltera.rt;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class XAudio {
	/**
	 * Each effect player stays in this list until it finishes or is stopped, and is released at
	 * that point.
	 */
	static List<MediaPlayer> SE = new ArrayList<MediaPlayer>();
	static MediaPlayer BGM =  new MediaPlayer();
	static MediaPlayer BGS =  new MediaPlayer();
	static MediaPlayer Voice = new MediaPlayer();
	public static boolean HoldSE = false;
	public static int SeV = 100,BgmV = 100,BgsV = 100,VoiceV = 100;
	static String PlayBGM = "",PlayBGS = "",endIndex = "0";
	public static void AudioStop(){
		try {
			// The loop walks backwards so that removing by index does not skip entries.
			for (int i = SE.size()-1; i >= 0; i--) {
				SE.get(i).stop();
    			SE.get(i).release();
    			SE.remove(i);
			}
		} catch (Exception e) {}
		try { BGM.pause(); } catch (Exception e) {}
		try { Voice.pause(); } catch (Exception e) {}
		try { BGS.pause(); } catch (Exception e) {}
	}
	public static void AudioStart() {
		// Voice is paused by AudioStop but is not resumed here.
		try { BGM.start(); } catch (Exception e) {}
		try { BGS.start(); } catch (Exception e) {}
	}
	
	public static  void  PlayerSE(String filename,int Volume) {
		// While HoldSE is set, effect requests are dropped and not queued.
		if(!HoldSE){
		MediaPlayer s = null;
		try {
			AssetFileDescriptor afd = XVal.context.getAssets().openFd(filename);
			s = new MediaPlayer();
			s.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			s.setVolume(Volume/100.0f, Volume/100.0f);
			s.prepare();
			s.start();
	        // When playback completes, the player releases itself and leaves the list.
	        s.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//设置监听
	        	@Override
	        	public void onCompletion(MediaPlayer mPlayer) {
	        		mPlayer.release();
	    			SE.remove(mPlayer);
	        	}         
	         });
	        SE.add(s);
		} catch (Exception e) {
			// A player that failed partway through setup is released so it is not leaked.
			if(s != null) s.release();
		}}
	}
	public static void StopSE() {
		for (int i = SE.size()-1; i >= 0; i--) {
			SE.get(i).stop();
			SE.get(i).release();
			SE.remove(i);
		}
	}
	public static void PlayerVoice(String filename,int Volume){
		try {
				AssetFileDescriptor afd = XVal.context.getAssets().openFd(filename);
				Voice.reset();
				Voice.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
				Voice.prepare();
				SetVoiceVolumeGame(Volume);
				Voice.start();
			
		} catch (IOException e) {
		}
	}
	public static void StopVoice(){
		Voice.stop();
		Voice.reset();
	}
	public static void SetVoiceVolumeGame(int v) {
		float a = v/100.0f;Voice.setVolume(a, a);
	}
	public static void StartBGS(String filename,int Volume){
		try {
			// The track is reloaded only when a different file is asked for or the current one has
			// stopped, so asking again for the playing file keeps it going.
			if(!PlayBGS.equals(filename) || !BGS.isPlaying()){
				PlayBGS = filename;
				AssetFileDescriptor afd = XVal.context.getAssets().openFd(filename);
				BGS.reset();
				BGS.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
				BGS.prepare();
				SetBGSVolumeGame(Volume);
				BGS.start();
				BGS.setLooping(true);
			}
		} catch (IOException e) {
		}
	}
	public static void StopBGS(){
		BGS.stop();
		BGS.reset();
		// Clearing the flag keeps a pending fade from touching the track once it has stopped.
		BGSFade = false;
	}
	static int BGSFadeTime;
	static int BGSFadeTimeMax;
	static boolean BGSFade;
	public static void BgsFade(int time){
		// The fade length is seconds times FPS: 2 seconds at 60 FPS gives 120 updates.
		BGSFadeTime= BGSFadeTimeMax = XVal.FPS*time;
		BGSFade = true;
	}
	private static void FadeBGS(){
		if(BGSFade){
			BGSFadeTime--;
			// The target volume comes from BgsV, not from the volume passed to StartBGS. With BgsV
			// 80, after 30 of 120 updates fd is 0.75 and the volume is 0.6. A time of 0 still
			// stops the track on the next update.
			float fd = (float)BGSFadeTime/BGSFadeTimeMax;
			float fv = GetBGSVolume()*fd;
			if(BGSFadeTime <= 0){
				BGSFadeTime = 0;
				BGSFade = false;
				BGS.stop();
			}
			else
				BGS.setVolume(fv, fv);
		}
	}

	public static void SetBGSVolumeGame(int v) {
		float a = v/100.0f;BGS.setVolume(a, a);
	}

	private static float GetBGSVolume() {
		return (BgsV/100.0f);
	}
	public static void StartBGM(String filename,int Volume){
		try {
			if(!PlayBGM.equals(filename) || !BGM.isPlaying()){
				// The current music is stopped first, which also cancels any fade in progress.
				StopBGM();
				PlayBGM = filename;
				AssetFileDescriptor afd = XVal.context.getAssets().openFd(filename);
				BGM.reset();
				BGM.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
				BGM.prepare();
				SetBgmVolumeGame(Volume);
				BGM.start();
				BGM.setLooping(true);
			}
		} catch (IOException e) {
		}
	}
	public static void StopBGM(){
		BGM.stop();
		BGM.reset();
		BGMFade = false;
	}
	static int BGMFadeTime;
	static int BGMFadeTimeMax;
	static boolean BGMFade;
	public static void BgmFade(int time){
		BGMFadeTime = BGMFadeTimeMax = XVal.FPS*time;
		BGMFade = true;
	}
	private static void FadeBGM(){
		if(BGMFade){
			BGMFadeTime--;
			float fd = (float)BGMFadeTime/BGMFadeTimeMax;
			float fv = GetBGMVolume()*fd;
			if(BGMFadeTime <= 0){
				BGMFadeTime = 0;
				BGMFade = false;
				BGM.stop();
			}
			else
				BGM.setVolume(fv, fv);
		}
	}

	public static void SetBgmVolumeGame(int v) {
		float a = (v*1f)/100f;BGM.setVolume(a, a);
	}

	private static float GetBGMVolume() {
		return (BgmV/100.0f);
	}
	public static void update(){
		FadeBGM();
		FadeBGS();
	}
}
