/*
 * Shows a lesson's sentences as a list in which the user plays the reference audio, records a
 * repeat and replays the recording. Tapping a row or its play button sets playPos and
 * engChapterDataBean, which callbacks in this class then read and update. A record click starts
 * SkEgnManager and mRecoderUtils after a 200 ms delay and schedules a later stop of
 * aiEngineUtils.recorder. Scores come back through the AIEngine callback or through mHandler, and
 * each path writes a mark, a letter grade, weak words and a recording path before refreshing the
 * adapter. The ignoreScore flag, the shared timers list and runnableMap let every action cancel
 * pending work and drop late results.
 */
package com.sybelia.zkstudent.english.kewengendu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.google.gson.Gson;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.application.MyApplication;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.EngChapterDetailResult2;
import com.sybelia.zkstudent.bean.stBean.RepeatBean;
import com.sybelia.zkstudent.english.bean.EngSentMarkBean;
import com.sybelia.zkstudent.english.bean.EngSentMarkData;
import com.sybelia.zkstudent.english.bean.EngSentMarkResult;
import com.sybelia.zkstudent.english.qjdh.BaseFragment;
import com.sybelia.zkstudent.english.utils.AIEngineUtils;
import com.sybelia.zkstudent.english.utils.BeanUtils;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.english.widget.DonutProgress;
import com.sybelia.zkstudent.utils.LogUtil;
import com.sybelia.zkstudent.utils.PermUtils;
import com.sybelia.zkstudent.utils.PopUtils;
import com.tt.SkEgnManager;
import com.tt.widget.audiodialog.AudioRecoderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.chromium.base.ThreadUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * 逐句跟读成绩页面
 */
