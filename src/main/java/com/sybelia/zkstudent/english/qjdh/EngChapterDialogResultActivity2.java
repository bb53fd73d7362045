/*
 * Shows the outcome of a situational dialogue exercise. initVariable reads an EngDialogResultBean
 * from the launching intent and keeps only the sentences the user recorded. It then lists them
 * under the title and the overall grade. For each row, getView gathers the <em>-tagged keywords
 * from the sentence's text with splitString and colours their first match inside audio_text.
 * Tapping the sentence plays the reference audio, and tapping the grade plays the user's own
 * recording. Both taps go through one shared Player, which initPlayer creates before the adapter
 * is attached and onDestroy stops.
 */
package com.sybelia.zkstudent.english.qjdh;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.english.bean.EngDialogResultBean;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class EngChapterDialogResultActivity2 extends BaseActivity implements View.OnClickListener {

    private TextView tv_reTest;
    private TextView tv_title;
    private TextView tv_sum_mark;// 综合评测总分
    private MarqueeTextView top_infotxt;// 页面标题

    private ListView listView1;// 情景对话列表
    private EngDialogResultBean engDialogResultBean;

    /**
     * Overwritten by every getView call with the row being bound, so it only describes the current
     * row while that call runs.
     */
    private EngDialogResultBean.DataBean.SentencesBean sentencesBean;
    /**
     * Only used as the loop variable while filtering sentences in initVariable.
     */
    private EngDialogResultBean.DataBean.SentencesBean sentence;
    private List<EngDialogResultBean.DataBean.SentencesBean> sentences;
    /**
     * Sentences whose user_audio is non-empty; adapter positions index this list, not sentences.
     */
    private List<EngDialogResultBean.DataBean.SentencesBean> mySentences;
    private SentenceAdapter sentenceAdapter;
    /**
     * Keywords for the row currently being bound; getView replaces it before each splitString call
     * so one row's keywords never colour another row.
     */
    private ArrayList<String> list;
    private Player player;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_result_layout_new);
        initView();
        initVariable();
    }

    private void initView() {
        tv_reTest = findViewById(R.id.tv_reTest);
        // The retest action is hidden, so this page only displays results.
        tv_reTest.setVisibility(View.INVISIBLE);
        top_infotxt = findViewById(R.id.top_infotxt);
        tv_sum_mark = findViewById(R.id.tv_sum_mark);
        listView1 = findViewById(R.id.listView1);
    }

    public void initVariable() {
        // The player is built first so row clicks always have a player to use.
        initPlayer();
        // The "bean" extra is required; if it is absent, getSerializableExtra returns null and the
        // next line throws.
        engDialogResultBean = (EngDialogResultBean) this.getIntent().getSerializableExtra("bean");
        sentences = engDialogResultBean.data.sentences;

        // Reads the first sentence, so an empty sentence list throws here before the filter runs.
        Log.e("syw", "情景对话直接查看结果页第一个句子"+sentences.get(0).audio_text);
        mySentences = new ArrayList<EngDialogResultBean.DataBean.SentencesBean>();
        for (int i = 0; i < sentences.size(); i++) {
            sentence = sentences.get(i);
            // An empty user_audio means the sentence was not recorded and is left out; a null
            // value would throw. Example: with five sentences where only the 2nd and 4th were
            // recorded, mySentences holds two entries shown as rows 0 and 1.
            if (!sentence.user_audio.equals("")) {
                mySentences.add(sentence);
            }
        }
        top_infotxt.setText(engDialogResultBean.data.title + "情景对话");
        tv_sum_mark.setText(engDialogResultBean.data.grade);
        sentenceAdapter = new SentenceAdapter();
        listView1.setAdapter(sentenceAdapter);
    }


    class SentenceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (mySentences == null) {
                return 0;
            }
            Log.e("syw", "情景对话结果页句子size");
            return mySentences.size();
        }

        @Override
        public Object getItem(int position) {
            if (mySentences == null) {
                return null;
            } else {
                return mySentences.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.e("syw", "情景对话结果页getview调用");
            sentencesBean = mySentences.get(position);
            ViewHolder viewHolder;
            // A row view is inflated only when none is recycled; the holder cached in the tag
            // saves the findViewById lookups on reuse.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.eng_chapter_dialog_result_item, null);
                viewHolder = new ViewHolder();

                viewHolder.tv_eng = convertView.findViewById(R.id.tv_eng);
                viewHolder.tv_mark = convertView.findViewById(R.id.tv_mark);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            list = new ArrayList<String>();
            // 把标签存入list,s是包含标签的字符串
            String s = sentencesBean.text;
            splitString(s);
            final String audioText = sentencesBean.audio_text;

            // Keywords come from text, but the colour spans are placed on audio_text, which is
            // what the row displays.
            SpannableString spannableString = new SpannableString(audioText);

            // 循环遍历list
            for (int i = 0; i < list.size(); i++) {
                // 查找关键字的位置(不区分大小写)
                int n = audioText.toUpperCase().indexOf(list.get(i).toUpperCase());
                // 如果n不为-1修改字体颜色
                if (n != -1) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")), n,
                            n + list.get(i).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }


            // Positions are stored in the tags so the click handlers read, at click time, the row
            // the recycled view currently shows.
            viewHolder.tv_eng.setTag(position);
            viewHolder.tv_mark.setTag(position);
            viewHolder.tv_eng.setText(spannableString);
            viewHolder.tv_mark.setText(sentencesBean.mgrade);

            viewHolder.tv_eng.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    // The sentence text plays the reference audio for that row.
                    player.setUrl(mySentences.get(pos).audio);
                    player.play();
                }
            });

            viewHolder.tv_mark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    // The grade plays back the user's own recording for that row.
                    player.setUrl(mySentences.get(pos).user_audio);
                    player.play();
                }
            });

            return convertView;
        }

        public class ViewHolder {
            private TextView tv_eng;
            private TextView tv_mark;
        }
    }

    // 截取出其中包含的关键字
    private void splitString(String inStr) {
        // Splitting on the closing tag leaves each keyword at the end of a piece. The loop then
        // drops leading characters until the piece starts with "<em>" or one character is left.
        // Example: "I <em>like</em> <em>tea</em>." becomes pieces "I <em>like", " <em>tea" and
        // ".". These yield "like" and "tea", and "." is skipped. Results are appended to list,
        // which the caller must create first.
        String[] tag = inStr.split("</em>");
        for (int i = 0; i < tag.length; i++) {
            String s = tag[i];
            while (!s.startsWith("<em>")) {
                if (s.length() > 1) {
                    s = s.substring(1);
                } else {
                    break;
                }
            }
            if (s.startsWith("<em>")) {
                s = s.replace("<em>", "");
                Log.e("syw", "s:" + s);
                list.add(s);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) { // 单击事件
            // The back button closes the page.
            case R.id.top_btnback:// 返回
                finish();
                break;
            default:break;
        }
    }

    public void initPlayer() {
        player = new Player();
        // Playback is stopped when a clip finishes.
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                player.stop();
            }
        });
        // start is called here once preparation of the set URL completes.
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                player.mediaPlayer.start();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops any audio still playing when the page is destroyed.
        player.stop();
        super.onDestroy();
    }
}
