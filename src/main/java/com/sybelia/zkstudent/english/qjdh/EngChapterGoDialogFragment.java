/*
 * Runs a spoken dialogue exercise over the sentences in the host EngChapterDialogActivity's rules
 * result, shown as a chat list and taken in turn by startPlay. A 2.5 second countdown starts the
 * sequence. Partner lines are played through Player, and learner lines ring a ding and then record
 * for up to ten seconds. Each finished playback or scoring result calls startPlay again to move
 * playPos on. Scores come from the chivox callback or from SkEgnManager via mHandler and are
 * written onto the current sentence bean. Pausing steps playPos back so the line is redone, and
 * after the last sentence the result activity opens.
 */
package com.sybelia.zkstudent.english.qjdh;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.google.gson.Gson;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.application.MyApplication;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.stBean.ChapterDialogBean;
import com.sybelia.zkstudent.english.bean.EngChapterDialogDataBean;
import com.sybelia.zkstudent.english.bean.EngChapterDialogRulesResult;
import com.sybelia.zkstudent.english.bean.EngSentMarkBean;
import com.sybelia.zkstudent.english.bean.EngSentMarkData;
import com.sybelia.zkstudent.english.bean.EngSentMarkResult;
import com.sybelia.zkstudent.english.utils.AIEngineUtils;
import com.sybelia.zkstudent.english.utils.BeanUtils;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.english.widget.DonutProgress;
import com.sybelia.zkstudent.utils.LogUtil;
import com.sybelia.zkstudent.utils.PermUtils;
import com.sybelia.zkstudent.utils.PopUtils;
import com.tt.SkEgnManager;
import com.tt.widget.audiodialog.AudioRecoderUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.chromium.base.ThreadUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.FileUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * The fragment is its own click listener for the pause and record buttons.
 */
