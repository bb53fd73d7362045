/*
 * Lets the user choose between speaking and listening practice before a chapter dialogue starts.
 * It takes the rules result, flag and detail id from its intent and shows the chapter title.
 * Either button forwards the same three extras to EngChapterDialogActivity, with isDialog set to
 * true or false. It then finishes itself, so Back from the practice screen does not return here.
 */
package com.sybelia.zkstudent.english.qjdh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.english.bean.EngChapterDialogRulesResult;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.io.Serializable;

public class EngChapterDialogReadyActivity extends BaseActivity implements
		View.OnClickListener {
	private MarqueeTextView top_infotxt;
	private Button tv_goDialog, tv_goListen;
	private EngChapterDialogRulesResult engChapterDialogRulesResult;
	private int flag;
	private String detail_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eng_chapter_dialog_ready_layout_new);
		initView();
		initVariable();
	}

	public void initView() {
		top_infotxt = findViewById(R.id.top_infotxt);
		tv_goListen = findViewById(R.id.tv_goListen);
		tv_goDialog = findViewById(R.id.tv_goDialog);
		tv_goListen.setOnClickListener(this);
		tv_goDialog.setOnClickListener(this);
	}

	public void initVariable() {
		engChapterDialogRulesResult = (EngChapterDialogRulesResult) getIntent()
				.getSerializableExtra("engChapterDialogRulesResult");
		// Defaults to 2; the value is passed on unchanged to the practice screen.
		flag = getIntent().getIntExtra("flag", 2);
		detail_id=getIntent().getStringExtra("detail_id");
		// The intent must carry a rules result with data, or this throws NullPointerException.
		top_infotxt.setText(engChapterDialogRulesResult.getData().getTitle() + "情景对话");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;

		case R.id.tv_goDialog:
			intent = new Intent(EngChapterDialogReadyActivity.this,
					EngChapterDialogActivity.class);
			intent.putExtra("engChapterDialogRulesResult",
					(Serializable) engChapterDialogRulesResult);
			// true selects the speaking fragment in EngChapterDialogActivity; the listen button
			// sends false.
			intent.putExtra("isDialog", true);
			intent.putExtra("flag", flag);
			intent.putExtra("detail_id",detail_id);
			Log.e("333", ""+flag);
			startActivity(intent);
			// Finishing removes this chooser from the back stack once practice has started.
			this.finish();
			break;
		case R.id.tv_goListen:
			intent = new Intent(EngChapterDialogReadyActivity.this,
					EngChapterDialogActivity.class);
			intent.putExtra("engChapterDialogRulesResult",
					(Serializable) engChapterDialogRulesResult);
			intent.putExtra("isDialog", false);
			intent.putExtra("flag", flag);
			intent.putExtra("detail_id",detail_id);
			Log.e("333", ""+flag);
			startActivity(intent);
			this.finish();
			break;
		}

	}
}
