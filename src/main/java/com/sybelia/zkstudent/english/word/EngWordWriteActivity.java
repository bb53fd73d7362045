/*
 * Runs a timed dictation of the selected English words. Each word gets a 20-second slot on a
 * progress bar that a 10 ms timer advances, and during that slot its audio plays up to three times
 * while the learner types the answer. Starting the run schedules the timer. Each tick on a slot
 * boundary sets pos to the next word, plays a ding, marks that word tested and stores the text
 * typed for the previous word, while the media player's completion listener handles the replays.
 * Confirm jumps to the next slot; end, or the bar reaching its maximum, stops the run and sends
 * the selected list to the result screen. Every onResume returns the screen to its unstarted state
 * and clears all stored answers.
 */
package com.sybelia.zkstudent.english.word;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.english.bean.EngWordDataBean;
import com.sybelia.zkstudent.english.bean.EngWordReadBean;
import com.sybelia.zkstudent.english.utils.KeyboardUtil;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.english.widget.NumberProgressBar;
import com.sybelia.zkstudent.english.widget.OnProgressBarListener;
import com.sybelia.zkstudent.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EngWordWriteActivity extends BaseActivity implements OnProgressBarListener {
    private Context ctx;
    private Activity act;
    private Bundle bundle = null;
    private LayoutInflater mInflater = null;
    private TextView top_infotxt;
    private ImageView top_btnback;
    /**
     * Replaced by the "bean" extra when present; initView reads its data.title and data.words.
     */
    private EngWordReadBean engWordDataResult = new EngWordReadBean();
    public List<EngWordReadBean.DataBean.WordsBean> wordDataBeans = new ArrayList<>();
    /**
     * Words actually dictated, in list order; filled once in initView and indexed by pos, and each
     * item collects is_test and dictate_str during a run.
     */
    private List<EngWordReadBean.DataBean.WordsBean> select_wordDataBeans = new ArrayList<>();
    private EngWordDataBean engWordDataBean = null;
    private Intent intent = null;
    private NumberProgressBar word_write_pb, word_write_pb_back;
    private TextView pro_tv, times_tv;
    private EditText write_ed;
    /**
     * Index into select_wordDataBeans of the word being dictated; it reaches
     * select_wordDataBeans.size() once the last word is done, which the code treats as nothing
     * left to play.
     */
    int pos = 0;
    Timer timer = null;
    /**
     * Lets onProgressChange open the result screen once per run; onResume sets it back to true.
     */
    private boolean isFirst = true;
    private Button confirm_btn;
    private Button end_btn;
    private SoundPool sp;
    private ImageView word_restart_btn;
    private ImageView word_start_btn;
    private String wavPath = "";
    private Player player;
    private String flag;
    private LinearLayout btn_layout;
    String edit_str = "";
    private int playTime = 0;

    /**
     * Sound id returned by SoundPool.load for the ding played whenever a new word begins.
     */
    private int hitOkSfx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole screen so it does not switch off during a timed
        // run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_word_write_layout);
        // Must run before initView, which reads the title and word list of engWordDataResult.
        receiveBundle();
        initView();
        initPlayer();


        // Shows "0/N" before the run starts, N being the number of selected words.
        resetData(0);
    }

    private void receiveBundle() {
        Bundle extras = this.getIntent().getExtras();
        if (null != extras && extras.containsKey("bean"))
            engWordDataResult = (EngWordReadBean) extras.getSerializable("bean");
        // The value "queryResult" makes initView select every word, not only those already marked
        // isSelect.
        flag = getIntent().getStringExtra("flag");

    }

    public void initView() {
        act = this;
        ctx = this;
        intent = new Intent();
        mInflater = LayoutInflater.from(this);
        top_infotxt = findViewById(R.id.top_infotxt);
        top_btnback = findViewById(R.id.top_btnback);
        top_btnback.setVisibility(View.VISIBLE);
        top_infotxt.setText(engWordDataResult.data.title);
        String top_name = engWordDataResult.data.title;
        // Titles over 20 characters are cut to their first 20 plus "..." before the dictation
        // suffix is appended, e.g. a 25-character title shows 20 characters and an ellipsis.
        if (top_name.length() > 20) {
            top_name = top_name.substring(0, 20) + "...";
        }
        top_infotxt.setText(top_name + "单词测听写");


        word_write_pb = findViewById(R.id.word_write_pb);
        word_write_pb.setOnProgressBarListener(this);

        word_write_pb_back = findViewById(R.id.word_write_pb_back);

        pro_tv = findViewById(R.id.pro_tv);
        times_tv = findViewById(R.id.times_tv);

        write_ed = findViewById(R.id.write_ed);

        confirm_btn = findViewById(R.id.write_confirm_btn);
        // Confirm and the text box stay disabled until the start click enables them.
        confirm_btn.setEnabled(false);

        word_start_btn = findViewById(R.id.word_start_btn);
        word_restart_btn = findViewById(R.id.word_restart_btn);
        end_btn = findViewById(R.id.end_btn);
        btn_layout = findViewById(R.id.btn_layout);

        write_ed.setEnabled(false);

        write_ed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The input type is TYPE_NULL only while KeyboardUtil's keyboard is shown, then
                // the saved type is restored; returning false lets the EditText still handle the
                // touch.
                int inputBack = write_ed.getInputType();
                write_ed.setInputType(InputType.TYPE_NULL);
                new KeyboardUtil(act, ctx, write_ed).showKeyboard();
                write_ed.setInputType(inputBack);
                return false;
            }
        });

        // This is the bean's own list, so setting isSelect for "queryResult" changes the passed-in
        // words too.
        wordDataBeans = engWordDataResult.data.words;
        for (int i = 0; i < wordDataBeans.size(); i++) {
            if ("queryResult".equals(flag))
                wordDataBeans.get(i).isSelect = true;
            if (wordDataBeans.get(i).isSelect) {
                select_wordDataBeans.add(wordDataBeans.get(i));
            }
        }

        //每个单词听写时间为20秒，计算全部单词所需的总时间
        playTime = select_wordDataBeans.size() * 2000 *10;
        // The maximum is the total time in milliseconds. For 3 words it is 3 * 20000 = 60000. With
        // no words selected it is 0, which setMax ignores, so the bar keeps its maximum of 100.
        word_write_pb.setMax(playTime);
        initSoundpool();
    }

    /**
     * Only updates the "current/total" counter; the index is 1-based during a run and 0 before it,
     * e.g. "2/5" for the second of five words.
     */
    public void resetData(int index) {
        pro_tv.setText(index + "/" + select_wordDataBeans.size());

    }

    private void initSoundpool() {
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        hitOkSfx = sp.load(this, R.raw.ding, 1); // 在后台对音频流进行加载
    }

    /**
     * Dispatches on the clicked view's id: back, start, confirm, restart and end.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                // Stops audio, timer and sound pool before finishing, so no tick or replay runs
                // after the screen closes.
                if (player.mediaPlayer.isPlaying()) {
                    player.stop();
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (sp != null) {
                    sp.release();
                }
                finish();
                break;
            case R.id.word_start_btn:
                // 启用输入框
                write_ed.setEnabled(true);
                // Resets the run state so every start begins at the first word with a fresh count
                // of plays.
                stop = false;
                playCount = 0;
                pos = 0;
                resetData(pos + 1);
                word_write_pb_back.setVisibility(View.GONE);
                word_start_btn.setVisibility(View.GONE);
                btn_layout.setVisibility(View.VISIBLE);
                // A new Timer is needed on each start, because a cancelled java.util.Timer cannot
                // schedule tasks again.
                timer = new Timer();
                word_write_pb.setProgress(0);
                word_write_pb.setVisibility(View.VISIBLE);

                // Ticks every 10 ms with no delay, each posted to the UI thread, where views may
                // be changed. Each tick adds 10, so progress counts nominal milliseconds and a
                // multiple of 20000 ends a slot, e.g. 40000 gives pos 2, the third word, shown as
                // "3/N".
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                word_write_pb.incrementProgressBy(10);// 增加进度条的值,增量
                                // 开始时及每满20秒切换到下一个单词
                                if (word_write_pb.getProgress() == 10 || word_write_pb.getProgress() % 20000 == 0) {
                                    // pos is set to the word of the slot starting here, also when
                                    // the previous word's three plays had not moved it on.
                                    pos = word_write_pb.getProgress() / 20000;
                                    playCount = 0;
                                    // Skipped at pos == size, the boundary that ends the last
                                    // slot, where there is no word to mark.
                                    if (pos != select_wordDataBeans.size()){
                                        sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                                        select_wordDataBeans.get(pos).setIs_test("true");
                                    }
                                    if (player != null)
                                        player.stop();
                                    times_tv.setVisibility(View.VISIBLE);
                                    times_tv.setText("第1遍/共3遍");
                                    // At the final boundary no audio starts and no answer is saved
                                    // here; onProgressChange handles that once the bar reaches its
                                    // maximum.
                                    if (pos == select_wordDataBeans.size()) {
                                        return;
                                    }
                                    player.setUrl(select_wordDataBeans.get(pos).audio);
                                    player.play();

                                    // On the very first tick (progress 10) there is no earlier
                                    // answer to save. At a later 20-second boundary, pos has
                                    // been set to the new word above, so the typed text belongs
                                    // to pos - 1.
                                    if (word_write_pb.getProgress() != 10) {
                                        edit_str = getWordText(write_ed.getText().toString());
                                        select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
                                        LogUtil.showError(EngWordWriteActivity.class, select_wordDataBeans.get(pos - 1).getDictate_str() + (pos - 1) + "保存结果");
                                    }
                                    write_ed.setText("");

                                    resetData(pos + 1);
                                }
                            }
                        });
                    }
                }, 0, 10);
                confirm_btn.setEnabled(true);
                break;
            case R.id.write_confirm_btn:

                // While audio is still playing, onCompletion has not yet moved pos, so confirm
                // advances it and sets stop so the completion does not trigger a replay; after the
                // third play pos has already moved.
                if (player.mediaPlayer.isPlaying()) {
                    stop = true;
                    playCount = 0;
                    pos++;
                }
                LogUtil.showError(EngWordWriteActivity.class, pos + "位置");
                if (pos != select_wordDataBeans.size()){
                    sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                    select_wordDataBeans.get(pos).setIs_test("true");
                }

                if (player != null)
                    player.stop();

                // Puts the bar at the start of the new word's slot, e.g. pos 2 gives 40000, so the
                // timer's next boundary comes a full slot later.
                word_write_pb.setProgress(pos * 20000);

                times_tv.setVisibility(View.VISIBLE);
                times_tv.setText("第1遍/共3遍");
                // With pos == size the bar has just been set to size * 20000, its maximum; no
                // audio starts and the answer is not stored on this path.
                if (pos == select_wordDataBeans.size()) {
                    return;
                }
                stop = false;
                player.setUrl(select_wordDataBeans.get(pos).audio);
                player.play();
                // getWordText compares against the word at pos - 1 (or 0), the same word whose
                // answer is stored below.
                edit_str = getWordText(write_ed.getText().toString());
                if (pos == 0){
                    select_wordDataBeans.get(pos).setDictate_str(edit_str);
                }else {
                    select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
                }
                write_ed.setText("");
                pro_tv.setText(pos + 1 + "/" + select_wordDataBeans.size());
                break;
            case R.id.word_restart_btn:
                // Stops the run and restores the unstarted layout and data, as onResume does, but
                // leaves the sound pool and isFirst as they are.
                write_ed.setEnabled(false);
                write_ed.setText("");
                if (timer != null) {
                    timer.cancel();
                }
                if (player != null)
                    player.stop();

                // 还原各按钮初始显示
                confirm_btn.setEnabled(false);
                word_write_pb.setVisibility(View.GONE);
                word_write_pb_back.setVisibility(View.VISIBLE);
                word_start_btn.setVisibility(View.VISIBLE);
                btn_layout.setVisibility(View.GONE);
                times_tv.setVisibility(View.GONE);
                pos = 0;
                resetData(pos);
                pro_tv.setText(pos + "/" + select_wordDataBeans.size());

                //重置list
                for (int i = 0; i < select_wordDataBeans.size(); i++) {
                    select_wordDataBeans.get(i).setResult("");
                    select_wordDataBeans.get(i).setDictate_str("");
                    select_wordDataBeans.get(i).setIs_test("");
                }
                break;
            case R.id.end_btn:
                // The timer is cancelled first so no tick moves pos while the final answer is
                // saved.
                if (timer != null) {
                    timer.cancel();
                }
                if (player.mediaPlayer.isPlaying()) {
                    player.stop();
                    // As with confirm, a word still playing has not moved pos on yet.
                    pos++;
                }
                // The answer goes to the word at pos - 1, or to the first word when pos is 0.
                edit_str = getWordText(write_ed.getText().toString());
                if (pos == 0){
                    select_wordDataBeans.get(pos).setDictate_str(edit_str);
                }else {
                    select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
                }
                // This path opens the results without checking isFirst.
                goNext();
        }
    }

    /**
     * Removes leading and trailing whitespace with String.trim, then strips any remaining edge
     * spaces one at a time, trimming again after each cut.
     */
    public String getWordTrim(String word) {
        String trimmed = word.trim();

        //去左边所有空格
        while (trimmed.startsWith(" ")) {
            trimmed = trimmed.substring(1, trimmed.length()).trim();
        }
        //去右边所有空格
        while (trimmed.endsWith(" ")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1).trim();
        }
        return trimmed;
    }

    /**
     * For an answer containing whitespace, splits target (word at pos - 1, or 0) and answer on
     * single spaces and counts each equal pair of target part and non-empty answer part. If the
     * count equals the number of target parts, the answer is rebuilt from its non-empty parts
     * joined by one space; otherwise it stays as typed. The result is trimmed. Example: target
     * "look after", typed " look  after" gives "", "look", "", "after", two matches, hence "look
     * after".
     */
    public String getWordText(String string) {
        getWordTrim(string);
        String word = "";
        int matches = 0;
        if (checkBlank(string)) {
            String wordParts[] = select_wordDataBeans.get(pos == 0 ? pos : pos - 1).word.split(" ");
            String typedParts[] = string.split(" ");
            for (int i = 0; i < wordParts.length; i++) {
                for (int k = 0; k < typedParts.length; k++) {
                    if (!TextUtils.isEmpty(typedParts[k])) {
                        if (typedParts[k].equals(wordParts[i])) {
                            matches++;
                        }
                    }
                }
            }

            if (matches == wordParts.length)
                for (int i = 0; i < typedParts.length; i++) {
                    if (!TextUtils.isEmpty(typedParts[i]))
                        word += typedParts[i] + " ";

                }
            else
                word = string;
        } else {
            word = string;
        }
        LogUtil.showError(EngWordWriteActivity.class, "数量" + matches + "，结果" + word);
        return getWordTrim(word);
    }

    /**
     * True when str holds at least one whitespace character of any kind; an empty string gives
     * false.
     */
    private boolean checkBlank(String str) {
        //判断字符串是否包含空白字符
        boolean mark = false;//用作标志字符串是否包含空格
        // 包含一个以上空格的正则表达式
        String regEx = "[\\s]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find()) {
            mark = true;
        }
        return mark;
    }

    /**
     * Sends the selected words, now carrying is_test and dictate_str, as "list" and the original
     * set as "bean"; this screen is not finished, so returning to it runs onResume, which resets
     * everything.
     */
    public void goNext() {
        intent.setClass(EngWordWriteActivity.this, EngWordWriteResultActivity.class);
        intent.putExtra("list", (Serializable) select_wordDataBeans);
        intent.putExtra("bean", engWordDataResult);
        startActivity(intent);
    }

    @Override
    public void onProgressChange(int current, int max) {
        // Fires once the last slot's time has run out. The final answer goes to pos - 1, because
        // pos is moved past the last word here, whether or not its third play had finished. With
        // no words selected there is no answer to save.
        if (current == max) {
            // Timer, player and sound pool all stop here; onResume builds a new pool if the screen
            // is shown again.
            timer.cancel();
            player.stop();
            sp.release();
            // current equals the maximum, size * 20000, so pos becomes size, e.g. 3 words give
            // 60000 / 20000 = 3.
            pos = current / 20000;

            edit_str = getWordText(write_ed.getText().toString());
            if (pos > 0)
                select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
            write_ed.setText("");

            LogUtil.showError(EngWordWriteActivity.class, edit_str + pos + "保存结果");
            // 跳转到听写结果页面传递选择的数据
            if (isFirst)
                goNext();
            isFirst = false;
            return;
        }

    }

    /**
     * playCount counts finished plays of the current word, from 0 to 2. It returns to 0 after the
     * third play.
     */
    int playCount = 0;
    int i = 0;

    /**
     * Creates the Player and wires its MediaPlayer: completion drives the three plays per word,
     * and preparation starts playback.
     */
    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completions 1 and 2 replay the word and update the counter to the 2nd and 3rd
                // play. At 3, pos moves to the next word while its slot may still have time left,
                // so nothing plays until the next boundary or confirm.
                playCount++;

                // 每个单词播放3遍；点击确认键时取消本次续播
                if (playCount == 3) {
                    playCount = 0;
                    player.stop();
                    pos++;
                } else if (stop) {
                    stop = false;

                } else {

                    if (playCount == 2)
                        times_tv.setText("第3遍/共3遍");
                    if (playCount == 1)
                        times_tv.setText("第2遍/共3遍");
                    player.setUrl(select_wordDataBeans.get(pos).audio);
                    player.play();
                }
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only from this callback, once the media player reports it is
                // prepared.
                player.mediaPlayer.start();
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (player.mediaPlayer.isPlaying()) {
            player.stop();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (sp != null) {
            sp.release();
        }
        LogUtil.showError(EngWordWriteActivity.class, playCount + "播放第几遍");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first after onCreate and the return from the result
        // screen: cancels any run and restores the unstarted state. The sound pool was released in
        // onPause, so a new one is built here.
        if (timer != null) {
            timer.cancel();
        }
        if (player.mediaPlayer.isPlaying()) {
            player.stop();
        }
        if (sp != null) {
            sp.release();
        }
        write_ed.setEnabled(false);
        write_ed.setText("");
        confirm_btn.setEnabled(false);
        word_write_pb.setVisibility(View.GONE);
        word_write_pb_back.setVisibility(View.VISIBLE);
        word_start_btn.setVisibility(View.VISIBLE);
        btn_layout.setVisibility(View.GONE);
        times_tv.setVisibility(View.GONE);
        pos = 0;
        resetData(pos);
        pro_tv.setText(pos + "/" + select_wordDataBeans.size());
        // Allows onProgressChange to open the result screen again on the next run.
        isFirst = true;
        initSoundpool();
        //重置list
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            select_wordDataBeans.get(i).setResult("");
            select_wordDataBeans.get(i).setDictate_str("");
            select_wordDataBeans.get(i).setIs_test("");
        }
        super.onResume();
    }

    /**
     * Set by confirm when it advances pos during playback; cleared in onCompletion, at start, and
     * once confirm has started the next word.
     */
    private boolean stop = false;

    @Override
    protected void onPause() {
        // Pausing ends the timer, audio and sound pool; the answers are cleared afterwards in
        // onResume.
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
        if (player.mediaPlayer.isPlaying()) {
            player.stop();
        }
        if (sp != null) {
            sp.release();
        }
    }
}
