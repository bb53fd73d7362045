/*
 * Records the user reciting a whole chapter from memory and has the recording scored. On each
 * resume it plays a short ding, then reSet starts three things together: an SkEgnManager
 * evaluation of allText that reports to mHandler, a local AudioRecoderUtils recording, and a Timer
 * that fills the progress ring until sumTime is reached and then stops both recordings. When a
 * score arrives, mHandler adds the take's mp3 URL to the static reciteAudios list, stores the
 * saved wav path on the chapter result and opens EngChapterReciteResultActivity. A second scoring
 * path through AIEngine is built from recorderCallback and callback on the application's shared
 * AIEngineUtils. reSet, onPause and skipToResult all act on the same timer field.
 */
package com.sybelia.zkstudent.english.kewenbeisong;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.google.gson.Gson;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.application.MyApplication;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.EngChapterDetailResult2;
import com.sybelia.zkstudent.bean.stBean.ReciteBean;
import com.sybelia.zkstudent.english.bean.EngSentMarkData;
import com.sybelia.zkstudent.english.utils.AIEngineUtils;
import com.sybelia.zkstudent.english.utils.BeanUtils;
import com.sybelia.zkstudent.utils.PermUtils;
import com.sybelia.zkstudent.utils.PopUtils;
import com.sybelia.zkstudent.view.MarqueeTextView;
import com.tt.SkEgnManager;
import com.tt.widget.audiodialog.AudioRecoderUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EngChapterReciteActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_reStart, iv_end;
    private MarqueeTextView top_infotxt;
    /**
     * Filled from the ST_wavPath preference when a score arrives, then stored on the chapter
     * result as the user's recite sound.
     */
    private String wavPath = "";
    /**
     * Upper bound of the progress ring, which advances 10 per 10 ms tick, so the value works as
     * milliseconds: 30000 gives about 3000 ticks, or roughly 30 seconds of recording.
     */
    private int sumTime = 0;
    /**
     * Read from the intent with a default of 2 and forwarded unchanged to the result screen.
     */
    private int flag;
    private MyCircleProgressBar myCircleProgressBar;
    Timer timer;
    private EngChapterDetailResult2 engChapterDetailResult;
    /**
     * First sentence of the lesson; only its text is used, as the reference text on the AIEngine
     * path.
     */
    private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
    private AudioRecoderUtils mRecoderUtils;

    private AIEngineUtils aiEngineUtils = null;

    TextView tv_end;
    private MediaPlayer mp;
    private String userId = "";
    /**
     * waitStartTime is stamped when the engine is stopped, and waitEndTime when a result stops a
     * recorder that is still running.
     */
    private long waitStartTime;
    private long waitEndTime;
    // Set by onPause, so the score of the take it cut off is dropped; reSet clears it.
    private boolean isPause = false;
    /**
     * Collects one mp3 URL per scored take; onCreate clears it because, being static, it keeps its
     * entries after an earlier screen has finished.
     */
    public static ArrayList<String> reciteAudios = new ArrayList<>();
    /**
     * Drives the AIEngine session from recorder events: starting opens a scoring request, each
     * audio buffer is fed to it, and stopping closes it so the engine can score.
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
            String refText = "";
            // refText is spliced into a JSON string literal, so double quotes become single
            // quotes; an unescaped quote would end the literal and break the config.
            refText = engChapterDataBean.getText().replace("\"", "'");
            byte[] buf = new byte[64];
            // Requests cloud scoring of 16 kHz mono 16-bit wav against the sentence, with an
            // attached audio URL and a rank of 100.
            String cfg = "{\"coreProvideType\": \"cloud\", \"app\": {\"userId\": \"" + userId + "\"}, " + "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, " + "\"request\": {\"coreType\": \"en.sent.score\", \"attachAudioUrl\": " + 1 + "," +
                    "\"refText\":\"" + refText + "\", " + "\"rank\": 100}}";
            // The returned error code is only logged; a failed start does not stop the recorder.
            int error = AIEngine.aiengine_start(aiEngineUtils.engine, cfg, buf, callback, EngChapterReciteActivity.this);
            Log.e("syw", "engine start: " + error);

        }

        @Override
        public void onStopped() {
            Log.e("syw", "engine param: " + "onStopped");
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            waitStartTime = System.currentTimeMillis();

        }

        @Override
        public void onData(byte[] buffer, int len) {
            Log.e("syw", "engine param: " + "onData");
            AIEngine.aiengine_feed(aiEngineUtils.engine, buffer, len);
        }
    };
    /**
     * Handles only JSON messages from the engine and returns 0 for every message; toasts go
     * through runOnUiThread so they run on the main thread.
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int len) {
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                final String result = new String(data, 0, len).trim();

                // Any text containing errId counts as a failure; 60015 shows the certificate
                // message, and any other error asks for a retry.
                if (result.contains("errId")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("lsq", "result:error");
                            if (result.contains("60015") == true) {
                                showToastCenter("证书过期，请安装最新版客户端！");
                            } else {
                                showToastCenter("识别错误，请重试！");
                            }
                        }
                    });
                } else {
                    try {
                        JSONObject js = new JSONObject(result);
                        String audioUrl = "http://" + js.optString("audioUrl") + ".mp3";
                        reciteAudios.add(audioUrl);
                        Log.e("syw", "audioUrl:" + audioUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Stops the recorder once a score is in, so it does not keep feeding a
                    // finished request.
                    if (aiEngineUtils.recorder.isRunning()) {
                        aiEngineUtils.recorder.stop();
                        waitEndTime = System.currentTimeMillis();
                    }
                    EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(result);
                    engSentMarkData.getResult();
                    Log.e("syw", "engSentMarkData.getAudioUrl():" + engSentMarkData.getAudioUrl());

                }
            }
            return 0;
        }
    };
    /**
     * Receives SkEgnManager results as what == 1, with the JSON text in obj. A text with errId is
     * a failure: 20014 shows the certificate message and closes the screen, and any other error
     * leaves the screen open for a retry. A result arriving after onPause is dropped.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (isPause)
                        break;
                    // Text that is not valid JSON is caught and only printed, leaving the screen
                    // recording or idle as it was.
                    try {
                        String string = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(string);
                        Log.e("syw", "返回json===>" + jsonObject.toString());
                        if (string.contains("errId")) {
                            if (string.contains("20014") == true) {
                                showToastCenter("证书过期，请下载最新版本！");
                                finish();
                            } else {
                                showToastCenter("识别失败，请重试！");
                            }
                        } else {
                            ReciteBean reciteBean = new Gson().fromJson(jsonObject.toString(), ReciteBean.class);
                            // The wav path defaults to an empty string when the preference was
                            // never written.
                            wavPath = PreferencesManager.getInstance().getString("ST_wavPath", "");
                            String recordId = reciteBean.getRecordId();
                            // Builds a fixed-host mp3 URL from the score's recordId and adds it to
                            // the shared list before leaving the screen.
                            reciteAudios.add("https://records.17kouyu.com/" + recordId + ".mp3");
                            Log.e("syw", "课文背诵_wavPath:" + wavPath);
                            engChapterDetailResult.setMyReciteSound(wavPath);
                            skipToResult();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    String allText;
    /**
     * Core type handed to SkEgnManager.startRecord, with allText as the text to score against.
     */
    private String mCoreType = "sent.eval";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on so the screen does not sleep during a long recitation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_chapter_recite_layout);

        // Shares the application's AIEngineUtils, so its recorder and engine are the same objects
        // other screens use.
        aiEngineUtils = ((MyApplication)getApplication()).aiEngineUtils;
        reciteAudios.clear();
        // Created here, before onResume, because reSet starts this recorder on the first resume.
        mRecoderUtils = new AudioRecoderUtils();
        // initView must run first: initVariable sets visibility and text on views that initView
        // looks up.
        initView();
        initVariable();

    }

    public void initView() {

        top_infotxt = findViewById(R.id.top_infotxt);
        iv_reStart = findViewById(R.id.iv_reStart);
        iv_end = findViewById(R.id.iv_end);
        tv_end = findViewById(R.id.tv_end);
        myCircleProgressBar = findViewById(R.id.myCircleProgressBar);
        iv_reStart.setOnClickListener(this);
        iv_end.setOnClickListener(this);

    }

    /**
     * Creates the ding player on first use and reuses it on later resumes, playing at full volume
     * on both channels.
     */
    private void startDing() {
        if (mp == null) {
            mp = MediaPlayer.create(this, R.raw.ding);
        }
        mp.setVolume(1, 1);
        mp.start();
    }

    public void initVariable() {
        userId = PreferencesManager.getInstance().getString("user_id", "");
        // With the default of 0, the first tick finds abs(0 - 0) < 10 and stops recording at once.
        sumTime = getIntent().getIntExtra("sumTime", 0);
        flag = getIntent().getIntExtra("flag", 2);
        allText = getIntent().getStringExtra("allText");
        Log.e("syw", "allText:" + allText);
        if (flag == 1) {
            iv_end.setVisibility(View.VISIBLE);
            tv_end.setVisibility(View.VISIBLE);
        } else {
            iv_end.setVisibility(View.VISIBLE);
            tv_end.setVisibility(View.VISIBLE);
        }
        // A missing extra throws on the next line, and an empty sentence list throws
        // IndexOutOfBoundsException from get(0).
        engChapterDetailResult = (EngChapterDetailResult2) getIntent().getSerializableExtra("engChapterDetailResult");
        engChapterDataBean = engChapterDetailResult.getData().getLesson().getSentences().get(0);

        top_infotxt.setText(engChapterDetailResult.getData().getLesson().getChapter().getName()+"课文背诵");
        String s = engChapterDetailResult.getData().getLesson().getChapter().getName();
        if (s.length() > 32) {
            s = s.subSequence(0, 32) + "...";
        }
    }

    @Override
    protected void onResume() {
        startDing();
        // Posting to the view queues reSet on the main thread, so it runs after onResume has
        // returned.
        top_infotxt.post(new Runnable() {
            @Override
            public void run() {
                reSet();
            }
        });
        super.onResume();
    }

    public void reSet() {

        // Clears the pause mark so a score from this new take is handled.
        isPause = false;
        // Cancels the previous timer so a restart does not leave two tasks advancing the ring.
        if (timer != null) {
            timer.cancel();
            timer = null;
            System.gc();
        }
        // A cancelled Timer accepts no new tasks, so every take gets a fresh one.
        timer = new Timer();

        myCircleProgressBar.setMaxProgress(sumTime);
        myCircleProgressBar.setProgress(0);

        // Without microphone permission nothing records; the popup is shown and the new timer
        // stays unscheduled.
        if (PermUtils.checkMicPermission(this)) {
            SkEgnManager.getInstance(EngChapterReciteActivity.this).startRecord(mCoreType, allText, "", mHandler);
            mRecoderUtils.startRecord();
            // Fires immediately and then every 10 ms; each tick hops to the UI thread before
            // touching the ring.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Snaps to full when less than 10 remains: with sumTime 25, progress
                            // goes 0, 10, 20, then abs(25 - 20) = 5 sets 25 and stops both
                            // recordings. The timer keeps running, so this branch runs again each
                            // tick until skipToResult, onPause or reSet cancels it.
                            if (Math.abs(sumTime - myCircleProgressBar.getProgress()) < 10) {
                                myCircleProgressBar.setProgress(sumTime);
                                SkEgnManager.getInstance(EngChapterReciteActivity.this).stopRecord();
                                mRecoderUtils.stopRecord();
                            } else {
                                myCircleProgressBar.setProgress(myCircleProgressBar.getProgress() + 10);
                            }
                        }
                    });
                }
            }, 0, 10);

        } else {
            PopUtils.showMICPopwindow(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reStart:
                // Restarting goes through reSet, which cancels the running timer and starts a new
                // take from zero.
                reSet();
                break;
            case R.id.iv_end:
                // Ends the take early; the score still arrives through mHandler, which moves on to
                // the result screen.
                SkEgnManager.getInstance(EngChapterReciteActivity.this).stopRecord();
                mRecoderUtils.stopRecord();
                break;
            case R.id.top_btnback:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes through onBackPressed, while menu and home key events are consumed and do
            // nothing.
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;

            case KeyEvent.KEYCODE_MENU:
                //监听菜单按钮
                return true;

            case KeyEvent.KEYCODE_HOME:
                //监听HOME键
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Set before stopping anything, so a score that arrives during teardown is dropped by
        // mHandler.
        isPause = true;
        // Stops the AIEngine recorder, the timer and both SkEgnManager and local recordings, so
        // nothing keeps recording in the background.
        aiEngineUtils.recorder.stop();
        timer.cancel();
        SkEgnManager.getInstance(EngChapterReciteActivity.this).stopRecord();
        mRecoderUtils.stopRecord();
        super.onPause();
    }

    public void skipToResult() {
        // Stops the timer and any running AIEngine recorder, then passes the chapter result, which
        // now carries the wav path, and flag to the result screen and closes this one.
        timer.cancel();
        if (aiEngineUtils.recorder != null && aiEngineUtils.recorder.isRunning()) {
            aiEngineUtils.recorder.stop();
        }
        Intent intent = new Intent(this, EngChapterReciteResultActivity.class);
        intent.putExtra("engChapterDetailResult", engChapterDetailResult);
        intent.putExtra("flag", flag);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer again in case a take was restarted after the last pause.
        timer.cancel();

        super.onDestroy();
    }
}
