/*
 * Shows the lesson-recitation result: the lesson's sentences in a list, the length of the audio
 * from getMyReciteSound(), and a play/stop toggle for that audio. onCreate looks up the views
 * first and then reads the lesson from the intent. The player's prepared listener uses its first
 * callback only to measure and show the duration, then stops. Later prepare callbacks, which come
 * from taps on the play area, start playback. When the intent's flag is 1, the recording is also
 * submitted to the server and the retry link is hidden. The static flag is shared by every
 * instance of this screen.
 */
package com.sybelia.zkstudent.english.kewenbeisong;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.activity.MainActivity2;
import com.sybelia.zkstudent.api.ServerRequest;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.EngChapterDetailResult2;
import com.sybelia.zkstudent.bean.newBean.ResultBean;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.utils.LogUtil;
import com.sybelia.zkstudent.view.CircleImageView;
import com.sybelia.zkstudent.view.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

import pl.droidsonroids.gif.GifImageView;

/*英语课文背诵完成结果页面*/

public class EngChapterReciteResultActivity extends BaseActivity implements View.OnClickListener {
    private MarqueeTextView top_infotxt;
    private TextView tv_title;
    private TextView tv_time;
    private ListView listView1;
    private CircleImageView iv_myPhoto;
    private KJBitmap kjBitmap = null;
    private GifImageView iv_play;
    /**
     * Duration in milliseconds, read from the player on its first prepare and used only to build
     * the m:ss label.
     */
    private long sumTime = 0;
    private RelativeLayout lay_play;
    private Player player;
    /**
     * Scratch field written by the adapter on every getView call, so it holds whichever row was
     * bound last.
     */
    private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
    private List<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> engChapterDataBeans = new ArrayList<>();
    private EngChapterDetailResult2 engChapterDetailResult;
    private TextView tv_reTest;
    private boolean isPlaying = false;//用于标识是否正在播放
    /**
     * Once this is cleared, every later onPrepared starts playback instead of stopping.
     */
    private boolean isFirst = true;//用于初次加载时显示播放时长
    /**
     * Static, so it outlives the activity: initView reads the value left by the previous instance
     * (-1 at first), and initVariable then replaces it with the intent's "flag" extra, which is 2
     * when absent.
     */
    public static int flag = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_recite_result_layout);
        // initView must run first because initVariable writes into the views that it looks up.
        initView();
        initVariable();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fires on every start of the screen, not only on first creation.
        MobclickAgent.onEvent(EngChapterReciteResultActivity.this, "stu_resultReciteActivity");
    }

    public void initView() {
        top_infotxt = findViewById(R.id.top_infotxt);
        tv_time = findViewById(R.id.tv_time);
        tv_reTest = findViewById(R.id.tv_reTest);
        // The choice made here does not last, because initVariable runs right after and sets this
        // visibility again in both of its branches.
        if(flag==0){
            tv_reTest.setVisibility(View.INVISIBLE);
        }else {
            tv_reTest.setVisibility(View.VISIBLE);
        }
        listView1 = findViewById(R.id.listView1);
        iv_myPhoto = findViewById(R.id.iv_myPhoto);
        lay_play = findViewById(R.id.lay_play);
        iv_play = findViewById(R.id.iv_play);
        lay_play.setOnClickListener(this);
        tv_reTest.setOnClickListener(this);
    }

    public void initVariable() {
        // The player and its listeners must exist before setUrl and play below, since onPrepared
        // is what fills tv_time.
        initPlayer();
        kjBitmap = new KJBitmap();
        // Expects the serialized lesson under "engChapterDetailResult"; if that extra is missing,
        // the getData() chain below throws a NullPointerException.
        engChapterDetailResult = (EngChapterDetailResult2) getIntent().getSerializableExtra("engChapterDetailResult");

        flag = getIntent().getIntExtra("flag",2);
        engChapterDataBeans = engChapterDetailResult.getData().getLesson().getSentences();
        top_infotxt.setText(engChapterDetailResult.getData().getLesson().getChapter().getName() + "课文背诵");
        String title = engChapterDetailResult.getData().getLesson().getChapter().getName();
        if (title.length() > 32)
            title = title.substring(0, 32) + "...";

        sentenceAdapter = new SentenceAdapter();
        listView1.setAdapter(sentenceAdapter);
        // This first play feeds the isFirst branch of onPrepared, which shows the duration and
        // then stops the player.
        player.setUrl(engChapterDetailResult.getMyReciteSound());
        player.play();

        // Flag 1 submits the recitation and hides the retry link. Any other value, including the
        // default 2, sends nothing and leaves the link visible.
        if(flag==1){
            // Blocks the UI thread for one second before the upload starts.
            SystemClock.sleep(1000);
            String url = "s/task/study_submit";
            uploadResult(url);
            tv_reTest.setVisibility(View.GONE);
        }else {
            tv_reTest.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the body {task_id, cid, type_id "6", score_list:[{recording}]} and posts it to url.
     * task_id and cid come from the kwbs_id and kwbs_cid preferences and fall back to "0" when
     * unset.
     */
    private void uploadResult(String url){
        try {
            JSONObject job = new JSONObject();

            job.put("task_id", PreferencesManager.getInstance().getString("kwbs_id","0"));
            job.put("cid",PreferencesManager.getInstance().getString("kwbs_cid","0"));
            job.put("type_id", "6");
            JSONArray array=new JSONArray();
            // Needs at least one sentence, or get(0) throws an IndexOutOfBoundsException, which
            // the JSONException catch does not handle.
            EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean = engChapterDataBeans
                    .get(0);
            JSONObject score_list=new JSONObject();

            // Only the first entry of EngChapterReciteActivity's static reciteAudios list is sent,
            // so that list must be filled before this screen opens with flag 1.
            score_list.put("recording", EngChapterReciteActivity.reciteAudios.get(0));

            array.put(score_list);
            job.put("score_list",array);
            ServerRequest.SubmitEngData(this,url, job.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object result) {
                    ResultBean resultBean = (ResultBean) result;
                    if ("ok".equals(resultBean.getResponse())) {
                        LogUtil.showError(EngChapterReciteResultActivity.class,"课文背诵提交成功");
                        Log.e("syw","课文背诵提交成功");
                    }
                    // Runs after every successful callback, even when the response is not "ok".
                    MainActivity2.loadFlush();
                }

                @Override
                public void onFail(String result) {
                    LogUtil.showError(EngChapterReciteResultActivity.class,"课文背诵提交失败");
                    Log.e("syw",result +"课文背诵提交失败");
                }
            },false,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initPlayer() {
        player = new Player();
        // Stopping on completion means the next play must set the URL and prepare again, which
        // onClick does.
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
                // Example: 65,600 ms gives sum 65 and k 600. Since 600 > 500, sum becomes 66,
                // which splits into 1 minute and 6 seconds and shows as "1:06". A remainder of
                // exactly 500 rounds down.
                if (isFirst) {
                    sumTime = player.mediaPlayer.getDuration();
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
                    // Stops after measuring, so opening the screen shows the length without
                    // playing the audio on.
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
                // Stop rather than pause: the next tap reloads the audio through setUrl and play,
                // and the actual start happens in onPrepared.
                if (isPlaying) {
                    player.mediaPlayer.stop();
                    iv_play.setImageResource(R.drawable.eng_chapter_recite_result_pause);
                    isPlaying = false;
                } else {
                    player.setUrl(engChapterDetailResult.getMyReciteSound());
                    player.play();
                    iv_play.setImageResource(R.drawable.eng_chapter_recite_result_run);
                    isPlaying = true;
                }
                break;
            case R.id.top_btnback:

                // Closes EngChapterReciteReadyActivity along with this screen.
                AppManager.getAppManager().finishSpecialActivity(EngChapterReciteReadyActivity.class);
                finish();
                break;
            case R.id.tv_reTest:
                // Only this screen closes; earlier activities stay on the stack.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that EngChapterReciteReadyActivity is closed too before the
        // normal back handling finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishSpecialActivity(EngChapterReciteReadyActivity.class);
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.stop();
            player = null;
        }
        super.onDestroy();
    }

    private SentenceAdapter sentenceAdapter;

    class SentenceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty sentence list gives an empty ListView.
            return engChapterDataBeans == null ? 0 : engChapterDataBeans.size();
        }

        @Override
        public Object getItem(int arg0) {
            return engChapterDataBeans == null ? null : engChapterDataBeans.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Writes the shared field rather than a local, so after a layout pass the field holds
            // the last bound row.
            engChapterDataBean = engChapterDataBeans.get(position);
            ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder stored in their tag, which skips the inflate and
            // the findViewById lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.eng_beisong_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_eng = convertView.findViewById(R.id.tv_eng);
                viewHolder.tv_ch = convertView.findViewById(R.id.tv_ch);
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.tv_eng.setText(engChapterDataBean.getName_en() + " : " + engChapterDataBean.getText());
            viewHolder.tv_ch.setText(engChapterDataBean.getTranslation());
            // Hidden in every row; name_en appears as a prefix of the English text instead.
            viewHolder.tv_name.setVisibility(View.GONE);
            return convertView;
        }

        public class ViewHolder {
            private TextView tv_eng, tv_ch, tv_name;
        }
    }
}
