/*
 * Shows the result of a read-aloud word test: it averages the words' scores into a letter grade,
 * lists each word with its score, and posts the score to the server unless the screen was opened
 * only to view a stored result. onCreate calls receiveBundle, initView and initData in that order.
 * The bundle supplies the chapter bean, the word list and the flag that initData reads, and
 * initView finds the views that initData then fills. ResultAdapter draws each row, shows badly
 * pronounced parts in red, and plays audio through the one Player built in initPlayer. The upload
 * callback runs on an OkHttp thread, stores the reply in updateBean and asks the main-thread
 * Handler to show the tip dialog.
 */
package com.sybelia.zkstudent.english.word;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.api.ConnectionServer;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.english.bean.EngWordDataResult_having;
import com.sybelia.zkstudent.english.bean.UpdateBean;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.util.CustomDialog;
import com.sybelia.zkstudent.util.LogUtil;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 结果页
 *
 */
public class EngWordReadResultActivity_having extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the sum of the word scores, then their integer average; initData computes it once.
     */
    private int mark = 0;
    private Typeface tf = null;
    private ListView listView1;
    private ResultAdapter resultAdapter;
    private TextView tv_title;
    private LinearLayout header_layout;
    private TextView result_tv;
    private TextView tv_sum_mark;
    private String flag;
    /**
     * Message code that the upload callback sends to the handler when the server asks for a tip to
     * be shown.
     */
    private static final int OK=300;
    private TextView tv_reTest;
    /**
     * Every word passed in through the "list" extra; test_wordDataBeans below gets only those
     * whose is_test is "true".
     */
    private List<EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having> select_wordDataBeans = new ArrayList<EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having>();
    private List<EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having> test_wordDataBeans = new ArrayList<EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having>();
    private EngWordDataResult_having engWordDataResult;
    /**
     * Scratch field shared by the loop in initData and by every ResultAdapter.getView call, so it
     * holds whichever row was touched last.
     */
    private EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having engWordDataBean;
    private Player player;
    private OkHttpClient okHttpClient;
    private MarqueeTextView top_infotxt;
    private UpdateBean updateBean;
    public static int    flag2=-1;
    /**
     * "1" when every word was tested and "0" otherwise; initData sets it.
     */
    private String is_all ="";
    /**
     * The field initializer runs on the main thread, so handleMessage runs there too and may show
     * a dialog; it reads updateBean, which the callback sets before it sends the message.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The isFinishing check keeps the dialog off an activity that is already closing.
            if(msg.what==OK && !isFinishing()){
                showTipDialog(updateBean.getData().getTip());
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_result_layout);
        receiveBundle();
        initView();
        initData();
    }

    /**
     * Reads the serializable extras. A missing "list" leaves the empty list. A missing "bean"
     * leaves engWordDataResult null, and initData needs it, so the caller must pass it. flag is
     * null when absent and counts as a fresh test.
     */
    private void receiveBundle() {

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null)
        {
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordDataResult_having) bundle.getSerializable("bean");
            }
            if (bundle.containsKey("list")) {
                select_wordDataBeans = (List<EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having>) bundle.getSerializable("list");
            }
        }
         flag = this.getIntent().getStringExtra("flag");
    }

    private void initView() {
        top_infotxt=findViewById(R.id.top_infotxt);
        tv_title = findViewById(R.id.tv_title);
        tv_sum_mark = findViewById(R.id.tv_sum_mark);
        listView1 = findViewById(R.id.listView1);

        result_tv = findViewById(R.id.result_tv);
        tv_reTest = findViewById(R.id.tv_reTest);
        // The retest button keeps its space but is hidden, and the title bar is removed entirely.
        tv_reTest.setVisibility(View.INVISIBLE);
        View lay_title= findViewById(R.id.lay_title);
        lay_title.setVisibility(View.GONE);
        TextView tv_tishi = findViewById(R.id.tv_tishi);
        tv_tishi.setText("点击评分听你的录音，点击单词听原音，红色部分为发音不标准部分，要加强练习哦！");
    }

    /**
     * Fills the header, grades the scores, picks which rows to list, and for a fresh test uploads
     * the score.
     */
    public void initData() {
        initPlayer();

        tv_title.setText(engWordDataResult.data.chapter_name);

        // "queryResult" means a stored result is being viewed: the header gets no suffix, every
        // word counts as tested, and nothing is uploaded.
        if (!"queryResult".equals(flag)){
            top_infotxt.setText(engWordDataResult.data.chapter_name+"单词测认读");
        }else{
            top_infotxt.setText(engWordDataResult.data.chapter_name);
        }

        // Empty scores add nothing but still count in the divisor. For marks "80", "", "70", mark
        // = 150 / 3 = 50, which is a D. Each getWordMark value must be non-null and either empty
        // or an integer string.
        for (int j = 0; j < select_wordDataBeans.size(); j++) {
            if (!select_wordDataBeans.get(j).getWordMark().equals("")) {
                mark += Integer.parseInt(select_wordDataBeans.get(j).getWordMark());
            }
        }
        // Integer division truncates, so an average of 79.9 becomes 79. The list must be
        // non-empty, because its size is the divisor.
        mark = mark / (select_wordDataBeans.size());
        LogUtil.showError(EngWordReadResultActivity_having.class, mark + "成绩");

        // Bands: below 60 is D, 60–69 is C, 70–79 is B and 80 or more is A. For example, 79 gives
        // B and 80 gives A.
        if (mark < 60) {
            tv_sum_mark.setText("D");
        } else if (mark >= 60 && mark < 70) {
            tv_sum_mark.setText("C");
        } else if (mark >= 70 && mark < 80) {
            tv_sum_mark.setText("B");
        } else if (mark >= 80) {
            tv_sum_mark.setText("A");
        }

        int testedCount=0;
        // In queryResult mode each word is marked tested before the check, so every word ends up
        // in test_wordDataBeans.
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            engWordDataBean = select_wordDataBeans.get(i);
            if ("queryResult".equals(flag)){
                engWordDataBean.setIs_test("true");
            }
            if(engWordDataBean.getIs_test().equals("true")){
                testedCount++;
                test_wordDataBeans.add(engWordDataBean);
            }
        }
        // The grade is shown only when every word was tested. Otherwise only the tested rows are
        // listed and the grade, which is still averaged over all words, is hidden.
        if(testedCount==select_wordDataBeans.size()){
            is_all="1";
            tv_sum_mark.setVisibility(View.VISIBLE);
            result_tv.setText("小朋友，本次成绩为");
            resultAdapter = new ResultAdapter(this, select_wordDataBeans);
        }else{
            is_all="0";
            tv_sum_mark.setVisibility(View.GONE);
            result_tv.setText("小朋友，你未完成测试哦");
            resultAdapter = new ResultAdapter(this, test_wordDataBeans);
        }


        listView1.setAdapter(resultAdapter);


        // Only a fresh test uploads its score; a viewed result never posts again.
        if(!"queryResult".equals(flag)){
            String url=ConnectionServer.BASE_URL+"/stu/xc/post/score/1/";
            uploadResult(url);
        }
        tf = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
        LogUtil.showError(EngWordReadResultActivity_having.class,String.valueOf(tf));

    }

    /**
     * Playback starts only in onPrepared, once the media player reports that it is ready.
     * Completion stops the shared Player so the next click can load a new URL.
     */
    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.stop();
            }
        });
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

            // Also closes EngWordReadActivity through AppManager, so leaving this screen skips the
            // test screen behind it.
            case R.id.top_btnback:
                AppManager.getAppManager().finishSpecialActivity(EngWordReadActivity.class);
                finish();
                break;

        }
    }


    @Override
    protected void onDestroy() {
        // Stops the shared player so audio does not keep playing after the activity is gone.
        player.stop();
        super.onDestroy();
    }

    /**
     * Posts an empty form. Only the URL and the session cookie go with it, and the cookie value
     * falls back to "" when no sessionid is stored. A failed request, a non-2xx reply or a reply
     * that reports an error shows the same toast.
     */
    public void uploadResult(String url){

        okHttpClient =  new OkHttpClient();

        RequestBody requestBody = new FormBody.Builder().build();

        Request request = new Request.Builder().url(url).header("Cookie", "tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", "")).post(requestBody).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this off the main thread, so the toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastCenter("成绩上传失败！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx replies go through the failure path with a null exception, which that
                // path never reads.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                Gson gson=new Gson();
                updateBean=gson.fromJson(response.body().string(),UpdateBean.class);

                // An error reply, or one without data, fails like a network error.
                if (updateBean == null || !TextUtils.isEmpty(updateBean.getError()) || updateBean.getData() == null) {
                    onFailure(call, null);
                    return;
                }
                // Only is_show "1" brings up the tip. The callback is off the main thread, so it
                // asks the handler to show the dialog instead of showing it here.
                if("1".equals(updateBean.getData().getIs_show())){
                    handler.sendEmptyMessage(OK);
                }

                Log.e("string",updateBean.toString());

            }
        });

    }

    //自定义dialog
    private void showTipDialog(String tip) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(tip);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the test screen and this one. The method returns false for every key, so the
        // default handling still runs after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishSpecialActivity(EngWordReadActivity.class);
            finish();
        }
        return false;
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return super.getLastCustomNonConfigurationInstance();
    }


    /**
     * Uses the list passed to the constructor directly, so initData decides whether every word or
     * only the tested ones are listed.
     */
    class ResultAdapter extends BaseAdapter {

        Context context;
        List<EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having> wordDataBeans;

        public ResultAdapter(Context context, List<EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having> wordDataBeans) {
            this.context = context;
            this.wordDataBeans = wordDataBeans;
        }

        @Override
        public int getCount() {
            // A null list gives no rows.
            return wordDataBeans == null ? 0 : wordDataBeans.size();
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

            // Writes the activity's shared engWordDataBean field rather than a local variable.
            engWordDataBean = wordDataBeans.get(position);
            ViewHolder viewHolder = null;
            // Inflates and finds the views only for a new row; recycled rows reuse the ViewHolder
            // stored in their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.eng_word_read_result_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_eng = convertView.findViewById(R.id.tv_eng);
                viewHolder.tv_mark = convertView.findViewById(R.id.tv_mark);
                viewHolder.phonetic_tv = convertView.findViewById(R.id.phonetic_tv);
                viewHolder.trans_tv = convertView.findViewById(R.id.trans_tv);
                viewHolder.phone_item_lay= convertView.findViewById(R.id.phone_item_lay);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The position goes into each tag, and the click handlers read the word from it when
            // clicked, so recycled rows play the right word.
            viewHolder.tv_eng.setTag(position);
            viewHolder.tv_mark.setTag(position);
            viewHolder.phonetic_tv.setTypeface(tf);

            viewHolder.trans_tv.setVisibility(View.VISIBLE);
            // phonetic must be non-null. An empty one hides the phonetic area but keeps its space
            // (INVISIBLE rather than GONE), so rows stay aligned.
            if(engWordDataBean.phonetic.equals("")){
                viewHolder.phone_item_lay.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.phone_item_lay.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(String.valueOf(engWordDataBean.getBadList().size()))){
                viewHolder.phonetic_tv.setText(engWordDataBean.phonetic);
                viewHolder.phonetic_tv.setTextColor(Color.parseColor("#F2572A"));
            }else{

                ArrayList<String> badList = engWordDataBean.getBadList();
                String phonetic = engWordDataBean.phonetic;
                SpannableString spannableString = new SpannableString(engWordDataBean.phonetic);

                // Each bad fragment is found case-insensitively and only its first occurrence is
                // coloured. For phonetic "abc-de" and fragment "DE", start is 4 and the span
                // covers 4 to 6. A fragment that is not found is skipped.
                for (int x = 0; x < badList.size(); x++) {

                    int start = phonetic.toUpperCase().indexOf(badList.get(x).toUpperCase());

                    if (start != -1) {
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")), start, start + badList.get(x).length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                }

                viewHolder.phonetic_tv.setText(spannableString);

            }

                // A word with no star shows D, the lowest grade.
                if (engWordDataBean.getStar().equals("")) {
                    viewHolder.tv_mark.setText("D");
                } else {
                    viewHolder.tv_mark.setText(engWordDataBean.getStar());
                }


                viewHolder.trans_tv.setText(engWordDataBean.translation);

            // Tapping the score plays the student's recording (sound_path); tapping the word plays
            // the reference audio.
            viewHolder.tv_mark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int num = (int) v.getTag();
                    player.setUrl(wordDataBeans.get(num).getSound_path());
                    player.play();
                }
            });

            viewHolder.tv_eng.setText(engWordDataBean.word);
            viewHolder.tv_eng.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int num = (int) v.getTag();
                    player.setUrl(wordDataBeans.get(num).audio);
                    player.play();
                }
            });

            return convertView;
        }

        /**
         * Caches a row's views so getView does not look them up again for recycled rows.
         */
        public class ViewHolder {

            private TextView tv_eng;
            private TextView phonetic_tv;
            private TextView tv_mark;
            private TextView trans_tv;
            private LinearLayout phone_item_lay;
        }

    }
}
