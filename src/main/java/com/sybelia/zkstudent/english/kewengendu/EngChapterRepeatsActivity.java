/*
 * Runs a read-aloud practice screen for one chapter, which switches between a whole-text fragment
 * and a sentence-by-sentence fragment in one container. onCreate sets up the views, reads the
 * "flag" and "chapterBean" extras and shows the first fragment through changeFragment. It then
 * clears the playback and scoring state held on each sentence bean. The bottom button calls
 * changeFragment again to flip modes, and a result with request and result code 1 clears the bean
 * state once more. The sentence list is public and the instance is kept in a static field.
 */
package com.sybelia.zkstudent.english.kewengendu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.bean.newBean.EngChapterDetailResult2;
import com.sybelia.zkstudent.bean.newBean.EngChapterDetailResult2.DataBean.LessonBean.SentencesBean;
import com.sybelia.zkstudent.english.qjdh.BaseFragment;
import com.sybelia.zkstudent.utils.LogUtil;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

public class EngChapterRepeatsActivity extends FragmentActivity implements View.OnClickListener {

	public EngChapterDetailResult2 engChapterDetailResult;

	/**
	 * Static handle to the live instance, set in onCreate and set back to null in onDestroy.
	 */
	public static EngChapterRepeatsActivity aty;

	private MarqueeTextView top_infotxt;
	private TextView tv_change;//切换按钮

	public ArrayList<SentencesBean> engChapterDataBeans = new ArrayList<SentencesBean>();
	/*  全文跟读开启时 该变量为true,逐句跟读开启时，该变量为false */
	private boolean isAllRepeat = true;
	/**
	 * Mode read from the "flag" extra (2 when absent); 1 changes the button labels and hides the
	 * button in whole-text mode.
	 */
	public static int workFlag;

	private FragmentManager mFM = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.eng_chapter_repeats_layout);
		aty = this;
		initView();
		initVariable();
		// Runs after initVariable, so the loop resets the beans just loaded from the intent rather
		// than the empty initial list.
		clearData();
	}

	public void initView() {
		top_infotxt = findViewById(R.id.top_infotxt);
		tv_change = findViewById(R.id.bt_confirm);
		tv_change.setVisibility(View.VISIBLE);
		tv_change.setText("全文跟读");
		tv_change.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.showError(getClass(),"在这里");
		// Only request code 1 with result code 1 resets the sentence state; any other result keeps
		// it.
		if(requestCode == 1 && resultCode == 1) {
			clearData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 清除各种语音的播放状态
	 */
	private void clearData() {

		// An empty sentence list makes this a no-op.
		for (int i = 0; i < engChapterDataBeans.size(); i++) {
			SentencesBean bean = engChapterDataBeans.get(i);

			bean.setAllPlayed(false);//全句播放状态
			bean.setIsPlaying(false);//句子是否在播放
			bean.setAllTextBadList(new ArrayList<>());//全句跟读坏单词
			bean.setAllTextChivoxUrl("");//全句跟读chivox返回的url
			bean.setAllTextMySound("");//全句跟读录音的url
			bean.setAllTextStar("");//全句跟读星级返回
			bean.setBadList(new ArrayList<>());//跟读坏单词
			bean.setFullTextMark("");//全句跟读分数
			bean.setPlayTime(0);//播放时长
			bean.setPause(false);//句子播放暂停
			bean.setTextMark("");//句子评分
		}
	}

	public void initVariable() {
		workFlag = getIntent().getIntExtra("flag", 2);
		if (workFlag == 1) {
			tv_change.setText("跳过预览");
		} else if (workFlag == 2) {
			tv_change.setText("全文跟读");
		}
		engChapterDetailResult = (EngChapterDetailResult2) getIntent().getSerializableExtra("chapterBean");
		// Replaces the initial empty list with the chapter's own sentence list, so later resets
		// act on the beans from the intent.
		engChapterDataBeans = (ArrayList<SentencesBean>) engChapterDetailResult.getData().getLesson().getSentences();
		LogUtil.showError(getClass(),"长度="+engChapterDataBeans.size());
		top_infotxt.setText(engChapterDetailResult.getData().getLesson().getChapter().getName());
		String mSubName = engChapterDetailResult.getData().getLesson().getChapter().getName();
		int screenWidth = DensityUtils.getScreenW(this);
		// Character limit chosen from screen width, e.g. 720 px gives 12, so a 15-character name
		// becomes its first 12 characters plus "..."; under 480 px the limit is 0 and any
		// non-empty name becomes just "...".
		int mSubLength = 0;
		if (screenWidth >= 1080) {
			mSubLength = 20;
		} else if (screenWidth >= 480) {
			mSubLength = 12;
		} else {
			mSubLength = 0;
		}
		if (mSubName.length() > mSubLength) {
			mSubName = mSubName.substring(0, mSubLength) + "...";
		}
		changeFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_btnback:
				finish();
				break;
			case R.id.bt_confirm:
				changeFragment();
				break;

			default:
				break;
		}
	}

	/**
	 * 根据是否为全句播放状态展现不同的ui以及加载不同的数据
	 */
	public void changeFragment() {
		// Clears the playing flags on every sentence so the new fragment does not start with stale
		// playback state.
		for (int i = 0; i < engChapterDataBeans.size(); i++) {
			engChapterDataBeans.get(i).setIsPlaying(false);
			engChapterDataBeans.get(i).setAllPlayed(false);
		}
		// isAllRepeat starts true, so the first call from initVariable flips it to false and shows
		// the sentence-by-sentence fragment first.
		isAllRepeat = !isAllRepeat;

		if (mFM == null) {
			mFM = getSupportFragmentManager();
		}
		FragmentTransaction transaction = mFM.beginTransaction();
		BaseFragment fragment = null;

		if (isAllRepeat) {
			fragment = new EngAllTextRepeatFragment();

			if (workFlag == 1) {
				// With flag 1 the button disappears in whole-text mode, so this screen gives no
				// way back to sentence mode from there.
				tv_change.setVisibility(View.GONE);
			} else {
				tv_change.setText("逐句跟读");
			}
		} else {
			fragment = new EngSentenceRepeatFragment();

			if (workFlag == 1) {
				tv_change.setText("跳过预览");
			} else {
				tv_change.setText("全文跟读");
			}
		}
		// commitAllowingStateLoss lets the swap go through even after the activity's state has
		// been saved, instead of throwing.
		transaction.replace(R.id.fragment_repeat, fragment).commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		aty = null;
		super.onDestroy();
	}
}
