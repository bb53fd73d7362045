/*
 * Runs a timed word-reading test: each selected word gets a ten-second slot on a shared progress
 * bar, during which a ding plays, the microphone records, and the audio is streamed to the Chivox
 * engine for scoring. A Timer ticking every 10 ms drives the bar, and each 10000-unit boundary
 * stops the recorder. Stopping ends the engine session, and the engine's JSON result stores score,
 * grade and weak phonemes on the current word, advances pos and schedules the next recording 800
 * ms later. When the bar fills or the end button is pressed, the scored list and the received bean
 * are sent to EngWordReadResultActivity. The flags is_hand, isFirst and isGoNext are shared by the
 * UI thread, timer threads and engine callbacks; they decide whether a result is dropped and
 * whether and when the result screen opens.
 */
package com.sybelia.zkstudent.english.word;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.application.MyApplication;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.english.bean.EngSentMarkBean;
import com.sybelia.zkstudent.english.bean.EngWordMarkData;
import com.sybelia.zkstudent.english.bean.EngWordMarkDetail;
import com.sybelia.zkstudent.english.bean.EngWordReadBean;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.FileUtils;

/*
 *单词测认读
 *
 */

public class EngWordReadActivity extends BaseActivity implements OnProgressBarListener, View.OnClickListener {

    /**
     * 音频地址集合
     */
    public static ArrayList<String> wordReadAudios = new ArrayList<>();
    private Bundle bundle = null;
    private TextView word_read_text, word_text;
    private TextView trans; //翻译
    private TextView no_content;
    private MediaPlayer mp;
    private LinearLayout btn_layout; //停止播放
    private TextView top_infotxt; //标题
    private ImageView top_btnback; //返回
    private DonutProgress word_read_recoder_dp; //录音进度条 默认隐藏
    private NumberProgressBar word_read_pb, word_read_pb_back; //进度条
    private TextView pro_tv;
    private TextView lesson_tv, lesson_trans_tv;//例句与翻译
    private LayoutInflater mInflater = null; //加载资源的这工具类


    /**
     * Replaced by the "bean" extra when receiveBundle finds one; initView reads data.title and
     * data.words from it, and goNext passes it on unchanged.
     */
    private EngWordReadBean engWordDataResult = new EngWordReadBean();

    /**
     * All words of the lesson as received; only those flagged isSelect are copied into
     * select_wordDataBeans.
     */
    public List<EngWordReadBean.DataBean.WordsBean> wordDataBeans = new ArrayList<>();
    /**
     * The words actually tested, in order; pos indexes into it, and the engine callback writes
     * score, grade, bad phonemes and audio URL onto these same objects, which goNext sends to the
     * result screen.
     */
    private List<EngWordReadBean.DataBean.WordsBean> select_wordDataBeans = new ArrayList<>();

    /**
     * The word currently displayed, set by initData.
     */
    private EngWordReadBean.DataBean.WordsBean engWordDataBean = null;
    private ImageView word_start_btn; //开始录音
    private Intent intent = null;

    private AIEngineUtils aiEngineUtils = null;
    private String userId = ""; //userId

    /**
     * Index of the word being recorded and scored; reset to 0 on start, restart and resume, and
     * advanced only by the engine callback after a result, never past the last index.
     */
    int pos = 0; //执行哪一个当前的单选
    private String wavPath = "";
    /**
     * Total bar length: 10000 units per selected word, e.g. 3 words give 30000; the timer adds 10
     * every 10 ms, so each word nominally gets ten seconds.
     */
    private int playTime = 0;
    /**
     * Drives the progress bar during a session; cancelled when the bar fills and on restart,
     * pause, back and destroy.
     */
    Timer timer = null;
    private int sumTime = 0;
    private ImageView word_restart_btn;
    /**
     * Lets onProgressChange act only once per session; set false the first time the bar reaches
     * its max and set true again when a later onResume resets the test.
     */
    private boolean isFirst = true;
    /**
     * Makes the first onResume, right after onCreate, skip clearing results; later resumes, such
     * as returning from the result screen, reset every word.
     */
    private boolean is_onResume = true;
    /**
     * Only the latest one-shot 800 ms timer (delayed recording start or delayed result screen);
     * earlier ones are reachable only through timers.
     */
    Timer startTimer = null;
    /**
     * True means the result screen opens from the delayed timer in onProgressChange; false means
     * the next engine result or error opens it. goNext sets it back to true.
     */
    private boolean isGoNext = true;
    private LinearLayout example_lay = null;

