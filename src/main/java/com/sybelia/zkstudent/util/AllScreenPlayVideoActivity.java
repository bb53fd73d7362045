/*
 * Plays a video full screen from an address passed in the launching intent's extras, under a title
 * bar that shows the passed name. onCreate reads the extras and shows a cancelable buffering
 * dialog, which closes once the player is prepared; the player is built only when an address
 * exists. onPause records the playback position and onResume seeks back to it, so the "length"
 * extra sets the starting point. Pressing the hardware back key returns the current position to
 * the caller as a result.
 */
package com.sybelia.zkstudent.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.application.AppManager;

import org.kymjs.kjframe.ui.ViewInject;

public class AllScreenPlayVideoActivity extends Activity{
	private ImageView top_btnback;
	private TextView top_infotxt;
	private VideoView videoView;
	private String url;
	private String title;
	private int cur_length=0;
	private ProgressDialog progressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		progressDialog = ViewInject.getprogress(this, "正在缓冲...", true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the buffering wait ends the activity, while touches outside the dialog are
		// ignored and cannot cancel it.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		receiveBundle();
		// Without a video address the activity is already finishing; skip building the player
		if (TextUtils.isEmpty(url)) {
			progressDialog.dismiss();
			return;
		}
		initUi();
	}
	
	private void receiveBundle(){
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			// A missing "length" extra yields 0, so playback then starts from the beginning.
			cur_length=extras.getInt("length");
			url=extras.getString("url");
			title=extras.getString("name");
			System.out.println("------------------"+extras.toString());
			LogUtil.showPrint(getClass(), "-------------------"+title);
		}	
		if (TextUtils.isEmpty(url)) {
			finish();
		}
	}
	
	private void initUi(){
		setContentView(R.layout.activity_allscreenplayvideo);
		videoView=findViewById(R.id.videoVideo);
		top_btnback=findViewById(R.id.top_btnback);
		top_infotxt=findViewById(R.id.top_infotxt);
		top_infotxt.setText(title);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(url));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressDialog.dismiss();
			}
		});
		videoView.requestFocus();
		
		top_btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title-bar back button finishes without setting a result, unlike the hardware
				// back key.
				videoView.pause();
				AllScreenPlayVideoActivity.this.finish();
			}
		});
		
	}
	
	@Override
	protected void onPause() {
		videoView.pause();
		// The saved position is in milliseconds and is what onResume seeks to, e.g. pausing at
		// 42000 resumes at 42000.
		cur_length=videoView.getCurrentPosition();
		super.onPause();
	}
	
	@TargetApi(8)
	@Override
	protected void onResume() {
		videoView.resume();
		videoView.seekTo(cur_length);
		videoView.start();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Hands the current position back under "length" with result code 0x01, so the caller can
		// continue from it.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent=new Intent();
			intent.putExtra("length", videoView.getCurrentPosition());
			setResult(0x01,intent);
			finish();
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
}
