/*
 * Gets a chapter ready for recitation: it lists each sentence with its translation and loads the
 * sentences' audio clips one after another to add their durations into sumTime. All sentence texts
 * are also joined into allText. The first clip is started in initVariable, and each onPrepared
 * callback adds that clip's duration and loads the next, until playPos reaches the end of the
 * list. Tapping tv_skip opens EngChapterReciteActivity with the chapter, twice the summed time,
 * flag and allText.
 */
package com.sybelia.zkstudent.english.kewenbeisong;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.bean.newBean.EngChapterDetailResult2;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

public class EngChapterReciteReadyActivity extends BaseActivity implements View.OnClickListener {

    private MarqueeTextView top_infotxt;
    private ListView listView1;
    private SentenceAdapter sentenceAdapter;
    private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
    private TextView tv_skip;
    private Player player;

    private EngChapterDetailResult2 engChapterDetailResult;
    /**
     * Index of the next sentence whose audio is to be loaded; it is post-incremented every time a
     * URL is set.
     */
    private int playPos = 0;
    private List<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> engChapterDataBeans = new ArrayList<>();
    private int sumTime = 0;//每句时间相加的总时间
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_recite_ready_layout);
        initView();
        initVariable();
    }

    public void initView() {

        top_infotxt = findViewById(R.id.top_infotxt);
        tv_skip = findViewById(R.id.tv_skip);
        listView1 = findViewById(R.id.listView1);
        tv_skip.setOnClickListener(this);


    }

    /**
     * Sentence texts are joined with nothing between them, so "Hi." and "Bye." become "Hi.Bye.".
     */
    String allText = "";

    public void initVariable() {
        // The player and its listeners must exist before the first clip is set at the end of this
        // method.
        initPlayer();
        // This screen reads the chapter under the key chapterBean, while the recite screen expects
        // engChapterDetailResult.
        engChapterDetailResult = (EngChapterDetailResult2) getIntent().getSerializableExtra("chapterBean");
        flag = getIntent().getIntExtra("flag", 2);
        engChapterDataBeans = engChapterDetailResult.getData().getLesson().getSentences();
        for (int i = 0; i < engChapterDataBeans.size(); i++) {
            allText += engChapterDataBeans.get(i).getText();
        }
        top_infotxt.setText(engChapterDetailResult.getData().getLesson().getChapter().getName()+"课文背诵");
        String s = engChapterDetailResult.getData().getLesson().getChapter().getName();
        int subLength;
        int screenW = DensityUtils.getScreenW(this);
        if (screenW >= 1080) {
            subLength = 20;
        } else if (screenW >= 480) {
            subLength = 12;
        } else {
            subLength = 0;
        }
        if (s.length() > subLength) {
            s = s.subSequence(0, subLength) + "...";
        }

        sentenceAdapter = new SentenceAdapter();
        listView1.setAdapter(sentenceAdapter);
        // Starts the chain with sentence 0; an empty sentence list throws here.
        player.setUrl(engChapterDataBeans.get(playPos++).getAudio());
        player.play();

    }

    class SentenceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (engChapterDataBeans == null) {
                return 0;
            } else {
                return engChapterDataBeans.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (engChapterDataBeans == null) {
                return null;
            } else {
                return engChapterDataBeans.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Overwrites the shared field on every call, so after a list pass it holds whichever
            // row was bound last.
            engChapterDataBean = engChapterDataBeans.get(position);
            if (convertView == null) {
                // Inflates only when no recycled row is offered; recycled rows reuse the holder
                // stored in their tag.
                convertView = getLayoutInflater().inflate(R.layout.eng_beisong_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_eng = convertView.findViewById(R.id.tv_eng);
                viewHolder.tv_ch = convertView.findViewById(R.id.tv_ch);
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Shows the speaker name and the sentence on one line, the translation below, and
            // hides the name view.
            viewHolder.tv_eng.setText(engChapterDataBean.getName_en() + " : " + engChapterDataBean.getText());
            viewHolder.tv_ch.setText(engChapterDataBean.getTranslation());
            viewHolder.tv_name.setVisibility(View.GONE);

            return convertView;

        }

        public class ViewHolder {
            private TextView tv_eng, tv_ch, tv_name;
        }
    }

    @Override
    protected void onDestroy() {

        // Stops the clip chain so no clip keeps loading after the screen is gone.
        if (player != null) {
            player.stop();
        }
        super.onDestroy();
    }

    public void initPlayer() {

        player = new Player();
        // Empty on purpose in effect: moving to the next clip happens in onPrepared, not on
        // completion.
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // Durations are in milliseconds, matching the recite screen's 10 ms progress
                // ticks. Each is read before the player moves on to the next clip.
                sumTime=sumTime+player.mediaPlayer.getDuration();
                Log.e("lsq", "getDuration(): " + player.mediaPlayer.getDuration());
                // Once playPos equals the list size, every duration has been added and the player
                // is stopped.
                if (playPos != engChapterDataBeans.size()) {
                    player.setUrl(engChapterDataBeans.get(playPos++).getAudio());
                    player.play();
                } else {
                    player.stop();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.tv_skip:
                // Passes double the summed clip time: clips of 3000 and 5000 ms give sumTime 8000,
                // so the recite screen allows 16000, about 16 seconds. A tap before all clips are
                // prepared passes only the partial sum.
                startActivity(new Intent(this, EngChapterReciteActivity.class)
                        .putExtra("engChapterDetailResult", engChapterDetailResult)
                        .putExtra("sumTime", sumTime*2)
                        .putExtra("flag", flag)
                        .putExtra("allText",allText));
                // This screen stays open, so backing out of the recitation returns here.
                break;

            default:
                break;
        }
    }
}
