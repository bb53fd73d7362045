/*
 * Runs a timed pronunciation drill over a list of English words, giving each word a 10-second slot
 * on a progress bar that a 10 ms timer drives. While a slot runs, the microphone records and the
 * audio is streamed to AIEngine for scoring. Pressing start plays a ding and begins the first
 * recording 900 ms later. Each slot boundary stops the recorder, and the JSON score that comes
 * back is stored on the current word before pos advances and the next recording is scheduled 800
 * ms later. When the bar fills or the end button is pressed, the scored list goes to the result
 * screen, with is_hand, isGoNext and isFirst deciding which engine results count and whether that
 * screen opens.
 */
package com.sybelia.zkstudent.english.word;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.application.MyApplication;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.EngWordDataBean;
import com.sybelia.zkstudent.bean.newBean.EngWordDataResult;
import com.sybelia.zkstudent.english.bean.EngSentMarkBean;
import com.sybelia.zkstudent.english.bean.EngWordMarkData;
import com.sybelia.zkstudent.english.bean.EngWordMarkDetail;
import com.sybelia.zkstudent.english.utils.AIEngineUtils;
import com.sybelia.zkstudent.english.utils.BeanUtils;
import com.sybelia.zkstudent.english.widget.DonutProgress;
import com.sybelia.zkstudent.english.widget.NumberProgressBar;
import com.sybelia.zkstudent.english.widget.OnProgressBarListener;
import com.sybelia.zkstudent.util.LogUtil;
import com.sybelia.zkstudent.utils.PermUtils;
import com.sybelia.zkstudent.utils.PopUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * Implements OnProgressBarListener so that word_read_pb reports to onProgressChange, which ends
 * the run once the bar is full.
 */
