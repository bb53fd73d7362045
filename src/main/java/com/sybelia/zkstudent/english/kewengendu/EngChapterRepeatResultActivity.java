/*
 * Shows the per-sentence scores of a chapter's read-aloud exercise and, when no retake is
 * required, submits those scores to the server. onCreate calls initView, which reads the "flag"
 * extra, and then initVariable. initVariable keeps only the sentences that have a full-text mark,
 * averages those marks into a letter grade and binds the list adapter. The grade, the list rows
 * and the upload all read hasMarkDataBeans, which is filled once in initVariable. A single Player
 * is shared by every row: tapping a sentence plays its reference audio, and tapping its grade
 * plays the student's recording.
 */
package com.sybelia.zkstudent.english.kewengendu;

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
import android.widget.Toast;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.activity.MainActivity2;
import com.sybelia.zkstudent.api.ServerRequest;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.EngChapterDetailResult2;
import com.sybelia.zkstudent.bean.newBean.ResultBean;
import com.sybelia.zkstudent.english.qjdh.EngChapterDialogResultActivity;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.utils.LogUtil;
import com.sybelia.zkstudent.view.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngChapterRepeatResultActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_title;
    /**
     * Public static, so the value read from the intent stays readable by other classes after this
     * screen closes; an absent extra gives 2, which shows the retest button.
     */
    public static int flag=-1;//判断是否需要重做 -1默认状态 1不需要重做有记录 2需要重做有记录

    private ListView listView1;
    private SentenceAdapter sentenceAdapter;

    private EngChapterDetailResult2 engChapterDetailResult;
    /**
     * Replaced in initVariable by the sentence list of the result object passed in the intent.
     */
    private ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> engChapterDataBeans = new ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean>();
    /**
     * Holds only sentences whose full-text mark is non-empty, in their original order; the
     * average, the list rows and the uploaded score_list all follow this order.
     */
    private ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> hasMarkDataBeans = new ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean>();
    private MarqueeTextView top_infotxt;
    private TextView result_tv;
    private TextView tv_sum_mark;//总评分
    private int mark=0;//合计评分
    /**
     * Cleared as soon as any sentence has an empty mark; while false, the total grade view stays
     * hidden.
     */
    private boolean repeatFinish=true;//背诵是否全部完成
    private TextView tv_reTest;
    /**
     * Overwritten with the current row's sentence each time the adapter builds a row.
     */
    private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
    /**
     * Taken from the static field of EngChapterRepeatsActivity; the retest click calls
     * changeFragment on it, so it must be set by then.
     */
    private EngChapterRepeatsActivity aty = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_result_layout_new);
        // initView must run first because it sets flag, which initVariable checks before
        // uploading.
        initView();
        initVariable();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onEvent(this,"stu_resultRepeatActivity");

    }

    private void initView() {
        top_infotxt= findViewById(R.id.top_infotxt);
        result_tv= findViewById(R.id.result_tv);
        tv_sum_mark= findViewById(R.id.tv_sum_mark);
        listView1= findViewById(R.id.listView1);
        tv_reTest= findViewById(R.id.tv_reTest);
        tv_reTest.setOnClickListener(this);
        flag=getIntent().getIntExtra("flag",2);
        if (flag==1){//不需要重新测试
            tv_reTest.setVisibility(View.GONE);
        }else {
            tv_reTest.setVisibility(View.VISIBLE);
        }

    }
    public  void initVariable() {
        initPlayer();
        aty=EngChapterRepeatsActivity.aty;
        // getSerializableExtra returns null when the extra is absent, and the next line would then
        // throw a NullPointerException.
        engChapterDetailResult= (EngChapterDetailResult2) getIntent().getSerializableExtra("EngChapterDetailResult");
        engChapterDataBeans= (ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean>) engChapterDetailResult.getData().getLesson().getSentences();
        Log.e("syw","engChapterDataBeans.size():"+engChapterDataBeans.size());
        // Unscored sentences are left out of the list and the average rather than counted as zero.
        for (int i = 0; i <engChapterDataBeans.size() ; i++) {
            if (!engChapterDataBeans.get(i).getFullTextMark().equals("")){
                hasMarkDataBeans.add(engChapterDataBeans.get(i));
            }else {
                repeatFinish=false;
            }
        }
        if (repeatFinish){//背诵完成
            tv_sum_mark.setVisibility(View.VISIBLE);
        }else {
            tv_sum_mark.setVisibility(View.GONE);
        }
        top_infotxt.setText(engChapterDetailResult.getData().getLesson().getChapter().getName()+"课文跟读");
        String name = engChapterDetailResult.getData().getLesson().getChapter().getName();
        if (name.length()>40){
            name=name.substring(0,40)+"...";
        }
        // Sums the marks, and a non-numeric mark makes parseInt throw NumberFormatException. For
        // example, marks 85, 72 and 90 sum to 247, and integer division by 3 gives 82, which is
        // graded A.
        int total=0;
        for (int i = 0; i <hasMarkDataBeans.size() ; i++) {
            if (!hasMarkDataBeans.get(i).getFullTextMark().equals(""))
            total=total+Integer.parseInt(hasMarkDataBeans.get(i).getFullTextMark());
        }
        // With no scored sentence the division is skipped, so there is no divide-by-zero; mark
        // stays 0 and the grade shown is D.
        if (hasMarkDataBeans.size()!=0){
            mark=total/hasMarkDataBeans.size();
        }else {
            Toast.makeText(EngChapterRepeatResultActivity.this,"至少背诵一条",Toast.LENGTH_SHORT).show();
        }
        // The bands are below 60 for D, 60–69 for C, 70–79 for B and 80–100 for A; a mark above
        // 100 matches none of them and leaves the text unchanged.
        if (mark<60){
            tv_sum_mark.setText("D");
        }else if (mark>=60&&mark<70){
            tv_sum_mark.setText("C");
        }else if (mark>=70&&mark<80){
            tv_sum_mark.setText("B");
        }else if (mark>=80&&mark<=100){
            tv_sum_mark.setText("A");
        }
        sentenceAdapter=new SentenceAdapter();
        listView1.setAdapter(sentenceAdapter);
        //不需要重新测试，上传结果
        if (flag==1){
            uploadResult("s/task/study_submit");
        }
    }
    /**
     * Sends the task id and class id stored in preferences ("0" when absent), type 3 and one
     * score_list entry per scored sentence, each with result fixed to "1".
     */
    public void uploadResult(String url) {
        try {
            JSONObject params=new JSONObject();
            params.put("task_id", PreferencesManager.getInstance().getString("kwgd_id","0"));
            params.put("cid", PreferencesManager.getInstance().getString("kwgd_cid","0"));
            //type_id 3 课文跟读
            params.put("type_id", "3");
            JSONArray score_list=new JSONArray();
            for (int i = 0; i <hasMarkDataBeans.size() ; i++) {
                EngChapterDetailResult2.DataBean.LessonBean.SentencesBean sentencesBean = hasMarkDataBeans.get(i);
                JSONObject item=new JSONObject();
                item.put("id", sentencesBean.getId());
                item.put("result", "1");
                item.put("score", sentencesBean.getFullTextMark());
                String text=sentencesBean.getText();
                ArrayList<String> arrayList=sentencesBean.getAllTextBadList();
                for(int j=0;j<arrayList.size();j++ ){
                    String word=arrayList.get(j);
                    int index = text.toUpperCase().indexOf(word.toUpperCase());
                    if (index!=-1)//找到文本中存在的
                        text=text.substring(0,index)+ "<em>"+text.substring(index,word.length()+index)+"</em>"+text.substring(index+word.length(),text.length());
                }
                item.put("answer", text);
                // The recording is looked up with the same index i as hasMarkDataBeans, so both
                // lists must hold the scored sentences in the same order.
                item.put("recording",EngAllTextRepeatFragment.repeatAudios.get(i));
                score_list.put(item);
            }
            params.put("score_list", score_list);
            Log.e("params",params.toString());

            ServerRequest.SubmitEngData(this, url,
                    params.toString(), new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            ResultBean resultBean= (ResultBean) object;
                            // A reply other than "ok" is not reported, and the refresh on the next
                            // line still runs; onFail does nothing at all.
                            if ("ok".equals(resultBean.getResponse())){
                                LogUtil.showError(EngChapterDialogResultActivity.class,"课文跟读提交成功");
                            }
                            MainActivity2.loadFlush();

                        }

                        @Override
                        public void onFail(String error) {
                        }
                    }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void initPlayer(){
        player=new Player();
        // When a clip ends, the player is stopped; when a clip is prepared, the media player is
        // started.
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
        switch (v.getId()){
            case R.id.top_btnback://返回上一Activity
                // Closes the exercise activity underneath as well, so leaving this screen does not
                // go back to the exercise.
                AppManager.getAppManager().finishSpecialActivity(EngChapterRepeatsActivity.class);
                finish();
                break;
            case R.id.tv_reTest:
                // Asks the exercise activity to change its fragment and returns result code 1 to
                // the caller before closing.
                aty.changeFragment();
                setResult(1);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Like the back button, this also closes the exercise activity.
        AppManager.getAppManager().finishSpecialActivity(EngChapterRepeatsActivity.class);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Created in initPlayer during onCreate and shared by the click listeners of every row.
     */
    private Player player;

    @Override
    protected void onDestroy() {
        // initPlayer runs in onCreate, so the player is already set when onDestroy stops it.
        player.stop();
        super.onDestroy();
    }

    class SentenceAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            if (hasMarkDataBeans==null){
                return 0;
            }else {
                return hasMarkDataBeans.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (hasMarkDataBeans ==null){
                return null;
            }else {
                return hasMarkDataBeans.get(position);
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Stores the row's sentence in the activity field, then binds it to a new or recycled
            // row view.
            engChapterDataBean = hasMarkDataBeans.get(position);
            ViewHolder holder=null;
            if (convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.eng_chapter_repeat_result_item,null);
                holder=new ViewHolder();
                holder.tv_eng= convertView.findViewById(R.id.tv_eng);
                holder.tv_mark= convertView.findViewById(R.id.tv_mark);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            ArrayList<String> list=engChapterDataBean.getAllTextBadList();
            Log.e("syw","list.size()结果页:"+list.size());
            String text=engChapterDataBean.getText();
            SpannableString spannableString=new SpannableString(engChapterDataBean.getText());
            // Colours the first case-insensitive match of each bad word; a word that does not
            // appear in the text is skipped.
            for (int i = 0; i <list.size() ; i++) {
                Log.e("syw","list.get(i)结果页:"+list.get(i));
                int index = text.toUpperCase().indexOf(list.get(i).toUpperCase());
                if (index!=-1)
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")),index,index+list.get(i).length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // The position is stored on the views because recycled rows are reused for other
            // positions; the listeners read it back at click time.
            holder.tv_eng.setTag(position);
            holder.tv_mark.setTag(position);
            holder.tv_eng.setText(spannableString);
                // An empty star value is shown as D.
                if (engChapterDataBean.getAllTextStar().equals(""))
                holder.tv_mark.setText("D");
            else
                holder.tv_mark.setText(engChapterDataBean.getAllTextStar());
                holder.tv_eng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) v.getTag();
                        Log.e("syw","hasMarkDataBeans.get(pos).getAudio():"+hasMarkDataBeans.get(pos).getAudio());
                        // Plays the sentence's reference audio.
                        player.setUrl(hasMarkDataBeans.get(pos).getAudio());
                        player.play();
                    }
                });


                holder.tv_mark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) v.getTag();
                        Log.e("syw","hasMarkDataBeans.get(pos).getAllTextMySound():"+hasMarkDataBeans.get(pos).getAllTextMySound());
                        // Plays the student's own recording of this sentence.
                        player.setUrl(hasMarkDataBeans.get(pos).getAllTextMySound());
                        player.play();
                    }
                });

            return convertView;
        }

        public class ViewHolder{
            private TextView tv_eng;
            private TextView tv_mark;
        }
    }
}
