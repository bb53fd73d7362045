/*
 * Shows a stored read-aloud result: the chapter title, the overall grade, and each sentence with
 * its reference audio and the student's recording. onCreate reads the result object from the
 * "bean" extra before initView and initVariable run. For each row, splitString pulls the words
 * wrapped in em tags out of the sentence's text and into the shared list field, and getView then
 * colours their first case-insensitive match in the displayed audio_text. One Player plays every
 * clip. downMusic can also download the student's audio to local storage and play the saved file.
 */
package com.sybelia.zkstudent.english.kewengendu;

import android.app.ProgressDialog;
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
import com.sybelia.zkstudent.english.bean.EngRepeatResultBean;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.utils.LogUtil;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.DiskCache;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.utils.FileUtils;

public class EngChapterRepeatResultActivity2 extends BaseActivity implements View.OnClickListener{
    private TextView tv_title;

    private ListView listView1;
    private SentenceAdapter sentenceAdapter;

    private EngRepeatResultBean engRepeatResultBean;
    private EngRepeatResultBean.DataBean.SentencesBean sentencesBean;
    private List<EngRepeatResultBean.DataBean.SentencesBean>sentences;
    /**
     * Refilled for each row: getView replaces it with an empty list and splitString appends to it,
     * so it holds only the current row's words.
     */
    private ArrayList<String>list;
    private MarqueeTextView top_infotxt;
    private TextView result_tv;
    private TextView tv_sum_mark;//总评分
    private EngRepeatResultBean.DataBean.SentencesBean engChapterDataBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_result_layout_new);
        // Read first because initVariable dereferences it; a missing extra causes a
        // NullPointerException there.
        engRepeatResultBean= (EngRepeatResultBean) getIntent().getSerializableExtra("bean");
        initView();
        initVariable();
    }

    private void initView() {
        // This screen offers no retest; INVISIBLE hides the button but keeps its space in the
        // layout.
        findViewById(R.id.tv_reTest).setVisibility(View.INVISIBLE);
        top_infotxt= findViewById(R.id.top_infotxt);
        tv_sum_mark= findViewById(R.id.tv_sum_mark);
        listView1= findViewById(R.id.listView1);
        progressDialog=new ProgressDialog(EngChapterRepeatResultActivity2.this);
        progressDialog.setMessage("正在下载");
    }
    public void initVariable() {
        initPlayer();
        // Builds the HTTP client that downMusic uses, with a disk cache under KJLibrary/cache and
        // delayed caching turned off.
        kjHttp= new KJHttp();
        HttpConfig config=new HttpConfig();
        File cacheFolder= FileUtils.getSaveFolder("KJLibrary/cache");
        config.mCache=new DiskCache(cacheFolder,4);
        config.useDelayCache=false;
        kjHttp.setConfig(config);
        top_infotxt.setText(engRepeatResultBean.data.title+"课文跟读");
        tv_sum_mark.setVisibility(View.VISIBLE);
        // The overall grade is displayed exactly as the server returned it; nothing is computed
        // here.
        tv_sum_mark.setText(engRepeatResultBean.data.grade);
        sentences=engRepeatResultBean.data.sentences;
        sentenceAdapter=new SentenceAdapter();
        listView1.setAdapter(sentenceAdapter);

    }
    private KJHttp kjHttp;
    private ProgressDialog progressDialog;
    private String savePath;
    /**
     * Shows a progress dialog and downloads the row's user_audio, then plays the saved file; on
     * failure it only logs and dismisses the dialog.
     */
    public void downMusic(final int pos){
        progressDialog.show();
        engChapterDataBean = engRepeatResultBean.data.sentences.get(pos);
        //本地缓存地址
        String path = engChapterDataBean.user_audio;
        String[] paths=path.split("/");
        // The file keeps the URL's last path segment, so a URL ending in /rec/42.mp3 is saved as
        // downTemp/42.mp3 on the SD card.
        savePath= FileUtils.getSDCardPath()+"/downTemp/"+paths[paths.length-1];
        //远程地址
        String httpUrl = engChapterDataBean.user_audio;
        kjHttp.download(savePath,httpUrl,new HttpCallBack() {
            @Override
            public void onSuccess(byte[] t) {
                super.onSuccess(t);
                progressDialog.dismiss();
                player.setUrl(savePath);
                player.play();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                LogUtil.showError(EngChapterRepeatResultActivity2.class,"下载失败"+pos+strMsg+errorNo);
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Appends to list each word that was wrapped in em tags. For example, "I <em>like</em> red
     * <em>apples</em>." splits into "I <em>like", " red <em>apples" and ".", which add "like" and
     * then "apples"; the final "." has no tag and is skipped.
     */
    private void splitString(String s){
        String[] parts = s.split("</em>");
        for(int i=0;i<parts.length;i++){
            String part = parts[i];
            //去掉带有<em>文字前面的杂文字
            while (!part.startsWith("<em>")&& part.length()>1){
                part=part.substring(1,part.length());
            }
            if (part.startsWith("<em>")) {
                part=part.replace("<em>","");
                list.add(part);
            }
        }
    }
    private Player player;
    public void initPlayer(){
        player=new Player();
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
               finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // The player is created in initPlayer during onCreate, so it is set here.
        player.stop();
        super.onDestroy();
    }
    class SentenceAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            if (sentences==null){
                return 0;
            }else {
                return sentences.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (sentences ==null){
                return null;
            }else {
                return sentences.get(position);
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            sentencesBean = sentences.get(position);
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
            // Must be reset before splitString runs, because splitString only appends.
            list=new ArrayList<String>();
            splitString(sentencesBean.text);//需要解析的字符串
            String text=sentencesBean.audio_text;
            SpannableString spannableString=new SpannableString(sentencesBean.audio_text);
            // Colours the first case-insensitive match of each tagged word in audio_text; a word
            // that does not appear is skipped.
            for (int i = 0; i <list.size() ; i++) {
                int index = text.toUpperCase().indexOf(list.get(i).toUpperCase());
                if (index!=-1)
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")),index,index+list.get(i).length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // The position is stored on the views so that the listeners of a recycled row read the
            // row's current position.
            holder.tv_eng.setTag(position);
            holder.tv_mark.setTag(position);
            holder.tv_eng.setText(spannableString);
                // The per-sentence grade is displayed exactly as the server returned it.
                holder.tv_mark.setText(sentencesBean.mgrade);
                holder.tv_eng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) v.getTag();
                        Log.e("syw","sentences.get(pos).audio:"+sentences.get(pos).audio);
                        player.setUrl(sentences.get(pos).audio);
                        player.play();
                    }
                });
                holder.tv_mark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) v.getTag();
                        Log.e("syw","sentences.get(pos).user_audio:"+sentences.get(pos).user_audio);
                        // Plays user_audio directly from its stored address rather than through
                        // downMusic.
                        player.setUrl(sentences.get(pos).user_audio);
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
