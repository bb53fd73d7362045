/*
 * Shows a dictation result that arrives already graded in an EngWriteResultBean passed as the
 * "bean" extra, instead of working out the grade itself. onCreate reads the bean, a title and a
 * string flag from the intent, then binds the views. initData puts the bean's name in the header,
 * its grade text in tv_sum_mark and its words in ResultAdapter. Each row compares the word text
 * with the user's answer to pick its mark. Tapping the word plays its audio through the Player,
 * which onDestroy stops.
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
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.bean.newBean.EngWordDataBean;
import com.sybelia.zkstudent.english.bean.EngWordReadBean;
import com.sybelia.zkstudent.english.bean.EngWriteResultBean;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.utils.LogUtil;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 英语 单词测试写结果
 *
 */
public class EngWordWriteResultActivity2 extends BaseActivity implements View.OnClickListener {
	public List<EngWordDataBean> wordDataBeans=new ArrayList<EngWordDataBean>();
	private TextView tv_sum_mark;
	private ListView listView1;
	private ResultAdapter resultAdapter;
	private LinearLayout header_layout;
	private MarqueeTextView top_infotxt;
	private RelativeLayout lay_title;
	private TextView tv_title;
	private TextView result_tv;
	/**
	 * Must be present in the intent, because initData reads its data without a null check.
	 */
	private EngWriteResultBean engWordDataResult;
	private List<EngWordReadBean.DataBean.WordsBean> test_wordDataBeans=new ArrayList<EngWordReadBean.DataBean.WordsBean>();
	private EngWriteResultBean.DataBean.WordsBean engWordDataBean;
	private float mark=0;
	private String flag;
	private String title;
	private  Player player;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dcctx_look_result_layout);
		receiveBundle();
		initView();
		initData();
	}
	private void receiveBundle() {
		Bundle datBundle = this.getIntent().getExtras();
		if (datBundle!=null) {
			if (datBundle.containsKey("bean")) {
				engWordDataResult = (EngWriteResultBean) datBundle.getSerializable("bean");
			}
		}
		title=getIntent().getStringExtra("title");
		// flag only decides how initData first sets the title texts.
		flag = getIntent().getStringExtra("flag");
	}

	private void initView() {
		top_infotxt=findViewById(R.id.top_infotxt);
		tv_title=findViewById(R.id.tv_title);
		tv_sum_mark=findViewById(R.id.tv_sum_mark);
		listView1=findViewById(R.id.listView1);
	}
	private Typeface tf=null;
	private String is_all="";
	public void initData() {
		initPlayer();
		if(!"queryResult".equals(flag)){
			top_infotxt.setText(title);
			tv_title.setText(title);
		}else {
			top_infotxt.setText(title);
		}
		// This replaces the header text set just above, so the header ends up showing
		// data.getName(); only tv_title keeps the intent title.
		top_infotxt.setText(engWordDataResult.data.getName());
		// The grade is shown as received, with no computation here.
		tv_sum_mark.setText(engWordDataResult.data.grade);
		// Rows come straight from data.words. A null list gives an empty list view, because
		// getCount then returns 0.
		resultAdapter = new ResultAdapter(EngWordWriteResultActivity2.this, engWordDataResult.data.words);
		listView1.setAdapter(resultAdapter);

		tf = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
		LogUtil.showError(EngWordReadResultActivity.class, String.valueOf(tf));
	}

	class ResultAdapter extends BaseAdapter{
		Context context;
		List<EngWriteResultBean.DataBean.WordsBean> wordDataBeans;

		public ResultAdapter(Context context,List<EngWriteResultBean.DataBean.WordsBean> wordDataBeans){
			this.context = context;
			this.wordDataBeans=wordDataBeans;
		}
		@Override
		public int getCount() {
			if(wordDataBeans==null){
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
			// Stores the row's word in the shared engWordDataBean field before binding it, so the
			// field holds the last row bound.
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
			// The position is kept on the word view so the click handler plays the audio of the
			// row this recycled view now shows.
			holder.tv_word.setTag(position);
			holder.answer_tv.setTypeface(tf);
			holder.judge_tv.setVisibility(View.VISIBLE);
			Log.e("syw", "engWordDataBean.text:" + engWordDataBean.text);
			Log.e("syw", "engWordDataBean.user_answer:" + engWordDataBean.user_answer);
			// A row counts as right only when text equals user_answer exactly. The result is
			// recomputed on each bind rather than stored.
			if (engWordDataBean.text.equals(engWordDataBean.user_answer)) {
				holder.judge_tv.setBackgroundResource(R.mipmap.zhengque);
				holder.answer_tv.setTextColor(getResources().getColor(R.color.text_color));
			}else{
				holder.judge_tv.setBackgroundResource(R.mipmap.cuowu);
				holder.answer_tv.setTextColor(getResources().getColor(R.color.wrong_option));
			}
			holder.answer_tv.setText(engWordDataBean.user_answer);
			holder.tv_word.setText(engWordDataBean.text);
			holder.tv_word.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int current_pos= (int) v.getTag();
					Log.e("syw", "wordDataBeans.get(pos).audio:" + wordDataBeans.get(current_pos).audio);
					player.setUrl(wordDataBeans.get(current_pos).audio);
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
	 * Playback starts when the MediaPlayer reports it is prepared, and the player is stopped when
	 * a clip ends, so each tap plays its clip once.
	 */
	public void initPlayer() {
		player=new Player();
		//添加监听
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
		if (v.getId()==R.id.top_btnback) {
			// The title-bar back button finishes EngWordWriteActivity through AppManager and then
			// this screen.
			AppManager.getAppManager().finishSpecialActivity(EngWordWriteActivity.class);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		player.stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// false is returned for every key, so even the back press is reported as not consumed
		// after both screens are finished.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishSpecialActivity(EngWordWriteActivity.class);
			finish();
		}
		return false;
	}
}
