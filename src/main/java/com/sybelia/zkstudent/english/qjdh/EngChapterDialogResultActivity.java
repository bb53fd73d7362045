/*
 * Shows the outcome of a scenario dialogue test: a letter grade, a list of scored sentences with
 * misread words in orange, and taps that replay the model audio or the student's recording.
 * initVariable reads the sentences from the intent's rules result and keeps only those that have a
 * mark. It averages their marks into a grade, binds the list adapter and, when flag is 1, uploads
 * the results. The filtered list is shared by the grade, the adapter and the upload, and one
 * Player plays every clip until onDestroy stops it.
 */
package com.sybelia.zkstudent.english.qjdh;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.activity.MainActivity2;
import com.sybelia.zkstudent.api.ServerRequest;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.ResultBean;
import com.sybelia.zkstudent.english.bean.EngChapterDialogDataBean;
import com.sybelia.zkstudent.english.bean.EngChapterDialogRulesResult;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.utils.LogUtil;
import com.sybelia.zkstudent.view.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngChapterDialogResultActivity extends BaseActivity implements
		View.OnClickListener {
	private MarqueeTextView top_infotxt;
	private TextView tv_sum_mark,tv_reTest;
	private ListView listView1;
	private TextView tv_title;
	private Player player;
	private SentenceAdapter sentenceAdapter; // adapter
	/**
	 * Static, so it holds the value from the most recent launch; initView sets it from the intent
	 * with default 2.
	 */
	public static int flag=-1;                //当前测试标识,为1时提交结果

	private EngChapterDialogDataBean engChapterDialogDataBean;
	private EngChapterDialogRulesResult engChapterDialogRulesResult;
	private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans = new ArrayList<EngChapterDialogDataBean>();
	
	/**
	 * Holds only sentences with a non-empty mark, so adapter positions match the order of entries
	 * in the upload.
	 */
	private ArrayList<EngChapterDialogDataBean> myEngChapterDialogDataBeans = new ArrayList<EngChapterDialogDataBean>();

	private int mark=0;//总分
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eng_chapter_repeat_result_layout_new);
		initView();
		initVariable();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(this,"stu_resultDialogActivity");
	}

	private void initView() {
		top_infotxt = findViewById(R.id.top_infotxt);
		tv_sum_mark = findViewById(R.id.tv_sum_mark);
		listView1 = findViewById(R.id.listView1);

		tv_reTest=findViewById(R.id.tv_reTest);
		tv_reTest.setText("再测一次");
		tv_reTest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry just closes this screen and returns to the screen below it.
				finish();
			}
		});
		flag = getIntent().getIntExtra("flag", 2);
		Log.e("555", ""+flag);


		// The same value 1 also triggers the upload in initVariable.
		if(flag==1){
			tv_reTest.setVisibility(View.INVISIBLE);
		}else{
			tv_reTest.setVisibility(View.VISIBLE);
		}
	}

	public void initVariable() {
		// The player must exist before the adapter is bound, because item taps call it.
		initPlayer();
		engChapterDialogRulesResult = (EngChapterDialogRulesResult) getIntent()
				.getSerializableExtra("engChapterDialogRulesResult");
		engChapterDialogDataBeans = engChapterDialogRulesResult.getData()
				.getSentences();
		top_infotxt.setText(engChapterDialogRulesResult.getData().getTitle() + "情景对话");

		String title = engChapterDialogRulesResult.getData().getTitle();
		if (title.length() > 40) {
			title = title.substring(0, 40) + "...";
		}
		int sum = 0;
		for (int i = 0; i < engChapterDialogDataBeans.size(); i++) {
			// Sentences with an empty mark are skipped entirely, leaving them out of the sum, the
			// list and the upload. A non-numeric mark makes parseInt throw.
			if (engChapterDialogDataBeans.get(i).getMark().equals("")) {
			} else {
				sum += Integer.parseInt(engChapterDialogDataBeans.get(i)
						.getMark());
				Log.e("syw","总分单项求和:"+engChapterDialogDataBeans.get(i).getMark());
				myEngChapterDialogDataBeans.add(engChapterDialogDataBeans.get(i));
			}
		}
		// 没有已评分的句子时按0分处理
		mark=myEngChapterDialogDataBeans.size()==0?0:sum/myEngChapterDialogDataBeans.size();
		
		// Grades are below 60 D, 60–69 C, 70–79 B and 80–100 A. For example, marks 90, 75 and 85
		// sum to 250, and 250 / 3 is 83 by integer division, so the grade is A.
		if (mark < 60) {
			tv_sum_mark.setText("D");
		} else if (mark >= 60 && mark < 70) {
			tv_sum_mark.setText("C");
		} else if (mark >= 70 && mark < 80) {
			tv_sum_mark.setText("B");
		} else if (mark >= 80 && mark <= 100) {
			tv_sum_mark.setText("A");
		}
		sentenceAdapter = new SentenceAdapter();
		listView1.setAdapter(sentenceAdapter);
		if(flag==1){
			// Runs after the filtered list is built, because the request body is assembled from
			// it.
			uploadResult("s/task/study_submit");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void uploadResult(String url){
		try {
			// 上传json
			JSONObject obj = new JSONObject();

			// Both ids are read from preferences and default to "0" when missing.
			obj.put("task_id",PreferencesManager.getInstance().getString("qjdh_id","0"));
			obj.put("cid",PreferencesManager.getInstance().getString("qjdh_cid","0"));
			obj.put("type_id", "4");//4-情景对话

			JSONArray array_score_list = new JSONArray();
			for (int i = 0; i < myEngChapterDialogDataBeans.size(); i++) {

				EngChapterDialogDataBean newEngChapterDialogDataBean=myEngChapterDialogDataBeans.get(i);
				JSONObject json_score = new JSONObject();

				json_score.put("id", newEngChapterDialogDataBean.getId());

				// Each sentence is reported with result "1" and its own mark as the score.
				json_score.put("result", "1");
				json_score.put("score", newEngChapterDialogDataBean.getMark());


				String mAnswer = newEngChapterDialogDataBean.getAudio_text();

				ArrayList<String> list=newEngChapterDialogDataBean.getBadList();

				// 用<em>标记读错的单词
				for (int j = 0; j <list.size() ; j++) {

					String word = list.get(j);
					int index = mAnswer.toUpperCase().indexOf(word.toUpperCase());
					if(index!=-1){
						mAnswer = mAnswer.substring(0, index) + "<em>" +
								mAnswer.substring( index, index + word.length()) + "</em>" +
								mAnswer.substring(index  + word.length(),
										mAnswer.length());
					}
				}
				json_score.put("answer",mAnswer);
				Log.e("syw","answer:"+mAnswer);
				// The recording comes from the dialog fragment's static audios list at the same
				// index i as the filtered sentence list.
				json_score.put("recording", EngChapterGoDialogFragment.audios.get(i));
				array_score_list.put(json_score);
			}
			obj.put("score_list", array_score_list);
			Log.e("syw", obj.toString());
			ServerRequest.SubmitEngData(EngChapterDialogResultActivity.this, url, obj.toString(), new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object o) {
					// Success is logged only for an "ok" response, but MainActivity2.loadFlush
					// runs on every success callback.
					if("ok".equals(((ResultBean)o).getResponse())) {
						LogUtil.showError(EngChapterDialogResultActivity.class, "情景对话提交成功");
						Log.e("syw", "情景对话提交成功");
					}
					MainActivity2.loadFlush();
				}

				@Override
				public void onFail(String failMsg) {
					// A failure is only logged; nothing is retried or shown to the user.
					Log.e("syw", "情景对话提交失败");
				}
			}, false,true);
		} catch (JSONException e) {
			// A JSONException while building the body stops the upload, so no request is sent.
			e.printStackTrace();
		}
	}
	public void initPlayer() {
		player = new Player();
		// Playback stops when a clip ends and starts from the prepared callback, so it begins as
		// soon as preparation finishes.
		player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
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
		case R.id.top_btnback:
			// Leaving also finishes the rule-choice screen through AppManager, so Back does not
			// land on it.
			AppManager.getAppManager().finishSpecialActivity(
					EngchapterChoiceRuleActivity.class);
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
			return true;
		case KeyEvent.KEYCODE_HOME:
			return true;
		case KeyEvent.KEYCODE_BACK:
			AppManager.getAppManager().finishSpecialActivity(
					EngchapterChoiceRuleActivity.class);
			onBackPressed();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Each row shows a marked sentence with its misread words colored, plus its star grade.
	 * Tapping the text plays the model audio, and tapping the grade plays the student's recording.
	 */
	class SentenceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if(myEngChapterDialogDataBeans==null)return 0;
			return myEngChapterDialogDataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			if(myEngChapterDialogDataBeans==null)return null;
			return myEngChapterDialogDataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// The click listeners do not use this field; they read the row position from the view
			// tag instead.
			engChapterDialogDataBean = myEngChapterDialogDataBeans.get(position);

			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater()
						.inflate(R.layout.eng_chapter_dialog_result_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_eng = (TextView) convertView
						.findViewById(R.id.tv_eng);
				viewHolder.tv_mark = (TextView) convertView
						.findViewById(R.id.tv_mark);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ArrayList<String> list = engChapterDialogDataBean.getBadList();
			String audio_text = engChapterDialogDataBean.getAudio_text();
			SpannableString sp = new SpannableString(engChapterDialogDataBean.getAudio_text());
			for (int i = 0; i < list.size(); i++) {
				int len = list.get(i).length();
				// As in the upload, only the first case-insensitive match of each bad word is
				// colored.
				int index = audio_text.toUpperCase().indexOf(list.get(i).toUpperCase());
				if (index != -1) {
					sp.setSpan(
							new ForegroundColorSpan(Color
									.parseColor("#F2572A")), index,
							index + len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
			// The tags carry the position so the listeners find the right sentence even after
			// recycled views are rebound.
			viewHolder.tv_eng.setTag(position);
			viewHolder.tv_mark.setTag(position);
			viewHolder.tv_eng.setText(sp);
			// An empty star is shown as D.
			if(engChapterDialogDataBean.getStar().equals("")){
				viewHolder.tv_mark.setText("D");
			}else{
				viewHolder.tv_mark.setText(engChapterDialogDataBean.getStar());
			}

			viewHolder.tv_eng.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 原音
					int pos = (Integer) v.getTag();
					player.setUrl(myEngChapterDialogDataBeans.get(pos)
							.getAudio());
					player.play();
				}
			});
			viewHolder.tv_mark.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 录音
					int pos = (Integer) v.getTag();
					Log.e("syw","myEngChapterDialogDataBeans.get(pos).getMySound():"+myEngChapterDialogDataBeans.get(pos).getMySound());
					player.setUrl(myEngChapterDialogDataBeans.get(pos)
							.getMySound());
					player.play();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			private TextView tv_eng, tv_mark;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any clip that is still playing when the screen is destroyed.
		player.stop();
		super.onDestroy();
	}
}
