/*
 * Lists a chapter's words, all preselected, in a vertical list and a horizontal strip of selected
 * words, then passes the chapter bean on to EngLoadingActivity_having_new. onCreate calls
 * receiveBundle, initView and initData in that order: the bundle supplies the bean, classStr and
 * flag; initView marks every word selected and fills select_wordDataBeans; initData attaches the
 * two adapters, which read those shared lists. The row checkboxes are hidden, and their listener
 * rebuilds the selection from the full list, so the selection always holds every word.
 */
package com.sybelia.zkstudent.english.word;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.bean.newBean.EngWordDataBean;
import com.sybelia.zkstudent.bean.newBean.EngWordDataResult;
import com.sybelia.zkstudent.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 单词选择
 *
 */
public class EngWordSeclectActivity_having extends BaseActivity {

    private Bundle bundle = null;
    private Intent intent = null;
    private LayoutInflater mInflater = null;
    private WordListAdapter adapter;
    /**
     * Starts as an empty result and is replaced when the "bean" extra is present.
     */
    private EngWordDataResult engWordDataResult = new EngWordDataResult();
    /**
     * After initView this points to the bean's own list, so changes to its words also reach the
     * bean that is passed on.
     */
    public List<EngWordDataBean> wordDataBeans = new ArrayList<EngWordDataBean>();
    /**
     * Feeds the horizontal strip; initView fills it with every word in order.
     */
    private List<EngWordDataBean> select_wordDataBeans = new ArrayList<EngWordDataBean>();
    private com.sybelia.zkstudent.english.bean.EngWordDataBean engWordDataBean = null;
    private FinalBitmap fb;
    private ListView word_list;
    private RecyclerView wrod_top_lv;
    private TextView word_text;
    private TextView top_infotxt;
    private ImageView complete_btn, top_btnback;
    private boolean is_all = false;
    private String classStr = "";
    private CheckBox check_all_btn;
    private Boolean all_del = false;
    private GalleryAdapter topListAdapter = null;
    /**
     * getView recounts this on each call before the Runnable reads it.
     */
    int select_num = 0;
    /**
     * Stays 0 unless the bundle carries "flag"; it is passed on unchanged.
     */
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_word_select_layout);
        receiveBundle();
        initView();
        initData();
    }

    /**
     * Reads the optional extras; anything missing keeps its field default.
     */
    private void receiveBundle() {
        Bundle bundle = this.getIntent().getExtras();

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

    public void initView() {

        mInflater = LayoutInflater.from(this);


        top_infotxt = findViewById(R.id.top_infotxt);
        top_btnback = findViewById(R.id.top_btnback);
        top_btnback.setVisibility(View.VISIBLE);
        // Both branches set the same title, so classStr does not change the header.
        if (classStr.equals("read")) {
            top_infotxt.setText(engWordDataResult.getTitle());
        } else {
            top_infotxt.setText(engWordDataResult.getTitle());
        }

        complete_btn = findViewById(R.id.complete_btn);
        check_all_btn = findViewById(R.id.check_all_btn);
        // Each word is flagged selected and copied into the selection, and the check-all box is
        // ticked. This must run before initData, because both adapters read these lists.
        wordDataBeans = engWordDataResult.getWordDataBeans();
        for (int j = 0; j < wordDataBeans.size(); j++) {
            wordDataBeans.get(j).setIs_Select("true");
            check_all_btn.setChecked(true);
            select_wordDataBeans.add(wordDataBeans.get(j));
        }
    }


    /**
     * Attaches the word list and the selected-word strip. The strip uses a horizontal
     * LinearLayoutManager so it scrolls sideways.
     */
    public void initData() {
        word_list = findViewById(R.id.word_list);
        adapter = new WordListAdapter();
        word_list.setAdapter(adapter);
        wrod_top_lv = findViewById(R.id.wrod_top_lv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        wrod_top_lv.setLayoutManager(layoutManager);

        topListAdapter = new GalleryAdapter();

        wrod_top_lv.setAdapter(topListAdapter);
    }

    /**
     * Complete passes on the whole chapter bean, not the selection list, together with classStr
     * and flag, then closes this screen so back skips it. An empty selection only shows a toast.
     */
    public void onClick(View v) {
        intent = new Intent();
        switch (v.getId()) {
            case R.id.complete_btn:
                if (select_wordDataBeans.size() == 0) {
                    showToastCenter("单词为空");
                } else {
                    intent.setClass(this, EngLoadingActivity_having_new.class);
                    intent.putExtra("bean", engWordDataResult);
                    intent.putExtra("classStr", classStr);
                    intent.putExtra("flag", flag);
                    Log.e("开始2FF", flag + "");
                    startActivity(intent);
                    finish();
                }

                break;

            case R.id.top_btnback:
                finish();
                break;

        }
    }

    /**
     * Reads the activity's wordDataBeans directly, so the list changes whenever that field
     * changes.
     */
    class WordListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wordDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return wordDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // a fresh row is inflated on every call
            final ViewHolder holder = new ViewHolder();
            View itemView = mInflater.inflate(R.layout.eng_word_select_item, null);
            holder.read_word_tv = itemView.findViewById(R.id.read_word_tv);
            holder.word_chn = itemView.findViewById(R.id.word_chn);
            holder.word_check_cb = itemView.findViewById(R.id.word_check_cb);
            // The box is checked before the listener is attached, so this setChecked does not fire
            // it.
            holder.word_check_cb.setChecked(true);
            holder.word_check_cb.setVisibility(View.GONE);
            itemView.setTag(holder);

            holder.read_word_tv.setTag(position);
            holder.word_check_cb.setTag(position);

            holder.read_word_tv.setText(wordDataBeans.get(position).getWord());
            holder.word_chn.setText(wordDataBeans.get(position).getTranslation());
            // When fired, this rebuilds the selection from every word and gives the strip a new
            // GalleryAdapter.
            holder.word_check_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((Integer) buttonView.getTag()).intValue();
                    notifyDataSetChanged();
                    select_wordDataBeans.clear();
                    for (int i = 0; i < wordDataBeans.size(); i++) {
                        select_wordDataBeans.add(wordDataBeans.get(i));
                    }
                    topListAdapter = new GalleryAdapter();

                    wrod_top_lv.setAdapter(topListAdapter);

                    topListAdapter.notifyDataSetChanged();
                }
            });

            // The loop adds one for every word, so select_num equals wordDataBeans.size(). The
            // Runnable then ticks the check-all box. With no words, select_num is 0 and the first
            // branch runs instead.
            select_num = 0;
            for (int k = 0; k < wordDataBeans.size(); k++) {
                {
                    select_num += 1;
                }
            }
            runOnUiThread(new Runnable() {
                public void run() {

                    if (select_num == 0) {
                        wrod_top_lv.smoothScrollToPosition(select_wordDataBeans.size());
                        notifyDataSetChanged();

                    } else if (select_num == wordDataBeans.size()) {
                        check_all_btn.setChecked(true);
                    } else if (select_num < wordDataBeans.size()) {
                        wrod_top_lv.smoothScrollToPosition(select_wordDataBeans.size());
                        check_all_btn.setChecked(false);
                        is_all = false;
                        notifyDataSetChanged();

                    }
                }
            });
            notifyDataSetChanged();
            return itemView;
        }

        class ViewHolder {
            TextView read_word_tv;
            TextView word_chn;
            CheckBox word_check_cb;
        }
    }


    /**
     * Shows select_wordDataBeans as a horizontal strip; a null list gives no items.
     */
    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return select_wordDataBeans == null ? 0 : select_wordDataBeans.size();
        }

        @Override
        public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // and leaves adding it to the RecyclerView.
            View view = mInflater.inflate(R.layout.eng_word_top_item, parent,
                    false);
            ViewHolder myViewHolder = new ViewHolder(view);
            myViewHolder.mTxt = (TextView) view
                    .findViewById(R.id.word_item_tv);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // Each bound word is also written to the error log.
            viewHolder.mTxt.setText(select_wordDataBeans.get(position).getWord());
            LogUtil.showError(EngWordSeclectActivity_having.class,select_wordDataBeans.get(position).getWord()+"单词");
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView mTxt;

            public ViewHolder(View itemView) {
                super(itemView);
            }

        }

    }

}