public class EngSentenceRepeatFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private View rootView;
	private ListView listView1;
	private SentenceAdapter sentenceAdapter;
	/**
	 * The sentence last chosen by onItemClick or the play button; the player listeners, the engine
	 * config in recorderCallback and both score paths all write to this object, not to the row
	 * being drawn.
	 */
	private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
	private Player player;
	/**
	 * Taken from the static EngChapterRepeatsActivity.aty, whose engChapterDataBeans list is the
	 * adapter's data, indexed by playPos.
	 */
	private EngChapterRepeatsActivity aty=null;
	/**
	 * -1 means no row is selected yet; getView highlights and expands only the row equal to this
	 * index.
	 */
	private int playPos=-1;//正在播放的音频位置
	private KJBitmap kjBitmap;
	private AIEngineUtils aiEngineUtils=null;
	private String userId = "";
	/**
	 * True while the player plays the user's own recording rather than the reference audio; this
	 * decides which progress ring getView animates and what the completion listener does.
	 */
	private boolean playMySound=false;//是否播放自己音频
	private MediaPlayer mp;
	/**
	 * Set on each record click to a file under downTemp on the SD card named by the click time in
	 * milliseconds; callback.run stores it as the sentence's mySound.
	 */
	private String wavPath="";
	private AudioRecoderUtils mRecoderUtils;
	/**
	 * Ring-animation timers collected by getView; every user action and lifecycle stop cancels the
	 * whole list, which halts all rings at once.
	 */
	private ArrayList<Timer>timers=new ArrayList<>();
	/**
	 * While true, callback.run and mHandler discard any incoming engine result.
	 */
	private boolean	ignoreScore=false;
	private long waitStartTime;
	private long waitEndTime;
	/**
	 * True from the delayed record start until a result or a cancelling action; getView draws the
	 * record ring only while it is set.
	 */
	private boolean isRecord=false;
	/**
	 * Pending delayed record start and stop runnables keyed by their Handler, so any other action
	 * can remove both before they fire.
	 */
	private Map<Handler,Runnable> runnableMap=new HashMap<>();
	/**
	 * Time of the last record click, used by the 2000 ms click filter in the record listener.
	 */
	private long currentTime=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.eng_sentence_repeat_layout,container,false);
		mRecoderUtils = new AudioRecoderUtils();
		initView();
		// initView must run first because initVariable attaches the adapter to listView1.
		initVariable();
		return rootView;
	}


	public void initView() {
		listView1 = rootView.findViewById(R.id.listView1);
	}

	public void initVariable() {
		kjBitmap = new KJBitmap();
		// The adapter reads aty.engChapterDataBeans, so aty must be set before setAdapter below; a
		// null list yields zero rows.
		aty=EngChapterRepeatsActivity.aty;
		initPlayer();
		// The engine helper is shared through the Application object; onDestroy calls destroy on
		// it.
		aiEngineUtils = ((MyApplication) getActivity().getApplication()).aiEngineUtils;
		userId = PreferencesManager.getInstance().getString("user_id", "");
		sentenceAdapter=new SentenceAdapter();
		listView1.setAdapter(sentenceAdapter);
		listView1.setOnItemClickListener(this);
	}

	/**
	 * 设置音频player
	 */
	public void initPlayer() {
		player = new Player();
		// When reference audio finishes, setPause(true) marks the sentence as heard, which makes
		// getView show the record button; when the user's own recording finishes, only playMySound
		// is reset.
		player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(engChapterDataBean==null){
					return;
				}
				if(!playMySound){
					engChapterDataBean.setPause(true);
				}else{
					playMySound=false;
				}
				engChapterDataBean.setIsPlaying(false);
				player.stop();
				sentenceAdapter.notifyDataSetChanged();
			}
		});

		// Playback starts only once preparation completes; the duration is stored as playTime for
		// reference audio alone, and playTime sizes the play ring, the record ring (playTime +
		// 5000) and the delayed stop (playTime + 5200).
		player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				engChapterDataBean.setIsPlaying(true);
				player.mediaPlayer.start();
				if (!playMySound) {
					engChapterDataBean.setPlayTime(player.mediaPlayer.getDuration());
				}
				sentenceAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A second tap on the already selected row does nothing, so its audio is not restarted.
		if (playPos==position) {//防止连续点击同一个item
			return;
		}
		// Pending ring timers and delayed record start or stop runnables are cancelled so work
		// begun for the previous row cannot fire against the new one.
		for (int i = 0; i < timers.size(); i++) {
			timers.get(i).cancel();
		}
		for (Map.Entry<Handler, Runnable> handlerRunnableEntry : runnableMap.entrySet()) {
			handlerRunnableEntry.getKey().removeCallbacks(handlerRunnableEntry.getValue());
		}
		player.stop();
		// The previous sentence stops playing along with the player.
		if(engChapterDataBean!=null){
			engChapterDataBean.setIsPlaying(false);
		}
		// While ignoreScore is true, callback.run and mHandler drop the engine result, so this stop
		// produces no score.
		ignoreScore=true;
		aiEngineUtils.recorder.stop();
		SkEgnManager.getInstance(getActivity()).stopRecord();
		mRecoderUtils.stopRecord();
		isRecord=false;
		playMySound=false;
		playPos = position;
		engChapterDataBean = aty.engChapterDataBeans.get(playPos);
		player.setUrl(engChapterDataBean.getAudio());
		player.play();
	}

	class SentenceAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			// getCount and getItem return empty results while the activity's sentence list is
			// still null.
			if(aty.engChapterDataBeans==null){
				return 0;
			}
			return aty.engChapterDataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			if (aty.engChapterDataBeans==null) {
				return null;
			}
			return aty.engChapterDataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// This local shadows the field of the same name and is the sentence for this row, not
			// the selected one.
			final EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean=aty.engChapterDataBeans.get(position);
			convertView=getActivity().getLayoutInflater().inflate(R.layout.eng_sentence_repeat_item,null);
			TextView tvEng = convertView.findViewById(R.id.tv_eng);
			TextView tvCh = convertView.findViewById(R.id.tv_ch);
			TextView tvMark = convertView.findViewById(R.id.tv_mark);
			TextView tvName = convertView.findViewById(R.id.tv_name);
			LinearLayout layAll = convertView.findViewById(R.id.lay_all);
			LinearLayout layBottom = convertView.findViewById(R.id.lay_bottom);
			RelativeLayout layPlay = convertView.findViewById(R.id.lay_play);
			RelativeLayout layPhoto = convertView.findViewById(R.id.lay_photo);
			RelativeLayout layRecord = convertView.findViewById(R.id.lay_record);
			final DonutProgress dp_play = convertView.findViewById(R.id.dp_play);
			final DonutProgress dp_record = convertView.findViewById(R.id.dp_record);
			final DonutProgress dp_photo = convertView.findViewById(R.id.dp_photo);
			ImageView iv_eng_play = convertView.findViewById(R.id.iv_eng_play);
			final ImageView ivEngRecord = convertView.findViewById(R.id.iv_eng_record);
			RoundAndCircleImageView ivEngPhoto = convertView.findViewById(R.id.iv_eng_photo);
			// Every optional control starts hidden; the steps below reveal the record button once
			// a sentence has been heard, and the score badge only on the selected row.
			layRecord.setVisibility(View.GONE);
			dp_record.setVisibility(View.INVISIBLE);
			layPhoto.setVisibility(View.GONE);
			dp_photo.setVisibility(View.INVISIBLE);
			tvMark.setVisibility(View.GONE);
			if (position==playPos) {
				layBottom.setVisibility(View.VISIBLE);
				layAll.setBackgroundResource(R.drawable.shape_select);
			}else{
				layBottom.setVisibility(View.GONE);
				layAll.setBackgroundColor(Color.parseColor("#00000000"));
			}
			if(engChapterDataBean.isPause()){
				layRecord.setVisibility(View.VISIBLE);
				layPhoto.setVisibility(View.INVISIBLE);
			}
			// An empty textMark means the sentence is unscored; the star letter picks the badge
			// background, and a letter other than A to D keeps the layout's default background.
			if (!engChapterDataBean.getTextMark().equals("")&&position==playPos) {
				layPhoto.setVisibility(View.VISIBLE);
				tvMark.setVisibility(View.VISIBLE);
				if (engChapterDataBean.getStar().equals("A")) {
					tvMark.setBackgroundResource(R.drawable.eng_mark_a_bg);
				} else if(engChapterDataBean.getStar().equals("B")){
					tvMark.setBackgroundResource(R.drawable.eng_mark_b_bg);
				}else if(engChapterDataBean.getStar().equals("C")){
					tvMark.setBackgroundResource(R.drawable.eng_mark_c_bg);
				}else if(engChapterDataBean.getStar().equals("D")){
					tvMark.setBackgroundResource(R.drawable.eng_mark_d_bg);
				}
				tvMark.setText(engChapterDataBean.getStar());
			}
			final Timer playTimer = new Timer();
			final Timer recordTimer = new Timer();
			final Timer photoTimer = new Timer();
			// The play ring's max is playTime in milliseconds and its progress starts at the
			// player's current position, then grows by 10 every 10 ms; for example, with playTime
			// 3000 from position 0 the ring fills in about 300 ticks, roughly 3 seconds.
			if (engChapterDataBean.isPlaying()&&!playMySound) {//播放标准音频，出现加载框显示播放的动画
				iv_eng_play.setImageResource(R.drawable.gd_play2);
				dp_play.setVisibility(View.VISIBLE);
				timers.add(playTimer);
				dp_play.setMax(aty.engChapterDataBeans.get(playPos).getPlayTime());
				dp_play.setProgress(player.mediaPlayer.getCurrentPosition());
				playTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Progress snaps to max and the timer stops once it is within 10
								// of the end, so a max that is not a multiple of 10 still
								// finishes.
								if(Math.abs(dp_play.getProgress()-dp_play.getMax())<10){
									dp_play.setProgress(dp_play.getMax());
									playTimer.cancel();
								}else{
									dp_play.setProgress(dp_play.getProgress()+10);
								}
							}
						});
					}
				},0,10);

			}else{
				iv_eng_play.setImageResource(R.drawable.gd_play);
				dp_play.setVisibility(View.INVISIBLE);
			}
			// The play button first clears recording state and pending work; if the user's own
			// recording was playing, it is stopped and playMySound flipped back to false, then the
			// reference audio is stopped if playing or otherwise reloaded and played for the
			// selected sentence.
			View.OnClickListener playClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isRecord=false;
					for (int i = 0; i < timers.size(); i++) {
						timers.get(i).cancel();
					}
					for (Map.Entry<Handler, Runnable> handlerRunnableEntry : runnableMap.entrySet()) {
						handlerRunnableEntry.getKey().removeCallbacks(handlerRunnableEntry.getValue());
					}
					if (playMySound) {
						player.stop();
					aty.engChapterDataBeans.get(playPos).setIsPlaying(false);
					playMySound=!playMySound;
				}
					// Recorders are stopped with ignoreScore set, so any result they produce is
					// discarded.
					ignoreScore= true;
					aiEngineUtils.recorder.stop();
					SkEgnManager.getInstance(getActivity()).stopRecord();
					mRecoderUtils.stopRecord();
					if (player.mediaPlayer.isPlaying()&&!playMySound) {
					iv_eng_play.setImageResource(R.drawable.eng_chapter_play);
					playTimer.cancel();
					dp_play.setProgress(0);
					player.stop();
					aty.engChapterDataBeans.get(playPos).setIsPlaying(false);
					} else {
					dp_photo.setProgress(0);
					dp_record.setProgress(0);
					EngSentenceRepeatFragment.this.engChapterDataBean = aty.engChapterDataBeans.get(playPos);
					player.setUrl(EngSentenceRepeatFragment.this.engChapterDataBean.getAudio());
					player.play();
					}
				}
			};
			iv_eng_play.setOnClickListener(playClickListener);
			ivEngRecord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicks within 2000 ms of the previous click are ignored and also move
					// currentTime forward; for example, clicks at 0, 1500, 3000 and 3600 ms: 0 is
					// accepted, 1500 and 3000 are dropped, 3600 is accepted.
					if (System.currentTimeMillis()-currentTime < 2000) {
						currentTime=System.currentTimeMillis();
						return;
					}
					// The ding plays at once while recording starts 200 ms later through the
					// handler below.
					startDing();
					currentTime=System.currentTimeMillis();
					for (int i = 0; i < timers.size(); i++) {
						timers.get(i).cancel();
					}
					for (Map.Entry<Handler, Runnable> handlerRunnableEntry : runnableMap.entrySet()) {
						handlerRunnableEntry.getKey().removeCallbacks(handlerRunnableEntry.getValue());
					}
					ignoreScore=true;
					aiEngineUtils.recorder.stop();
					player.stop();
					wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
					// Old weak words are cleared so the next result's list replaces them instead
					// of adding to them.
					aty.engChapterDataBeans.get(playPos).getBadList().clear();

					final Handler handler=new Handler();
					final Runnable runnable=new Runnable() {
						@Override
						public void run() {
							isRecord=true;
							dp_photo.setProgress(0);
							dp_play.setProgress(0);
							aty.engChapterDataBeans.get(playPos).setIsPlaying(false);
							// Without microphone permission a popup is shown and no recording
							// starts, while the delayed stop below is still scheduled.
							if (PermUtils.checkMicPermission(getActivity())) {
								// SkEgnManager scores against the sentence text with core type
								// sent.eval and delivers the result to mHandler.
								SkEgnManager.getInstance(getActivity()).startRecord(mCoreType, aty.engChapterDataBeans.get(playPos).getText(), "", mHandler);
								mRecoderUtils.startRecord();
								sentenceAdapter.notifyDataSetChanged();
							}else{
								PopUtils.showMICPopwindow(getActivity());
							}

						}
					};
					handler.postDelayed(runnable,200);
					runnableMap.put(handler,runnable);

					final Handler stopHandler=new Handler();
					final Runnable stopRunnable=new Runnable() {
						@Override
						public void run() {
							// ignoreScore is cleared before this stop, so the engine result for this
							// recording passes the ignoreScore check in callback.run. Every other stop
							// sets ignoreScore to true first, so its result is dropped.
							ignoreScore=false;
							// This delayed stop covers aiEngineUtils.recorder, whose result
							// returns through callback.run; the record ring below stops
							// SkEgnManager and mRecoderUtils.
							aiEngineUtils.recorder.stop();
						}
					};
					// The stop fires playTime + 5200 ms after the click; with playTime 3000 that
					// is 8200 ms, or 8000 ms after recording began at 200 ms.
					stopHandler.postDelayed(stopRunnable, aty.engChapterDataBeans.get(playPos).getPlayTime()+5200);
					runnableMap.put(stopHandler,stopRunnable);
				}
			});
			// The record ring's max is playTime + 5000 and it starts at 40, growing 10 every 10
			// ms; with playTime 3000 the max is 8000 and the ring fills in (8000 - 40) / 10 = 796
			// ticks, about 8 seconds.
			if (isRecord) {
				timers.add(recordTimer);
				dp_record.setVisibility(View.VISIBLE);
				dp_record.setMax(aty.engChapterDataBeans.get(playPos).getPlayTime() + 5000);
				dp_record.setProgress(40);
				recordTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// When the ring reaches the window's end, both recorders are
								// stopped here as well, next to the delayed stop. ignoreScore is
								// cleared first, so mHandler keeps this take's score.
								if ((Math.abs(dp_record.getProgress() - dp_record.getMax())) < 10) {
									dp_record.setProgress(dp_record.getMax());
									recordTimer.cancel();
									ignoreScore=false;
									SkEgnManager.getInstance(getActivity()).stopRecord();
									mRecoderUtils.stopRecord();
								} else {
									dp_record.setProgress(dp_record.getProgress() + 10);
								}
							}
						});
					}
				}, 0, 10);
			}
			// Own-recording ring: max playTime + 5000, starting at 600; with playTime 3000 it
			// takes (8000 - 600) / 10 = 740 ticks to fill.
			if (engChapterDataBean.isPlaying()&&playMySound) {//播放自己的录音
				timers.add(photoTimer);
				dp_photo.setVisibility(View.VISIBLE);
				dp_photo.setMax(aty.engChapterDataBeans.get(playPos).getPlayTime()+5000);
				dp_photo.setProgress(600);
				photoTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(Math.abs(dp_photo.getProgress()-dp_photo.getMax())<10){
									dp_photo.setProgress(dp_photo.getMax());
									photoTimer.cancel();
								}else{
									dp_photo.setProgress(dp_photo.getProgress()+10);
								}
							}
						});
					}
				},0,10);
		}
			// Replaying the user's recording first stops all recorders with ignoreScore set and
			// cancels pending work, then plays the selected sentence's mySound path.
			ivEngPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				isRecord=false;
				ignoreScore=true;
				aiEngineUtils.recorder.stop();
				SkEgnManager.getInstance(getActivity()).stopRecord();
				mRecoderUtils.stopRecord();
				for (int i = 0; i < timers.size(); i++) {
					timers.get(i).cancel();
				}
				for (Map.Entry<Handler, Runnable> handlerRunnableEntry : runnableMap.entrySet()) {
					handlerRunnableEntry.getKey().removeCallbacks(handlerRunnableEntry.getValue());
				}
				dp_photo.setProgress(0);
				dp_play.setProgress(0);
				dp_record.setProgress(0);
				playMySound=true;
				player.setUrl(aty.engChapterDataBeans.get(playPos).getMySound());
				player.play();
			}
			});

			ArrayList<String> badList = engChapterDataBean.getBadList();
			String content = engChapterDataBean.getText();
			SpannableString spannableString = new SpannableString(engChapterDataBean.getText());
			for (int j = 0; j < badList.size(); j++) {
				int index = content.toUpperCase().indexOf(badList.get(j).toUpperCase());
				if (!(index == -1)) {
					spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")), index, (index + badList.get(j).length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
			// Both branches set the same texts; isOneRule only decides whether the speaker name
			// view is hidden and cleared.
			if(aty.engChapterDetailResult.isOneRule()){
				tvEng.setText(spannableString);
				tvCh.setText(engChapterDataBean.getTranslation());
				tvName.setVisibility(View.GONE);
				tvName.setText("");
			}else {
				tvEng.setText(spannableString);
				tvCh.setText(engChapterDataBean.getTranslation());
				tvName.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * The ding player is created on first use and reused for later clicks.
	 */
	private void startDing(){
		if (mp == null) {
			mp = MediaPlayer.create(getActivity(), R.raw.ding);
		}
		mp.setVolume(1.0f, 1.0f);
		mp.start();
	}

	@Override
	public void onPause() {
		player.stop();
		ignoreScore= true;
		if(aiEngineUtils.recorder!=null){
			aiEngineUtils.recorder.stop();
		}
		SkEgnManager.getInstance(getActivity()).stopRecord();
		mRecoderUtils.stopRecord();
		isRecord=false;
		for (int i = 0; i < timers.size(); i++) {
			timers.get(i).cancel();
		}
		for (Map.Entry<Handler, Runnable> handlerRunnableEntry : runnableMap.entrySet()) {
			handlerRunnableEntry.getKey().removeCallbacks(handlerRunnableEntry.getValue());
		}
		sentenceAdapter.notifyDataSetChanged();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Timers and delayed runnables are cancelled before the shared engine helper is destroyed.
		for (int i = 0; i < timers.size(); i++) {
			timers.get(i).cancel();
		}
		for (Map.Entry<Handler, Runnable> handlerRunnableEntry : runnableMap.entrySet()) {
			handlerRunnableEntry.getKey().removeCallbacks(handlerRunnableEntry.getValue());
		}
		aiEngineUtils.destroy();
		player.stop();
		if (mp!=null) {
			mp=null;
		}
		super.onDestroy();
	}
	/**
	 * Callbacks for aiEngineUtils.recorder: starting opens an engine session, each audio chunk is
	 * fed to it, and stopping closes it so the engine returns its score to callback.
	 */
	AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
		@Override
		public void onStarted() {
			byte[] buffer = new byte[64];
			// The config requests mono 16-bit wav at 16000 Hz with core type en.sent.score; double
			// quotes in the sentence text become single quotes so the JSON string literal stays
			// well-formed.
			String cfg = "{\"coreProvideType\": \"cloud\", \"app\": {\"userId\": \"" + userId
					+ "\"}, \"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, "
					+ "\"request\": {\"coreType\": \"en.sent.score\", \"attachAudioUrl\": 1,"
					+ "\"refText\":\""
					+ engChapterDataBean.getText().replace("\"", "\'")
					+ "\", \"rank\": 100}}";

			AIEngine.aiengine_start(aiEngineUtils.engine, cfg, buffer, callback,
					getActivity());
		}

		@Override
		public void onStopped() {
			AIEngine.aiengine_stop(aiEngineUtils.engine);
			// Stop time is recorded here and compared with nothing in this class; waitEndTime is
			// set in callback.run.
			waitStartTime=System.currentTimeMillis();
			LogUtil.showError(getActivity().getClass(), "engine stopped");

		}

		@Override
		public void onData(byte[] buffer, int len) {
			AIEngine.aiengine_feed(aiEngineUtils.engine, buffer, len);
		}

	};
	private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {

		// Receives engine messages for recordings started by aiEngineUtils.recorder; only JSON
		// messages are handled, others return 0 unchanged.
		@Override
		public int run(byte[] id, int type, byte[] data, int len) {
			// isRecord is cleared on any engine message, even one that is then ignored because of
			// ignoreScore.
			isRecord=false;
			if (ignoreScore) {
				return 0;
			}
			if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
				final String result = new String(data, 0, len).trim();
				// Any message containing errId is an error; the 60015 code gets its own toast and
				// all others a generic retry toast, shown on the UI thread.
				if (result.contains("errId")) {//出现错误
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.e("lsq", "result:error");
							if (result.contains("60015")) {
								showToastMsg("证书过期，请安装最新版客户端！");
							} else {
								showToastMsg( "识别错误，请重试！");
							}

						}
					});
				} else {//评测成功
					// A success can arrive while the recorder still runs, so it is stopped here.
					if (aiEngineUtils.recorder.isRunning()){//判断是否还在录音状态
						aiEngineUtils.recorder.stop();
						waitEndTime=System.currentTimeMillis();
					}
					LogUtil.showError(getActivity().getClass(), result);
					EngSentMarkData engSentMarkData = BeanUtils
							.getEngSentMarkData(result);
					EngSentMarkResult engMarkResult = engSentMarkData.getResult();
					ArrayList<EngSentMarkBean> list = engMarkResult.getDetails();
					engChapterDataBean.setChivoxUrl(engSentMarkData.getAudioUrl());
					engChapterDataBean.setTextMark(engMarkResult.getOverall());
					// The overall score is parsed as an integer and mapped to a grade: below 60 is
					// D, 60 to 69 is C, 70 to 79 is B, 80 to 100 is A; for example 72 gives B, and
					// a value above 100 leaves the star unchanged.
					int mark = Integer.parseInt(engMarkResult.getOverall());
					if (mark < 60) {
						engChapterDataBean.setStar("D");
					} else if (mark >= 60 && mark < 70) {
						engChapterDataBean.setStar("C");
					}else if(mark >=70&&mark<80){
						engChapterDataBean.setStar("B");
					}else if(mark>=80&&mark<=100){
						engChapterDataBean.setStar("A");
					}
					for (int i = 0; i < list.size(); i++) {
						EngSentMarkBean engSentMarkBean = list.get(i);
						// Words scoring under 60 go into badList, which getView colours in the
						// sentence text.
						if (Integer.parseInt(engSentMarkBean.getScore()) < 60) {
							engChapterDataBean.getBadList().add(engSentMarkBean.getCharS());
						}
					}
				}
				// This runs for error and success JSON messages alike, so the recording path is
				// set even after a failed score.
				aty.engChapterDataBeans.get(playPos).setMySound(wavPath);
				// The adapter refresh is posted to the UI thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sentenceAdapter.notifyDataSetChanged();
					}
				});
			}
			return 0;
		}
	};

	/**
	 * Core type passed to SkEgnManager.startRecord.
	 */
	private String mCoreType = "sent.eval";
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what value of 1 carries the result JSON string from SkEgnManager. As in
			// callback.run, a result after ignoreScore is set is dropped.
			if (msg.what == 1) {
				// Results arriving after ignoreScore is set are dropped, as in callback.run.
				if (ignoreScore) {
					return;
				}
				try {
					String result = (String) msg.obj;
					JSONObject totalObject = new JSONObject(result);
					Log.e("syw", "返回json===>" + totalObject.toString());
					if (result.contains("errId")) {
						// Error code 20014 closes the activity after the toast; other errors only
						// show a retry toast.
						if (result.contains("20014")) {
							Toast.makeText(aty, "证书过期，请下载最新版本！", Toast.LENGTH_SHORT).show();
							aty.finish();
						} else {
							Toast.makeText(aty, "识别失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					} else {//评测成功
						isRecord = false;
						// The result JSON is mapped with Gson into RepeatBean, whose overall score
						// is already an integer and uses the same grade bands as callback.run.
						RepeatBean repeatBean = new Gson().fromJson(totalObject.toString(), RepeatBean.class);
						engChapterDataBean.setTextMark("" + repeatBean.getResult().getOverall());
						int mark = repeatBean.getResult().getOverall();
						if (mark < 60) {
							engChapterDataBean.setStar("D");
						} else if (mark >= 60 && mark < 70) {
							engChapterDataBean.setStar("C");
						}else if(mark >=70&&mark<80){
							engChapterDataBean.setStar("B");
						}else if(mark>=80&&mark<=100){
							engChapterDataBean.setStar("A");
						}
						List<RepeatBean.ResultBean.WordsBean> words = repeatBean.getResult().getWords();
						for (int i = 0; i < words.size(); i++) {
							RepeatBean.ResultBean.WordsBean wordsBean = words.get(i);
							EngSentMarkBean engSentMarkBean = new EngSentMarkBean();
							engSentMarkBean.setCharS(wordsBean.getWord());
							// Each word's score is turned into a string and parsed back; for
							// example a word with overall 45 is added to badList, one with 60 is
							// not.
							engSentMarkBean.setScore(wordsBean.getScores().getOverall() + "");
							if (Integer.parseInt(engSentMarkBean.getScore()) < 60) {
								engChapterDataBean.getBadList().add(engSentMarkBean.getCharS());
							}
						}
						// This local shadows the field; the recording path comes from the
						// ST_wavPath preference, not from the path built on the record click.
						String wavPath = PreferencesManager.getInstance().getString("ST_wavPath", "");
						Log.e("syw", "逐句跟读_wavPath:" + wavPath);
						aty.engChapterDataBeans.get(playPos).setMySound(wavPath);
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sentenceAdapter.notifyDataSetChanged();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	};




}
