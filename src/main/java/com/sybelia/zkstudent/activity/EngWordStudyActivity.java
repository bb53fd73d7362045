/*
 * Runs a word-by-word English study screen: a list of word beans from the intent extras is shown
 * one at a time, and the user picks a word from a horizontal strip or swipes left and right to
 * step through it. For the current word the user can play the reference audio, record their own
 * reading into a wav file, have the shared speech engine score it as a letter grade, and play the
 * recording back. pos and engWordDataBean together mark the current word, and initData runs after
 * each change of pos so the two stay in step with the views. Progress rings are driven by Timer
 * tasks that add 10 every 10 ms on the UI thread, so a ring's progress roughly tracks elapsed
 * milliseconds. Every Timer is kept in timers so it can be cancelled on a word change or on
 * destroy.
 */
package com.sybelia.zkstudent.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.application.MyApplication;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.EngWordDataBean;
import com.sybelia.zkstudent.bean.newBean.EngWordDataResult;
import com.sybelia.zkstudent.english.bean.EngSentMarkData;
import com.sybelia.zkstudent.english.bean.EngSentMarkResult;
import com.sybelia.zkstudent.english.utils.AIEngineUtils;
import com.sybelia.zkstudent.english.utils.BeanUtils;
import com.sybelia.zkstudent.english.utils.GestureListener;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.english.widget.DonutProgress;
import com.sybelia.zkstudent.util.LogUtil;
import com.sybelia.zkstudent.utils.MyToastUtils;
import com.sybelia.zkstudent.utils.PermUtils;
import com.sybelia.zkstudent.utils.PopUtils;
import com.sybelia.zkstudent.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.FileUtils;

public class EngWordStudyActivity extends BaseActivity {

    private TextView top_infotxt;
    private ImageView top_btnback;
    private Bundle bundle = null;

    private ImageView word_play_btn;
    private ImageView word_record_btn;
    CircleImageView word_playback_btn;
    private LayoutInflater mInflater = null;


    private Handler handler;

    private FinalBitmap fb;
    private KJBitmap kjBitmap;
    /**
     * Default result, replaced in receiveBundle by the serialized result under "bean" when the
     * extras hold that key.
     */
    private EngWordDataResult engWordDataResult = new EngWordDataResult();
    /**
     * Starts as an empty list; from the first initData on it is the same list object as
     * engWordDataResult.getWordDataBeans(), so flags, scores and sound paths written through it
     * land in the result's beans.
     */
    public List<EngWordDataBean> wordDataBeans = new ArrayList<EngWordDataBean>();
    private EngWordDataBean engWordDataBean = null;
    /**
     * Index of the current word in wordDataBeans; only strip clicks and swipes change it, and each
     * change is followed by initData(pos).
     */
    int pos = 0;

    private RecyclerView id_recyclerview_horizontal = null;

    private TextView word_text;
    private TextView kewai;
    private TextView phonetic_tv;
    private TextView word_trans_tv;
    private TextView lesson_tv;
    private TextView example_tv;
    private ImageView image_lesson;
    private TextView lesson_trans_tv;
    private TextView example_trans_tv;
    private TextView score_tv;
    private RelativeLayout score_layout;
    private RelativeLayout recoder_layout;
    private LinearLayout phone_layout;
    private LinearLayout example_lay;
    private TextView no_content;
    private DonutProgress word_study_play_dp;
    private DonutProgress word_study_recoder_dp;
    private DonutProgress word_study_score_dp;
    private LinearLayout word_bg;
    private LinearLayout word_layout;

    private MediaPlayer mp;
    private Runnable run;
    private Timer playbackTimer;
    private Timer playTimer;
    private Timer recordTimer;
    private Player player;

    /**
     * Collects every Timer created for the progress rings so initProgress and onDestroy can cancel
     * all of them, including ones whose field has since been reassigned.
     */
    private ArrayList<Timer> timers = new ArrayList<>();

    /**
     * True only after the play button starts the reference audio; the prepared listener shows the
     * play ring only while it is set.
     */
    private boolean isplay = false;
    /**
     * True while the user's own recording is playing, so the prepared listener does not overwrite
     * the word's playTime with the recording's length.
     */
    private boolean play_my_audio = false;

    private String wavPath = "";

