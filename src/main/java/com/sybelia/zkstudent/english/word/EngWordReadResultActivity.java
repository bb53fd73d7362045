/*
 * Shows the outcome of a word-reading test. It takes the selected words from the launching intent,
 * averages their scores into a letter grade, lists the words with misread parts highlighted, and
 * lets each row replay audio. receiveBundle fills the word list and the static flag2 before
 * initView and initData read them, so that call order in onCreate must hold. When flag2 is 1 the
 * retest button is hidden, and the tested words and their recordings are posted to the server once
 * the list is built. One Player instance serves every row and is stopped on destroy.
 */
package com.sybelia.zkstudent.english.word;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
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

public class EngWordReadResultActivity extends BaseActivity implements View.OnClickListener{

	private ListView listView1;
	private ResultAdapter resultAdapter;
	private EngWordDataResult engWordDataResult;
	/**
	 * Words handed over under the "list" key; the grade is averaged over all of them, tested or
	 * not.
	 */
	private List<EngWordDataBean> select_wordDataBeans=new ArrayList<>();
	/**
	 * The selected words whose is_test is "true", kept in list order; uploadResult pairs its i-th
	 * entry with the i-th stored recording.
	 */
	private List<EngWordDataBean> test_wordDataBeans=new ArrayList<>();
	/**
	 * Holds the running sum of word scores first, then the integer average once initData divides
	 * it.
	 */
	private int mark=0;
	private TextView tv_sum_mark;
	private TextView tv_title, tv_reTest;
	private TextView result_tv;
	private LinearLayout header_layout;
	/**
	 * Shared cursor reused by initData, uploadResult and the adapter's getView; it only ever holds
	 * the word currently being handled.
	 */
	private EngWordDataBean engWordDataBean;
	private Player player;
	private MarqueeTextView top_infotxt;
	private String flag;
	private Typeface tf = null;
	private String is_all="";
	/**
	 * Static, so it keeps its value across instances: a launch whose extras lack "flag" sees
	 * whatever the previous launch set. A value of 1 hides the retest button and triggers the
	 * upload.
	 */
	public static int flag2 = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eng_chapter_repeat_result_layout_new);
		receiveBundle();
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(this,"stu_resultReadActivity");
	}

	private void receiveBundle() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			if (mBundle.containsKey("bean")) {
				engWordDataResult = (EngWordDataResult) mBundle.getSerializable("bean");
			}
			if(mBundle.containsKey("list")) {
				select_wordDataBeans = (List<EngWordDataBean>) mBundle.getSerializable("list");
			}
			if (mBundle.containsKey("flag")) {
				// Read through getIntExtra, so a "flag" extra that is not an int falls back to 2.
				flag2=EngWordReadResultActivity.this.getIntent().getIntExtra("flag",2);
				Log.e("fff", "作业标记是" + flag2);
			}
			
		}
	}

	private void initView() {
		top_infotxt= findViewById(R.id.top_infotxt);
		tv_sum_mark = findViewById(R.id.tv_sum_mark);
		listView1 = findViewById(R.id.listView1);
		tv_reTest = findViewById(R.id.tv_reTest);
		if (flag2 == 1) {
			tv_reTest.setVisibility(View.INVISIBLE);
		}else{
			tv_reTest.setVisibility(View.VISIBLE);
		}


	}

	public void initData() {
		initPlayer();
		if (!"queryResult".equals(flag)) {
			top_infotxt.setText(engWordDataResult.getTitle()+"单词测认读");
		}else {
			top_infotxt.setText(engWordDataResult.getTitle());
		}

		// An empty score adds nothing but the word still counts in the divisor below, so three
		// words scored 85, 70 and "" average to 155 / 3 = 51, a D.
		for (int j = 0; j < select_wordDataBeans.size(); j++) {
			if (!select_wordDataBeans.get(j).getWordMark().equals("")){
				mark+=Integer.parseInt(select_wordDataBeans.get(j).getWordMark());
			}
		}
		// Integer division truncates: scores 80, 80 and 79 sum to 239, and 239 / 3 = 79, which
		// grades B rather than A.
		mark=mark/select_wordDataBeans.size();

		LogUtil.showError(EngWordReadResultActivity.class,mark+"成绩");
		// average score to grade: <60 D, 60-69 C, 70-79 B, >=80 A
		if(mark<60){
			tv_sum_mark.setText("D");
		}else if(mark>=60&&mark<70){
			tv_sum_mark.setText("C");
		}else if(mark>=70&&mark<80){
			tv_sum_mark.setText("B");
		}else if(mark>=80){
			tv_sum_mark.setText("A");
		}
		int testedCount=0;
		// Collects the tested words in order. If every word was tested, the full list is shown
		// with the grade. Otherwise only the tested words are listed and the grade is hidden.
		for(int i=0;i<select_wordDataBeans.size();i++) {
			engWordDataBean = select_wordDataBeans.get(i);
			if("queryResult".equals(flag)) {
				engWordDataBean.setIs_test("true");
			}
			if (engWordDataBean.getIs_test().equals("true")){
				testedCount++;
				test_wordDataBeans.add(engWordDataBean);
			}
		}
		if (testedCount==select_wordDataBeans.size()){
			is_all="1";
			tv_sum_mark.setVisibility(View.VISIBLE);
			resultAdapter = new ResultAdapter(this,select_wordDataBeans);
		}else{
			is_all="0";
			tv_sum_mark.setVisibility(View.GONE);
			resultAdapter = new ResultAdapter(this,test_wordDataBeans);
		}
		listView1.setAdapter(resultAdapter);


		if (!"queryResult".equals(flag)) {

		}
		// The upload runs after the loop above, because it reads test_wordDataBeans, which that
		// loop fills.
		if (flag2 == 1) {
			uploadResult("s/task/study_submit");
		}
		// Loaded after the adapter is set; getView reads tf each time a row is bound and applies
		// it to the phonetic text.
		tf = Typeface.createFromAsset(getAssets(),"fonts/segoeui.ttf");
		LogUtil.showError(EngWordReadResultActivity.class, String.valueOf(tf));
	}
	/**
	 * Playback starts only from the prepared callback, and the player stops itself when a clip
	 * completes, so a row click only needs to set the URL and call play.
	 */
	public void initPlayer() {
		player = new Player();
		player.mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						player.stop();
					}
				});
		player.mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						player.mediaPlayer.start();
					}
				});
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_btnback:
			// Also closes the reading activity, so going back leaves the whole test rather than
			// returning to it.
			AppManager.getAppManager().finishSpecialActivity(EngWordReadActivity.class);
			finish();
			break;
		case R.id.tv_reTest:
			// Finishing only this screen returns to whichever screen launched it.
			finish();
			break;
		}
		
	}


	@Override
	protected void onDestroy()
	{
		player.stop();
		super.onDestroy();	
	}
	/*上传数据*/
	public void uploadResult(final String method) {
		try {
					// Builds one JSON body. task_id and cid come from preferences and default to
					// "0", type_id is fixed at "1", and score_list holds one entry per tested
					// word.
					JSONObject detailObj=new JSONObject();
			detailObj.put("task_id",PreferencesManager.getInstance().getString("word_read_id","0"));
			detailObj.put("cid",PreferencesManager.getInstance().getString("word_read_cid","0"));
			detailObj.put("type_id","1");

			JSONArray shitiJson2 = new JSONArray();
					for(int i=0;i<test_wordDataBeans.size();i++){                             	
						engWordDataBean = test_wordDataBeans.get(i);
						Log.e("engWordDataBean",engWordDataBean.toString());
						JSONObject shiti2 =new JSONObject();

						shiti2.put("id", engWordDataBean.getId());
						shiti2.put("result", "1");
						shiti2.put("score", engWordDataBean.getWordMark());
						String answer = engWordDataBean.getWord();
						ArrayList<String> badList = engWordDataBean.getBadList();
						// wrap each badly read part of the word in <em> tags
						for (int j = 0; j < badList.size(); j++) {
							String bad = badList.get(j);
							// Matching is case-insensitive and takes the first hit. For example,
							// the word "apple" with bad part "PP" gives start 1 and becomes
							// "a<em>pp</em>le". Each later bad part is searched for in the string
							// that already carries the earlier tags.
							int start = answer.toUpperCase().indexOf(bad.toUpperCase());
							if (start!=-1){
								String before = answer.substring(0, start);
								String badPart = answer.substring(start, start + bad.length());
								String after = answer.substring(start + bad.length(), answer.length());
								answer = before+ "<em>" + badPart + "</em>" + after;

							}
						}
						shiti2.put("answer", answer);
						// Recording i is paired with tested word i, so the audio list must follow
						// the order of test_wordDataBeans and be at least as long.
						shiti2.put("recording", EngWordReadActivity_having.wordReadAudios.get(i));
						for (int j = 0; j < EngWordReadActivity.wordReadAudios.size(); j++) {
							Log.e("aaa",EngWordReadActivity.wordReadAudios.get(j));
						}
						shitiJson2.put(shiti2);

					}
				detailObj.put("score_list", shitiJson2);
			
				String detail_id = PreferencesManager.getInstance().getString("ys_zydccrd_detail_id","");
			Log.e("syw",""+detailObj.toString());
			LogUtil.showError(EngWordReadResultActivity.class, detailObj.toString());
			// On success MainActivity2 is refreshed whatever the response says; a failure does
			// nothing.
			ServerRequest.SubmitEngData(this,method, detailObj.toString(), new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object obj) {
					ResultBean objResult = (ResultBean)obj;
					if ("ok".equals(objResult.getResponse())) {
						LogUtil.showError(EngWordReadResultActivity.class, "提交成功");
					}
					MainActivity2.loadFlush();
				}
				@Override
				public void onFail(String errMsg) {				
				}		
			},false,true);
		} catch (JSONException e) {
			// A JSON error ends the method before any request is sent.
			e.printStackTrace();
		}
	}
	/**
	 * Binds word rows from the list given at construction; a null list shows no rows.
	 */
	class ResultAdapter extends BaseAdapter{
		List<EngWordDataBean> wordDataBeans;
		Context context;
		public ResultAdapter(Context context,List<EngWordDataBean> wordDataBeans){
			super();
			this.context = context;
			this.wordDataBeans = wordDataBeans;
		}
		@Override
		public int getCount() {
			if(wordDataBeans == null){
				return 0;
			}
			return wordDataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			if(wordDataBeans ==null){
				return null;
			}
			return wordDataBeans.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			engWordDataBean = wordDataBeans.get(pos);
			ViewHolder holder;
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.eng_word_read_result_item, null);
				holder = new ViewHolder();
				
				holder.tv_eng = convertView.findViewById(R.id.tv_eng);
				holder.tv_mark = convertView.findViewById(R.id.tv_mark);
				holder.phonetic_tv = convertView.findViewById(R.id.phonetic_tv);
				holder.trans_tv = convertView.findViewById(R.id.trans_tv);
				holder.phone_item_lay = convertView.findViewById(R.id.phone_item_lay);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled through ViewHolder, and the position is rewritten into the tags on
			// every bind. The click listeners therefore act on the row now shown, not the one the
			// view was first built for.
			holder.tv_eng.setTag(pos);
			holder.tv_mark.setTag(pos);
			holder.phonetic_tv.setTypeface(tf);
			holder.trans_tv.setVisibility(View.VISIBLE);
			// An empty phonetic hides that row part but keeps its space, because INVISIBLE is used
			// rather than GONE.
			if (engWordDataBean.getPhonetic().equals("")){
				holder.phone_item_lay.setVisibility(View.INVISIBLE);
			}else{
				holder.phone_item_lay.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(String.valueOf(engWordDataBean.getBadList().size()))) {
				holder.phonetic_tv.setText(engWordDataBean.getPhonetic());
				holder.phonetic_tv.setTextColor(Color.parseColor("#F2572A"));
			}else {
				ArrayList<String> badList = engWordDataBean.getBadList();
				String phonetic = engWordDataBean.getPhonetic();
				SpannableString  spannableString = new SpannableString(engWordDataBean.getPhonetic());
				for (int j = 0; j < badList.size(); j++) {
					String bad = badList.get(j);
					// Each bad part colours only its first case-insensitive match in the phonetic
					// text; a part that is not found is skipped.
					int start = phonetic.toUpperCase().indexOf(bad.toUpperCase());
					if (start!=-1){
						spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")),start,start+badList.get(j).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//highlight the badly read part
					}
				}
				holder.phonetic_tv.setText(spannableString);
			}
			// A word without a star is shown as D.
			if (engWordDataBean.getStar().equals("")){
				holder.tv_mark.setText("D");
			}else{
				holder.tv_mark.setText(engWordDataBean.getStar());
			}
			holder.trans_tv.setText(engWordDataBean.getTranslation());
			// The mark button plays the sound_path clip, while tapping the word plays its getAudio
			// clip.
			holder.tv_mark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (int)v.getTag();
					player.setUrl(wordDataBeans.get(pos).getSound_path());
					Log.e("syw","wordDataBeans.get(pos).getSound_path():"+wordDataBeans.get(pos).getSound_path());
					player.play();
				}
			});
			holder.tv_eng.setText(engWordDataBean.getWord());
			holder.tv_eng.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (int)v.getTag();
					player.setUrl(wordDataBeans.get(pos).getAudio());
					player.play();
				}
			});
			return convertView;
		}
		public class ViewHolder{
			private TextView tv_eng,tv_mark,phonetic_tv,trans_tv;
			private LinearLayout phone_item_lay;

		}
	}
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Back closes both this screen and the reading activity. Returning false reports the key
		// as not consumed, and the superclass handler is not called for any key.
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
}
