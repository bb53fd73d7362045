/*
 * Plays a chapter's sentence audio and lists each sentence with an optional translation. A tap on
 * a row plays that one sentence, and the play-all button plays every sentence from the first. Both
 * paths set playPos and a URL on the Player, and the prepared listener starts playback, marks the
 * sentence as playing, records its duration and refreshes the list. The completion listener moves
 * on to the next sentence in play-all mode, or clears playPos. getView highlights the row at
 * playPos and starts a 200 ms timer on the playing row that drives its round progress bar. onPause
 * stops audio and onResume replays the sentence still at playPos.
 */
package com.sybelia.zkstudent.english.kewengendu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.bean.newBean.EngChapterDetailResult2;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.english.widget.DonutProgress;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.utils.DensityUtils;

public class EngChapterStudyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EngChapterDetailResult2 engChapterDetailResult;
    private MarqueeTextView top_infotxt;
    private ImageView tv_close;//翻译显示切换按钮
    private ImageView iv_allPlay;//全文播放
    private ListView listView1;
    private boolean isOpen = false;
    /**
     * True while sentences should play one after another; each row tap sets it back to false.
     */
    private boolean isAllPlay = false;
    private SentenceAdapter sentenceAdapter;
    /**
     * 当前播放位置，未播放时为-1
     */
    private int playPos = -1;
    private List<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> engChapterDataBeans = new ArrayList<>();
    private Player player;
    private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
    //播放时长
    private int playTime = 0;
    //是否显示中文翻译
    private boolean isShow = false;
    RelativeLayout rll;
    /**
     * Every timer created by getView, kept so onDestroy can cancel any that are still running.
     */
    private ArrayList<Timer> timers = new ArrayList<>();

    /**
     * Set in onDestroy so player callbacks that arrive later do nothing.
     */
    private boolean activityDestroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_chapter_study_layout);
        initView();
        initVariable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds the same width-based shortened chapter name as the read-aloud screen: 20
        // characters at 1080 px or wider, 12 from 480 px, else 0.
        String mSubName = engChapterDetailResult.getData().getLesson().getChapter().getName();
        int screenWidth = DensityUtils.getScreenW(this);
        int mSubLength = 0;
        if (screenWidth >= 1080) {
            mSubLength = 20;
        } else if (screenWidth >= 480) {
            mSubLength = 12;
        } else {
            mSubLength = 0;
        }
        if (mSubName.length() > mSubLength) {
            mSubName = mSubName.substring(0, mSubLength) + "...";
        }
        // onPause stopped the audio but kept playPos, so coming back restarts that sentence from
        // its beginning.
        if (playPos != -1) {
            player.setUrl(engChapterDataBeans.get(playPos).getAudio());
            player.play();
        }
    }

    @Override
    protected void onPause() {
        player.stop();
        super.onPause();
    }

    public void initView() {
        top_infotxt = findViewById(R.id.top_infotxt);
        tv_close = findViewById(R.id.tv_close);
        iv_allPlay = findViewById(R.id.iv_allPlay);
        listView1 = findViewById(R.id.listView1);
        iv_allPlay.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }


    public void initVariable() {
        // The listeners are attached before any data is loaded; they only fire once a sentence is
        // played.
        initPlayer();
        engChapterDetailResult = (EngChapterDetailResult2) getIntent().getSerializableExtra("chapterBean");
        engChapterDataBeans = engChapterDetailResult.getData().getLesson().getSentences();
        top_infotxt.setText(engChapterDetailResult.getData().getLesson().getChapter().getName() + "课文学习");
        sentenceAdapter = new SentenceAdapter();
        listView1.setAdapter(sentenceAdapter);
        listView1.setOnItemClickListener(this);
    }

    /**
     * @Description: 初始化播放器
     */
    public void initPlayer() {
        player = new Player();
        //播放完成的监听
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Once the activity is destroyed, adapter and list updates are skipped.
                if (activityDestroyed) {
                    return;
                }
                if (playPos != -1) {
                    engChapterDataBeans.get(playPos).setIsPlaying(false);
                }

                // Moves on until the last sentence: with 5 sentences, completion at playPos 4
                // gives 4 + 1 == 5, so play-all ends and playPos becomes -1.
                if (isAllPlay && playPos + 1 != engChapterDataBeans.size()) {
                    playPos++;
                    player.setUrl(engChapterDataBeans.get(playPos).getAudio());
                    Log.e("syw", "engChapterDataBeans.get(playPos).getAudio():" + engChapterDataBeans.get(playPos).getAudio());
                    player.play();
                } else {
                    player.stop();
                    playPos = -1;
                    sentenceAdapter.notifyDataSetChanged();
                }
            }
        });

        //音频异步准备完成监听
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (activityDestroyed) {
                    return;
                }
                //让播放器开始播放音频
                player.mediaPlayer.start();
                // Sets the flag that getView reads to colour the row and start its progress timer;
                // it relies on playPos being set before play was called.
                engChapterDataBeans.get(playPos).setIsPlaying(true);
                // Duration in milliseconds, used as the progress bar maximum and for the near-end
                // check in the timer.
                playTime = player.mediaPlayer.getDuration();
                Log.e("syw", "playTime" + playTime);
                sentenceAdapter.notifyDataSetChanged();
                //滚动到当前正在播放的位置
                listView1.setSelection(playPos);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_btnback:
                finish();
                break;

            case R.id.tv_close:
                isShow = !isShow;
                if (isShow) {
                    tv_close.setBackgroundResource(R.mipmap.yiwenshouqi);
                } else {
                    tv_close.setBackgroundResource(R.mipmap.yiwenzhankai);

                }
                sentenceAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_allPlay:
                // Unmarks the current sentence first; when playPos is -1 while audio plays,
                // get(-1) throws.
                if (player.mediaPlayer.isPlaying()) {
                    engChapterDataBeans.get(playPos).setIsPlaying(false);
                    sentenceAdapter.notifyDataSetChanged();
                }
                // A second press during play-all stops playback. Otherwise, even while a single
                // tapped sentence is playing, playback restarts from sentence 0 in play-all mode.
                if (player.mediaPlayer.isPlaying() && isAllPlay) {
                    player.stop();
                    playPos = -1;
                } else {
                    isAllPlay = true;
                    playPos = 0;
                    player.setUrl(engChapterDataBeans.get(0).getAudio());
                    player.play();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (player.mediaPlayer.isPlaying()) {
            engChapterDataBeans.get(playPos).setIsPlaying(false);
            sentenceAdapter.notifyDataSetChanged();
        }
        // Tapping the playing row stops it first, but playPos is then set to the same position, so
        // that sentence plays again from the start.
        if (position == playPos) {
            player.stop();
            playPos = -1;
        }
        isAllPlay = false;
        playPos = position;

        Log.e("click_playPos", playPos + "");
        player.setUrl(engChapterDataBeans.get(playPos).getAudio());
        player.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityDestroyed = true;
        // Cancels any progress timer still scheduled so none keeps posting work to a destroyed
        // activity.
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
    }

    class SentenceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields no rows rather than an exception.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Reused shared field: it holds the bean of the row being bound, read below for
            // colours, text and translation.
            engChapterDataBean = engChapterDataBeans.get(position);

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.eng_chapter_study_item, null);
                holder = new ViewHolder();
                holder.tv_eng = convertView.findViewById(R.id.tv_eng);
                holder.tv_ch = convertView.findViewById(R.id.tv_ch);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.rll = convertView.findViewById(R.id.rll);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.e("playPos", "" + playPos);
            Log.e("position", "" + position);
            // Highlights the playing row. Others get a transparent background, which also clears
            // the highlight from a recycled view.
            if (position == playPos) {
                holder.rll.setVisibility(View.VISIBLE);
                holder.rll.setBackgroundResource(R.drawable.shape_select);
            } else {
                holder.rll.setBackgroundColor(Color.parseColor("#00000000"));
            }
            final DonutProgress dp_play = convertView.findViewById(R.id.dp_play);
            final ImageView iv_laba = convertView.findViewById(R.id.iv_laba);
            // The tag records which position this view was last bound to, so a running timer can
            // tell when its view now shows another row.
            dp_play.setTag("" + position);
            // A timer is created for every bound row and kept in timers so onDestroy can cancel
            // it. Non-playing rows cancel theirs right away, the playing row's once its sentence
            // stops playing; a cancelled timer leaves the list.
            final Timer timer = new Timer();
            timers.add(timer);
            //判断当前句子是否处于播放状态,在adapter的getView方法中根据isPlaying的状态动态更改播放进度条的进度
            if (engChapterDataBean.isPlaying()) {
                dp_play.setProgress(0);
                dp_play.setMax(playTime);
                holder.tv_eng.setTextColor(Color.parseColor("#FF7E45"));
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!engChapterDataBeans.get(position).isPlaying()) {
                                    timer.cancel();
                                    timers.remove(timer);
                                    return;
                                }
                                // A mismatched tag means the view was recycled for another row, so
                                // progress drops to 0.
                                if (dp_play.getTag().equals("" + playPos)) {
                                    // Within 300 ms of the end the bar snaps to full, e.g.
                                    // playTime 5000 and position 4800 leaves 200 < 300, so
                                    // progress is set to 5000.
                                    if (playTime - player.mediaPlayer.getCurrentPosition() < 300) {
                                        dp_play.setProgress(playTime);
                                        iv_laba.setBackgroundResource(R.drawable.laba2);

                                    } else {
                                        dp_play.setProgress(player.mediaPlayer.getCurrentPosition());
                                        iv_laba.setBackgroundResource(R.drawable.laba2);
                                    }
                                } else {
                                    dp_play.setProgress(0);
                                }
                            }
                        });
                    }
                }, 0, 200);

            } else {
                // Rows that are not playing get a reset bar and the idle speaker icon.
                timer.cancel();
                timers.remove(timer);
                dp_play.setProgress(0);
                dp_play.setVisibility(View.VISIBLE);
                holder.tv_eng.setTextColor(Color.parseColor("#74BAD8"));


                iv_laba.setBackgroundResource(R.drawable.laba);
            }


            holder.tv_eng.setText(engChapterDataBean.getName_en() + " : " + engChapterDataBean.getText() + "");
            holder.tv_ch.setText(engChapterDataBean.getTranslation());
            holder.tv_name.setVisibility(View.GONE);
            // isShow is flipped by the translation button, which calls notifyDataSetChanged so
            // every visible row applies it here.
            if (isShow) {
                holder.tv_ch.setVisibility(View.VISIBLE);
            } else {
                holder.tv_ch.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class ViewHolder {
            private TextView tv_eng, tv_ch, tv_name;
            private LinearLayout rll;
        }
    }
}
