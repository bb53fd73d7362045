/*
 * Shows a saved recitation result taken from an EngReciteResultBean passed in the intent: the
 * sentence list, the length of the recording, and a play/stop toggle for data.user_audio. It
 * follows the same player scheme as EngChapterReciteResultActivity: the first prepare only
 * measures and shows the duration, and later prepares start playback. Unlike that screen, it never
 * uploads anything, and it keeps the retry link hidden.
 */
package com.sybelia.zkstudent.english.kewenbeisong;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.english.bean.EngReciteResultBean;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.view.CircleImageView;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

import pl.droidsonroids.gif.GifImageView;

public class EngChapterReciteResultActivity2 extends BaseActivity implements View.OnClickListener {
    private MarqueeTextView top_infotxt;
    private TextView tv_title;
    private TextView tv_time;
    private ListView listView1;
    private CircleImageView iv_myPhoto;
    private KJBitmap kjBitmap = null;
    private GifImageView iv_play;
    /**
     * Milliseconds reported by the player on its first prepare; only used to build the m:ss label.
     */
    private long sumTime = 0;
    private RelativeLayout lay_play;
    private Player player;
    private TextView tv_reTest;
    private boolean isPlaying = false;//用于标识是否正在播放
    /**
     * After this is cleared, onPrepared starts playback instead of measuring.
     */
    private boolean isFirst = true;//用于初次加载时显示播放时长
    private EngReciteResultBean engReciteResultBean;
    private List<EngReciteResultBean.DataBean.SentencesBean> sentences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_recite_result_layout);
        // Read before initView and initVariable because initVariable dereferences it at once; a
        // missing "bean" extra makes that step throw.
        engReciteResultBean = (EngReciteResultBean) getIntent().getSerializableExtra("bean");
        initView();
        initVariable();
    }

    public void initView() {
        top_infotxt = findViewById(R.id.top_infotxt);
        // Uses the same view id as top_infotxt, so both fields point at one TextView.
        tv_title = findViewById(R.id.top_infotxt);
        tv_time = findViewById(R.id.tv_time);
        tv_reTest = findViewById(R.id.tv_reTest);
        // Hidden and never given a click listener, so this screen offers no retry.
        tv_reTest.setVisibility(View.INVISIBLE);
        listView1 = findViewById(R.id.listView1);
        iv_myPhoto = findViewById(R.id.iv_myPhoto);
        lay_play = findViewById(R.id.lay_play);
        iv_play = findViewById(R.id.iv_play);
        lay_play.setOnClickListener(this);
    }

    public void initVariable() {
        // The player must exist before setUrl and play below, because its prepared listener fills
        // tv_time.
        initPlayer();
        kjBitmap = new KJBitmap();
        sentences = engReciteResultBean.data.sentences;
        top_infotxt.setText(engReciteResultBean.data.title + "课文背诵");
        // Because tv_title is the same view, this replaces the text set just above and leaves the
        // bare title without the "课文背诵" suffix.
        tv_title.setText(engReciteResultBean.data.title);
        sentenceAdapter = new SentenceAdapter();
        listView1.setAdapter(sentenceAdapter);
        player.setUrl(engReciteResultBean.data.user_audio);
        // This first play only serves the measuring branch of onPrepared, which stops the player
        // afterwards.
        player.play();
    }

    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                player.mediaPlayer.stop();
                iv_play.setImageResource(R.drawable.eng_chapter_recite_result_pause);
                isPlaying = false;
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer arg0) {
                // Same rounding as EngChapterReciteResultActivity: 9,400 ms gives 9 seconds with
                // remainder 400, so the label reads "0:09". data.user_audiotime is only logged;
                // the shown length comes from the player.
                if (isFirst) {
                    sumTime = player.mediaPlayer.getDuration();
                    Log.e("syw", "engReciteResultBean.data.user_audiotime:" + engReciteResultBean.data.user_audiotime );
                    int sum = (int) (sumTime / 1000);
                    int k = (int) (sumTime % 1000);
                    if (k > 500)
                        sum++;
                    int min = 0;
                    if (sum >= 60) {
                        min = sum / 60;
                        sum = sum % 60;
                    }
                    if (sum < 10)
                        tv_time.setText(min + ":0" + sum);
                    else
                        tv_time.setText(min + ":" + sum);
                    isFirst = false;
                    player.stop();
                } else
                    player.mediaPlayer.start();
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.lay_play:
                // Stopping means the next tap reloads data.user_audio through setUrl and play
                // before it sounds again.
                if (isPlaying) {
                    player.mediaPlayer.stop();
                    iv_play.setImageResource(R.drawable.eng_chapter_recite_result_pause);
                    isPlaying = false;
                } else {
                    player.setUrl(engReciteResultBean.data.user_audio);
                    player.play();
                    iv_play.setImageResource(R.drawable.eng_chapter_recite_result_run);
                    isPlaying = true;
                }
                break;
            // Only this activity closes here; no other screen is finished.
            case R.id.top_btnback:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Stops playback when the screen is destroyed; the player field keeps its reference.
            player.stop();
        }
        super.onDestroy();
    }

    private SentenceAdapter sentenceAdapter;

    class SentenceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sentences == null ? 0 : sentences.size();
        }

        @Override
        public Object getItem(int arg0) {
            return sentences == null ? null : sentences.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses a local per row, so no field is overwritten while binding.
            final EngReciteResultBean.DataBean.SentencesBean bean = sentences.get(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Rows use eng_chapter_study_item2 instead of eng_beisong_item but bind the same
                // three ids.
                convertView = getLayoutInflater().inflate(R.layout.eng_chapter_study_item2, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_eng = convertView.findViewById(R.id.tv_eng);
                viewHolder.tv_ch = convertView.findViewById(R.id.tv_ch);
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            // Each row shows name_en and text joined by " : ", plus the translation, with the name
            // view hidden.
            viewHolder.tv_eng.setText(bean.name_en + " : " + bean.text);
            viewHolder.tv_ch.setText(bean.translation);
            viewHolder.tv_name.setVisibility(View.GONE);
            return convertView;
        }

        public class ViewHolder {
            private TextView tv_eng, tv_ch, tv_name;
        }
    }
}
