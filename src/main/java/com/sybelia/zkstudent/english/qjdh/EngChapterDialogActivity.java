/*
 * Hosts one chapter's scenario dialogue and shows either the speaking fragment or the listening
 * fragment inside fragment_dialog. It reads the rules result, mode, flag and detail id from the
 * launching intent, puts the chapter title in the header and keeps the screen on. The listening
 * fragment reports back through onArticleSelected, which flips the mode and swaps the fragment.
 * Back, from either the header button or the key, also finishes the ready screen through
 * AppManager.
 */
package com.sybelia.zkstudent.english.qjdh;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.english.bean.EngChapterDialogRulesResult;
import com.sybelia.zkstudent.view.MarqueeTextView;

public class EngChapterDialogActivity extends FragmentActivity implements
		View.OnClickListener, EngChapterGoListenerFragment.OnHeadlineSelectedListener {

	private MarqueeTextView top_infotxt;
	private FragmentManager mFM = null;
	public RelativeLayout lay_nav;
	/**
	 * Set in initVariable and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static EngChapterDialogActivity aty;
	public boolean isDialog = false;
	/**
	 * 章节名称和id
	 */
	public String detail_id;
	public int flag;
	public EngChapterDialogRulesResult engChapterDialogRulesResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.eng_chapter_dialog_layout);
		initView();
		initVariable();
	}

	public void initView() {
		top_infotxt = findViewById(R.id.top_infotxt);
		lay_nav = findViewById(R.id.lay_nav);

	}
	public void initVariable() {
		aty = this;
		engChapterDialogRulesResult = (EngChapterDialogRulesResult) getIntent()
				.getSerializableExtra("engChapterDialogRulesResult");
		isDialog = getIntent().getBooleanExtra("isDialog", false);
		// Defaults to 2 when the launcher sent no flag.
		flag= getIntent().getIntExtra("flag", 2);
		detail_id=getIntent().getStringExtra("detail_id");
		// The intent must carry a rules result with data, or this line throws
		// NullPointerException.
		top_infotxt.setText(engChapterDialogRulesResult.getData().getTitle() + "情景对话");
		changeFragment();
	}
	private void changeFragment() {
		if (mFM == null)
			mFM = getSupportFragmentManager();
		Fragment f = null;
		if (isDialog){
			f = new EngChapterGoDialogFragment();
		}else{
			f = new EngChapterGoListenerFragment();
		}
		// replace removes whichever fragment is already in the container, so toggling never stacks
		// both modes.
		mFM.beginTransaction().replace(R.id.fragment_dialog, f).commit();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			AppManager.getAppManager().finishSpecialActivity(
					EngChapterDialogReadyActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Menu and Home are consumed, so they do nothing on this screen.
			return true;
		case KeyEvent.KEYCODE_HOME:
			return true;
		case KeyEvent.KEYCODE_BACK:
			AppManager.getAppManager().finishSpecialActivity(
					EngChapterDialogReadyActivity.class);
			onBackPressed();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		aty = null;
		super.onDestroy();
	}

	@Override
	public void onArticleSelected(int position) {
		// The position is not used; each call just switches to the other mode.
		isDialog=!isDialog;
		changeFragment();
	}
}
