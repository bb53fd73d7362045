/*
 * Plays each sentence of a lesson aloud in turn, then records and scores the learner's repetition
 * before moving to the next sentence; after the last one it opens a results screen. onResume plays
 * the sentence at playPos. The prepared listener marks that sentence as playing and redraws the
 * list. The completion listener sets allPlayed, and the adapter's next redraw of that row posts a
 * delayed recording start. A score from mHandler or the AIEngine callback is written into the
 * sentence bean, playPos advances, and the next audio plays. Timers and posted runnables are
 * tracked so that pause, restart and destroy can cancel them, and ignoreScore makes late scores
 * no-ops.
 */
package com.sybelia.zkstudent.english.kewengendu;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.sybelia.zkstudent.bean.stBean.RepeatAllBean;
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
 * 全文跟读
 */

public class EngAllTextRepeatFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Static, so every instance shares it. It is cleared when the view is created and gets one URL
	 * appended per scored recording, in scoring order.
	 */
	public static ArrayList<String> repeatAudios=new ArrayList<>();
	private View rootView;
	private ListView listView1;
	/**
	 * Taken from EngChapterRepeatsActivity.aty. Its engChapterDataBeans list is the sentence list
	 * this fragment reads and mutates, and its engChapterDetailResult goes to the results screen.
	 */
	private EngChapterRepeatsActivity aty = null;
	/**
	 * The sentence now being played, recorded or scored. It is reassigned whenever playPos moves,
	 * and both scoring paths write marks into it.
	 */
	private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean ;
	private ImageView iv_all_text_restart, iv_all_text_pause, iv_all_text_end;
	private TextView tv_wancheng;
	private Player player;
	private SentenceAdapter sentenceAdapter;
	private KJBitmap kjBitmap;
	/**
	 * Index of the active sentence in aty.engChapterDataBeans. -1 means no active session, both
	 * before setup and after the last sentence or the end button; onResume and onPause check for
	 * it.
	 */
	private int playPos = -1;
	private AIEngineUtils aiEngineUtils = null;
	private String userId = "";// AIEngine 用户id
	/**
	 * Sound id returned by SoundPool.load; the completion listener plays it as the cue before
	 * recording.
	 */
	private int hitOkSfx; //正确音效
	private SoundPool sp;
	private String wavPath="";
	private AudioRecoderUtils mRecoderUtils;
	private ArrayList<Timer>  timers = new ArrayList<>();
	/**
	 * While true, scores from either engine path are discarded. Only the completion listener
	 * clears it, so a score counts only after its sentence's audio has finished.
	 */
	private boolean ignoreScore=false;
	/**
	 * Set when playback completes and cleared when a score arrives or the stop runnable runs. The
	 * adapter uses it to draw the recording ring, and the pause button uses it to decide whether
	 * to pause.
	 */
	private boolean isRecording = false;
	/**
	 * Each delayed recording start and stop is posted on its own new Handler, so each entry is
	 * distinct and the removal loops can cancel every pending one.
	 */
	private Map<Handler,Runnable> runnableMap = new HashMap<>();
	/**
	 * Time of the last pause tap, used by the 800 ms debounce.
	 */
	private long currentTime = 0;
	/**
	 * Copied from EngChapterRepeatsActivity.workFlag. A value of 1 keeps the end button and its
	 * label hidden; 2 shows them between sentences.
	 */
	private int workFlag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.eng_all_text_repeat_layout, container, false);
		mRecoderUtils = new AudioRecoderUtils();
		// Clearing here keeps URLs from an earlier session out of this session's list.
		repeatAudios.clear();
		// initView runs first because initVariable attaches the adapter to listView1, which
		// initView looks up.
		initView();
		initVariable();
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// When playPos is -1 nothing is replayed. Otherwise the current sentence is cleared of its
		// pause flag and replayed from its audio URL, so leaving and returning restarts the
		// interrupted sentence.
		if(playPos==-1){
			return;
		}
		engChapterDataBean=aty.engChapterDataBeans.get(playPos);
		engChapterDataBean.setPause(false);
		player.setUrl(engChapterDataBean.getAudio());
		player.play();
	}

	@Override
	public void onPause() {
		// Stops playback, both recorders and every pending timer and runnable, and sets
		// ignoreScore so a score arriving while away is dropped. The current row's flags are reset
		// so the redraw shows no ring and starts no recording.
		player.stop();
		ignoreScore=true;
		aiEngineUtils.recorder.stop();
		SkEgnManager.getInstance(getActivity()).stopRecord();
		mRecoderUtils.stopRecord();
		for(int i=0;i<timers.size();i++){
			timers.get(i).cancel();
		}
		for(Map.Entry<Handler,Runnable> entry:runnableMap.entrySet()){
			entry.getKey().removeCallbacks(entry.getValue());
		}
		if(playPos!=-1) {
			aty.engChapterDataBeans.get(playPos).setAllPlayed(false);
			aty.engChapterDataBeans.get(playPos).setIsPlaying(false);
			sentenceAdapter.notifyDataSetChanged();
		}
		super.onPause();
	}
	
	public void initView(){
		listView1 = rootView.findViewById(R.id.listView1);
		iv_all_text_restart = rootView.findViewById(R.id.iv_all_text_restart);
		iv_all_text_pause = rootView.findViewById(R.id.iv_all_text_pause);
		iv_all_text_end = rootView.findViewById(R.id.iv_all_text_end);
		tv_wancheng = rootView.findViewById(R.id.tv_wancheng);
		iv_all_text_restart.setOnClickListener(this);
		iv_all_text_pause.setOnClickListener(this);
		iv_all_text_end.setOnClickListener(this);
		workFlag = EngChapterRepeatsActivity.workFlag;
		// A workFlag of 1 hides the end button and its label from the start; any other value shows
		// them.
		if (workFlag == 1){
			iv_all_text_end.setVisibility(View.GONE);
			tv_wancheng.setVisibility(View.GONE);
		}else {
			iv_all_text_end.setVisibility(View.VISIBLE);
			tv_wancheng.setVisibility(View.VISIBLE);
		}
	}
	
	public void initVariable(){
		kjBitmap = new KJBitmap();
		aty =  EngChapterRepeatsActivity.aty;
		initPlayer();
		initSoundpool();
		// The engine helper is held by the application object; onDestroy calls its destroy.
		aiEngineUtils = ((MyApplication) getActivity().getApplication()).aiEngineUtils;
		// Falls back to an empty string when no id is stored; the value goes into the AIEngine
		// config.
		userId = PreferencesManager.getInstance().getString("user_id","");
		sentenceAdapter = new SentenceAdapter();
		listView1.setAdapter(sentenceAdapter);
		// Setting playPos to 0 makes the first onResume after creation play sentence 0.
		playPos = 0;
	}
	private void initSoundpool(){
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// The cue sound is loaded once here and released in onDestroy.
		hitOkSfx = sp.load(getActivity(), R.raw.ding, 1);
	}

	public void initPlayer() {
		player = new Player();
		// The end of a sentence's audio triggers recording. With allPlayed true and isPlaying
		// false, the adapter's next getView for playPos posts the recording start, and isRecording
		// true makes it draw the recording ring. ignoreScore is cleared here so the coming score
		// is accepted.
		player.mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						ignoreScore=false;
						player.stop();
						engChapterDataBean.setAllPlayed(true);
						engChapterDataBean.setIsPlaying(false);

						isRecording=true;
						sp.play(hitOkSfx, 1, 1, 0, 0, 1);
						sentenceAdapter.notifyDataSetChanged();
					}
				});
		player.mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
					player.mediaPlayer.start();
					for(int i=0;i<aty.engChapterDataBeans.size();i++){
						aty.engChapterDataBeans.get(i).setIsPlaying(false);
					}
					engChapterDataBean.setIsPlaying(true);
					engChapterDataBean.setAllPlayed(false);
					engChapterDataBean.setPlayTime(player.mediaPlayer.getDuration());
					sentenceAdapter.notifyDataSetChanged();
					}
				});
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.iv_all_text_restart:
				iv_all_text_pause.setImageResource(R.drawable.zanting);
				// Restart clears every sentence's marks and flags, cancels all pending timers and
				// runnables, and sets ignoreScore so a late score cannot move playPos past 0.
				for(int i=0; i < aty.engChapterDataBeans.size(); i++){
					aty.engChapterDataBeans.get(i).setAllPlayed(false);
					aty.engChapterDataBeans.get(i).setIsPlaying(false);
					aty.engChapterDataBeans.get(i).setPause(false);
					aty.engChapterDataBeans.get(i).setFullTextMark("");
				}
				for(int i=0;i<timers.size();i++){
					timers.get(i).cancel();
				}
				for(Map.Entry<Handler,Runnable> entry:runnableMap.entrySet()){
								entry.getKey().removeCallbacks(entry.getValue());
				}
				ignoreScore=true;
				aiEngineUtils.recorder.stop();
				SkEgnManager.getInstance(getActivity()).stopRecord();
				mRecoderUtils.stopRecord();
				playPos=0;
				// The end button stays hidden until a score moves playPos on; the advance code
				// then shows it again when workFlag is 2.
				iv_all_text_end.setVisibility(View.GONE);
				tv_wancheng.setVisibility(View.GONE);
				engChapterDataBean=aty.engChapterDataBeans.get(playPos);
				player.setUrl(engChapterDataBean.getAudio());
				engChapterDataBean.setPause(false);
				player.play();
				break;
			case R.id.iv_all_text_pause:
				//加一个防抖判断
				if (System.currentTimeMillis() - currentTime < 800) {
					currentTime = System.currentTimeMillis();
					return;
				} else {
					currentTime = System.currentTimeMillis();
				}
				// Both branches first cancel any scheduled recording start or stop, so toggling
				// never leaves a stale recording pending.
				ignoreScore=true;
				for(int i=0;i<timers.size();i++){
					timers.get(i).cancel();
				}
				for(Map.Entry<Handler,Runnable> entry:runnableMap.entrySet()){
					entry.getKey().removeCallbacks(entry.getValue());
				}
				// Pauses when audio is playing, a recording is active or the sentence is not yet
				// marked paused. Otherwise it resumes by replaying the sentence from its start,
				// which leads to recording again after completion.
				if(player.mediaPlayer.isPlaying() || isRecording || !engChapterDataBean.isPause()){
					engChapterDataBean.setPause(true);
					aiEngineUtils.recorder.stop();
					SkEgnManager.getInstance(getActivity()).stopRecord();
					mRecoderUtils.stopRecord();
					isRecording = false;
					engChapterDataBean.setIsPlaying(false);
					engChapterDataBean.setAllPlayed(false);
					iv_all_text_pause.setImageResource(R.drawable.zanting2);
					player.stop();
				}else{
					engChapterDataBean.setPause(false);
					iv_all_text_pause.setImageResource(R.drawable.zanting);
					player.setUrl(engChapterDataBean.getAudio());
					player.play();
				}
				sentenceAdapter.notifyDataSetChanged();
				break;
			case R.id.iv_all_text_end:
				// Clicks on a hidden end button do nothing.
				if(iv_all_text_end.getVisibility()==View.GONE){
					return;
				}
				// Sets playPos to -1 so onResume replays nothing, then opens the results screen
				// with the lesson data. No "flag" extra is added here, while the automatic finish
				// adds one.
				ignoreScore=true;
				aiEngineUtils.recorder.stop();
				player.stop();
				playPos=-1;
				Intent intent=new Intent(getActivity(), EngChapterRepeatResultActivity.class);
				intent.putExtra("EngChapterDetailResult", aty.engChapterDetailResult);
				aty.startActivityForResult(intent, 1);
				break;
		}
	}

	/**
	 * 全文跟读句子列表适配器
	 */
	class SentenceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null sentence list shows as an empty list.
			return aty.engChapterDataBeans == null ? 0
					: aty.engChapterDataBeans.size();
		}

		@Override
		public Object getItem(int i) {
			return aty.engChapterDataBeans == null ? null
					: aty.engChapterDataBeans.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Each call inflates a new row and ignores the recycled view, so every
			// notifyDataSetChanged rebuilds all visible rows with one new Timer each. A row's look
			// comes only from its bean's flags.
			final EngChapterDetailResult2.DataBean.LessonBean.SentencesBean chapterDataBean = aty.engChapterDataBeans.get(i);
			View convertView = getActivity().getLayoutInflater().inflate(R.layout.eng_all_text_repeat_item, null);
			RelativeLayout rl_lay = (RelativeLayout) convertView
					.findViewById(R.id.rl_lay);

			final ImageView iv_laba = (ImageView) convertView
					.findViewById(R.id.iv_laba);
			final TextView tv_eng = (TextView) convertView
					.findViewById(R.id.tv_eng);
			final TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			final ImageView huatong = convertView.findViewById(R.id.huatong);
			final DonutProgress dp_play = convertView.findViewById(R.id.dp_play);
			ImageView iv_record = convertView.findViewById(R.id.iv_record);
			iv_record.setTag(i);

			// The ring is tagged with its row index as a string, so its timer task can compare it
			// with ""+playPos and tell whether its row is still active.
			dp_play.setTag(""+i);
			// Every getView call adds a Timer to timers, so pause, restart and destroy can cancel
			// all of them. A timer leaves the list once its row no longer needs it.
			final Timer timer=new Timer();
			timers.add(timer);
			// The playing row gets orange text and a ring whose max is the audio duration, polled
			// every 200 ms on the UI thread.
			if (chapterDataBean.isPlaying()) {
				dp_play.setProgress(0);
				dp_play.setMax(chapterDataBean.getPlayTime());
				tv_eng.setTextColor(Color.parseColor("#ff7e45"));
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						aty.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The ring's timer ends with its sentence's playback.
								if(!chapterDataBean.isPlaying()){
									timer.cancel();
									timers.remove(timer);
									return;
								}
								if(dp_play.getTag().equals(""+playPos)) {
									// When less than one 200 ms poll interval remains, the ring is
									// filled completely so it ends full. For example, with
									// playTime 3000 and position 2850, progress is set to 3000.
									if(chapterDataBean.getPlayTime()-player.mediaPlayer.getCurrentPosition()<200){

										dp_play.setProgress(chapterDataBean.getPlayTime());
										iv_laba.setBackgroundResource(R.drawable.laba2);
									}else {


										iv_laba.setBackgroundResource(R.drawable.laba2);

										dp_play.setProgress(player.mediaPlayer.getCurrentPosition());
									}
								}else{

									dp_play.setProgress(0);
								}
							}
						});

					}
				},0,200);
			}else{
				// The recording ring's max is playTime + 5000 and grows by 10 every 10 ms, so it
				// roughly tracks real time. For playTime 3000 the max is 8000, about 800 ticks or
				// 8 s, the same as the stop runnable's delay.
				if(isRecording&&i==playPos){
					dp_play.setVisibility(View.VISIBLE);
					dp_play.setMax(aty.engChapterDataBeans.get(playPos).getPlayTime()+5000);
					timer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {

							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {

									if(dp_play.getTag().equals(""+playPos)) {
										// Within 10 of the max, the ring is filled and its timer
										// dropped, and both recorders are stopped.
										if(Math.abs(dp_play.getProgress()-dp_play.getMax())<10) {

											dp_play.setProgress(dp_play.getMax());
											iv_laba.setVisibility(View.INVISIBLE);
											huatong.setVisibility(View.VISIBLE);
											timer.cancel();
											timers.remove(timer);
											SkEgnManager.getInstance(getActivity()).stopRecord();
											mRecoderUtils.stopRecord();
										}else {

											dp_play.setProgress(dp_play.getProgress() + 10);
											iv_laba.setVisibility(View.INVISIBLE);
											huatong.setVisibility(View.VISIBLE);
										}
									}else{
										// playPos has moved on, so this ring is no longer needed.
										timer.cancel();
										timers.remove(timer);
										dp_play.setProgress(0);
									}

								}
							});

						}
					},0,10);
				}else{
					// A row that is neither playing nor recording cancels its timer at once.
					timer.cancel();
					timers.remove(timer);
					dp_play.setProgress(0);
				}
			}
			// When isOneRule is set, the name label is hidden and emptied; otherwise it is shown
			// with whatever text the layout gives it.
			if (aty.engChapterDetailResult.isOneRule()) {
				tv_eng.setText(chapterDataBean.getText());
				tv_name.setVisibility(View.GONE);
				tv_name.setText("");
			} else {
				tv_eng.setText(chapterDataBean.getText());
				tv_name.setVisibility(View.VISIBLE);
			}
			if (!chapterDataBean.isPlaying()) {
				// The recording is started only from the redraw that follows audio completion. That
				// redraw clears allPlayed, so later redraws do not start it again.
				if (i == playPos && chapterDataBean.isAllPlayed()) {
					chapterDataBean.setAllPlayed(false);
					Handler handler=new Handler();
					Runnable runnable=new Runnable() {
                        @Override
                        public void run() {

                            // Each attempt gets a timestamped wav path under downTemp on the SD
                            // card, stored on the sentence. The bad-word list is cleared so marks
                            // from an earlier attempt do not carry over.
                            wavPath= FileUtils.getSDCardPath()+"/downTemp/" + System.currentTimeMillis() + ".wav";
                            engChapterDataBean.setAllTextMySound(wavPath);
                            engChapterDataBean.getAllTextBadList().clear();
                            if (PermUtils.checkMicPermission(getActivity())) {
                                // SkEgnManager records against the sentence text with mCoreType
                                // and delivers its result to mHandler; mRecoderUtils records
                                // alongside it.
                                SkEgnManager.getInstance(getActivity()).startRecord(mCoreType, engChapterDataBean.getText(), "", mHandler);
                                mRecoderUtils.startRecord();
                                isRecording = true;
                                Handler handler = new Handler();
                                Runnable stopRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        aiEngineUtils.recorder.stop();
                                        isRecording = false;
                                    }
                                };
                                // The stop fires playTime + 5000 ms later, for example 8000 ms for
                                // a 3000 ms sentence, the same window the recording ring counts.
                                handler.postDelayed(stopRunnable,  engChapterDataBean.getPlayTime()+5000);
                                //记录
                                runnableMap.put(handler, stopRunnable);
                            }  else {
                                // Without microphone permission the popup is shown, and no
                                // recording or stop is scheduled.
                                PopUtils.showMICPopwindow(getActivity());
                            }
                        }
                    };
					// Recording starts 300 ms after this redraw. The runnable is stored so a
					// pause, restart or teardown in between can cancel it.
					handler.postDelayed(runnable,300);
					//记录
					runnableMap.put(handler,runnable);

					
				} else {
					// Paused and idle rows both get a transparent background; only unpaused rows
					// also reset the speaker icon and the blue text.
					if (chapterDataBean.isPause()) {
						rl_lay.setBackgroundColor(Color.parseColor("#00000000"));
					} else {
						rl_lay.setBackgroundColor(Color.parseColor("#00000000"));
						iv_laba.setBackgroundResource(R.drawable.laba);
						tv_eng.setTextColor(Color.parseColor("#74bad8"));
					}
				}
			}
			return convertView;
		}

	}
	AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
		@Override
		public void onStarted() {
			byte[] param = new byte[64];
			// The config is built by concatenation. userId and the sentence text are inserted as
			// they are, except that double quotes in the text become single quotes so the refText
			// value stays a valid JSON string: say "hi" becomes say 'hi'.
			String cfg = "{\"coreProvideType\": \"cloud\", "
					+ "\"app\": {"
					+ "\"userId\": \""
					+ userId
					+ "\""
					+ "}, "
					+ "\"audio\": {"
					+ "\"audioType\": \"wav\", "
					+ "\"channel\": 1, "
					+ "\"sampleBytes\": 2, "
					+ "\"sampleRate\": 16000" + "}, " + "\"request\": {";
			String coreType = "en.sent.score";
			cfg += "\"coreType\": \"" + coreType + "\", "
					+"\"attachAudioUrl\": 1,"
					+ "\"refText\":\""
					+ engChapterDataBean.getText().replace("\"", "'")+"\", "
					+ "\"rank\": 100" + "}}";
			// The engine's return code is only logged; the engine reports results through
			// callback.
			int ret = AIEngine.aiengine_start(aiEngineUtils.engine, cfg, param,
					callback, getActivity());
			LogUtil.showError(getActivity().getClass(),
					"engine start: " + ret);
			LogUtil.showError(getActivity().getClass(), "engine param: " + cfg);
		}

		@Override
		public void onStopped() {
			AIEngine.aiengine_stop(aiEngineUtils.engine);
			// waitStartTime records when the engine was stopped.
			waitStartTime=System.currentTimeMillis();
			LogUtil.showError(getActivity().getClass(), "engine stopped");
		}

		@Override
		public void onData(byte[] buffer, int size) {
			// Each recorded buffer goes straight to the engine.
			AIEngine.aiengine_feed(aiEngineUtils.engine, buffer, size);
		}
	};
	private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
		@Override
		public int run(byte[] id, int type, byte[] data, int size) {
			isRecording = false;
			// ignoreScore is set by pause, restart, end and destroy, so a score arriving after any of
			// them is dropped instead of advancing playPos. isRecording is cleared above before
			// this check, so it ends even when the result is dropped.
			if(ignoreScore){
				return 0;
			}
			// Only JSON messages are handled; any other type returns 0 and changes nothing.
			if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
				final String result = new String(data, 0, size).trim();
				// On an error, a toast is shown on the UI thread and playPos does not move, so the
				// sentence stays current until the user pauses and resumes or restarts.
				if (result.contains("errId")) {
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.e("lsq", "result:error");
							if (result.contains("60015")) {
								showToastMsg("证书过期，请安装最新版客户端！");
							} else {
								showToastMsg("识别错误，请重试！");
							}
						}
					});
				} else {
					try {
						String audioUrl = "http://" + new JSONObject(result).optString("audioUrl") + ".mp3";
						repeatAudios.add(audioUrl);
						Log.e("syw", "audioUrl:"+audioUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The recorder is stopped if it is still running, and waitEndTime records when
					// that happened.
					if (aiEngineUtils.recorder.isRunning()) {
						aiEngineUtils.recorder.stop();
						waitEndTime=System.currentTimeMillis();
					}
					LogUtil.showError(getActivity().getClass(), result);
					EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(result);
					EngSentMarkResult engSentMarkResult = engSentMarkData
							.getResult();
					ArrayList<EngSentMarkBean> engSentMarkBeans = engSentMarkResult
							.getDetails();
					engChapterDataBean
							.setAllTextChivoxUrl(engSentMarkData.getAudioUrl());
					engChapterDataBean.setFullTextMark(engSentMarkResult
							.getOverall());
					// The overall score is parsed as an int and graded: below 60 is D, 60–69 C,
					// 70–79 B, 80–100 A. For example, 75 gives B; a value above 100 sets no new
					// star.
					int mark = Integer.parseInt(engSentMarkResult.getOverall());
					if (mark < 60) {
						engChapterDataBean.setAllTextStar("D");
					} else if (mark >= 60 && mark < 70) {
						engChapterDataBean.setAllTextStar("C");
					} else if (mark >= 70 && mark < 80) {
						engChapterDataBean.setAllTextStar("B");
					} else if (mark >= 80 && mark <= 100) {
						engChapterDataBean.setAllTextStar("A");
					}
					// Words scoring below 60 are added to the sentence's bad-word list.
					for (int j = 0; j < engSentMarkBeans.size(); j++) {
						EngSentMarkBean sentMarkBean = engSentMarkBeans.get(j);
						if (Integer.parseInt(sentMarkBean.getScore()) < 60) {
							Log.e("syw", "bean.getCharS():"+sentMarkBean.getCharS());
							engChapterDataBean.getAllTextBadList().add(
									sentMarkBean.getCharS());
						}
					}

					// With 5 sentences, scoring index 3 moves playPos to 4, which equals size - 1,
					// so the end button is hidden for the last sentence. Scoring index 4 moves it
					// to 5, which equals size, so the results screen opens and playPos becomes -1.
					playPos++;
					if (playPos == aty.engChapterDataBeans.size() - 1 || playPos == aty.engChapterDataBeans.size()) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								iv_all_text_end.setVisibility(View.GONE);
								tv_wancheng.setVisibility(View.GONE);
							}
						});
					} else {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (workFlag == 1){
									iv_all_text_end.setVisibility(View.GONE);
									tv_wancheng.setVisibility(View.GONE);
								}else if (workFlag == 2){
									iv_all_text_end.setVisibility(View.VISIBLE);
									tv_wancheng.setVisibility(View.VISIBLE);
								}
							}
						});
					}

					// While sentences remain, the next audio is loaded, and its prepared and
					// completion listeners continue the cycle.
					if (playPos != aty.engChapterDataBeans.size()) {
						engChapterDataBean = aty.engChapterDataBeans
								.get(playPos);
						engChapterDataBean.setPause(false);
						player.setUrl(engChapterDataBean.getAudio());
						player.play();
					} else {
						LogUtil.showError(getActivity().getClass(), "位置"
								+ playPos);
						playPos = -1;
						Intent intent = new Intent(getActivity(),
								EngChapterRepeatResultActivity.class);
						intent.putExtra("EngChapterDetailResult",
								aty.engChapterDetailResult);
						intent.putExtra("flag",workFlag);
						aty.startActivityForResult(intent, 1);
					}
				}
			}
			return 0;
		}
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Only messages with what == 1 are handled. Their obj is the result JSON string
				// from SkEgnManager.
				switch (msg.what) {
					case 1:
						// As in the engine callback, a score arriving after pause, restart, end or
						// destroy is dropped.
						if(ignoreScore){
							return;
						}
						String result = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(result);
						Log.e("syw", "返回json===>1"+jsonObject.toString());
						//评测失败
						if (result.contains("errId")) {
							// An error containing that code shows its toast and closes the
							// activity. Other errors show a retry toast and leave playPos
							// unchanged.
							if (result.contains("20014")){
								Toast.makeText(aty, "证书过期，请下载最新版本！", Toast.LENGTH_SHORT).show();
								aty.finish();
								return;
							}
							Toast.makeText(aty, "识别失败，请重试！", Toast.LENGTH_SHORT).show();
							return;
						}

						RepeatAllBean repeatAllBean = new Gson().fromJson(jsonObject.toString(), RepeatAllBean.class);
						isRecording = false;
						// The recording URL is built from the result's recordId.
						repeatAudios.add("https://records.17kouyu.com/"+repeatAllBean.getRecordId()+".mp3");
						// The stored local recording path comes from the "ST_wavPath" preference
						// rather than from the wavPath chosen when recording started.
						String wavPathPref = PreferencesManager.getInstance().getString("ST_wavPath", "");
						engChapterDataBean.setAllTextMySound(wavPathPref);
						engChapterDataBean.setFullTextMark(repeatAllBean.getResult().getOverall() + "");
						// The same grade bands as the AIEngine path apply here, read directly as
						// an int.
						int mark = repeatAllBean.getResult().getOverall();
						if (mark < 60) {
							engChapterDataBean.setAllTextStar("D");
						} else if (mark >= 60 && mark < 70) {
							engChapterDataBean.setAllTextStar("C");
						} else if (mark >= 70 && mark < 80) {
							engChapterDataBean.setAllTextStar("B");
						} else if (mark >= 80 && mark <= 100) {
							engChapterDataBean.setAllTextStar("A");
						}
						List<RepeatAllBean.ResultBean.WordsBean> engSentMarkBeans = repeatAllBean.getResult().getWords();
						for (int j = 0; j < engSentMarkBeans.size(); j++) {
							RepeatAllBean.ResultBean.WordsBean  sentMarkBean = engSentMarkBeans.get(j);
							// Each word is converted to an EngSentMarkBean holding its score as a
							// string, which is then parsed back for the below-60 check.
							EngSentMarkBean bean = new EngSentMarkBean();
							bean.setCharS(sentMarkBean.getWord());
							bean.setScore(sentMarkBean.getScores().getOverall()+"");
							if (Integer.parseInt(bean.getScore()) < 60) {
								engChapterDataBean.getAllTextBadList().add(bean.getCharS());
							}
						}
						// The advance and finish logic matches the AIEngine callback: the next
						// sentence plays, or at size the results screen opens with the "flag"
						// extra.
						playPos++;

						if (playPos == aty.engChapterDataBeans.size() - 1 || playPos == aty.engChapterDataBeans.size()) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									iv_all_text_end.setVisibility(View.GONE);
									tv_wancheng.setVisibility(View.GONE);
								}
							});
						} else {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (workFlag == 1){
										iv_all_text_end.setVisibility(View.GONE);
										tv_wancheng.setVisibility(View.GONE);
									}else if (workFlag == 2){
										iv_all_text_end.setVisibility(View.VISIBLE);
										tv_wancheng.setVisibility(View.VISIBLE);
									}
								}
							});
						}

						if (playPos != aty.engChapterDataBeans.size()) {
							engChapterDataBean = aty.engChapterDataBeans.get(playPos);
							engChapterDataBean.setPause(false);
							player.setUrl(engChapterDataBean.getAudio());
							player.play();
						} else {
							LogUtil.showError(getActivity().getClass(), "位置" + playPos);
							playPos = -1;
							Intent intent = new Intent(getActivity(), EngChapterRepeatResultActivity.class);
							intent.putExtra("EngChapterDetailResult",aty.engChapterDetailResult);
							intent.putExtra("flag",workFlag);
							aty.startActivityForResult(intent, 1);
						}
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * waitStartTime and waitEndTime are timestamps written by the AIEngine recorder and result
	 * callbacks.
	 */
	private long waitStartTime;
	private long waitEndTime;
	/**
	 * The core type passed to SkEgnManager.startRecord for each recording.
	 */
	private String mCoreType = "sent.eval";
	@Override
	public void onDestroy() {

		// Pending work is cancelled and ignoreScore set before the engine is destroyed, so no callback
		// advances playPos during teardown.
		for(int i=0;i<timers.size();i++){
			timers.get(i).cancel();
		}
		for(Map.Entry<Handler,Runnable> entry:runnableMap.entrySet()){
			entry.getKey().removeCallbacks(entry.getValue());
		}
		ignoreScore=true;
		// The engine helper is destroyed, playback stopped and the SoundPool released only after
		// pending work has been cancelled.
		aiEngineUtils.destroy();
		player.stop();
		sp.release();
		super.onDestroy();
	}
}
