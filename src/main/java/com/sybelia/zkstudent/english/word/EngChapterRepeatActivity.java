/*
 * Lets a student listen to each sentence of a chapter passed in the intent, record themselves
 * reading it, and get a cloud score. Tapping a row plays that sentence alone, while the tv_close
 * button plays from the first sentence on, with the completion listener moving playPos forward
 * until the last row. Once a sentence has played to the end, its row offers a record button. The
 * recording is fed to the scoring engine through recorderCallback, and callback stores the
 * engine's JSON reply as a score, a letter grade and weak words on the row at recordPos. Every
 * state change ends in notifyDataSetChanged, so getView redraws each row from its bean and from
 * playPos.
 */
package com.sybelia.zkstudent.english.word;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.application.MyApplication;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.english.bean.EngChapterDataBean;
import com.sybelia.zkstudent.english.bean.EngChapterDetailResult;
import com.sybelia.zkstudent.english.bean.EngSentMarkBean;
import com.sybelia.zkstudent.english.bean.EngSentMarkData;
import com.sybelia.zkstudent.english.bean.EngSentMarkResult;
import com.sybelia.zkstudent.english.utils.AIEngineUtils;
import com.sybelia.zkstudent.english.utils.BeanUtils;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.util.LogUtil;
import com.sybelia.zkstudent.utils.MyToastUtils;
import com.sybelia.zkstudent.utils.PermUtils;
import com.sybelia.zkstudent.utils.PopUtils;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.FileUtils;