public class EngWordReadActivity_having extends BaseActivity implements
        OnProgressBarListener {

    private ImageView top_btnback;//返回
    private TextView top_infotxt;
    private NumberProgressBar word_read_pb, word_read_pb_back;//单词录音
    private TextView word_read_text, word_text, kewai;//单词
    private TextView tv, trans;//音标，汉意
    private TextView lesson_tv, lesson_trans_tv, pro_tv;//课文
    private ImageView word_start_btn;//开始
    private LinearLayout btn_layout;
    private TextView tv_bofang;

    private RelativeLayout rl_root;

    private DonutProgress word_read_recoder_dp;//跳动圆点

    private Bundle bundle = null;
    private LayoutInflater mInflater = null;//打气筒
    private FinalBitmap fb;
    private EngWordDataResult engWordDataResult = new EngWordDataResult();
    /**
     * Words from the received result. initView copies them into select_wordDataBeans, and only
     * that copy is scored and handed on.
     */
    public List<EngWordDataBean> wordDataBeans = new ArrayList<>();
    private List<EngWordDataBean> select_wordDataBeans = new ArrayList<>();
    private EngWordDataBean engWordDataBean = null;
    private Intent intent = null;
    /**
     * Read from the extras and passed on unchanged to the result screen.
     */
    private int flag;
    private AIEngineUtils aiEngineUtils = null;
    private String userId = "";
    private TextView example_tv;
    private TextView example_trans_tv;
    /**
     * Index of the word being shown and recorded. The engine callback advances it, and both
     * startRecoder and the recorder config read it when they run.
     */
    int pos = 0;
    /**
     * 音频文件地址
     */
    private String wavPath = "";
    /**
     * Bar maximum of 10000 units per word. The start timer adds 10 units every 10 ms, so each word
     * gets 10 s; for example, 3 words give 30000 units, or 30 s.
     */
    private int playTime = 0;
    Timer timer = null;
    private int sumTime = 0;
    /**
     * Cleared after the bar first fills, so the result screen opens at most once from
     * onProgressChange. A later onResume sets it back to true.
     */
    private boolean isFirst = true;
    /**
     * True only until the first onResume, which follows onCreate directly and must not reset
     * anything.
     */
    private boolean is_onResume = true;
    /**
     * Static, so it outlives this activity. It collects the audio URL of each scored recording in
     * order, and is cleared in onCreate, on restart and on every resume after the first.
     */
    public static ArrayList<String> wordReadAudios = new ArrayList<>();
    Timer startTimer = null;
    private MediaPlayer mp;
    private SoundPool sp;//声明一个SoundPool
    /**
     * Sound id returned by load. Every initSoundpool reloads it, because ids from a released pool
     * cannot be played.
     */
    private int hitOkSfx;//记得初始化

    private View view_pet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole drill, since no touch is needed once it starts.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_word_read_layout);
        // Clears URLs that a previous run left in the static list.
        wordReadAudios.clear();
        receiveBundle();
        initView();
        initData(0);
    }

    /**
     * A missing "bean" key leaves the empty default result, and a missing "flag" key leaves 0.
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordDataResult) bundle
                        .getSerializable("bean");
            }

            if (bundle.containsKey("flag")) {
                flag = bundle.getInt("flag");

            }
        }
    }

    public void initView() {

        fb = FinalBitmap.create(this);
        intent = new Intent();
        mInflater = LayoutInflater.from(this);
        tv_bofang = findViewById(R.id.tv_bofang);
        top_infotxt = findViewById(R.id.top_infotxt);

        image_lesson = findViewById(R.id.image_lesson);
        example_tv = findViewById(R.id.example_tv);
        kewai = findViewById(R.id.kewai);
        example_trans_tv = findViewById(R.id.example_trans_tv);
        top_btnback = findViewById(R.id.top_btnback);
        top_btnback.setVisibility(View.VISIBLE);

        word_read_pb = findViewById(R.id.word_read_pb);
        word_read_pb.setOnProgressBarListener(this);
        word_read_pb_back = findViewById(R.id.word_read_pb_back);

        word_read_text = findViewById(R.id.word_read_text);
        trans = findViewById(R.id.trans);
        lesson_tv = findViewById(R.id.lesson_tv);
        lesson_trans_tv = findViewById(R.id.lesson_trans_tv);

        word_start_btn = findViewById(R.id.word_start_btn);

        btn_layout = findViewById(R.id.btn_layout);

        tv = findViewById(R.id.tv);
        pro_tv = findViewById(R.id.pro_tv);

        word_read_recoder_dp = findViewById(R.id.word_read_recoder_dp);
        word_read_recoder_dp.setVisibility(View.GONE);

        no_content = findViewById(R.id.no_content);
        example_lay = findViewById(R.id.example_lay);
        rl_root = findViewById(R.id.rl_root);
        view_pet = findViewById(R.id.view_pet);
        // select_wordDataBeans is still empty at this point, so this shows 0/0 and setImageWidth
        // takes its fixed 50 px branch. onResume writes the real count later.
        pro_tv.setText("0/" + select_wordDataBeans.size());
        setImageWidth("0/" + select_wordDataBeans.size());

        Typeface typeFace = Typeface.createFromAsset(getAssets(),
                "fonts/fi.ttf");
        word_read_text.setTypeface(typeFace);

        // The copy loop needs getWordDataBeans to return a non-null list.
        wordDataBeans = engWordDataResult.getWordDataBeans();
        for (int j = 0; j < wordDataBeans.size(); j++) {
            select_wordDataBeans.add(wordDataBeans.get(j));
        }
        playTime = select_wordDataBeans.size() * 10000;

        word_read_pb.setMax(playTime);

        mInflater = LayoutInflater.from(this);
        // The recorder and engine are shared through the application object. Back, the key handler
        // and onDestroy call destroy on them when leaving.
        aiEngineUtils = ((MyApplication) getApplication()).aiEngineUtils;
        userId = PreferencesManager.getInstance().getString("user_id", "");

        initSoundpool();
    }

    /**
     * Stream ID 5 and quality 0 are passed as given. onResume and the restart button call this
     * again after the pool may have been released; a pool still open is released first.
     */
    private void initSoundpool() {
        if (sp != null) sp.release();
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        hitOkSfx = sp.load(this, R.raw.ding, 1);
    }

    private ImageView image_lesson;
    private TextView no_content;
    private LinearLayout example_lay;

    /**
     * Shows the word at position, which must be a valid index into select_wordDataBeans. The
     * example block and the kewai label hide when the word has no example, and the lesson block
     * gives way to no_content when the lesson text is empty.
     */
    public void initData(int position) {
        engWordDataBean = select_wordDataBeans.get(position);
        if (!TextUtils.isEmpty(engWordDataBean.getExample())) {
            kewai.setVisibility(View.VISIBLE);
            example_tv.setVisibility(View.VISIBLE);
            example_trans_tv.setVisibility(View.VISIBLE);
            example_tv.setText(engWordDataBean.getExample());
            example_trans_tv.setText(engWordDataBean.getExample_trans());
            Log.e("example_tv", engWordDataBean.getExample());
        } else {
            kewai.setVisibility(View.GONE);
            example_tv.setVisibility(View.GONE);
            example_trans_tv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(engWordDataBean.getImage())) {
            fb.display(image_lesson, engWordDataBean.getImage());
        } else {
            // When the word has no image, the last picture is cleared and this background is
            // shown; with an image, FinalBitmap loads it into the view.
            image_lesson.setImageDrawable(null);
            image_lesson.setBackgroundResource(R.drawable.eng_no_bg);
        }
        word_read_text.setText(engWordDataBean.getWord());
        tv.setText("[" + engWordDataBean.getPhonetic() + "]");//phonetic 音标
        trans.setText("释义：" + engWordDataBean.getTranslation());
        if (engWordDataBean.getLesson().equals("")) {
            example_lay.setVisibility(View.GONE);
            no_content.setVisibility(View.VISIBLE);
        } else {
            example_lay.setVisibility(View.VISIBLE);
            no_content.setVisibility(View.GONE);
        }
        lesson_tv.setText(engWordDataBean.getLesson());
        lesson_trans_tv.setText(engWordDataBean.getLesson_trans());

    }

    /**
     * progress is "done/total". At 0 the marker has a fixed width of 50 px. Otherwise it spans
     * that fraction of rl_root; for example, 2/5 of a 1000 px root gives 400 px.
     */
    public void setImageWidth(String progress) {
        String[] parts = progress.split("/");

        final int done = Integer.parseInt(parts[0]);
        final int total = Integer.parseInt(parts[1]);

        // Posting defers the resize until rl_root has been laid out, so getWidth returns its
        // measured size. Multiplying before dividing stops integer division from rounding small
        // fractions down to 0.
        rl_root.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) view_pet.getLayoutParams();
                if (done == 0) {
                    params.width = 50;
                } else {
                    params.width = rl_root.getWidth() * done / total;
                }
                view_pet.setLayoutParams(params);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {

            // Start: resets both bars, shows word 1 as 1/n, swaps the start button for the control
            // row, and starts the 10 ms tick timer.
            case R.id.word_start_btn:

                word_read_pb.setVisibility(View.VISIBLE);
                word_read_pb.setProgress(0);
                word_read_recoder_dp.setProgress(0);
                word_read_recoder_dp.setMax(10000);
                word_read_recoder_dp.setVisibility(View.VISIBLE);
                pos = 0;

                initData(pos);
                pro_tv.setText((pos + 1) + "/" + select_wordDataBeans.size());
                setImageWidth((pos + 1) + "/" + select_wordDataBeans.size());
                LogUtil.showError(EngWordReadActivity.class, "单词+开始按钮" + pos);
                // Stops any recording that is still running, so that the first startRecoder of
                // this run begins cleanly.
                if (aiEngineUtils.recorder != null) {
                    if (aiEngineUtils.recorder.isRunning()) {
                        aiEngineUtils.recorder.stop();
                    }
                }
                word_start_btn.setVisibility(View.GONE);
                tv_bofang.setVisibility(View.GONE);
                btn_layout.setVisibility(View.VISIBLE);
                // Each tick runs on the timer's thread and hands the work to the UI thread, where
                // it adds 10 to both bars. One word slot of 10000 units therefore lasts 10 s.
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                word_read_pb.incrementProgressBy(10);
                                word_read_recoder_dp.setProgress(word_read_recoder_dp
                                        .getProgress() + 10);

                                // At each word boundary (10000, 20000, ...), the donut starts over
                                // for the next word.
                                if (word_read_pb.getProgress() % 10000 == 0) {
                                    word_read_recoder_dp.setMax(10000);
                                    word_read_recoder_dp.setProgress(0);
                                }

                                // Matches only the first tick, at progress 10: the ding plays, and
                                // the first recording starts 900 ms later. The engine callback
                                // starts the recordings for later words.
                                if (word_read_pb.getProgress() == 10) {

                                    sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                                    startTimer = new Timer();
                                    timers.add(startTimer);
                                    startTimer.schedule(new TimerTask() {

                                        @Override
                                        public void run() {

                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    startRecoder();
                                                }
                                            });

                                        }
                                    }, 900);
                                }

                                // Each boundary stops the recording with is_hand false, so the
                                // engine's score is kept, and that score moves the drill on. The
                                // last boundary equals the bar's max, which onProgressChange also
                                // handles.
                                if (word_read_pb.getProgress() % 10000 == 0) {
                                    is_hand = false;
                                    stopRecoder();
                                }
                            }
                        });
                    }
                }, 0, 10);
                break;
            // With isGoNext false, the score of the recording being stopped makes the callback
            // tear down and open the result screen instead of moving on.
            case R.id.end_btn:
                isGoNext = false;
                is_hand = false;
                stopRecoder();
                break;
            // Back button: releases the sound pool, timers and engine, then closes without showing
            // results.
            case R.id.top_btnback:
                sp.release();
                if (timer != null) {
                    timer.cancel();

                }
                if (startTimer != null) {
                    startTimer.cancel();

                }
                aiEngineUtils.destroy();
                for (int i = 0; i < timers.size(); i++) {
                    timers.get(i).cancel();
                }
                finish();
                break;
            case R.id.word_restart_btn:
                // With is_hand true, the callback drops the score of the recording being stopped,
                // so it cannot land on a word that was just reset.
                is_hand = true;

                stopRecoder();
                // Clears every word's score, star, bad-phone list, audio path and test flag, and
                // the run's recording URLs, so the next run starts blank.
                wordReadAudios.clear();
                for (int i = 0; i < select_wordDataBeans.size(); i++) {
                    select_wordDataBeans.get(i).setChivoxUrl("");
                    select_wordDataBeans.get(i).setStar("");
                    select_wordDataBeans.get(i).setWordMark("");
                    select_wordDataBeans.get(i).setBadList(
                            new ArrayList<String>());
                    select_wordDataBeans.get(i).setSound_path("");
                    select_wordDataBeans.get(i).setIs_test("");
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (startTimer != null) {
                    startTimer.cancel();
                }

                word_read_recoder_dp.setProgress(0);
                word_read_recoder_dp.setVisibility(View.VISIBLE);
                word_read_pb.setVisibility(View.VISIBLE);

                word_start_btn.setVisibility(View.VISIBLE);
                tv_bofang.setVisibility(View.VISIBLE);
                btn_layout.setVisibility(View.GONE);

                pos = 0;

                initData(pos);
                // Shows 0/n and the 50 px marker until start is pressed again.
                pro_tv.setText(pos + "/" + select_wordDataBeans.size());
                setImageWidth((pos) + "/" + select_wordDataBeans.size());
                LogUtil.showError(EngWordReadActivity.class, "onResume" + pos);
                // Rebuilt because the end-of-run path releases the pool.
                initSoundpool();

                break;
            default:
                break;
        }
    }

    /**
     * Sends the scored list, the original result and flag to the result screen, finishes this
     * activity, and sets isGoNext back to true. The engine callback, its error branch and
     * onProgressChange call it.
     */
    public void goNext() {
        intent.setClass(this, EngWordReadResultActivity.class);
        intent.putExtra("list", (Serializable) select_wordDataBeans);
        intent.putExtra("bean", engWordDataResult);
        intent.putExtra("flag", flag);
        Log.e("syw", "wordReadAudios:" + wordReadAudios.size());
        startActivity(intent);
        finish();
        isGoNext = true;
    }


    /**
     * Acts only when the bar is full, after the last word's slot.
     */
    @Override
    public void onProgressChange(int current, int max) {

        if (current == max) {
            is_hand = false;
            // A last recording still running is scored first, and its result opens the result
            // screen, as after the end button.
            if (isFirst && aiEngineUtils.recorder.isRunning()) isGoNext = false;
            stopRecoder();

            // Stops the 10 ms ticks. A cancelled Timer cannot be scheduled again, so start creates
            // a new one.
            timer.cancel();

            LogUtil.showError(EngWordReadActivity.class, isFirst + "isFirst");
            // isFirst makes sure the result screen is opened only once per run, otherwise 800 ms
            // after the end. onResume sets it back to true for a new run.
            if (isFirst && isGoNext) {
                startTimer = new Timer();
                timers.add(startTimer);
                startTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                goNext();
                            }
                        });

                    }
                }, 800);
            }
            isFirst = false;
        }

    }

    /**
     * Holds every one-shot delay Timer so that back, pause and onDestroy can cancel pending
     * recordings or navigation. startTimer refers only to the latest of them.
     */
    List<Timer> timers = new ArrayList<>();
    /**
     * When true, the engine callback returns at once and discards its result. Restart, pause and
     * later resumes set it before stopping; the boundary stop, end button and full bar clear it
     * first so that the score counts.
     */
    private boolean is_hand = false;
    /**
     * Links AIRecorder to AIEngine: starting opens a scoring session, each audio chunk is fed to
     * it, and stopping closes it so the engine reports through callback.
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {

        @Override
        public void onStarted() {
            // Passed zero-filled to aiengine_start.
            byte[] customInfo = new byte[64]; // 生命周期内无需重复修改
            // Asks for cloud word scoring (en.word.score) of mono 16 kHz 16-bit WAV, using the
            // word at pos when recording starts as the reference text, requests an audio URL in
            // the result, and passes rank 100 as given.
            String cfg = "{"
                    + "\"coreProvideType\": \"cloud\","
                    + " \"app\": {\"userId\": \""
                    + userId
                    + "\"},"
                    + " \"audio\": {"
                    + "\"audioType\": \"wav\","
                    + " \"channel\": 1,"
                    + " \"sampleBytes\": 2,"
                    + " \"sampleRate\": 16000}, \"request\": {\"coreType\": \"en.word.score\""
                    + ", \"attachAudioUrl\": " + 1 + ",\"refText\":\"" + select_wordDataBeans.get(pos).getWord() + "\""
                    + ", \"rank\": 100}" + "}";

            AIEngine.aiengine_start(aiEngineUtils.engine, cfg, customInfo, callback, EngWordReadActivity_having.this);

        }

        @Override
        public void onStopped() {
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            // Records when the session was asked to stop.
            waitStartTime = System.currentTimeMillis();
        }

        @Override
        public void onData(byte[] data, int len) {
            AIEngine.aiengine_feed(aiEngineUtils.engine, data, len);// push data
        }
    };
    Handler h = null;

    /**
     * Handles only JSON messages and returns 0 in every case. UI work is posted to the UI thread.
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] info, int infoType, byte[] buffer, int size) {

            if (is_hand) {
                return 0;
            }
            if (infoType == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {

                String result = new String(buffer, 0, size).trim();
                // Any result containing errId counts as a failure. It is not scored, and no new
                // recording is scheduled.
                if (result.contains("errId")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("lsq", "result:error");
                            // A failure containing 60015 gets its own message, and any other
                            // failure gets a generic retry prompt.
                            if (result.contains("60015")) {
                                showToastCenter("证书过期，请安装最新版客户端！");
                            } else {
                                showToastCenter("识别错误，请重试！");
                            }
                            // After the end the result screen opens without this word's score.
                            if (!isGoNext) goNext();
                        }
                    });
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String audio = obj.optString("audioUrl");
                        audio = "http://" + audio + ".mp3";
                        wordReadAudios.add(audio);
                        Log.e("syw", "返回result时间:" + System.currentTimeMillis());
                        Log.e("syw", "返回result:" + result);
                        Log.e("syw", "audioUrl:" + audio);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtil.showError(EngChapterRepeatActivity.class, result);
                    EngWordMarkData engWordMarkData = BeanUtils
                            .getEngWordMarkData(result);
                    ArrayList<EngWordMarkDetail> details = engWordMarkData
                            .getResult().getDetails();
                    EngWordMarkDetail engWordMarkDetail = new EngWordMarkDetail();
                    int scores = 0;
                    // Averages the detail scores and appends each phone that scores below 60 to
                    // the word's bad list. For example, detail scores 70 and 85 give 155 / 2 = 77,
                    // because the division is integer.
                    for (int j = 0; j < details.size(); j++) {
                        engWordMarkDetail = details.get(j);
                        scores += Integer.parseInt(engWordMarkDetail.getScore());
                        for (int k = 0; k < engWordMarkDetail.getPhones()
                                .size(); k++) {
                            EngSentMarkBean engSentMarkBean = engWordMarkDetail
                                    .getPhones().get(k);
                            if (Integer
                                    .parseInt(engSentMarkBean.getScore()) < 60) {

                                LogUtil.showError(EngWordReadActivity.class,
                                        engSentMarkBean.getCharS());
                                select_wordDataBeans.get(pos).getBadList()
                                        .add(engSentMarkBean.getCharS());
                            }
                        }
                    }
                    scores = scores / details.size();
                    select_wordDataBeans.get(pos).setChivoxUrl(
                            engWordMarkData.getAudioUrl());
                    select_wordDataBeans.get(pos).setWordMark(scores + "");
                    // Grade bands are below 60 for D, 60–69 for C, 70–79 for B, and 80 and up for
                    // A, so 77 is a B.
                    if (scores < 60) {
                        select_wordDataBeans.get(pos).setStar("D");

                    } else if (scores >= 60 && scores < 70) {
                        select_wordDataBeans.get(pos).setStar("C");

                    } else if (scores >= 70 && scores < 80) {
                        select_wordDataBeans.get(pos).setStar("B");

                    } else if (scores >= 80) {
                        select_wordDataBeans.get(pos).setStar("A");

                    }

                    // Marks the word as scored for the result screen.
                    select_wordDataBeans.get(pos).setIs_test("true");
                    LogUtil.showError(EngWordReadActivity.class, "叮" + pos);

                    // The ding plays only when another word follows.
                    if (pos != select_wordDataBeans.size() - 1) {
                        sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                    }
                    // Schedules the next recording 800 ms from now. pos is advanced below well
                    // before that, so startRecoder then records the next word.
                    startTimer = new Timer();
                    timers.add(startTimer);
                    startTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    startRecoder();
                                }
                            });

                        }
                    }, 800);

                    Log.e("syw", "isGoNext:" + isGoNext);
                    // The normal flow shows the next word, unless this score was for the last one.
                    if (isGoNext) {
                        if (pos != select_wordDataBeans.size() - 1) {
                            pos++;
                            LogUtil.showError(EngWordReadActivity.class,
                                    "位置" + pos);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    initData(pos);

                                    pro_tv.setText((pos + 1) + "/"
                                            + select_wordDataBeans.size());
                                    setImageWidth((pos + 1) + "/"
                                            + select_wordDataBeans.size());

                                    LogUtil.showError(EngWordReadActivity.class,
                                            "单词+下一个" + pos);
                                }
                            });
                        }
                    } else {
                        // With isGoNext false (end button, or a full bar while the recording was
                        // running), the run tears down and opens the results with this score
                        // included.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sp.release();
                                if (timer != null) {
                                    timer.cancel();

                                }
                                if (startTimer != null) {
                                    startTimer.cancel();
                                }
                                stopRecoder();
                                goNext();
                            }
                        });
                    }
                }
            }
            return 0;
        }
    };
    /**
     * True while the drill should go on word by word. False means the next score ends the run, and
     * goNext sets it back to true.
     */
    private boolean isGoNext = true;

    /**
     * Stops the recorder only if it is running. Through recorderCallback.onStopped this closes the
     * engine session, which yields a score unless is_hand is set.
     */
    public void stopRecoder() {

        Log.e("syw", "结束录音时间:" + System.currentTimeMillis());
        Log.e("syw", "结束录音");

        if (aiEngineUtils.recorder.isRunning()) {
            aiEngineUtils.recorder.stop();
        }

    }

    /**
     * Records the word at pos into a new WAV file, named by timestamp, under downTemp on external
     * storage. The path is saved on the word before the microphone check, so if permission is
     * missing the path stays set and the popup shows instead of a recording.
     */
    public void startRecoder() {

        Log.e("syw", "开始录音时间:" + System.currentTimeMillis());
        Log.e("syw", "开始录音");
        if (pos < select_wordDataBeans.size()) {
            wavPath = FileUtils.getSDCardPath() + "/downTemp/"
                    + System.currentTimeMillis() + ".wav";
            select_wordDataBeans.get(pos).setSound_path(wavPath);
            if (aiEngineUtils.recorder != null) {
                if (!PermUtils.checkMicPermission(this)) {
                    PopUtils.showMICPopwindow(this);
                    return;
                }
                aiEngineUtils.recorder.start(wavPath, recorderCallback);
                LogUtil.showPrint(EngWordReadActivity.class, "录音文件" + wavPath
                        + pos);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the sound pool, every timer and the shared engine when the activity goes away.
        sp.release();
        if (timer != null) {
            timer.cancel();
        }
        if (startTimer != null) {
            startTimer.cancel();
        }

        aiEngineUtils.destroy();
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();

        }
        super.onDestroy();
    }

    private long waitStartTime, waitEndTime;

    @Override
    protected void onResume() {

        // The first resume follows onCreate directly, and the run has not started yet.
        if (is_onResume) {
            is_onResume = false;
        } else {
            // A later resume discards the interrupted run: a score still in flight is ignored, all
            // word results are cleared, and the result screen may open again.
            is_hand = true;

            stopRecoder();
            wordReadAudios.clear();
            for (int i = 0; i < select_wordDataBeans.size(); i++) {
                select_wordDataBeans.get(i).setChivoxUrl("");
                select_wordDataBeans.get(i).setStar("");
                select_wordDataBeans.get(i).setWordMark("");
                select_wordDataBeans.get(i).setBadList(
                        new ArrayList<String>());
                select_wordDataBeans.get(i).setSound_path("");
                select_wordDataBeans.get(i).setIs_test("");
            }
            isFirst = true;
        }
        // From here on both paths reset the screen to its pre-start state, showing word 1 and 0/n,
        // with a fresh sound pool.
        if (timer != null) {
            timer.cancel();
        }
        if (startTimer != null) {
            startTimer.cancel();
        }

        word_read_recoder_dp.setProgress(0);
        word_read_recoder_dp.setVisibility(View.VISIBLE);
        word_read_pb.setVisibility(View.VISIBLE);

        word_start_btn.setVisibility(View.VISIBLE);
        tv_bofang.setVisibility(View.VISIBLE);
        btn_layout.setVisibility(View.GONE);

        pos = 0;
        initData(pos);
        pro_tv.setText(pos + "/" + select_wordDataBeans.size());
        setImageWidth(pos + "/" + select_wordDataBeans.size());
        LogUtil.showError(EngWordReadActivity.class, "onResume" + pos);
        initSoundpool();
        super.onResume();
    }

    /**
     * is_hand is set so that stopping the recording does not score it. Every timer is cancelled,
     * so the run halts, and the next onResume restarts it from the start screen.
     */
    @Override
    protected void onPause() {
        is_hand = true;
        if (timer != null) {
            timer.cancel();
        }
        if (startTimer != null) {
            startTimer.cancel();
        }

        if (aiEngineUtils.recorder != null) {
            stopRecoder();
        }

        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();

        }
        super.onPause();
    }

    /**
     * Back releases everything and finishes the same way as the back button. It returns false for
     * every key, so the event is reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sp.release();
            if (timer != null) {
                timer.cancel();

            }
            if (startTimer != null) {
                startTimer.cancel();

            }
            aiEngineUtils.destroy();
            for (int i = 0; i < timers.size(); i++) {
                timers.get(i).cancel();
            }
            finish();
        }
        return false;
    }
}