public class EngChapterGoDialogFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Ding player, created on the first learner line and reused for later ones.
     */
    private MediaPlayer mp;
    private View rootView;
    private RelativeLayout lay_bottom, lay_record, lay_count_down;
    private ListView listview_dialog;
    private DonutProgress donut_progress, myCircleProgressBar;
    private ImageView iv_pause, iv_record;
    /**
     * Static list shared by every instance of this class. onCreateView empties it, then each
     * successful scoring result appends the URL of the uploaded recording.
     */
    public static ArrayList<String> audios = new ArrayList<>();
    private AudioRecoderUtils mRecoderUtils;
    /**
     * Set when the chivox recorder stops and again when its score arrives, bracketing the wait for
     * a result.
     */
    private long waitStartTime, waitEndTime;
    private KJBitmap kjBitmap;
    /**
     * Host activity, read from the static EngChapterDialogActivity.aty. Its rules result, flag and
     * detail_id feed this fragment and are passed on to the result screen.
     */
    private EngChapterDialogActivity aty;

    private Handler handler;//定时器handler，监听录音时长用到

    private Player player;//听音频用到
    /**
     * Index of the sentence being played or recorded. It is -1 before the first startPlay, which
     * increments it before use. Pausing decrements it so the next startPlay repeats the same
     * sentence.
     */
    private int playPos = -1;
    /**
     * Bean of the sentence at playPos. onPrepared, startRecord and both scoring paths act on
     * whichever bean is current here.
     */
    private EngChapterDialogDataBean engChapterDialogDataBean;
    private DialogAdapter dialogAdapter;
    private AIEngineUtils aiEngineUtils = null;
    /**
     * Stops the chivox recorder ten seconds after startRecord posts it. It is kept so pause and
     * destroy can remove it before it fires.
     */
    private Runnable stopRunnable;//关闭录音的监听
    private String userId = "";
    private String wavPath = "";
    /**
     * Drives the opening countdown and is put into timers so onDestroy cancels it.
     */
    Timer timer = new Timer();//倒计时
    Timer recordTimer;//监听录音时长
    /**
     * True after onPause or while the pause popup is open. Both scoring paths drop results while
     * it is set, and onResume uses it to restart the sequence.
     */
    private boolean isShowAction = false;
    /**
     * Every timer scheduled by countDown and startRecord is added here so onDestroy can cancel
     * them all.
     */
    private ArrayList<Timer> timers = new ArrayList<>();
    /**
     * Set in onDestroy so audio that finishes preparing afterwards is never started.
     */
    private boolean hasDestroyed = false;
    private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans;
    private EngChapterDialogRulesResult engChapterDialogRulesResult;
    private String detail_id;
    /**
     * Copied from the host activity and forwarded unchanged to the result activity.
     */
    public int flag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eng_chapter_go_dialog_layout, container, false);
        mRecoderUtils = new AudioRecoderUtils();
        // Drops URLs from an earlier run, since the static list outlives any one fragment.
        audios.clear();
        initView();
        // Must follow initView: it sets the adapter on listview_dialog, and its countdown drives
        // views found there.
        initVariable();
        return rootView;
    }

    private void initView() {
        listview_dialog = rootView.findViewById(R.id.listview_dialog);
        lay_bottom = rootView.findViewById(R.id.lay_bottom);
        lay_record = rootView.findViewById(R.id.lay_record);
        lay_count_down = rootView.findViewById(R.id.lay_count_down);
        donut_progress = rootView.findViewById(R.id.donut_progress);
        iv_record = rootView.findViewById(R.id.iv_record);
        iv_pause = rootView.findViewById(R.id.iv_pause);
        myCircleProgressBar = rootView.findViewById(R.id.myCircleProgressBar);
        iv_pause.setOnClickListener(this);
        iv_record.setOnClickListener(this);
    }

    /**
     * Adds 4 to donut_progress every 100 ms on the UI thread. From 0 it reaches 100 after 25
     * ticks, about 2.5 seconds. It then swaps the countdown for the bottom bar and plays the first
     * sentence. The test is for exactly 100, so the progress must start at a multiple of 4.
     */
    public void countDown() {
        timers.add(timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so view changes are posted to the
                // UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        donut_progress.setProgress(donut_progress.getProgress() + 4);
                        if (donut_progress.getProgress() == 100) {
                            timer.cancel();
                            lay_count_down.setVisibility(View.GONE);
                            lay_bottom.setVisibility(View.VISIBLE);
                            startPlay();
                        }
                    }
                });
            }
        }, 0, 100);
    }
    @Override
    public void onResume() {
        // onPause and showAction set the flag and stepped playPos back, so startPlay here redoes
        // the interrupted sentence.
        if (isShowAction) {
            isShowAction = false;
            startPlay();
        }
        super.onResume();
    }

    /**
     * Interrupts the current line. playPos is stepped back so the next startPlay, which increments
     * first, repeats the same sentence. The player, progress timer, all three recorders and the
     * pending stopRunnable are stopped. A full-width popup as tall as the fragment's view then
     * offers continuing or quitting.
     */
    public void showAction() {
        isShowAction = true;
        playPos--;
        player.stop();
        if (recordTimer != null)
            recordTimer.cancel();
        aiEngineUtils.recorder.stop();
        SkEgnManager.getInstance(getActivity()).stopRecord();
        mRecoderUtils.stopRecord();
        handler.removeCallbacks(stopRunnable);
        myCircleProgressBar.setProgress(0);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.eng_chapter_dialog_pop_window, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, rootView.getMeasuredHeight(), true);
        ImageView tv_action2 = contentView.findViewById(R.id.tv_action2);
        ImageView tv_action3 = contentView.findViewById(R.id.tv_action3);
        tv_action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before startPlay so scoring results for the redone line are
                // accepted again.
                isShowAction = false;
                startPlay();
                popupWindow.dismiss();
            }
        });
        tv_action3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowAction = false;
                popupWindow.dismiss();
                // Quitting closes the ready screen as well as the host activity, without opening
                // the results.
                AppManager.getAppManager().finishSpecialActivity(EngChapterDialogReadyActivity.class);
                getActivity().finish();
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Plays the raw ding before a learner line. MediaPlayer.create runs only while mp is still
     * null.
     */
    private void startDing() {
        if (mp == null) {
            mp = MediaPlayer.create(getActivity(), R.raw.ding);
        }
        mp.setVolume(1, 1);
        mp.start();
    }

    /**
     * countDown is scheduled first, but its UI update is posted to the UI thread. It therefore
     * runs only after this method has set the sentences, the engine helper and the adapter.
     */
    private void initVariable() {
        countDown();
        kjBitmap = new KJBitmap();
        aty = EngChapterDialogActivity.aty;
        handler = new Handler();
        initPlayer();
        // The chivox engine helper is shared through the application object; onDestroy calls its
        // destroy.
        aiEngineUtils = ((MyApplication) getActivity().getApplication()).aiEngineUtils;
        userId = PreferencesManager.getInstance().getString("user_id", "");
        engChapterDialogRulesResult = aty.engChapterDialogRulesResult;
        flag = aty.flag;
        detail_id = aty.detail_id;
        engChapterDialogDataBeans = engChapterDialogRulesResult.getData().getSentences();
        String title = engChapterDialogRulesResult.getData().getTitle();
        // A title longer than 32 characters is cut. For example, a 40-character title becomes its
        // first 32 characters plus "...", 35 in all.
        if (title.length() > 32)
            title = title.substring(0, 32) + "...";
        dialogAdapter = new DialogAdapter();
        listview_dialog.setAdapter(dialogAdapter);
    }

    /**
     * 初始化player
     */
    public void initPlayer() {
        player = new Player();
        //播放结束后调用startPlay播放下一条
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startPlay();
            }
        });
        //音频准备好后：轮到自己时开始录音，否则播放
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // For a learner line, the audio is prepared only to learn its duration. Playback
                // is stopped at once and recording starts instead.
                if (engChapterDialogDataBean.isMe()) {
                    player.stop();
                    // The fragment may already be detached when preparation finishes, and
                    // getActivity would then be null.
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("lll", player.mediaPlayer.getDuration() + "");
                            // The recording window is still capped at 10 s by the handler post and
                            // recordTimer in startRecord.
                            startRecord(player.mediaPlayer.getDuration() + 5000);
                        }
                    });
                } else {
                    // After onDestroy a partner line is prepared but never started.
                    if (!hasDestroyed) {
                        player.mediaPlayer.start();
                        dialogAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Gives the current bean a fresh wav path and empties its bad-word list, so a redone line
     * keeps no words from the previous attempt. It then starts SkEgnManager with the sentence text
     * and mHandler as the result target, alongside the local recorder. The duration argument is
     * not read here.
     */
    private void startRecord(final int duration) {
        // Refreshing dims the finished rows and hides the partner play icon now that a learner row
        // is current.
        dialogAdapter.notifyDataSetChanged();

        // The file name comes from the current time in milliseconds, so each attempt gets its own
        // file.
        wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
        engChapterDialogDataBean.setMySound(wavPath);
        engChapterDialogDataBean.getBadList().clear();
        if (PermUtils.checkMicPermission(getActivity())) {
            SkEgnManager.getInstance(getActivity()).startRecord(mCoreType, engChapterDialogDataBean.getAudio_text(), "", mHandler);
            mRecoderUtils.startRecord();
            // Progress uses a 0 to 10000 scale. recordTimer adds 10 every 10 ms, so it fills in
            // 1000 ticks, ten seconds, which matches the stopRunnable delay.
            myCircleProgressBar.setMax(10000);
            myCircleProgressBar.setProgress(0);
            stopRunnable = new Runnable() {
                @Override
                public void run() {
                    aiEngineUtils.recorder.stop();
                }
            };
            handler.postDelayed(stopRunnable, 10000);
            recordTimer = new Timer();
            timers.add(recordTimer);
            recordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Steps of 10 from 0 land exactly on 10000. Reaching it only stops
                            // recording; the move to the next sentence comes from a scoring
                            // result.
                            if (myCircleProgressBar.getProgress() == 10000) {
                                recordTimer.cancel();
                                SkEgnManager.getInstance(getActivity()).stopRecord();
                                mRecoderUtils.stopRecord();
                            } else {
                                myCircleProgressBar.setProgress(myCircleProgressBar.getProgress() + 10);
                            }
                        }
                    });
                }
            }, 0, 10);
        } else {
            // Without microphone permission only the popup is shown. This branch starts no
            // recording and does not advance playPos.
            PopUtils.showMICPopwindow(getActivity());
        }
    }

    /**
     * Moves to the next sentence. When playPos equals the sentence count, such as 6 after the last
     * of six sentences, it opens the result activity with the rules result, flag and detail_id. It
     * then closes the ready screen and the host. Otherwise it scrolls and plays the sentence's
     * audio. A learner line also shows the record bar and rings the ding, and onPrepared turns
     * that playback into a recording.
     */
    private void startPlay() {
        playPos++;
        if (playPos == engChapterDialogDataBeans.size()) {
            Intent intent = new Intent(getActivity(), EngChapterDialogResultActivity.class);
            intent.putExtra("engChapterDialogRulesResult", (Serializable) engChapterDialogRulesResult);
            intent.putExtra("flag", flag);
            intent.putExtra("detail_id", detail_id);
            getActivity().startActivity(intent);
            AppManager.getAppManager().finishSpecialActivity(EngChapterDialogReadyActivity.class);
            getActivity().finish();
        } else {
            // Scrolls down one row once the current sentence is within two rows of the end of the
            // visible range. For example, with rows 0 to 3 visible and playPos 2, 0 + 4 <= 4, so
            // the list then starts at row 1. A list with no children yet is skipped.
            if (listview_dialog.getChildCount() != 0 && listview_dialog.getFirstVisiblePosition() + listview_dialog.getChildCount() <= playPos + 2) {
                listview_dialog.setSelection(listview_dialog.getFirstVisiblePosition() + 1);
            }
            if (playPos != -1 && playPos <= engChapterDialogDataBeans.size()) {
                engChapterDialogDataBean = engChapterDialogDataBeans.get(playPos);
                if (engChapterDialogDataBean.isMe()) {
                    lay_record.setVisibility(View.VISIBLE);

                    // The audio URL is set for learner lines too, because onPrepared takes the
                    // recording length from it.
                    player.setUrl(engChapterDialogDataBean.getAudio());
                    startDing();
                    player.play();
                } else {
                    lay_record.setVisibility(View.INVISIBLE);
                    player.setUrl(engChapterDialogDataBean.getAudio());
                    player.play();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only iv_pause has a case, so a click on iv_record does nothing here.
        switch (v.getId()) {
            case R.id.iv_pause:
                showAction();
                break;
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen stops the same things as showAction and steps playPos back.
        // isShowAction then makes onResume redo the sentence and makes both scoring paths ignore
        // late results.
        isShowAction = true;
        playPos--;
        player.stop();
        if (recordTimer != null)
            recordTimer.cancel();
        aiEngineUtils.recorder.stop();
        SkEgnManager.getInstance(getActivity()).stopRecord();
        mRecoderUtils.stopRecord();
        // stopRunnable stays null until the first recording starts.
        if (stopRunnable != null)
            handler.removeCallbacks(stopRunnable);
        myCircleProgressBar.setProgress(0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Checked by onPrepared so no audio starts once teardown has begun.
        hasDestroyed = true;
        // Cancels every timer handed out by countDown and startRecord, so no tick reaches views
        // after destroy.
        for (int index = 0; index < timers.size(); index++) {
            if (timers.get(index) != null)
                timers.get(index).cancel();
        }
        if (mp != null)
            mp = null;
        player.stop();
        // The shared engine helper is torn down here, so any later engine call in this fragment
        // works on a destroyed helper.
        aiEngineUtils.destroy();
        if (stopRunnable != null)
            handler.removeCallbacks(stopRunnable);
        super.onDestroy();
    }

    /**
     * Builds one row per sentence from engChapterDialogDataBeans. convertView is ignored, so every
     * getView call inflates a new right-hand learner row or left-hand partner row.
     */
    class DialogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return engChapterDialogDataBeans == null ? 0 : engChapterDialogDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return engChapterDialogDataBeans == null ? null : engChapterDialogDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EngChapterDialogDataBean engSXDialogDataBean = engChapterDialogDataBeans.get(position);
            View item;
            if (engSXDialogDataBean.isMe()) {
                item = getActivity().getLayoutInflater().inflate(R.layout.eng_chapter_go_dialog_r_item, null);
            } else {
                item = getActivity().getLayoutInflater().inflate(R.layout.eng_chapter_go_dialog_l_item, null);
            }
            // Rows before playPos are drawn at 40% opacity. The current row fades from 0 to 1 over
            // 600 ms every time it is rebuilt, for example on each notifyDataSetChanged.
            if (playPos > position) {
                item.setAlpha(0.4f);
            } else if (playPos == position) {
                ObjectAnimator.ofFloat(item, "alpha", 0f, 1f).setDuration(600).start();
            }
            ImageView iv_myPhoto = item.findViewById(R.id.iv_myPhoto);
            TextView tv_content = item.findViewById(R.id.tv_content);
            GifImageView gifImageView = item.findViewById(R.id.iv_play);
            // The gif_2 image goes into the avatar view. The 1 is the maximum loop count Glide
            // applies to animated drawables.
            Glide.with(getActivity()).load(engSXDialogDataBean.getGif_2()).into(new GlideDrawableImageViewTarget(iv_myPhoto, 1));
            tv_content.setText(engSXDialogDataBean.getAudio_text());
            // The playing animation shows only on the current partner row; a current learner row
            // shows the record bar instead.
            if (position == playPos && !engSXDialogDataBean.isMe()) {
                gifImageView.setVisibility(View.VISIBLE);
            } else {
                gifImageView.setVisibility(View.INVISIBLE);
            }
            return item;
        }
    }

    /**
     * Links the chivox recorder to the engine. Starting the recorder opens a cloud en.sent.score
     * session with the current sentence as reference text. Each audio buffer is then fed to the
     * engine, and stopping the recorder stops the engine, after which the score comes back through
     * callback.
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
            byte[] ibuffer = new byte[64];
            String engineType = "en.sent.score";
            int rank = 100;
            String refText = engChapterDialogDataBean.getAudio_text();
            // A double quote in the sentence would end the refText JSON string early, so it
            // becomes a single quote. For example, He said "hi" is sent as He said 'hi'.
            refText = refText.replace("\"","\'");
            // The JSON is built by concatenation. channel 1, sampleBytes 2 and sampleRate 16000
            // describe mono 16-bit 16 kHz wav audio.
            String engine_param = "{\"coreProvideType\": \"cloud\", \"app\": {\"userId\": \"" + userId + "\"}, \"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, \"request\": {\"coreType\": " + "\"" + engineType + "\"" + ", \"attachAudioUrl\": 1," + "\"refText\":\"" + refText + "\"" + ", \"rank\": " + rank + "}}";
            int err = AIEngine.aiengine_start(aiEngineUtils.engine, engine_param, ibuffer, callback, getActivity());
            LogUtil.showError(getActivity().getClass(), "engine start: " + err);
            Log.e("syw","情景对话+engine param: " + engine_param);
            LogUtil.showError(getActivity().getClass(), "engine param: " + engine_param);
        }

        @Override
        public void onStopped() {

            Log.e("syw","onStopped");
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            // Marks the start of the wait for the score; waitEndTime is taken when the score
            // arrives.
            waitStartTime = System.currentTimeMillis();

            LogUtil.showError(getActivity().getClass(), "engine stopped");
        }


        @Override
        public void onData(byte[] buff, int len) {
            Log.e("syw","onData");
            AIEngine.aiengine_feed(aiEngineUtils.engine, buff, len);
        }

    };
    /**
     * Handles engine messages. Only JSON messages are read, and every path returns 0.
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int len) {
            switch (type) {
                case AIEngine.AIENGINE_MESSAGE_TYPE_JSON: {
                    // Results that arrive after a pause or while the popup is open are dropped, so
                    // they neither mark a bean nor advance playPos.
                    if (isShowAction) {
                        return 0;
                    }
                    final String result = new String(data, 0, len).trim();
                    // Error toasts go through ThreadUtils because this callback may run off the UI
                    // thread. No error branch calls startPlay, so the dialogue does not move on.
                    if (result.contains("errId")) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("lsq","result:error");
                                if (result.contains("60015"))
                                    showToastMsg("证书过期，请安装最新版客户端！");
                                else
                                    showToastMsg("识别错误，请重试！");
                            }
                        });
                    } else {
                        String audioUrl = null;
                        try {
                            audioUrl = "http://"+ new JSONObject(result).optString("audioUrl") + ".mp3 ";
                            audios.add(audioUrl);
                            Log.e("syw","audioUrl:"+audioUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The score can arrive while the recorder is still running, so it is
                        // stopped here and the end of the wait is recorded.
                        if (aiEngineUtils.recorder.isRunning()) {
                            aiEngineUtils.recorder.stop();
                            waitEndTime = System.currentTimeMillis();
                        }
                        LogUtil.showError(getActivity().getClass(), result);
                        EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(result);
                        EngSentMarkResult engSentMarkResult = engSentMarkData.getResult();
                        ArrayList<EngSentMarkBean> details = engSentMarkResult.getDetails();
                        engChapterDialogDataBean.setChivoxUrl(engSentMarkData.getAudioUrl());
                        engChapterDialogDataBean.setMark(engSentMarkResult.getOverall());
                        // Grades are D below 60, C for 60 to 69, B for 70 to 79 and A for 80 to
                        // 100; for example, 73 gives B. A score above 100 matches no branch and
                        // leaves the previous star. A non-integer overall makes parseInt throw.
                        int total = Integer.parseInt(engSentMarkResult.getOverall());
                        if (total < 60)
                            engChapterDialogDataBean.setStar("D");
                        else if (total >= 60 && total < 70)
                            engChapterDialogDataBean.setStar("C");
                        else if (total >= 70 && total < 80)
                            engChapterDialogDataBean.setStar("B");
                        else if (total >= 80 && total <= 100)
                            engChapterDialogDataBean.setStar("A");
                        // Every detail word scoring below 60 joins the bad list that startRecord
                        // emptied.
                        for (int index = 0; index < details.size(); index++) {
                            EngSentMarkBean engSentMarkBean = details.get(index);
                            if (Integer.parseInt(engSentMarkBean.getScore()) < 60) {
                                engChapterDialogDataBean.getBadList().add(engSentMarkBean.getCharS());
                            }
                        }

                        // startPlay is posted to the UI thread because it changes views and drives
                        // the player.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startPlay();
                            }
                        });
                    }
                }
                break;
            }
            return 0;
        }
    };
    /**
     * Core type handed to SkEgnManager.startRecord for each learner line.
     */
    private String mCoreType = "sent.eval";
    //语音评测handler
    Handler mHandler = new Handler() {
        // Receives SkEgnManager results as message 1 with the JSON text in obj. Other message
        // codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Like the chivox callback, drops a score that arrives after a pause or the
                    // action popup.
                    if (isShowAction)
                        break;
                    try {
                        String result = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("syw","返回json===>"+jsonObject.toString());

                        // Result 20014 shows the certificate toast and finishes the host activity;
                        // other errors only ask for a retry. Neither branch calls startPlay.
                        if (result.contains("errId")){
                            if(result.contains("20014")){
                                Toast.makeText(aty,"证书过期，请下载最新版本！",Toast.LENGTH_SHORT).show();
                                aty.finish();
                            }else {
                                Toast.makeText(aty,"识别失败，请重试！",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Gson gson = new Gson();
                            // Gson maps the result into ChapterDialogBean, where overall is an int
                            // that is stored as text in mark.
                            ChapterDialogBean evaluateResultBodyBean = gson.fromJson(jsonObject.toString(), ChapterDialogBean.class);
                            engChapterDialogDataBean.setMark(evaluateResultBodyBean.getResult().getOverall() + "");
                            int total = evaluateResultBodyBean.getResult().getOverall();
                            // Same grade bands as the chivox path: for example, 85 gives A and 59
                            // gives D.
                            if (total < 60)
                                engChapterDialogDataBean.setStar("D");
                            else if (total >= 60 && total < 70)
                                engChapterDialogDataBean.setStar("C");
                            else if (total >= 70 && total < 80)
                                engChapterDialogDataBean.setStar("B");
                            else if (total >= 80 && total <= 100)
                                engChapterDialogDataBean.setStar("A");
                            List<ChapterDialogBean.ResultBean.WordsBean>  words = evaluateResultBodyBean.getResult().getWords();
                            for (int index = 0; index < words.size(); index++) {
                                ChapterDialogBean.ResultBean.WordsBean wordsBean = words.get(index);
                                // Each word is wrapped in an EngSentMarkBean only to apply the
                                // same below-60 test. The wrapper is dropped, and only the word
                                // itself reaches the bad list.
                                EngSentMarkBean engSentMarkBean = new EngSentMarkBean();
                                engSentMarkBean.setCharS(wordsBean.getWord());
                                engSentMarkBean.setScore(wordsBean.getScores().getOverall()+"");
                                if (Integer.parseInt(engSentMarkBean.getScore()) < 60) {
                                    engChapterDialogDataBean.getBadList().add(engSentMarkBean.getCharS());
                                }
                            }
                            // Replaces the wav path set in startRecord with the one stored under
                            // ST_wavPath. Playback of the learner's voice then uses that stored
                            // path.
                            String savedWavPath = PreferencesManager.getInstance().getString("ST_wavPath", "");
                            // The recording URL is built from recordId and appended to the shared
                            // audios list.
                            audios.add("https://records.17kouyu.com/"+evaluateResultBodyBean.getRecordId()+".mp3");
                            Log.e("syw","情景对话_wavPath:"+savedWavPath);
                            engChapterDialogDataBean.setMySound(savedWavPath);
                            // Once the bean holds its mark, star, bad words and sound path, the
                            // dialogue moves to the next sentence.
                            startPlay();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }
    };



}