    //语音评测工具类
    private AIEngineUtils aiEngineUtils = null;
    //当前用户ID
    private String userId = "";

    private long waitStartTime;//开始等待评测时间
    private long waitEndTime;//等待评测结束时间


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while studying, since playback and recording can run for seconds
        // without any touch.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_word_study_layout);
        // The engine and recorder live in the application object; recorder can be null, which the
        // record button and the swipe handlers check before use.
        aiEngineUtils = ((MyApplication) getApplication()).aiEngineUtils;
        // receiveBundle must run before initView, because initView reads the title and first bean
        // of engWordDataResult, and initView must run before initData, which writes into the views
        // it binds.
        receiveBundle();
        initView();
        initData(0);

    }


    private void receiveBundle() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("bean")) {
                engWordDataResult = (EngWordDataResult) b
                        .getSerializable("bean");
            }
        }
    }

    /**
     * Binds the views, fills them from the first bean, wires the strip adapter and the swipe
     * listener, and creates the handler and player. The result must hold at least one bean,
     * because get(0) below throws on an empty list.
     */
    public void initView() {

        fb = FinalBitmap.create(this);
        kjBitmap = new KJBitmap();
        top_infotxt = findViewById(R.id.top_infotxt);
        top_btnback = findViewById(R.id.top_btnback);
        top_btnback.setVisibility(View.VISIBLE);
        top_infotxt.setText(engWordDataResult.getTitle() + "单词学习");
        Log.e("syw","engWordDataResult.getTitle()" + engWordDataResult.getTitle());
        engWordDataBean = engWordDataResult.getWordDataBeans().get(0);
        word_text = findViewById(R.id.word_text);
        kewai = findViewById(R.id.kewai);
        kewai.setVisibility(View.VISIBLE);
        phonetic_tv = findViewById(R.id.phonetic_tv);
        word_trans_tv = findViewById(R.id.word_trans_tv);
        lesson_tv = findViewById(R.id.lesson_tv);
        lesson_trans_tv = findViewById(R.id.lesson_trans_tv);
        example_tv = findViewById(R.id.example_tv);
        example_tv.setVisibility(View.VISIBLE);
        example_trans_tv = findViewById(R.id.example_trans_tv);
        example_trans_tv.setVisibility(View.VISIBLE);
        image_lesson = findViewById(R.id.image_lesson);
        word_play_btn = findViewById(R.id.word_play_btn);
        word_record_btn = findViewById(R.id.word_record_btn);
        word_playback_btn = findViewById(R.id.word_playback_btn);
        score_tv = findViewById(R.id.score_tv);
        score_layout = findViewById(R.id.score_layout);
        recoder_layout = findViewById(R.id.recoder_layout);
        word_study_play_dp = findViewById(R.id.word_study_play_dp);
        word_study_play_dp.setVisibility(View.GONE);
        word_study_recoder_dp = findViewById(R.id.word_study_recoder_dp);
        word_study_recoder_dp.setVisibility(View.GONE);
        word_study_score_dp = findViewById(R.id.word_study_score_dp);
        word_study_score_dp.setVisibility(View.GONE);
        phone_layout = findViewById(R.id.phone_layout);
        example_lay = findViewById(R.id.example_lay);
        no_content = findViewById(R.id.no_content);


        id_recyclerview_horizontal = findViewById(R.id.id_recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        id_recyclerview_horizontal.setLayoutManager(linearLayoutManager);
        // The adapter reads the wordDataBeans field on every call, so the list assigned later by
        // initData(0) is what the strip shows on its first layout.
        GalleryAdapter adapter = new GalleryAdapter();
        id_recyclerview_horizontal.setAdapter(adapter);


        AssetManager mgr = getAssets();
        Typeface tf = Typeface.createFromAsset(mgr, "fonts/fi.ttf");
        word_text.setTypeface(tf);
        word_text.setText(engWordDataBean.getWord());

        Typeface tf1 = Typeface.createFromAsset(mgr, "fonts/segoeui.ttf");//处理英文字符音标
        phonetic_tv.setTypeface(tf1);
        word_trans_tv.setText(engWordDataBean.getTranslation());
        lesson_tv.setText(engWordDataBean.getLesson());
        lesson_trans_tv.setText(engWordDataBean.getLesson_trans());
        example_tv.setText(engWordDataBean.getExample());
        example_trans_tv.setText(engWordDataBean.getExample_trans());
        word_bg = findViewById(R.id.word_bg);
        word_layout = findViewById(R.id.word_layout);
        word_layout.setLongClickable(true);
        // Swipes on the word area go to MyGestureListener, which steps to the next or previous
        // word.
        word_layout.setOnTouchListener(new MyGestureListener(EngWordStudyActivity.this));

        handler = new Handler();

        mInflater = LayoutInflater.from(this);

        initPlayer();

        // Empty string when no user id is stored; the value is sent as app.userId in the scoring
        // request.
        userId = PreferencesManager.getInstance().getString("user_id", "");

    }

    /**
     * One Player is reused for both the reference audio and the user's recording; the two
     * listeners tell them apart through isplay and play_my_audio.
     */
    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                wordDataBeans.get(pos).setIsPlayed("true");
                player.stop();
                isplay = false;
                // Clears play_my_audio after the user's recording finishes, so the next reference
                // play stores its duration again.
                if (play_my_audio) play_my_audio = !play_my_audio;
                word_study_play_dp.setVisibility(View.INVISIBLE);
                word_play_btn.setImageResource(R.mipmap.bofang_new);
            }
        });

        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player.mediaPlayer.start();
                // playTime is taken only from the reference audio; it later sets the recording
                // window and the ring lengths as playTime + 2000 ms.
                if (!play_my_audio)
                    wordDataBeans.get(pos).setPlayTime(player.mediaPlayer.getDuration());

                if (isplay) {
                    word_study_play_dp.setVisibility(View.VISIBLE);
                    playTimer = new Timer(true);
                    timers.add(playTimer);
                    word_study_play_dp.setMax(wordDataBeans.get(pos).getPlayTime());
                    LogUtil.showError(EngWordStudyActivity.class, wordDataBeans.get(pos).getPlayTime() + "播放时间");
                    word_study_play_dp.setProgress(0);
                    playTimer.schedule(new TimerTask() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // 更改界面
                                    word_study_play_dp.setProgress(word_study_play_dp.getProgress() + 10);
                                    // Stops the ring once progress is within 10 of playTime; for a
                                    // playTime of 1505 the progress reaches 1500 after 150 ticks,
                                    // the difference is 5, and the timer is cancelled.
                                    if (Math.abs(word_study_play_dp.getProgress() - engWordDataBean.getPlayTime()) < 10) {
                                        playTimer.cancel();
                                    }

                                }
                            });

                        }
                    }, 0, 10);
                } else {
                    word_study_play_dp.setVisibility(View.GONE);
                }

            }
        });


    }

    /**
     * Clears is_now on every bean of the current list, reloads the list from the result, takes the
     * bean at position and marks it current, so exactly one bean is highlighted in the strip.
     * position must lie in 0 to size - 1, and is_test, sound_path, phonetic and lesson must be
     * non-null, since equals is called on them.
     */
    public void initData(int position) {

        for (int i = 0; i < wordDataBeans.size(); i++) {
            wordDataBeans.get(i).setIs_now("false");
        }
        wordDataBeans = engWordDataResult.getWordDataBeans();
        engWordDataBean = wordDataBeans.get(position);
        String word = engWordDataBean.getWord();
        LogUtil.showError(EngWordStudyActivity.class, word + "单词");
        LogUtil.showError(EngWordStudyActivity.class, position + "点击位置");
        engWordDataBean.setIs_now("true");
        if (engWordDataBean.getIs_test().equals("true")) {
            recoder_layout.setVisibility(View.VISIBLE);
            score_layout.setVisibility(View.VISIBLE);
        } else {
            score_layout.setVisibility(View.GONE);
        }
        // This check runs after the is_test branch, so sound_path alone decides recoder_layout's
        // final visibility: a word with a saved recording shows it, and a word without one hides
        // it.
        if (!engWordDataBean.getSound_path().equals("")) {
            recoder_layout.setVisibility(View.VISIBLE);
        } else {
            recoder_layout.setVisibility(View.GONE);
        }


        if (engWordDataBean.getPhonetic().equals("")) {
            phone_layout.setVisibility(View.GONE);
        } else {
            phone_layout.setVisibility(View.VISIBLE);
        }

        word_text.setText(engWordDataBean.getWord());
        phonetic_tv.setText(engWordDataBean.getPhonetic());
        word_trans_tv.setText(engWordDataBean.getTranslation());
        // A word with no lesson text shows the no_content placeholder in place of the example
        // block.
        if (engWordDataBean.getLesson().equals("")) {
            example_lay.setVisibility(View.GONE);
            no_content.setVisibility(View.VISIBLE);
        } else {
            example_lay.setVisibility(View.VISIBLE);
            no_content.setVisibility(View.GONE);
        }

        lesson_tv.setText(engWordDataBean.getLesson());
        lesson_trans_tv.setText(engWordDataBean.getLesson_trans());
        example_tv.setText(engWordDataBean.getExample());
        example_trans_tv.setText(engWordDataBean.getExample_trans());
        // A blank image clears the previous word's picture and shows the eng_no_bg placeholder, so
        // an old image never stays on screen.
        if (!TextUtils.isEmpty(engWordDataBean.getImage())) {
            fb.display(image_lesson, engWordDataBean.getImage());
        } else {
            image_lesson.setImageDrawable(null);
            image_lesson.setBackgroundResource(R.drawable.eng_no_bg);
        }

    }


    /**
     * Dispatches clicks by view id. The play, playback and record actions share one Player, and
     * each cancels the others' timers and rings before it starts.
     */
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.word_play_btn:
                // Stops the recording-playback ring so it does not keep counting beside the
                // reference audio.
                if (playbackTimer != null) {
                    playbackTimer.cancel();
                    word_study_score_dp.setProgress(0);
                    word_study_score_dp.setVisibility(View.GONE);
                }


                // The play button toggles: pressing it while audio plays stops playback and resets
                // the play ring and icon.
                if (player.mediaPlayer.isPlaying()) {
                    player.stop();
                    if (playTimer != null) playTimer.cancel();
                    word_study_play_dp.setProgress(0);
                    word_study_play_dp.setVisibility(View.GONE);

                    isplay = false;
                    word_play_btn.setImageResource(R.mipmap.bofang_new);
                } else {
                    // Setting isplay and clearing play_my_audio makes the prepared listener show
                    // the play ring and store the audio's duration as playTime.
                    player.setUrl(engWordDataBean.getAudio());
                    play_my_audio = false;
                    player.play();
                    isplay = true;
                    engWordDataBean.setIsPlayed("true");
                    word_play_btn.setImageResource(R.mipmap.xxinzanting);
                }
                recoder_layout.setVisibility(View.VISIBLE);
                word_study_recoder_dp.setVisibility(View.GONE);


                break;
            case R.id.word_playback_btn:
                if (playbackTimer != null) playbackTimer.cancel();
                if (playTimer != null) playTimer.cancel();

                // Toggles between stopping whatever is playing and playing this word's saved
                // recording from sound_path.
                if (player.mediaPlayer.isPlaying()) {
                    player.stop();
                    word_study_score_dp.setProgress(0);
                    word_study_play_dp.setProgress(0);
                    word_study_recoder_dp.setProgress(0);
                    word_study_score_dp.setVisibility(View.GONE);
                    word_study_play_dp.setVisibility(View.GONE);
                    word_study_recoder_dp.setVisibility(View.GONE);


                    isplay = false;
                } else {
                    word_study_score_dp.setVisibility(View.VISIBLE);
                    play_my_audio = true;
                    player.setUrl(wordDataBeans.get(pos).getSound_path());
                    Log.e("syw", "播放声音路径：" + wordDataBeans.get(pos).getSound_path());
                    player.play();
                }
                // A new playbackTimer starts in both branches; its ring runs for playTime + 2000
                // ms, so a playTime of 1500 gives a max of 3500, reached after 350 ticks, when the
                // ring hides.
                playbackTimer = new Timer();
                timers.add(playbackTimer);

                word_study_score_dp.setVisibility(View.VISIBLE);
                word_study_score_dp.setProgress(0);
                word_study_score_dp.setMax(engWordDataBean.getPlayTime() + 2000);
                playbackTimer.schedule(new TimerTask() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // 更改界面
                                word_study_score_dp.setProgress(word_study_score_dp.getProgress() + 10);
                                if (Math.abs(word_study_score_dp.getProgress() - (engWordDataBean.getPlayTime() + 2000)) < 10) {
                                    playbackTimer.cancel();
                                    word_study_score_dp.setVisibility(View.GONE);
                                }

                            }
                        });

                    }
                }, 0, 10);

                break;
            case R.id.word_record_btn:
                //打分

                startDing();
                score_tv.setText("正在打分...");
                if (recordTimer != null) recordTimer.cancel();
                if (player.mediaPlayer.isPlaying()) {
                    player.stop();
                }
                if (playbackTimer != null) {
                    playbackTimer.cancel();
                    word_study_score_dp.setProgress(0);
                    word_study_score_dp.setVisibility(View.GONE);
                }
                if (playTimer != null) {
                    playTimer.cancel();
                    word_study_play_dp.setProgress(0);
                    word_study_play_dp.setVisibility(View.GONE);
                }

                // The buttons stay disabled until a score or an error result calls setEnable(true).
                setEnable(false);
                score_tv.setVisibility(View.VISIBLE);

                // Each attempt writes a new file named by the current milliseconds; storing its
                // path on the bean lets the playback button play the latest attempt and makes
                // initData show the recorder layout.
                wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
                //保存路径
                engWordDataBean.setSound_path(wavPath);

                // With a null recorder nothing is recorded: a toast asks the user to wait and the
                // buttons are enabled again.
                if (aiEngineUtils.recorder != null) {
                    if (PermUtils.checkMicPermission(EngWordStudyActivity.this)) {
                        aiEngineUtils.recorder.start(wavPath, recorderCallback);
                        run = new Runnable() {
                            @Override
                            public void run() {
                                aiEngineUtils.recorder.stop();
                                score_layout.setVisibility(View.VISIBLE);
                                score_tv.setVisibility(View.VISIBLE);
                            }
                        };
                        // The recorder is stopped after playTime + 2000 ms, and stopping fires
                        // onStopped, which closes the engine request; a word whose playTime is 0
                        // gets a 2000 ms window.
                        handler.postDelayed(run, engWordDataBean.getPlayTime() + 2000);


                        recordTimer = new Timer(true);
                        timers.add(recordTimer);
                        word_study_recoder_dp.setVisibility(View.VISIBLE);
                        word_study_recoder_dp.setMax(engWordDataBean.getPlayTime() + 2000);
                        word_study_recoder_dp.setProgress(0);
                        recordTimer.schedule(new TimerTask() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // 更改界面
                                        word_study_recoder_dp.setProgress(word_study_recoder_dp.getProgress() + 10);
                                        if (Math.abs(word_study_recoder_dp.getProgress() - (engWordDataBean.getPlayTime() + 2000)) < 10) {
                                            recordTimer.cancel();
                                            word_study_recoder_dp.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }, 0, 10);

                    } else {
                        PopUtils.showMICPopwindow(EngWordStudyActivity.this);
                        setEnable(true);
                    }
                } else {
                    MyToastUtils.toastText(this, "网络缓慢，稍等2秒....");
                    setEnable(true);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Stops the recorder if it is running, cancels every timer in timers, stops the player and
     * hides the three rings while keeping their space. The recorder must be non-null here; the
     * swipe handlers check this before calling.
     */
    public void initProgress() {
        if (aiEngineUtils.recorder.isRunning()) {
            aiEngineUtils.recorder.stop();
        }
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
        if (player.mediaPlayer.isPlaying()) player.stop();
        word_study_score_dp.setVisibility(View.INVISIBLE);
        word_study_play_dp.setVisibility(View.INVISIBLE);
        word_study_recoder_dp.setVisibility(View.INVISIBLE);
    }


    /**
     * Fills the word strip from wordDataBeans and highlights the bean whose is_now is "true".
     */
    class GalleryAdapter extends
            RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return wordDataBeans.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(
                    R.layout.eng_word_study_topview, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.mTxt = (TextView) view
                    .findViewById(R.id.top_word_text);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder,
                                     final int position) {
            if (wordDataBeans.get(position).getIs_now().equals("true")) {
                holder.mTxt.setBackgroundResource(R.drawable.eng_word_select);
            } else {
                holder.mTxt.setBackgroundResource(R.drawable.eng_word_bg);
            }

            holder.mTxt.setText(wordDataBeans.get(position).getWord());
            // Each bind rewrites the score label with the current word's grade, so redrawing the
            // strip refreshes the score for the word now selected.
            score_tv.setText("本次得分：" + wordDataBeans.get(pos).getStar());
            holder.mTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bound position is captured here. Clicking makes that row current,
                    // reloads its data and redraws the highlight; while a recording is scored the
                    // list is locked like the buttons.
                    if (!word_record_btn.isEnabled()) return;
                    pos = position;
                    initData(pos);
                    id_recyclerview_horizontal.scrollToPosition(position);
                    GalleryAdapter.this.notifyDataSetChanged();
                    player.stop();
                    word_study_score_dp.setProgress(0);
                    word_study_play_dp.setProgress(0);
                    word_study_recoder_dp.setProgress(0);
                    word_study_score_dp.setVisibility(View.GONE);
                    word_study_play_dp.setVisibility(View.GONE);
                    word_study_recoder_dp.setVisibility(View.GONE);
                }
            });
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTxt;

            public ViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Disabling word_layout also stops its touch listener from running, which blocks swipes; the
     * strip's click handler checks word_record_btn.isEnabled to get the same lock.
     */
    public void setEnable(Boolean b) {
        word_playback_btn.setEnabled(b);
        word_play_btn.setEnabled(b);
        word_layout.setEnabled(b);
        word_record_btn.setEnabled(b);

    }

    /**
     * 录音回调
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {

        // Opens the engine request as soon as recording starts, so the chunks passed to onData
        // have a request to feed. The config asks the cloud core for en.word.score on mono 16-bit
        // 16 kHz wav, with the current word as the reference text and an audio URL attached to the
        // result.
        @Override
        public void onStarted() {
            // 开始录音
            Log.e("syw", "onStarted");

            byte[] usr_id = new byte[64];
            String cfg = "{\"coreProvideType\": \"cloud\", \"app\": {\"userId\": \""
                    + userId
                    + "\"}, \"audio\": {\"audioType\": \"wav\", \"channel\": 1, "
                    + "\"sampleBytes\": 2, \"sampleRate\": 16000}, \"request\": "
                    + "{\"coreType\": \"en.word.score\", " +
                    "\"attachAudioUrl\": 1,"+
                    "\"refText\":\""+wordDataBeans.get(pos).getWord()+"\", "
                    + "\"rank\": 100}}";

            AIEngine.aiengine_start(aiEngineUtils.engine,
                    cfg,
                    usr_id,
                    callback,
                    EngWordStudyActivity.this);
        }

        // Closing the request makes the engine return its result through callback; waitStartTime
        // marks when that wait begins.
        @Override
        public void onStopped() {
            // 停止录音
            Log.e("syw", "onStopped");
            AIEngine.aiengine_stop(aiEngineUtils.engine); // stop the current engine
            waitStartTime= System.currentTimeMillis();
        }

        @Override
        public void onData(byte[] data, int len) {
            // 录音每获取一部分数据的回调
            // 获取的数据提交给引擎
            Log.e("syw", "onData");
            // Each recorded chunk is fed in order, with its length, to the open request.
            AIEngine.aiengine_feed(aiEngineUtils.engine, data, len);
        }

    };

    /**
     * 语音评测回调接口
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        // Handles engine messages and acts only on JSON ones. A result containing errId shows a
        // toast and enables the buttons again; any other result is parsed, graded and stored on
        // the current bean.
        public int run(byte[] id, int type, byte[] buf, int size) {
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                final String result = new String(buf, 0, size).trim();
                if (result.contains("errId")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("lsq", "result:error");
                            // Error 60015 gets its own message telling the user to install a newer
                            // client; every other error asks for a retry.
                            if (result.contains("60015")) {
                                showToastCenter("证书过期，请安装最新版客户端！");
                            } else {
                                showToastCenter("识别错误，请重试");
                            }
                            setEnable(true);
                        }
                    });
                } else {
                    // The result can arrive before the delayed stop fires, so the recorder is
                    // stopped here and waitEndTime is recorded.
                    if (aiEngineUtils.recorder.isRunning()) {
                        aiEngineUtils.recorder.stop();
                        waitEndTime=System.currentTimeMillis();

                    }

                    EngSentMarkData engSentMarkData = BeanUtils
                            .getEngSentMarkData(result);
                    EngSentMarkResult markResult = engSentMarkData.getResult();
                    wordDataBeans.get(pos).setChivoxUrl(engSentMarkData.getAudioUrl());
                    wordDataBeans.get(pos).setWordMark(markResult.getOverall());

                    // parseInt throws if overall is not an integer string. Grades follow the
                    // score: 59 gives D, 60 to 69 give C, 70 to 79 give B, and 80 or more give A,
                    // so an overall of 72 becomes B.
                    int score= Integer.parseInt(markResult.getOverall());
                    if (score< 60){
                        wordDataBeans.get(pos).setStar("D");
                    } else if (score >= 60 && score < 70) {
                        wordDataBeans.get(pos).setStar("C");
                    } else if (score >= 70 && score < 80) {
                        wordDataBeans.get(pos).setStar("B");
                    } else if (score >= 80) {
                        wordDataBeans.get(pos).setStar("A");
                    }
                    // Marking the word as tested makes initData show the score layout when the
                    // user comes back to it.
                    wordDataBeans.get(pos).setIs_test("true");
                    // View updates are posted with runOnUiThread, while the bean fields above are
                    // written directly on the callback's own thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            score_tv.setText("本次得分："+wordDataBeans.get(pos).getStar());
                            setEnable(true);
                        }
                    });

                }

            }
            return 0;
        }
    };

    /**
     * The ding player is created on first use and reused on every later recording.
     */
    private void startDing() {
        if (mp == null) {
            mp = MediaPlayer.create(EngWordStudyActivity.this, R.raw.ding);
        }
        mp.setVolume(1.0f, 1.0f);
        mp.start();
    }

    /**
     * Cancels every timer, removes the pending delayed recorder stop, destroys the engine
     * utilities, stops the player and drops both callbacks.
     */
    @Override
    protected void onDestroy() {
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
        if (mp != null) {
            mp = null;
        }
        aiEngineUtils.destroy();
        handler.removeCallbacks(run);
        player.stop();

        recorderCallback = null;
        callback = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops the player before leaving so the audio does not keep playing after the screen
        // closes.
        player.stop();
        super.onBackPressed();
    }

    /**
     * A left swipe moves to the next word and a right swipe to the previous one, each refusing to
     * pass the ends of the list.
     */
    private class MyGestureListener extends GestureListener {

        public MyGestureListener(Context context) {
            super(context);
        }

        @TargetApi(Build.VERSION_CODES.FROYO)
        public boolean left() {
            // While the recorder is null the swipe is consumed with a wait message and the word
            // does not change, since initProgress would call the recorder.
            if (aiEngineUtils.recorder == null) {
                MyToastUtils.toastText(EngWordStudyActivity.this, "正在初始化，请稍等....");
                return true;
            }
            // Clears the recorder, timers, player and rings before moving, so nothing from the old
            // word keeps running on the new one.
            initProgress();
            LogUtil.showPrint(EngWordStudyActivity.class, "向左滑");

            if (pos == (wordDataBeans.size() - 1)) {
                showToastCenter("已经是最后一个单词");
            } else {
                pos = pos + 1;
                initData(pos);
                // A fresh adapter rebinds every label, moving the highlight to the new current
                // word.
                GalleryAdapter adapter = new GalleryAdapter();
                id_recyclerview_horizontal.setAdapter(adapter);
                id_recyclerview_horizontal.scrollToPosition(pos);
            }


            return super.left();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean right() {
            if (aiEngineUtils.recorder == null) {
                MyToastUtils.toastText(EngWordStudyActivity.this, "正在初始化，请稍等....");
                return true;
            }
            initProgress();
            LogUtil.showPrint(EngWordStudyActivity.class, itemWidth + "向右滑");
            if (pos == 0) {
                showToastCenter("已经是第一个单词");
            } else {
                pos = pos - 1;
                // Steps back one word; pos is 1 or more here, because pos 0 was handled just
                // above.
                initData(pos);
                GalleryAdapter adapter = new GalleryAdapter();
                id_recyclerview_horizontal.setAdapter(adapter);
                id_recyclerview_horizontal.scrollToPosition(pos);
            }


            return super.right();
        }

    }

    int itemWidth;

}
