/*
 * Runs a timed dictation session over the words passed in through the intent: a 10 ms timer fills
 * a progress bar, each word gets a 20-second slot, its audio plays up to three times, and the
 * learner types it into the edit box. The timer, the confirm and end buttons and the media
 * player's completion listener all share and advance the index pos. Typed text is saved, after
 * getWordText normalises it, into the word before pos. The session ends when the bar reaches its
 * max or the end button is pressed, and goNext then hands the annotated word list to the result
 * screen. onResume resets the whole session and recreates the sound pool that onPause releases, so
 * a session can only start from the start button.
 */
package com.sybelia.zkstudent.english.word;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.bean.newBean.EngWordDataBean;
import com.sybelia.zkstudent.bean.newBean.EngWordDataResult;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.english.widget.NumberProgressBar;
import com.sybelia.zkstudent.english.widget.OnProgressBarListener;
import com.sybelia.zkstudent.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

/**
 * 单词默写
 */
public class EngWordWriteActivity_having extends BaseActivity implements OnProgressBarListener {
	private LayoutInflater mInflater;
	private ImageView top_btnback;	// 返回
	private TextView top_infotxt;	// 模块名称

	/**
	 * Replaced by the serializable "bean" extra when present; otherwise stays empty.
	 */
	private EngWordDataResult engWordDataResult = new EngWordDataResult();
	public List<EngWordDataBean> wordDataBeans = new ArrayList<EngWordDataBean>();
	/**
	 * Holds the same bean objects as wordDataBeans, so the is_test, dictate_str and result values
	 * set here are also set on the beans inside engWordDataResult.
	 */
	private List<EngWordDataBean> select_wordDataBeans = new ArrayList<EngWordDataBean>(); // 已圈选的单词
	private com.sybelia.zkstudent.english.bean.EngWordDataBean engWordDataBean = null;
	private Intent intent = null;
	private GifImageView write_tape;
	private NumberProgressBar word_write_pb;
	private NumberProgressBar word_write_pb_back;
	private EditText write_ed;
	private Button confirm_btn;
	private ImageView word_start_btn;
	/**
	 * Index of the word being dictated; after a word's slot ends it points one past that word,
	 * which is why saved text goes into pos - 1.
	 */
	int pos = 0; // 当前单词的位置
	Timer timer = null;

	/**
	 * Both onProgressChange at the max and the end button can call goNext; this flag stops the
	 * first of these from starting the result screen twice.
	 */
	private boolean isFirst = true; // 防止重复跳转到结果页
	private String wavPath = "";
	String edit_str = "";
	private RelativeLayout rl_root;
	private View view_pet;
	private TextView pro_tv, times_tv;
	private Button end_btn;

