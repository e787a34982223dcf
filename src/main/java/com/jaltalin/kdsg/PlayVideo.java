package com.jaltalin.kdsg;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the launch video from the game's resources folder; when it ends, the game is told and the
 * screen closes.
 */
public class PlayVideo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				scpay.processPlayVideoFinish();
				finish();
			}
		});
		videoView.setVideoPath(scpay.scGetResourcesPath() + "common/video/launchvideo.mp4");
		videoView.start();
	}
}
