/*
 * Shows a three-step countdown before word reading or writing practice, then opens the practice
 * screen with the same course data. receiveBundle must run before initView, because initView reads
 * the title from the bean and starts the countdown. The handler swaps the digit image every
 * second. On the last step it opens the reading screen when classStr is "read" and the writing
 * screen otherwise, passing on flag and the bean.
 */
package com.sybelia.zkstudent.english.word;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.bean.newBean.EngWordDataResult;
import com.sybelia.zkstudent.view.MarqueeTextView;

/**
 * 单词读写练习前的倒计时加载页面
 */
public class EngLoadingActivity_having_new extends BaseActivity {
    private TextView text1;
    private ImageView shuzi;
    private ImageView top_btnback;// 返回键
    private MarqueeTextView top_infotxt;// 标题
    private Intent intent;// 跳转Intent
    private EngWordDataResult engWordDataResult;// 课程数据Bean
    private String classStr = "";
    /**
     * Passed on unchanged to the practice screen; it stays 0 when the bundle lacks it.
     */
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eng_load_layout_new);

        receiveBundle();
        initView();

    }

    /**
     * 接收bundle
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
            }
            if (bundle.containsKey("classStr")) {
                classStr = bundle.getString("classStr");
            }
            if (bundle.containsKey("flag")) {
                flag = bundle.getInt("flag");
            }
        }

    }

    private void initView() {
        intent = new Intent();
        text1 = findViewById(R.id.wenzi);
        top_infotxt = findViewById(R.id.top_infotxt);
        shuzi = findViewById(R.id.shuzi);
        // Both branches set the same title, so the bean must be in the bundle in either mode.
        if (classStr.equals("read")) {
            top_infotxt.setText(engWordDataResult.getTitle());
        } else {
            top_infotxt.setText(engWordDataResult.getTitle());
        }

        top_btnback = findViewById(R.id.top_btnback);
        top_btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacksAndMessages(null); //移除消息队列中所有待处理的消息
                finish();
            }
        });

        // GO_TWO runs at 1 s, GO_THREE at 2 s and OK at 3 s. Each step schedules the next.
        handler.sendEmptyMessageDelayed(GO_TWO, 1000);
    }

    private static final int GO_TWO = 1000;
    private static final int GO_THREE = 2000;
    private static final int OK = 3000;
    /**
     * Created with the activity, so it runs on that thread's looper. Each message changes the
     * digit and posts the next one, so removing the pending messages ends the chain.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_TWO:
                    shuzi.setBackgroundResource(R.mipmap.tow);
                    handler.sendEmptyMessageDelayed(GO_THREE, 1000);
                    break;
                case GO_THREE:
                    shuzi.setBackgroundResource(R.mipmap.one);
                    handler.sendEmptyMessageDelayed(OK, 1000);
                    break;
                case OK:
                    //跳转至单词读写页面
                    if (classStr.equals("read")) {
                        intent.setClass(EngLoadingActivity_having_new.this, EngWordReadActivity_having.class);

                    } else {
                        intent.setClass(EngLoadingActivity_having_new.this, EngWordWriteActivity_having.class);
                    }
                    intent.putExtra("flag", flag);
                    Log.e("开始3FF", flag + "");
                    intent.putExtra("bean", engWordDataResult);
                    startActivity(intent);
                    // Finishing takes this page off the back stack, so going back from practice
                    // does not return to the countdown.
                    finish();
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Leaving by the system back key or any destroy drops the pending steps as well.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