	private int playTime = 0;
	private LinearLayout btn_layout;
	private ImageView word_restart_btn;
	int i = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.eng_word_write_layout);

		receiveBundle();
		initView();

		initPlayer();
		resetData(0);
	}

	/**
	 * 获取参数
	 */
	private Bundle bundle = null;
	private int flag;
	private void receiveBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("bean")) {
				engWordDataResult = (EngWordDataResult)bundle.getSerializable("bean");
			}
		}
		// Defaults to 2 when absent and is only passed on to the result screen.
		flag = this.getIntent().getIntExtra("flag", 2);
		Log.e("开始4FF", flag + "");
	}
	
	/**
	 * 初始化控件
	 */
	private Activity act;
	private Context ctx;
	private SoundPool sp;
	private int hitOkSfx;
	public void initView(){
		act = EngWordWriteActivity_having.this;
		ctx = EngWordWriteActivity_having.this;
		intent = new Intent();
		mInflater = LayoutInflater.from(this);
		
		top_btnback = findViewById(R.id.top_btnback);

		tv_play_word = findViewById(R.id.tv_play_word);
		String title = engWordDataResult.getTitle();
		if(title.length() > 20){
			title = title.substring(0, 20) + "...";
		}

		word_write_pb = findViewById(R.id.word_write_pb);
		word_write_pb.setOnProgressBarListener(this);
		word_write_pb_back = findViewById(R.id.word_write_pb_back);

		//宠物动态设置
		rl_root = findViewById(R.id.rl_root);
		view_pet = findViewById(R.id.view_pet);
		pro_tv = findViewById(R.id.pro_tv);
		times_tv = findViewById(R.id.times_tv);

		write_ed = findViewById(R.id.write_ed);
		confirm_btn = findViewById(R.id.write_confirm_btn);
		confirm_btn.setEnabled(false);
		word_start_btn = findViewById(R.id.word_start_btn);
		word_restart_btn = findViewById(R.id.word_restart_btn);
		end_btn = findViewById(R.id.end_btn);
		btn_layout = findViewById(R.id.btn_layout);

		wordDataBeans = engWordDataResult.getWordDataBeans();

		for (int i = 0; i < wordDataBeans.size(); i++) {
			select_wordDataBeans.add(wordDataBeans.get(i));
		}

		// Each word gets 20000 progress units; at 10 units per 10 ms tick that is 20 seconds, so 3
		// words give a max of 60000.
		playTime = select_wordDataBeans.size() * 20000;
		word_write_pb.setMax(playTime);
		initSoundpool();
	}

	/**
	 * Shows progress as "cur/total" and sizes the pet view from the same string; cur_pos is
	 * 1-based while a word is active and 0 before the start.
	 */
	public void resetData(int cur_pos) {
		//宠物动态设置
		pro_tv.setText(cur_pos + "/" + select_wordDataBeans.size());
		setImageWidth(cur_pos + "/" + select_wordDataBeans.size());
	}

	public void setImageWidth(String progress){
		String[] pro_st = progress.split("/");
		final int cur_pos = Integer.parseInt(pro_st[0]);
		final int max_pos = Integer.parseInt(pro_st[1]);
		// Posted so that rl_root's width is read after layout; before layout it would be 0.
		rl_root.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_pet.getLayoutParams();
				// A zero position keeps a 50 px stub; otherwise the width is proportional, e.g. a
				// 600 px root at 2/3 gives 600 * 2 / 3 = 400.
				if(cur_pos == 0){
					layoutParams.width = 50;
				}else {
					layoutParams.width = (rl_root.getWidth() * cur_pos / max_pos);
				}
				Log.e("syw", "layoutParams.width:" + layoutParams.width);
				view_pet.setLayoutParams(layoutParams);
			}
		});
	}
	/**
	 * 初始化音效，提示音
	 */
	private void initSoundpool() {
		// Up to 5 simultaneous streams on the music stream; hitOkSfx is the id used by every
		// sp.play call.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		hitOkSfx = sp.load(this, R.raw.ding, 1);
	}
		
	private TextView tv_play_word;
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_btnback:	// 返回
				if (player.mediaPlayer.isPlaying()) {
					player.stop();
				}
				if (timer != null) {
					timer.cancel();
				}
				if (sp != null) {
					sp.release();
				}
				finish();
				break;

			case R.id.word_start_btn:
				// Starts a session from word 0: clears the stop flag and play count and shows
				// "1/total" before the first tick.
				stop = false;
				playCount = 0;
				pos = 0;
				resetData(pos + 1);
				word_write_pb_back.setVisibility(View.GONE);
				word_start_btn.setVisibility(View.GONE);
				btn_layout.setVisibility(View.VISIBLE);
				tv_play_word.setText("重来");

				// A fresh Timer each start, because a cancelled Timer cannot be scheduled again.
				timer = new Timer();
				word_write_pb.setProgress(0);
				word_write_pb.setVisibility(View.VISIBLE);
				// Period 10 ms with no delay, so progress grows by 1000 units per second.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								// 播放音效 ，更新进度条
								word_write_pb.incrementProgressBy(10);
								// A progress of 10 is the first tick, which starts word 0. Each
								// later multiple of 20000 is the boundary where the next word
								// starts. pos is set to that word here, also when the previous
								// word's three plays had not finished and so had not moved it on.
								if (word_write_pb.getProgress() == 10 || word_write_pb.getProgress() % 20000 == 0) {
									pos = word_write_pb.getProgress() / 20000;
									playCount = 0;
									// At the last boundary pos equals the word count; no word
									// exists there, so no sound or audio is played and the session
									// end is left to onProgressChange.
									if (pos == select_wordDataBeans.size()) {
									} else {
										sp.play(hitOkSfx, 1, 1, 0, 0, 1);
										select_wordDataBeans.get(pos).setIs_test("true");
									}
									if (player != null) {
										player.stop();
									}

									times_tv.setVisibility(View.VISIBLE);
									times_tv.setText("第1遍/共3遍");
									if (pos != select_wordDataBeans.size()) {
										player.setUrl(select_wordDataBeans.get(pos).getAudio());
										player.play();
										// The first tick has no previous word, so nothing is
										// saved; at later boundaries the box holds the answer for
										// word pos - 1.
										if(word_write_pb.getProgress() != 10){
											edit_str = getWordText(write_ed.getText().toString());
											select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
											LogUtil.showError(EngWordWriteActivity_having.class, select_wordDataBeans.get(pos - 1).getDictate_str() + (pos - 1) + "保存结果");
										}
										write_ed.setText("");
										resetData(pos + 1);
									}
								}
							}
						});
					}
				}, 0, 10);

				confirm_btn.setEnabled(true);
				break;

			// Returns to the pre-start state and clears every word's result, dictated text and
			// tested mark, so the next start dictates from scratch.
			case R.id.word_restart_btn:
				write_ed.setText("");
				if (timer != null) {
					timer.cancel();
				}
				if (player != null) {
					player.stop();
				}
				confirm_btn.setEnabled(false);
				word_write_pb.setVisibility(View.GONE);
				word_write_pb_back.setVisibility(View.VISIBLE);
				word_start_btn.setVisibility(View.VISIBLE);
				btn_layout.setVisibility(View.GONE);
				tv_play_word.setText("播放");
				times_tv.setVisibility(View.GONE);
				pos = 0;

				resetData(pos);
				pro_tv.setText(pos + "/" + select_wordDataBeans.size());
				for (int i = 0; i < select_wordDataBeans.size(); i++) {
					select_wordDataBeans.get(i).setResult("");
					select_wordDataBeans.get(i).setDictate_str("");
					select_wordDataBeans.get(i).setIs_test("");
				}
				break;

			case R.id.write_confirm_btn:
				// A word still playing has not been counted by the completion listener, so pos is
				// moved on here; stop tells that listener not to replay after the current play
				// ends.
				if (player.mediaPlayer.isPlaying()) {
					stop = true;
					playCount = 0;
					pos += 1;
				}

				LogUtil.showError(EngWordWriteActivity_having.class, pos + "位置");
					if (pos == select_wordDataBeans.size()) {
					} else {
						sp.play(hitOkSfx, 1, 1, 0, 0, 1);
						select_wordDataBeans.get(pos).setIs_test("true");
					}
					if (player != null) {
						player.stop();
					}
					// Jumps the bar to the start of word pos's slot, e.g. pos 1 gives 20000. Later
					// ticks then land on 20010 and onward, so the timer does not restart this
					// word. When pos reaches the word count this sets the bar to its max.
					word_write_pb.setProgress(20000 * pos);

					times_tv.setVisibility(View.VISIBLE);
					times_tv.setText("第1遍/共3遍");
					if (pos != select_wordDataBeans.size()) {
						stop = false;
						player.setUrl(select_wordDataBeans.get(pos).getAudio());
						player.play();
						edit_str = getWordText(write_ed.getText().toString());
						// At pos 0 nothing has been passed yet, so the text is stored on the first
						// word itself.
						if(pos == 0) {
							select_wordDataBeans.get(pos).setDictate_str(edit_str);
						}else {
							select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
						}
						write_ed.setText("");

						pro_tv.setText((pos + 1) + "/" + select_wordDataBeans.size());
						setImageWidth((pos + 1) + "/" + select_wordDataBeans.size());
					}

				break;

			// 结束
			case R.id.end_btn:
				// Stops the timer first so that no tick moves pos while the last answer is being
				// saved.
				if (timer != null) {
					timer.cancel();
				}
				if (player.mediaPlayer.isPlaying()) {
					player.stop();
					// As with confirm, a word still playing has not moved pos on yet.
					pos += 1;
				}
				// Saves what is in the box for the word just passed, then leaves without waiting
				// for the bar to fill.
				edit_str = getWordText(write_ed.getText().toString());
				if(pos == 0) {
					select_wordDataBeans.get(pos).setDictate_str(edit_str);
				}else {
					select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
				}
				goNext();
				break;
		}
	}

	/**
	 * 去除左右空格
	 */
	public String getWordTrim(String str){
		// Besides trim, drops any spaces still left at either end.
		String st = str.trim();
		while(st.startsWith(" ")){
			st = st.substring(1,st.length()).trim();
		}
		while(st.endsWith(" ")){
			st = st.substring(0,st.length()-1).trim();
		}
		return st;
	}

	/**
	 * 输入包含全部正确单词时，去除单词之间多余的空格
	 */
	public String getWordText(String str){
		// When the input contains whitespace and every part of the expected word appears among the
		// typed parts, the typed parts are rejoined with single spaces. E.g. expected "ice cream"
		// and typed "ice   cream" split into ice, "", "", cream; count reaches 2 and the result is
		// "ice cream". The count counts matching pairs, so repeated typed parts count more than
		// once. Otherwise the trimmed input is returned as typed.
		str = getWordTrim(str);
		int count = 0;
		if(checkBlank(str)) {
			// The word compared is pos - 1, the one just passed, or word 0 when pos is 0; so pos
			// must already be advanced when this is called.
			String[] correctArr = select_wordDataBeans.get(pos == 0 ? pos : pos - 1).getWord().split(" ");
			String[] typedArr = str.split(" ");
			for (int i = 0; i < correctArr.length; i++) {
				for (int j = 0; j < typedArr.length; j++) {
					if (!TextUtils.isEmpty(typedArr[j]) && typedArr[j].equals(correctArr[i])) {
						count++;
					}
				}
			}
			if (count == correctArr.length) {
				str = "";
				for (int i = 0; i < typedArr.length; i++) {
					if (!TextUtils.isEmpty(typedArr[i])) {
						str += typedArr[i] + " ";
					}
				}
			}
		}
		LogUtil.showError(EngWordWriteActivity_having.class, "数量" + count + "，结果" + str);
		return getWordTrim(str);
	}

	/**
	 * True if the text contains at least one whitespace character.
	 */
	private boolean checkBlank(String text){
		boolean hasBlank = false;
		Matcher matcher = Pattern.compile("[\\s]+").matcher(text);
		while (matcher.find()) {
			hasBlank = true;
		}
		return hasBlank;
	}

	/**
	 * The cast relies on select_wordDataBeans being an ArrayList, which is Serializable; finish
	 * removes this screen so back does not return to it.
	 */
	public void goNext() {
		intent.setClass(EngWordWriteActivity_having.this, EngWordWriteResultActivity.class);
		intent.putExtra("list", (Serializable) select_wordDataBeans);
		intent.putExtra("bean", engWordDataResult);
		intent.putExtra("flag",  flag);
		startActivity(intent);
		finish();
	}

	@Override
	public void onProgressChange(int current, int max) {
		// Reaching the max ends the session. Every slot has ended, so pos is moved past the last
		// word, and the text typed for it is saved into pos - 1.
		if (current == max) {
			// At the max pos becomes the word count, e.g. 60000 / 20000 = 3 for three words, so
			// the last word's answer goes into index 2.
			timer.cancel();
			player.stop();
			sp.release();
			pos = current / 20000;
			edit_str = getWordText(write_ed.getText().toString());
			select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
			write_ed.setText("");
			LogUtil.showError(EngWordWriteActivity_having.class, select_wordDataBeans.get(pos - 1).getDictate_str() + pos + "保存结果");

			if (isFirst) {
				goNext();
			}
			isFirst = false;
		}
	}

	/** 播放语音 */
	private Player player = null;
	private boolean stop = false;
	int playCount = 0;
	/**
	 * Audio is replayed from the completion listener rather than looped, so the count and the
	 * label can change between plays.
	 */
	public void initPlayer() {
		player = new Player();
		player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// playCount counts finished plays of the current word. The third completion stops
				// playback, moves pos to the next word and resets the count.
				playCount++;
				// The third completion ends the word's plays but does not advance the bar; the
				// timer still reaches the slot boundary by itself.
				if (playCount==3) {
					playCount=0;
					player.stop();
					pos += 1;
					return;
				}

				// Set by the confirm button: the interrupted play ends without a replay and the
				// flag is cleared.
				if(stop){
					stop = false;
					return;
				}

				// The label shows the play that is about to start: after the first completion
				// (playCount = 1) it reads the second of three.
				if(playCount == 2){
					times_tv.setText("第3遍/共3遍");
				}
				if(playCount == 1){
					times_tv.setText("第2遍/共3遍");
				}

				// Replays the word at pos, which the third completion has not yet moved.
				player.setUrl(select_wordDataBeans.get(pos).getAudio());
				player.play();
			}
		});
		// Playback starts only once preparation finishes.
		player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				player.mediaPlayer.start();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the player, timer and sound pool; the log records how many plays the current
		// word had finished.
		if (player.mediaPlayer.isPlaying()) {
			player.stop();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (sp != null) {
			sp.release();
		}
		LogUtil.showError(EngWordWriteActivity_having.class, playCount + "播放第几遍");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Runs on each resume, including the first one after onCreate, so any session in progress
		// is discarded and the screen goes back to its start state.
		if (timer != null) {
			timer.cancel();
		}
		if (player.mediaPlayer.isPlaying()) {
			player.stop();
		}
		if (sp != null) {
			sp.release();
		}
		write_ed.setText("");
		confirm_btn.setEnabled(false);
		word_write_pb.setVisibility(View.GONE);
		word_write_pb_back.setVisibility(View.VISIBLE);
		word_start_btn.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.GONE);
		tv_play_word.setText("播放");
		times_tv.setVisibility(View.GONE);
		pos = 0;
		resetData(pos);
		pro_tv.setText(pos + "/" + select_wordDataBeans.size());
		isFirst = true;
		// The pool is rebuilt because onPause released it, and the ding sound is loaded again.
		initSoundpool();
		for (int i = 0; i < select_wordDataBeans.size(); i++) {
			select_wordDataBeans.get(i).setResult("");
			select_wordDataBeans.get(i).setDictate_str("");
			select_wordDataBeans.get(i).setIs_test("");
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing stops the timer, the audio and the sound pool; onResume then starts over rather
		// than going on with the session.
		if (timer != null) {
			timer.cancel();
		}
		if (player.mediaPlayer.isPlaying()) {
			player.stop();
		}
		if (sp != null) {
			sp.release();
		}
	}
}
