/*
 * Grades a finished word dictation and, when asked, reports the result to the server. onCreate
 * reads a result bean, the word list and an int flag from the launching intent, then binds the
 * views. initData marks each word right or wrong by comparing the word with the typed text, turns
 * the share of right words into a letter grade, and fills the list through ResultAdapter. Tapping
 * a word plays its audio through the shared Player, which onDestroy stops. When flag is 1,
 * uploadResult sends the tested words. initData, getView and uploadResult all reuse the
 * engWordDataBean field as a scratch slot.
 */
package com.sybelia.zkstudent.english.word;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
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

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.activity.MainActivity2;
import com.sybelia.zkstudent.api.ServerRequest;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.EngWordDataBean;
import com.sybelia.zkstudent.bean.newBean.EngWordDataResult;
import com.sybelia.zkstudent.bean.newBean.ResultBean;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.util.LogUtil;
import com.sybelia.zkstudent.view.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 英语 单词测试写结果
 *
 */
public class EngWordWriteResultActivity extends BaseActivity implements View.OnClickListener {
	public List<com.sybelia.zkstudent.english.bean.EngWordDataBean> wordDataBeans=new ArrayList<com.sybelia.zkstudent.english.bean.EngWordDataBean>();
	private TextView tv_sum_mark;
	private ListView listView1;
	private ResultAdapter resultAdapter;
	private LinearLayout header_layout;
	private MarqueeTextView top_infotxt;
	private RelativeLayout lay_title;
	private TextView tv_title;
	private TextView result_tv;
	private List<EngWordDataBean> select_wordDataBeans=new ArrayList<EngWordDataBean>();
	private List<EngWordDataBean> test_wordDataBeans=new ArrayList<EngWordDataBean>();
	private EngWordDataBean engWordDataBean;
	private EngWordDataResult engWordDataResult;
	/**
	 * Percentage of words spelled right, from 0 to 100, set by initData.
	 */
	private float mark=0;
	private int flag;
	private  Player player;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dcctx_result_layout);
		receiveBundle();
		initView();
		initData();
	}
	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(this, "stu_resultWriteActivity");
	}


	@SuppressWarnings("unchecked")
	private void receiveBundle() {
		Bundle datBundle = this.getIntent().getExtras();
		if (datBundle!=null) {
			if (datBundle.containsKey("bean")) {
				engWordDataResult=(EngWordDataResult)datBundle.getSerializable("bean");
			}
			if (datBundle.containsKey("list")) {
				// The extra must hold a List of EngWordDataBean. The cast is unchecked, so a list
				// of another type only fails later, when an element is read.
				select_wordDataBeans=(List<EngWordDataBean>)datBundle.getSerializable("list");
			}
		}
		// flag 1 submits the results to the server
		flag=getIntent().getIntExtra("flag", 2);
		Log.e("fffff", flag+"");
	}

	private void initView() {
		top_infotxt=findViewById(R.id.top_infotxt);
		tv_sum_mark=findViewById(R.id.tv_sum_mark);
		listView1=findViewById(R.id.listView1);
	}
	private Typeface tf=null;
	private String is_all="";
	public void initData() {
		initPlayer();
		if(!"queryResult".equals(flag)){
			top_infotxt.setText(engWordDataResult.getTitle()+"单词测听写");
		}else {
			top_infotxt.setText(engWordDataResult.getTitle());
		}
		// A word counts as right only when getWord equals getDictate_str exactly, case and spaces
		// included, so "Apple" typed for "apple" is marked "2". The "1"/"2" result set here is
		// what uploadResult sends.
		int count=0;
		for (int i = 0; i < select_wordDataBeans.size(); i++) {
			if (select_wordDataBeans.get(i).getWord().equals(select_wordDataBeans.get(i).getDictate_str())) {
				count++;
				select_wordDataBeans.get(i).setResult("1");
			} else {
				select_wordDataBeans.get(i).setResult("2");
			}
		}

		// Float division keeps the fraction: 7 right out of 10 gives 0.7 × 100 = 70.0. With an
		// empty list, 0/0 gives NaN, every comparison below is false, and no grade letter is set.
		mark =Float.valueOf(count) / Float.valueOf(select_wordDataBeans.size())  * 100;
		LogUtil.showError(EngWordReadResultActivity.class, mark+"成绩");
		// Bands are: below 60 is D, 60 to under 70 is C, 70 to under 80 is B, and 80 and up is A.
		// So 70.0 shows B.
		if (mark<60) {
			tv_sum_mark.setText("D");
		}else if (mark>=60&&mark<70) {
			tv_sum_mark.setText("C");
		}else if (mark>=70&&mark<80) {
			tv_sum_mark.setText("B");
		}else if (mark>=80) {
			tv_sum_mark.setText("A");
		}
		// Only words whose is_test is "true" go into test_wordDataBeans, which is also the list
		// uploadResult reports.
		int testedCount=0;
		for (int i = 0; i < select_wordDataBeans.size(); i++) {
			engWordDataBean=select_wordDataBeans.get(i);
			if("queryResult".equals(flag)){
				engWordDataBean.setIs_test("true");
			}
			if(engWordDataBean.getIs_test().equals("true")){
				testedCount++;
				test_wordDataBeans.add(engWordDataBean);
			}
		}
		// When every word was tested, the grade is shown and the full list is displayed. Otherwise
		// the grade is hidden and only the tested words are listed.
		if (testedCount==select_wordDataBeans.size()) {
			is_all="1";
			tv_sum_mark.setVisibility(View.VISIBLE);
			resultAdapter=new ResultAdapter(EngWordWriteResultActivity.this,select_wordDataBeans);
		}else {
			is_all="0";
			tv_sum_mark.setVisibility(View.GONE);
			resultAdapter=new ResultAdapter(EngWordWriteResultActivity.this,test_wordDataBeans);
		}
		listView1.setAdapter(resultAdapter);
		if("queryResult".equals(flag));
		// The upload runs after the lists are built, because it reads test_wordDataBeans and the
		// results set above.
		if(flag==1){
			uploadResult("s/task/study_submit");
		}
		tf=Typeface.createFromAsset(getAssets(),"fonts/segoeui.ttf");
		LogUtil.showError(EngWordReadResultActivity.class, String.valueOf(tf));
	}

	/**
	 * Binds one row per word: the word, the typed answer in the loaded font, and a right or wrong
	 * mark.
	 */
	class ResultAdapter extends BaseAdapter{
		Context context;
		List<EngWordDataBean> wordDataBeans;
		public ResultAdapter(Context context,List<EngWordDataBean> wordDataBeans){
			this.context = context;
			this.wordDataBeans=wordDataBeans;
		}
		@Override
		public int getCount() {
			if(select_wordDataBeans==null){
				return 0;
			}
			return wordDataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			if(wordDataBeans==null){
				return null;
			}
			return wordDataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Writes the activity's shared engWordDataBean field, so once the list is drawn it
			// holds whichever row was bound last.
			engWordDataBean=wordDataBeans.get(position);
			final ViewHolder holder;

			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.eng_word_write_item, null);
				holder=new ViewHolder();
				holder.tv_word = convertView.findViewById(R.id.tv_word);
				holder.answer_tv = convertView.findViewById(R.id.answer_tv);
				holder.judge_tv=convertView.findViewById(R.id.judge_tv);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The position is kept on the word view so the click handler reads the row this
			// recycled view currently shows, not the row it was first created for.
			holder.tv_word.setTag(position);
			holder.answer_tv.setTypeface(tf);
			holder.judge_tv.setVisibility(View.VISIBLE);
			// Correctness is compared again here rather than read from the stored result. A right
			// answer gets the zhengque mark and the normal text color; a wrong one gets the cuowu
			// mark and the wrong_option color.
			if (engWordDataBean.getWord().equals(engWordDataBean.getDictate_str())) {
				holder.judge_tv.setBackgroundResource(R.mipmap.zhengque);
				holder.answer_tv.setTextColor(getResources().getColor(R.color.text_color));
			}else{
				holder.judge_tv.setBackgroundResource(R.mipmap.cuowu);
				holder.answer_tv.setTextColor(getResources().getColor(R.color.wrong_option));
			}
			holder.answer_tv.setText(engWordDataBean.getDictate_str());
			holder.tv_word.setText(engWordDataBean.getWord());
			holder.tv_word.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int current_pos= (int) v.getTag();
					player.setUrl(wordDataBeans.get(current_pos).getAudio());
					player.play();
				}
			});
			return convertView;
		}
		public class ViewHolder{
			private TextView tv_word;
			private TextView answer_tv;
			private ImageView judge_tv;
		}

	}
	/**
	 * Creates the Player and wires its MediaPlayer so that playback starts once preparation
	 * completes and the player is stopped when a clip ends. Each tap therefore plays its clip
	 * once.
	 */
	public void initPlayer() {
		player=new Player();
		//播放音频
		player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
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
		// The title-bar back button finishes EngWordWriteActivity through AppManager and then this
		// screen, the same path as the hardware back key.
		if (v.getId()==R.id.top_btnback) {
			AppManager.getAppManager().finishSpecialActivity(EngWordWriteActivity.class);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		player.stop();
		super.onDestroy();
	}

	/**
	 * Builds the submission body. task_id and cid come from preferences with "0" as the default,
	 * and type_id is "2". score_list holds one entry per tested word with its id, typed answer,
	 * result code, score and an empty recording.
	 */
	public void uploadResult(String urlString) {
		try {
			JSONObject json = new JSONObject();
			json.put("task_id", PreferencesManager.getInstance().getString("word_write_id", "0"));
			json.put("cid", PreferencesManager.getInstance().getString("word_write_cid", "0"));
			json.put("type_id","2");
			
			JSONArray jsonArray=new JSONArray();				
			for (int i = 0; i < test_wordDataBeans.size(); i++) {
				engWordDataBean= test_wordDataBeans.get(i);
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("id", engWordDataBean.getId());
				jsonObject.put("answer", engWordDataBean.getDictate_str());
				jsonObject.put("result",engWordDataBean.getResult());
				// Result "1" maps to score "100"; anything else maps to "0".
				if (engWordDataBean.getResult().equals("1")) {
					jsonObject.put("score", "100");
				}else {
					jsonObject.put("score", "0");
				}
				jsonObject.put("recording", "");
				jsonArray.put(jsonObject);
			}
			json.put("score_list", jsonArray);
			LogUtil.showError(EngWordReadResultActivity.class, json.toString());

			ServerRequest.SubmitEngData(this, urlString, json.toString(), new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object result) {
					// MainActivity2.loadFlush runs on every successful callback, whether or not
					// the response is "ok". A failure is only logged.
					ResultBean resultBean= (ResultBean) result;
					if ("ok".equals(resultBean.getResponse())) {
						Log.e("syw", "单词测听写提交成功");
					}
					MainActivity2.loadFlush();
				}

				@Override
				public void onFail(String error) {
					Log.e("syw", "单词测听写提交失败");
				}
			},false,true);
		} catch (JSONException e) {
			// A JSON error is printed and nothing is sent.
			e.printStackTrace();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes both screens. false is returned for every key, so the event is reported as
		// not handled.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishSpecialActivity(EngWordWriteActivity.class);
			finish();
		}
		return false;
	}
}
