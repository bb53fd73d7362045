/*
 * Shows the graded result of an English word dictation test. Extras from the launching intent
 * supply the result bean and word list. Each word is marked correct when the typed answer matches
 * the word, and this sets a percentage and letter grade. The words are listed through
 * ResultAdapter, whose rows play the word's audio on tap. When the int flag extra is 1, the result
 * is posted on a background thread, and a server-requested tip is passed to the main-thread
 * handler as a dialog. The back button and back key close both this screen and the dictation
 * screen.
 */
package com.sybelia.zkstudent.english.word;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.api.ConnectionServer;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.EngWordDataBean;
import com.sybelia.zkstudent.bean.newBean.EngWordDataResult;
import com.sybelia.zkstudent.english.bean.UpdateBean;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.util.CustomDialog;
import com.sybelia.zkstudent.util.LogUtil;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 听写试题
 * 有内容的界面
 */
public class EngWordWriteResultActivity_having extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_layout;
    private RelativeLayout lay_title;
    private TextView tv_title;
    /**
     * Shared current item, overwritten both by the tested-item loop in initData and by every
     * getView call, so it only holds the last bean touched.
     */
    private EngWordDataBean engWordDataBean;
    private TextView tv_sum_mark;

    /**
     * Words of the test from the "list" extra; initData sets each one's result to "1" for correct
     * or "2" for wrong.
     */
    private List<EngWordDataBean> select_wordDataBeans = new ArrayList<>();
    /**
     * Subset whose is_test is "true", listed instead of the full list when not every word was
     * tested.
     */
    private List<EngWordDataBean> test_wordDataBeans = new ArrayList<>();
    private MarqueeTextView top_infotxt;
    private ListView listView1;
    private ResultAdapter resultAdapter;
    private EngWordDataResult engWordDataResult;
    private TextView tv_reTest;
    /**
     * Percentage of correct answers over the whole selected list, from 0 to 100.
     */
    private float mark = 0;
    private TextView result_tv;

    private int flag;
    // The flag as given, which is the String "queryResult" for a stored result.
    private String queryFlag;
    private Player player;
    private Typeface tf = null;
    /**
     * Parsed upload response, written on the network thread before the OK message is sent and read
     * later by the handler.
     */
    private UpdateBean updateBean;
    private OkHttpClient okHttpClient;
    private static final int OK = 300;
    private static final int FALSE = 400;
    /**
     * "1" when every selected word was tested, "0" otherwise; empty until initData runs.
     */
    private String is_all = "";

    /**
     * Created on the main thread, so the tip dialog requested from the network callback is shown
     * on the UI thread. Only the OK message is handled, and only while the screen is not
     * finishing, as a dialog cannot be shown on a closed screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == OK && !isFinishing()) {
                showTipDialog(updateBean.getData().getTip());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_result_layout_new);
        // Extras must be read before initData, which needs the result bean and the word list.
        receiveBundle();
        initView();
        initData();
    }

    //用于接收Bundle
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
            }
            if (bundle.containsKey("list")) {
                select_wordDataBeans = (List<EngWordDataBean>) bundle.getSerializable("list");
            }
            // String.valueOf turns a missing flag into the text "null", so once a bundle exists
            // queryFlag is never null.
            queryFlag = String.valueOf(bundle.get("flag"));
        }
        // Defaults to 2 when no flag is passed, or when it is the String "queryResult". Only 1
        // triggers the upload in initData.
        flag = getIntent().getIntExtra("flag", 2);
    }

    private void initView() {
        top_infotxt = findViewById(R.id.top_infotxt);
        tv_sum_mark = findViewById(R.id.tv_sum_mark);
        listView1 = findViewById(R.id.listView1);
        result_tv = findViewById(R.id.result_tv);
        tv_reTest = findViewById(R.id.tv_reTest);
        // Hidden, so the retest action is not offered on this screen.
        tv_reTest.setVisibility(View.GONE);
    }

    public void initData() {
        initPlayer();
        // A stored result already carries its full title; a new test gets the dictation suffix
        // appended.
        if (!"queryResult".equals(queryFlag)) {
            top_infotxt.setText(engWordDataResult.getTitle() + "单词测听写");
        } else {
            top_infotxt.setText(engWordDataResult.getTitle());
        }
        int sum = 0;
        //根据返回数据，判断用户对错
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            // Exact, case-sensitive match: typing "Apple" for "apple" counts as wrong.
            if (select_wordDataBeans.get(i).getWord().equals(select_wordDataBeans.get(i).getDictate_str())) {
                sum++;
                select_wordDataBeans.get(i).setResult("1");
            } else {
                select_wordDataBeans.get(i).setResult("2");
            }
        }
        // Example: 7 correct out of 10 gives 70.0. An empty list gives 0/0, which is NaN and fails
        // every comparison below, so no grade is written.
        mark = (Float.valueOf(sum)) / (Float.valueOf(select_wordDataBeans.size())) * 100;
        LogUtil.showError(EngWordReadResultActivity.class, mark + "成绩");

        // Bands are below 60 D, 60 up to 70 C, 70 up to 80 B, and 80 or more A; 70.0 falls in B.
        if (mark < 60) {
            tv_sum_mark.setText("D");
        } else if (mark >= 60 && mark < 70) {
            tv_sum_mark.setText("C");
        } else if (mark >= 70 && mark < 80) {
            tv_sum_mark.setText("B");
        } else if (mark >= 80) {
            tv_sum_mark.setText("A");
        }
        int testedCount = 0;
        for (int j = 0; j < select_wordDataBeans.size(); j++) {
            engWordDataBean = select_wordDataBeans.get(j);
            //当flag等于查询结果时将is_test设为true，那么将会执行当前这个if代码
            if ("queryResult".equals(queryFlag)) {
                engWordDataBean.setIs_test("true");
            }
            // A stored result counts every word as tested, so it always shows the full list
            // together with the grade.
            if (engWordDataBean.getIs_test().equals("true")) {
                testedCount++;
                test_wordDataBeans.add(engWordDataBean);
            }
        }
        // The grade is shown only for a fully tested list; otherwise just the tested words are
        // listed and the grade is hidden, although mark still covers every word.
        if (testedCount == select_wordDataBeans.size()) {
            is_all = "1";
            tv_sum_mark.setVisibility(View.VISIBLE);
            resultAdapter = new ResultAdapter(this, select_wordDataBeans);
        } else {
            is_all = "0";
            tv_sum_mark.setVisibility(View.GONE);
            resultAdapter = new ResultAdapter(this, test_wordDataBeans);
        }
        listView1.setAdapter(resultAdapter);
        if (!"queryResult".equals(queryFlag)) {
            Log.e("sessionid", PreferencesManager.getInstance().getString("sessionid", ""));
        }
        // Only an int extra of 1 submits; a stored result's String flag reads as the default 2.
        if (flag==1){
            uploadResult(ConnectionServer.BASE_URL + "/s/yy/task/submit/word");
        }
        tf = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
        LogUtil.showError(EngWordReadResultActivity.class, tf + "");
    }

    public void initPlayer() {
        player = new Player();

        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.stop();
            }
        });

        // Playback starts once the media is prepared, so a tap only has to set the URL and call
        // play.
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.mediaPlayer.start();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Also closes the dictation screen, so going back does not return to the finished
            // test.
            case R.id.top_btnback:
                AppManager.getAppManager().finishSpecialActivity(EngWordWriteActivity.class);
                finish();
                break;
            case R.id.tv_reTest:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any audio still playing when the screen closes.
        player.stop();
        super.onDestroy();
    }

    /**
     * Inside ResultAdapter, this name is shadowed by the adapter's own list field.
     */
    public List<EngWordDataBean> wordDataBeans = new ArrayList<>();

    /**
     * Binds one row per word: the correct word, the typed answer in normal or wrong-answer color,
     * and a right or wrong icon.
     */
    class ResultAdapter extends BaseAdapter {
        Context context;
        List<EngWordDataBean> wordDataBeans;

        public ResultAdapter(Context context, List<EngWordDataBean> wordDataBeans) {
            this.context = context;
            this.wordDataBeans = wordDataBeans;
        }

        @Override
        public int getCount() {
            return select_wordDataBeans == null ? 0 : wordDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return wordDataBeans == null ? null : wordDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Uses the shared activity field, so after binding it points at the row bound last,
            // not at a tapped row.
            engWordDataBean = wordDataBeans.get(position);
            // Row views are inflated and looked up once; a recycled row reuses the holder kept in
            // its tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.eng_word_write_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_word = convertView.findViewById(R.id.tv_word);
                viewHolder.answer_tv = convertView.findViewById(R.id.answer_tv);
                viewHolder.judge_tv = convertView.findViewById(R.id.judge_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind so that a recycled row's click reads its current position, not the
            // one it was first built for.
            viewHolder.tv_word.setTag(position);
            viewHolder.answer_tv.setTypeface(tf);
            viewHolder.judge_tv.setVisibility(View.VISIBLE);
            //判断正确选项和错误选项
            if (engWordDataBean.getWord().equals(engWordDataBean.getDictate_str())) {
                viewHolder.judge_tv.setBackgroundResource(R.mipmap.zhengque);
                viewHolder.answer_tv.setTextColor(getResources().getColor(R.color.text_color));
            } else {
                viewHolder.judge_tv.setBackgroundResource(R.mipmap.cuowu);
                viewHolder.answer_tv.setTextColor(getResources().getColor(R.color.wrong_option));
            }
            //将用户听写的内容填入
            viewHolder.answer_tv.setText(engWordDataBean.getDictate_str());
            //将正确单词填入
            viewHolder.tv_word.setText(engWordDataBean.getWord());
            //发音
            viewHolder.tv_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the bean by the tagged position rather than engWordDataBean, which
                    // later rows overwrite.
                    int position = (int) v.getTag();
                    player.setUrl(wordDataBeans.get(position).getAudio());
                    player.play();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private TextView tv_word, answer_tv;
            private ImageView judge_tv;
        }
    }

    /**
     * Posts an empty form to url asynchronously; the callbacks run off the main thread, so UI work
     * goes through the handler.
     */
    public void uploadResult(String url) {
        okHttpClient = new OkHttpClient();
        FormBody requestBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-success responses end here without a tip.
                if (!response.isSuccessful()) {
                    return;
                }
                Gson gson = new Gson();
                // body().string() reads the whole body, which can only be read once.
                updateBean = gson.fromJson(response.body().string(),
                        UpdateBean.class);
                updateBean.getError();
                // The tip is shown only when the server sends data whose is_show is "1".
                if (updateBean.getData() != null && "1".equals(updateBean.getData().getIs_show())) {
                    handler.sendEmptyMessage(OK);
                }
                Log.e("string", updateBean.toString());
            }
        });
    }

    /**
     * Builds a titled dialog whose single confirm button only dismisses it.
     */
    private void showTipDialog(String tip) {
        CustomDialog.Builder builder = new CustomDialog.Builder(EngWordWriteResultActivity_having.this);
        builder.setMessage(tip);
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also closes the dictation screen, matching the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishSpecialActivity(EngWordWriteActivity.class);
            finish();
        }
        // Returns false for every key without calling the superclass handler.
        return false;
    }
}