    /**
     * Every one-shot timer created, so pause, back and destroy can cancel all of them, not only
     * the one in startTimer.
     */
    List<Timer> timers = new ArrayList<Timer>();
    private SoundPool sp; // SoundPoll 声明
    /**
     * Sound id returned by SoundPool.load for the ding; it belongs to the current pool and is
     * reloaded whenever initSoundpool recreates it.
     */
    private int hitOkSfx;
    /**
     * While true, engine results are discarded; set on restart, pause and later resumes so an
     * interrupted recording is not scored, and cleared before each stop that should produce a
     * score.
     */
    private boolean is_hand = false;
    private long waitStartTime, waitEndTime; //可以作为静止录音时间的判断(暂时没用)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_word_read_layout);
        // The list is static and outlives this activity, so audio links from an earlier session
        // are dropped here.
        wordReadAudios.clear();

        receiveBundle();
        initView();
        // Requires at least one selected word; get(0) on an empty selection throws.
        initData(0);

    }

    /**
     * 获取传递过来的数据
     */
    private void receiveBundle() {
        // Without a "bean" extra, engWordDataResult keeps its default instance.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordReadBean) bundle.getSerializable("bean");
            }
        }

    }

    /**
     * 初始化控件
     */
    public void initView() {
        intent = new Intent();
        mInflater = LayoutInflater.from(this);

        top_infotxt = findViewById(R.id.top_infotxt);
        top_btnback = findViewById(R.id.top_btnback);
        word_restart_btn = findViewById(R.id.word_restart_btn);
        word_restart_btn.setOnClickListener(this);
        top_btnback.setVisibility(View.VISIBLE);
        top_infotxt.setText(engWordDataResult.data.title + "单词测认读");
        word_read_pb = findViewById(R.id.word_read_pb);
        word_read_pb.setOnProgressBarListener(this);

        word_read_pb_back = findViewById(R.id.word_read_pb_back);
        word_read_text = findViewById(R.id.word_read_text);
        trans = findViewById(R.id.trans);
        lesson_tv = findViewById(R.id.lesson_tv);
        lesson_trans_tv = findViewById(R.id.lesson_trans_tv);
        word_start_btn = findViewById(R.id.word_start_btn);
        btn_layout = findViewById(R.id.btn_layout);
        pro_tv = findViewById(R.id.pro_tv);
        word_read_recoder_dp = findViewById(R.id.word_read_recoder_dp);
        word_read_recoder_dp.setVisibility(View.GONE);
        example_lay = findViewById(R.id.example_lay);
        no_content = findViewById(R.id.no_content);
        pro_tv.setText("0/" + select_wordDataBeans.size());
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/fi.ttf");
        word_read_text.setTypeface(tf);
        wordDataBeans = engWordDataResult.data.words;
        // Keeps only words marked isSelect, in their original order.
        for (int i = 0; i < wordDataBeans.size(); i++) {
            if (wordDataBeans.get(i).isSelect) {
                select_wordDataBeans.add(wordDataBeans.get(i));
            }
        }
        // The max must stay a multiple of the 10000-unit slot that the tick handler tests with %
        // 10000.
        playTime = select_wordDataBeans.size() * 10000;
        word_read_pb.setMax(playTime);

        mInflater = LayoutInflater.from(this);
        // The engine and recorder are reached through the helper held by the application object.
        aiEngineUtils = ((MyApplication) getApplication()).aiEngineUtils;
        // Sent as the user id in every scoring request.
        userId = PreferencesManager.getInstance().getString("user_id", "");
        initSoundpool();

    }


    /**
     * Recreated on restart and every resume because the pool is released on back, destroy and when
     * a result opens the result screen; the ding id is reloaded with it.
     */
    private void initSoundpool() {
        if (sp != null) sp.release();
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        hitOkSfx = sp.load(this, R.raw.ding, 1);
    }

    /**
     * 通过pos 来匹配显示数据
     *
     * @param pos
     */
    public void initData(int pos) {
        // Throws if pos is outside the selected list; callers pass 0 or an index the engine
        // callback has already bounded.
        engWordDataBean = select_wordDataBeans.get(pos);
        word_read_text.setText(engWordDataBean.word);
        trans.setText("释义：" + engWordDataBean.translation);
        // An empty lesson hides the example block and shows the no-content view instead.
        if (engWordDataBean.lesson.equals("")) {
            example_lay.setVisibility(View.GONE);
            no_content.setVisibility(View.VISIBLE);
        } else {
            example_lay.setVisibility(View.VISIBLE);
            no_content.setVisibility(View.GONE);
        }
        lesson_tv.setText(engWordDataBean.lesson);
        lesson_trans_tv.setText(engWordDataBean.lesson_translation);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same teardown as the back key: pool, all timers and engine helper, then finish.
            case R.id.top_btnback: //返回上一个activity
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
            case R.id.word_start_btn: //开始录音并且播放
                word_read_pb.setVisibility(View.VISIBLE);
                word_read_pb.setProgress(0);
                word_read_recoder_dp.setProgress(0);
                word_read_recoder_dp.setMax(10000);
                word_read_recoder_dp.setVisibility(View.VISIBLE);
                pos = 0;
                initData(pos);
                pro_tv.setText((pos + 1) + "/" + select_wordDataBeans.size());
                LogUtil.showError(EngWordReadActivity.class, "单词+开始按钮" + pos);
                // A recording left running is stopped so the first word starts fresh.
                if (aiEngineUtils.recorder != null && aiEngineUtils.recorder.isRunning()) {
                    aiEngineUtils.recorder.stop();
                }
                word_start_btn.setVisibility(View.GONE);
                btn_layout.setVisibility(View.VISIBLE);
                // Ticks every 10 ms adding 10, so progress counts nominal milliseconds; all view
                // changes are posted to the UI thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                word_read_pb.incrementProgressBy(10);
                                word_read_pb_back.setVisibility(View.GONE);
                                word_read_recoder_dp.setProgress(word_read_recoder_dp.getProgress() + 10);
                                // At each word boundary (10000, 20000, ...) the donut restarts for
                                // the next word.
                                if (word_read_pb.getProgress() % 10000 == 0) {
                                    word_read_recoder_dp.setMax(10000);
                                    word_read_recoder_dp.setProgress(0);
                                }
                                // Only the first tick (progress 10) starts a recording from here:
                                // a ding, then recording 800 ms later; later words are started by
                                // the engine callback after each result.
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
                                    }, 800);
                                }
                                // At each boundary the recording is stopped with results enabled;
                                // the engine result that follows scores the word and moves pos on.
                                if (word_read_pb.getProgress() % 10000 == 0) {
                                    is_hand = false;
                                    stopRecoder();
                                }
                            }
                        });
                    }
                }, 0, 10);

                break;
            case R.id.word_restart_btn: //重新开始 刷新
                // Set before stopping so the interrupted recording's result is dropped; every
                // word's result fields are then cleared.
                is_hand = true;
                stopRecoder();
                wordReadAudios.clear();
                for (int i = 0; i < select_wordDataBeans.size(); i++) {
                    select_wordDataBeans.get(i).setChivoxUrl("");
                    select_wordDataBeans.get(i).setStar("");
                    select_wordDataBeans.get(i).setWordMark("");
                    select_wordDataBeans.get(i).setBadList(new ArrayList<String>());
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
                word_read_pb.setVisibility(View.GONE);
                word_start_btn.setVisibility(View.VISIBLE);
                btn_layout.setVisibility(View.GONE);
                pos = 0;
                initData(pos);
                // Shows 0 of N until the start button is pressed again.
                pro_tv.setText(pos + "/" + select_wordDataBeans.size());
                LogUtil.showError(EngWordReadActivity.class, "onResume" + pos);
                initSoundpool();
                break;
            case R.id.end_btn: //手动提前结束
                // Makes the result of the recording stopped here open the result screen at once
                // instead of waiting for the bar to fill.
                isGoNext = false;
                is_hand = false;
                stopRecoder();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转下一个activity
     */
    public void goNext() {
        // Sends the scored word list and the received bean; isGoNext returns to true so a later
        // session again waits for the bar.
        intent.setClass(this, EngWordReadResultActivity.class);
        intent.putExtra("list", (Serializable) select_wordDataBeans);
        intent.putExtra("bean", engWordDataResult);
        startActivity(intent);
        isGoNext = true;
    }


    @Override
    public void onProgressChange(int current, int max) {
        // Runs when the bar reaches its max, e.g. 30000 for three words.
        if (current == max) {
            is_hand = false;
            // A last recording still running is scored first, and its result opens the result
            // screen, as after the end button; otherwise it opens 800 ms after the end.
            if (isFirst && aiEngineUtils.recorder.isRunning()) isGoNext = false;
            stopRecoder();
            timer.cancel();
            LogUtil.showError(EngWordReadActivity.class, isFirst + "isFirst");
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
     * 结束录音
     */
    public void stopRecoder() {
        // Only a running recorder is stopped; its onStopped callback then ends the engine session.
        if (aiEngineUtils.recorder.isRunning()) {
            aiEngineUtils.recorder.stop();
        }
    }

    public void startRecoder() {
        //开始录音
        if (pos < select_wordDataBeans.size()) {
            // Each recording gets its own millisecond-stamped file under downTemp on the SD card.
            wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
            select_wordDataBeans.get(pos).setSound_path(wavPath);
            if (aiEngineUtils.recorder != null) {
                //检查录音权限
                if (PermUtils.checkMicPermission(this)) {
                    aiEngineUtils.recorder.start(wavPath, recorderCallback);
                    LogUtil.showPrint(EngWordReadActivity.class, "录音文件" + wavPath + pos);
                } else {
                    // Without microphone permission a prompt is shown and nothing is recorded, so
                    // no result arrives and pos does not advance.
                    PopUtils.showMICPopwindow(this);
                }
            }
        }
    }

    /**
     * 设置AIRecorder.Callback回调事件
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
            byte[] usrdata = new byte[64];
            // Cloud word-scoring request with the current word as reference text: mono WAV, 2-byte
            // samples at 16000 Hz, rank 100, and an audio URL attached to the result.
            String cfg = "{\"coreProvideType\": \"cloud\", "
                    + "\"app\": {\"userId\": \"" + userId + "\"}, "
                    + "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, "
                    + "\"request\": {\"coreType\": \"en.word.score\", \"attachAudioUrl\": 1,"
                    + "\"refText\":\"" + select_wordDataBeans.get(pos).word + "\""
                    + ", \"rank\": 100}}";
            // Results for this session arrive through callback.
            AIEngine.aiengine_start(aiEngineUtils.engine, cfg, usrdata, callback, EngWordReadActivity.this);
        }

        @Override
        public void onData(byte[] data, int len) {
            // Streams each recorded chunk to the engine as it arrives.
            AIEngine.aiengine_feed(aiEngineUtils.engine, data, len);

        }

        @Override
        public void onStopped() {
            // Ends the engine session, after which the final JSON result reaches callback.
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            waitStartTime = System.currentTimeMillis();
        }
    };

    /**
     * Handler事件
     */
    Handler handler = null;

    /**
     * 设置AIEngine.aiengine_callback回调事件
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int size) {
            // While is_hand is set every message is dropped, so recordings stopped by restart,
            // pause or resume are never scored.
            if (is_hand) {

            } else {
                if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                    final String result = new String(data, 0, size).trim();
                    // A result mentioning errId is treated as a server error: the word gets no
                    // score and pos does not advance.
                    if (result.contains("errId")) {//服务器返回错误
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Log.e("lsq", "result:error");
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
                            JSONObject jsonObject = new JSONObject(result);
                            String audioUrl = "http://" + jsonObject.optString("audioUrl") + ".mp3";
                            wordReadAudios.add(audioUrl);
                            Log.e("syw", "audioUrl:" + audioUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        LogUtil.showError(EngChapterRepeatActivity.class, result);
                        // The same text is parsed into mark data; each detail's score is summed
                        // and every phoneme scoring below 60 is added to the word's bad list.
                        EngWordMarkData engWordMarkData = BeanUtils.getEngWordMarkData(result);
                        ArrayList<EngWordMarkDetail> engWordMarkDetails = engWordMarkData.getResult().getDetails();
                        EngWordMarkDetail engWordMarkDetail = new EngWordMarkDetail();
                        int score = 0;
                        for (int i = 0; i < engWordMarkDetails.size(); i++) {
                            engWordMarkDetail = engWordMarkDetails.get(i);
                            score = score + Integer.parseInt(engWordMarkDetail.getScore());

                            for (int j = 0; j < engWordMarkDetail.getPhones().size(); j++) {
                                EngSentMarkBean engSentMarkBean = engWordMarkDetail.getPhones().get(j);
                                if (Integer.parseInt(engSentMarkBean.getScore()) < 60) {
                                    LogUtil.showError(EngWordReadActivity.class, engSentMarkBean.getCharS());
                                    select_wordDataBeans.get(pos).getBadList().add(engSentMarkBean.getCharS());
                                }
                            }
                        }
                        // Integer average of the detail scores, e.g. details 85 and 72 give 157 /
                        // 2 = 78.
                        score = (score / engWordMarkDetails.size());
                        select_wordDataBeans.get(pos).setChivoxUrl(engWordMarkData.getAudioUrl());
                        select_wordDataBeans.get(pos).setWordMark(score + "");
                        // Grade bands: below 60 D, 60 to 69 C, 70 to 79 B, 80 and above A; 78
                        // gives B.
                        if (score < 60) {
                            select_wordDataBeans.get(pos).setStar("D");
                        } else if (score >= 60 && score < 70) {
                            select_wordDataBeans.get(pos).setStar("C");
                        } else if (score >= 70 && score < 80) {
                            select_wordDataBeans.get(pos).setStar("B");
                        } else if (score >= 80) {
                            select_wordDataBeans.get(pos).setStar("A");
                        }
                        // Marks the word as scored.
                        select_wordDataBeans.get(pos).setIs_test("true");
                        LogUtil.showError(EngWordReadActivity.class, "叮" + pos);
                        // No ding after the last word.
                        if (pos != select_wordDataBeans.size() - 1) {
                            sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                        }
                        // Starts the next recording 800 ms after the ding; startRecoder reads pos
                        // when the timer fires, after the advance below.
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
                        // After the end button, or a recording still running when the bar filled,
                        // this result ends the session: sound, timers and recorder stop, the
                        // result screen opens and pos stays unchanged.
                        if (!isGoNext) {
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
                                    LogUtil.showError(EngWordReadActivity.class, "跳转2");
                                }
                            });
                            return 0;
                        }
                        // pos advances only up to the last index; the word and counter, e.g. 2/5
                        // after the first result, are refreshed on the UI thread.
                        if (pos != select_wordDataBeans.size() - 1) {
                            pos = pos + 1;
                            LogUtil.showError(EngWordReadActivity.class, "位置" + pos);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initData(pos);
                                    pro_tv.setText((pos + 1) + "/" + select_wordDataBeans.size());
                                    LogUtil.showError(EngWordReadActivity.class, "单词+下一个" + pos);
                                }
                            });
                        }
                    }
                }
            }
            return 0;
        }
    };


    @Override
    protected void onDestroy() {
        // Releases the same resources as the back key before the activity goes away.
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

    @Override
    protected void onResume() {
        // The first resume only falls through to the idle-state setup; later ones also drop
        // pending results and clear every word's results.
        if (is_onResume) {
            is_onResume = false;
        } else {
            is_hand = true;
            stopRecoder();
            wordReadAudios.clear();
            for (int i = 0; i < select_wordDataBeans.size(); i++) {
                select_wordDataBeans.get(i).setChivoxUrl("");
                select_wordDataBeans.get(i).setStar("");
                select_wordDataBeans.get(i).setWordMark("");
                select_wordDataBeans.get(i).setBadList(new ArrayList<String>());
                select_wordDataBeans.get(i).setSound_path("");
                select_wordDataBeans.get(i).setIs_test("");
            }
            // Lets onProgressChange open the result screen again in the next session.
            isFirst = true;
        }
        // Every resume returns to the idle state: timers stopped, start button shown, first word
        // displayed with a 0/N counter and the pool recreated.
        if (timer != null) {
            timer.cancel();
        }
        if (startTimer != null) {
            startTimer.cancel();
        }
        word_read_recoder_dp.setProgress(0);
        word_read_recoder_dp.setVisibility(View.VISIBLE);
        word_read_pb.setVisibility(View.GONE);
        word_start_btn.setVisibility(View.VISIBLE);
        btn_layout.setVisibility(View.GONE);
        pos = 0;
        initData(pos);
        pro_tv.setText(pos + "/" + select_wordDataBeans.size());
        LogUtil.showError(EngWordReadActivity.class, "onResume" + pos);
        initSoundpool();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The result of a recording stopped here is dropped, and every pending one-shot timer is
        // cancelled so no recording starts while paused.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back releases the pool, cancels all timers, destroys the engine helper and finishes; the
        // method returns false for every key, back included.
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