public class EngChapterRepeatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MarqueeTextView top_infotxt;
    private TextView tv_title;
    private TextView tv_close;
    private ListView listView1;
    private Player player;
    private SentenceAdapter sentenceAdapter;
    private boolean isAllPlay = false;//点击全部播放按钮后 这个参数就会变为true。
    /**
     * Index of the selected row, whose audio is loaded or playing; -1 means none. getView expands
     * only this row, and the play, record and own-recording buttons all act on it.
     */
    private int playPos = -1;
    /**
     * The row being recorded, set on the record tap; the score is stored on it even if the
     * selection has changed since.
     */
    private int recordPos = -1;
    private ArrayList<EngChapterDataBean> engChapterDataBeans = new ArrayList<>();
    private EngChapterDetailResult engChapterDetailResult;
    private EngChapterDataBean engChapterDataBean;
    private boolean isNeedSwitchLay = true;
    private AIEngineUtils aiEngineUtils = null;
    private String userId = "";
    private String wavPath = "";
    private long waitStartTime;
    private long waitEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_layout);
        initView();
        initVariable();
    }

    public void initView() {
        top_infotxt = findViewById(R.id.top_infotxt);
        tv_title = findViewById(R.id.tv_title);
        tv_close = findViewById(R.id.tv_close);
        listView1 = findViewById(R.id.listView1);

        tv_close.setOnClickListener(this);
    }

    public void initVariable() {
        initPlayer();
        aiEngineUtils = ((MyApplication) getApplication()).aiEngineUtils;
        userId = PreferencesManager.getInstance().getString("user_id", "");

        // The chapter must be in the intent under "chapterBean", because its data is read at once
        // to fill the list and the titles.
        engChapterDetailResult = getIntent().getParcelableExtra("chapterBean");
        engChapterDataBeans = engChapterDetailResult.getData().getSentences();

        top_infotxt.setText(engChapterDetailResult.getData().getTitle() + "课文跟读");

        String titStr = engChapterDetailResult.getData().getTitle();
        // Titles longer than 20 characters keep their first 20 plus "...", so a 25-character title
        // shows as 23 characters.
        if (titStr.length() > 20) {
            titStr = titStr.substring(0, 20) + "...";
        }
        tv_title.setText(titStr);

        sentenceAdapter = new SentenceAdapter();
        listView1.setAdapter(sentenceAdapter);
        listView1.setOnItemClickListener(this);
    }

    class SentenceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return engChapterDataBeans == null ? 0 : engChapterDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return engChapterDataBeans == null ? null : engChapterDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so no state carries over from
            // a recycled view.
            View lay = getLayoutInflater().inflate(R.layout.eng_chapter_repeat_item, null);
            TextView tv_eng = lay.findViewById(R.id.tv_eng);
            TextView tv_ch = lay.findViewById(R.id.tv_ch);
            TextView tv_mark = lay.findViewById(R.id.tv_mark);
            LinearLayout lay_all = lay.findViewById(R.id.lay_all);
            LinearLayout lay_bottom = lay.findViewById(R.id.lay_bottom);
            ImageView iv_eng_play = lay.findViewById(R.id.iv_eng_play);
            ImageView iv_eng_record = lay.findViewById(R.id.iv_eng_record);
            ImageView iv_eng_photo = lay.findViewById(R.id.iv_eng_photo);

            // Stores this row's bean in the shared field for the drawing below. The click
            // listeners index by playPos instead, so they act on the selected row.
            engChapterDataBean = engChapterDataBeans.get(position);

            iv_eng_record.setVisibility(View.GONE);
            iv_eng_photo.setVisibility(View.GONE);
            tv_mark.setVisibility(View.GONE);

            // Only the selected row shows its bottom controls on a white background; the other
            // rows are grey and collapsed.
            if (position == playPos) {
                lay_bottom.setVisibility(View.VISIBLE);
                lay_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                lay_bottom.setVisibility(View.GONE);
                lay_all.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }

            // A sentence heard to the end unlocks recording. The own-recording button keeps its
            // space but stays hidden until a score exists.
            if (engChapterDataBean.isPlayed()) {
                iv_eng_record.setVisibility(View.VISIBLE);
                iv_eng_photo.setVisibility(View.INVISIBLE);
            }

            // A score shows only on the selected row, in a badge coloured by the grade that
            // callback set. A grade other than A to D keeps the default badge background.
            if (!engChapterDataBean.getTextMark().equals("") && position == playPos) {
                iv_eng_photo.setVisibility(View.VISIBLE);
                tv_mark.setVisibility(View.VISIBLE);
                if (engChapterDataBean.getStar().equals("A")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_a_bg);
                } else if (engChapterDataBean.getStar().equals("B")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_b_bg);
                } else if (engChapterDataBean.getStar().equals("C")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_c_bg);
                } else if (engChapterDataBean.getStar().equals("D")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_d_bg);
                }
                tv_mark.setText(engChapterDataBean.getStar());
            }

            // The icon follows the single shared player, so every row drawn during playback shows
            // the stop icon.
            if (player.mediaPlayer.isPlaying()) {
                iv_eng_play.setImageResource(R.drawable.eng_chapter_stop);
            } else {
                iv_eng_play.setImageResource(R.drawable.eng_chapter_play);
            }

            iv_eng_play.setOnClickListener(new View.OnClickListener() {// 播放按钮监听
                @Override
                public void onClick(View v) {
                    // A tap while anything is playing stops it. Otherwise the selected sentence's
                    // audio is loaded again and played, and onPrepared then redraws the list.
                    if (player.mediaPlayer.isPlaying()) {
                        iv_eng_play.setImageResource(R.drawable.eng_chapter_play);
                        player.stop();
                    } else {
                        player.setUrl(engChapterDataBeans.get(playPos).getAudio());
                        player.play();
                    }
                }
            });

            iv_eng_record.setOnClickListener(new View.OnClickListener() {// 录音按钮监听
                @Override
                public void onClick(View v) {
                    // Each attempt gets a new file named by the current time. The path is stored
                    // on the row before recording starts, so the own-recording button can play it
                    // back.
                    wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";// 保存路径
                    engChapterDataBeans.get(playPos).setMySound(wavPath);
                    recordPos = playPos;

                    if (aiEngineUtils.recorder != null) {// 评测引擎已就绪

                        if (PermUtils.checkMicPermission(EngChapterRepeatActivity.this)) {
                            aiEngineUtils.recorder.start(wavPath, recorderCallback);

                            // Recording stops by itself after the sentence's duration, which
                            // onPrepared stored, plus 5 seconds. A 3200 ms sentence records for
                            // 8200 ms unless an engine result stops it sooner.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    aiEngineUtils.recorder.stop();
                                }
                            }, engChapterDataBeans.get(playPos).getPlayTime() + 5 * 1000);
                        } else {
                            PopUtils.showMICPopwindow(EngChapterRepeatActivity.this);
                        }
                    } else {
                        MyToastUtils.toastText(EngChapterRepeatActivity.this, "网络缓慢，稍等2秒....");
                    }
                }
            });

            iv_eng_photo.setOnClickListener(new View.OnClickListener() {// 播放自己的录音按钮监听
                @Override
                public void onClick(View v) {
                    player.setUrl(engChapterDataBeans.get(playPos).getMySound());
                    player.play();
                }
            });

            ArrayList<String> badList = engChapterDataBean.getBadList();
            String sentence = engChapterDataBean.getAudio_text();
            SpannableString sp = new SpannableString(engChapterDataBean.getAudio_text());
            for (int i = 0; i < badList.size(); i++) {
                int pos = sentence.toUpperCase().indexOf(badList.get(i).toUpperCase());
                if (pos != -1) {
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")), pos, pos + badList.get(i).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            tv_eng.setText(sp);

            tv_ch.setText(engChapterDataBean.getTranslation());
            return lay;
        }
    }

    /**
     * Creates the single player; its two listeners drive both single-sentence and sequential play.
     */
    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the row is marked played, which unlocks its record button. In
                // sequential mode the next row starts; after the last row playback stops. With 5
                // sentences, finishing index 4 stops, because 4 + 1 equals the size.
                engChapterDataBeans.get(playPos).setIsPlaying(false);
                engChapterDataBeans.get(playPos).setIsPlayed(true);
                if (isAllPlay && playPos + 1 != engChapterDataBeans.size()) {
                    playPos++;
                    player.setUrl(engChapterDataBeans.get(playPos).getAudio());
                    player.play();
                } else {
                    player.stop();
                    sentenceAdapter.notifyDataSetChanged();
                }
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback begins only once the source is prepared. The duration saved here later
                // sets the recording time limit, and the list scrolls so the playing row stays in
                // view.
                player.mediaPlayer.start();
                engChapterDataBeans.get(playPos).setIsPlaying(true);
                engChapterDataBeans.get(playPos).setPlayTime(player.mediaPlayer.getDuration());
                sentenceAdapter.notifyDataSetChanged();
                listView1.setSelection(playPos);
            }
        });
    }

    @Override
    public void onClick(View v) {// 返回键与全部播放按钮的点击监听
        switch (v.getId()) {
            case R.id.top_btnback:
                player.stop();
                EngChapterRepeatActivity.this.finish();
                break;
            case R.id.tv_close:// 切换播放方式按钮
                if (player.mediaPlayer.isPlaying()) {
                    engChapterDataBeans.get(playPos).setIsPlaying(false);
                    sentenceAdapter.notifyDataSetChanged();
                }
                // A second tap during sequential play stops it and clears the selection. In any
                // other state, single-sentence play included, sequential play restarts from the
                // first sentence.
                if (player.mediaPlayer.isPlaying() && isAllPlay) {// 如果正在播放并且是顺序播放
                    player.stop();
                    playPos = -1;
                } else {// 开始顺序播放
                    isAllPlay = true;
                    playPos = 0;
                    player.setUrl(engChapterDataBeans.get(0).getAudio());
                    player.play();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 列表中某个句子的点击监听
        if (player.mediaPlayer.isPlaying()) {
            engChapterDataBeans.get(playPos).setIsPlaying(false);
            sentenceAdapter.notifyDataSetChanged();
        }
        // Tapping the selected row again stops playback and collapses the row. Tapping a different
        // row switches to single-sentence play of that row.
        if (position == playPos) {
            player.stop();
            playPos = -1;
        } else {// 只播放当前条
            isAllPlay = false;
            playPos = position;
            player.setUrl(engChapterDataBeans.get(playPos).getAudio());
            player.play();
        }
    }


    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
            byte[] buffer = new byte[64];
            // Cloud sentence scoring of 16 kHz, mono, 16-bit wav. The reference text is the
            // recorded sentence, with double quotes made single so they do not end the JSON string.
            // rank 100 makes overall run 0 to 100, which the star mapping below relies on.
            String param = "{\"coreProvideType\": \"cloud\", \"app\": {\"userId\": \"" + userId + "\"}, " +
                    "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, " +
                    "\"request\": {\"coreType\": \"en.sent.score\", \"attachAudioUrl\": 1," +
                    "\"refText\":\"" + engChapterDataBeans.get(recordPos).getAudio_text().replace("\"", "'") + "\", \"rank\": 100}}";
            // The engine session opens only after the recorder has started, so onData feeds an
            // open session; onStopped closes it with aiengine_stop.
            int ret = AIEngine.aiengine_start(aiEngineUtils.engine, param, buffer, callback, EngChapterRepeatActivity.this);
            LogUtil.showError(EngChapterRepeatActivity.class, "engine start: " + ret);

            LogUtil.showError(EngChapterRepeatActivity.class, "engine param: " + param);
        }

        @Override
        public void onStopped() {
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            waitStartTime = System.currentTimeMillis();
            LogUtil.showError(EngChapterRepeatActivity.class, "engine stopped");
        }

        @Override
        public void onData(byte[] data, int len) {
            // Each recorded chunk goes to the engine as soon as it arrives.
            AIEngine.aiengine_feed(aiEngineUtils.engine, data, len);
        }
    };

    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int len) {
            // Only JSON messages are handled; other types are ignored, and 0 is returned either
            // way. View work is posted through runOnUiThread.
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                final String json = new String(data, 0, len).trim();

                // A reply containing errId shows a toast and stores nothing. The message differs
                // when the reply also contains 60015.
                if (json.contains("errId")) {// 评分失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("lsq", "result:error");
                            if (json.contains("60015")) {// 证书过期
                                showToastCenter("证书过期，请安装最新版客户端！");
                            } else {
                                showToastCenter("识别错误，请重试！");
                            }

                        }
                    });
                } else {
                    // A result that arrives before the timed stop ends the recording at once.
                    if (aiEngineUtils.recorder.isRunning()) {
                        aiEngineUtils.recorder.stop();
                        waitEndTime = System.currentTimeMillis();
                    }

                    LogUtil.showError(EngChapterRepeatActivity.class, json);

                    EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(json);
                    EngSentMarkResult engSentMarkResult = engSentMarkData.getResult();
                    ArrayList<EngSentMarkBean> engSentMarkDetails = engSentMarkResult.getDetails();

                    engChapterDataBeans.get(recordPos).setChivoxUrl(engSentMarkData.getAudioUrl());// 设置评测返回的音频地址
                    // The overall score is kept as text and parsed for the grade; a value that is
                    // not a number throws when parsed.
                    engChapterDataBeans.get(recordPos).setTextMark(engSentMarkResult.getOverall());// 设置总分
                    int score = Integer.parseInt(engSentMarkResult.getOverall());// 音频评分
                    // Grades split 0 to 100 into quarters: 0 to 25 gives D, 26 to 50 C, 51 to 75 B
                    // and 76 to 100 A, so 68 gives B. A score above 100 leaves the earlier grade
                    // in place.
                    if (score <= 25) {
                        engChapterDataBeans.get(recordPos).setStar("D");
                    } else if (score > 25 && score <= 50) {
                        engChapterDataBeans.get(recordPos).setStar("C");
                    } else if (score > 50 && score <= 75) {
                        engChapterDataBeans.get(recordPos).setStar("B");
                    } else if (score > 75 && score <= 100) {
                        engChapterDataBeans.get(recordPos).setStar("A");
                    }
                    // The weak words of an earlier attempt give way to this score's.
                    engChapterDataBeans.get(recordPos).getBadList().clear();
                    // Each detail scoring under 60 adds its word to the weak list that getView
                    // colours red. Detail scores of 80, 45 and 59 add the second and third words.
                    for (int i = 0; i < engSentMarkDetails.size(); i++) {
                        EngSentMarkBean engSentMarkBean = engSentMarkDetails.get(i);
                        if (Integer.parseInt(engSentMarkBean.getScore()) < 60) {
                            engChapterDataBeans.get(recordPos).getBadList().add(engSentMarkBean.getCharS());

                        }
                    }
                }

                // The list is refreshed after errors too; in that case it redraws from unchanged
                // beans.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sentenceAdapter.notifyDataSetChanged();// 刷新列表
                    }
                });

            }
            return 0;
        }
    };

    @Override
    protected void onDestroy() {
        // Tears down the engine helper that the application holds.
        aiEngineUtils.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        player.stop();
        super.onBackPressed();
    }
}
