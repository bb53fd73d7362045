/*
 * Displays a reading result already graded by the server: the title and overall grade come
 * straight from the bean in the intent, and the adapter binds each entry of its word list. Misread
 * parts are recovered from each word's user_answer, where they sit between <em> and </em>, and are
 * coloured in the phonetic text. Tapping a row's mark plays the student's recording, and tapping
 * the word plays the reference audio, both through one shared Player that is stopped on destroy.
 * The retest button is always hidden.
 */
package com.sybelia.zkstudent.english.word;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.bean.newBean.EngReadResultBean;
import com.sybelia.zkstudent.english.bean.EngWordReadBean;
import com.sybelia.zkstudent.english.utils.Player;
import com.sybelia.zkstudent.utils.LogUtil;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class EngWordReadResultActivity2 extends BaseActivity implements View.OnClickListener{

	private ListView listView1;
	private ResultAdapter resultAdapter;
	private EngReadResultBean engReadResultBean;
	/**
	 * Cursor that getView sets to the row being bound.
	 */
	private EngReadResultBean.DataBean.WordsBean wordsBean;
	private List<EngWordReadBean.DataBean.WordsBean> test_wordDataBeans=new ArrayList<>();
	private int mark=0;
	private TextView tv_sum_mark;
	private TextView tv_title, tv_reTest;
	private TextView result_tv;
	private LinearLayout header_layout;
	private Player player;
	private MarqueeTextView top_infotxt;
	private String flag;
	private Typeface tf = null;
	private String is_all="";
	private String name;

	/**
	 * Rebuilt for each row that has a phonetic; splitString fills it and the highlight loop reads
	 * it.
	 */
	private ArrayList<String> badList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eng_chapter_repeat_result_layout_new);
		receiveBundle();
		initView();
		initData();
		
	}

	private void receiveBundle() {
		Intent intent = getIntent();
		// The bean must be present, because initData and the adapter dereference it without a null
		// check.
		engReadResultBean = (EngReadResultBean) intent.getSerializableExtra("bean");
	}

	private void initView() {
		top_infotxt= findViewById(R.id.top_infotxt);
		tv_title = findViewById(R.id.tv_title);
		tv_sum_mark = findViewById(R.id.tv_sum_mark);
		listView1 = findViewById(R.id.listView1);
		tv_reTest = findViewById(R.id.tv_reTest);
		tv_reTest.setVisibility(View.INVISIBLE);
	}

	public void initData() {
		initPlayer();
		top_infotxt.setText(engReadResultBean.getData().getName());
		// The grade arrives as text from the server, so no averaging happens on this screen.
		tv_sum_mark.setText(engReadResultBean.data.grade);
		resultAdapter = new ResultAdapter();
		listView1.setAdapter(resultAdapter);

		tf = Typeface.createFromAsset(getAssets(),"fonts/segoeui.ttf");
		LogUtil.showError(EngWordReadResultActivity2.class, String.valueOf(tf));
	}
	/**
	 * Playback begins from the prepared callback, and the player stops itself when a clip ends.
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

	class ResultAdapter extends BaseAdapter{

		public ResultAdapter(){
			super();
		}
		@Override
		public int getCount() {
			// Reads the bean's word list on every call instead of keeping a copy, so the row count
			// follows that list.
			if(engReadResultBean.data.words == null){
				return 0;
			}
			return engReadResultBean.data.words.size();
		}

		@Override
		public Object getItem(int position) {
			if(engReadResultBean.data.words ==null){
				return null;
			}
			return engReadResultBean.data.words.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			wordsBean =  engReadResultBean.data.words.get(pos);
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
			// Positions stored as tags let the listeners below look up the row currently bound to
			// a recycled view.
			holder.tv_eng.setTag(pos);
			holder.tv_mark.setTag(pos);
			holder.phonetic_tv.setTypeface(tf);
			holder.trans_tv.setVisibility(View.VISIBLE);
			if (wordsBean.phonetic.equals("")){
				holder.phone_item_lay.setVisibility(View.INVISIBLE);
			}else{
				holder.phone_item_lay.setVisibility(View.VISIBLE);
				// A fresh list for each row keeps one word's bad parts from colouring another
				// word's phonetic.
				badList = new ArrayList<>();
				splitString(wordsBean.user_answer);
				String s = wordsBean.phonetic;
				SpannableString  spannableString = new SpannableString(s);
				for (int j = 0; j < badList.size(); j++) {
					// Only the first case-insensitive match is coloured; a part not found in the
					// phonetic text is skipped.
					int start = s.toUpperCase().indexOf(badList.get(j).toUpperCase());
					if (start!=-1){
						spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")),start,start+badList.get(j).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//highlight the badly read part
					}

				}

				holder.phonetic_tv.setText(spannableString);


			}

			// The per-word grade is shown exactly as given, with no default for an empty value.
			holder.tv_mark.setText(wordsBean.mgrade);
			holder.trans_tv.setText(wordsBean.translation);
			holder.tv_mark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (int)v.getTag();
					player.setUrl(engReadResultBean.data.words.get(pos).user_audio);
					Log.e("syw","engReadResultBean.data.words.get(pos).user_audio:"+engReadResultBean.data.words.get(pos).user_audio);
					player.play();
				}
			});
			holder.tv_eng.setText(wordsBean.text);
			holder.tv_eng.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (int)v.getTag();
					Log.e("syw","engReadResultBean.data.words.get(pos).audio:"+engReadResultBean.data.words.get(pos).audio);
					player.setUrl(engReadResultBean.data.words.get(pos).audio);
					player.play();
				}
			});
			return convertView;
		}
		// collects the parts wrapped in <em>...</em> into badList
		private void splitString(String input) {
			// Worked case: "h<em>el</em>lo" splits into "h<em>el" and "lo". The first is trimmed
			// from the front to "<em>el" and yields "el". The second trims to "o", never starts
			// with the tag, and is dropped. Split also removes trailing empty pieces.
			for (String substring : input.split("</em>")) {
				// The length check stops trimming at one character, so a piece without the tag
				// ends the loop.
				while (!substring.startsWith("<em>") && substring.length() > 1){
					substring = substring.substring(1);
				}
				if(substring.startsWith("<em>")){
					// replace removes every "<em>" in the piece, not only the leading one.
					substring = substring.replace("<em>","");
					Log.e("syw","s:"+substring);
					badList.add(substring);
				}
			}
		}
		public class ViewHolder{
			private TextView tv_eng,tv_mark,phonetic_tv,trans_tv;
			private LinearLayout phone_item_lay;

		}
	}

	@Override
	public Object getLastCustomNonConfigurationInstance() {
		return super.getLastCustomNonConfigurationInstance();
	}
}
