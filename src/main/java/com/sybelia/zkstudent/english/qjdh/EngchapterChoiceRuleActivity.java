/*
 * Lets the user pick which role to play before a situational dialogue starts. The dialogue result,
 * flag and detail_id come from the intent. Up to four fixed slots are filled from the roles list
 * with an avatar gif and English name. A tap on a slot records its index in selected and shows
 * only that slot's check mark. On "go", each sentence's isMe is set by comparing its role_id with
 * the chosen role's id. The same result object, flag and detail_id are then passed to
 * EngChapterDialogReadyActivity.
 */
package com.sybelia.zkstudent.english.qjdh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.english.bean.EngChapterDialogDataBean;
import com.sybelia.zkstudent.english.bean.EngChapterDialogRuleBean;
import com.sybelia.zkstudent.english.bean.EngChapterDialogRulesResult;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.io.Serializable;
import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

public class EngchapterChoiceRuleActivity extends BaseActivity implements View.OnClickListener {

    private EngChapterDialogRulesResult engChapterDialogRulesResult;
    private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans = new ArrayList<>();
    private ArrayList<EngChapterDialogRuleBean> engChapterDialogRuleBeans = new ArrayList<>();
    private MarqueeTextView top_infotxt;
    private TextView tv_goShow;
    private KJBitmap kjBitmap;
    private RelativeLayout lay_1,lay_2,lay_3,lay_4;
    private ImageView iv_select1,iv_select2,iv_select3,iv_select4,iv_photo1,iv_photo2,iv_photo3,iv_photo4;
    private TextView tv_name1,tv_name2,tv_name3,tv_name4;
    private TextView tv_title;

    /**
     * -1 means no role chosen; otherwise an index into the roles list and the slot lists.
     */
    private int selected = -1;

    /**
     * Parallel lists in slot order: index i in each one refers to the same slot, as filled in
     * initView.
     */
    private ArrayList<RelativeLayout> lays = new ArrayList<>();
    private ArrayList<ImageView> iv_selects = new ArrayList<>();
    private ArrayList<ImageView> iv_photos = new ArrayList<>();
    private ArrayList<TextView> tv_names = new ArrayList<>();

    /**
     * Passed through unchanged to the next activity; it defaults to 2 when the intent lacks it.
     */
    private int flag;
    private String detail_id;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_choice_rule_layout);
        initView();
        initVariable();
    }

    @Override
    protected void onResume() {
        // The selection is cleared on every return to this page, so the user must choose again.
        // isMe flags set by an earlier "go" stay on the sentences until the next "go" overwrites
        // them.
        selected = -1;
        for (int i = 0; i < iv_selects.size(); i++) {
            iv_selects.get(i).setVisibility(View.GONE);

        }
        super.onResume();
    }

    public void initView(){

        tv_goShow = findViewById(R.id.tv_goShow);
        top_infotxt = findViewById(R.id.top_infotxt);
        lay_1 = findViewById(R.id.lay_1);
        lay_2 = findViewById(R.id.lay_2);
        lay_3 = findViewById(R.id.lay_3);
        lay_4 = findViewById(R.id.lay_4);
        iv_select1 = findViewById(R.id.iv_select1);
        iv_select2 = findViewById(R.id.iv_select2);
        iv_select3 = findViewById(R.id.iv_select3);
        iv_select4 = findViewById(R.id.iv_select4);
        iv_photo1 = findViewById(R.id.iv_photo1);
        iv_photo2 = findViewById(R.id.iv_photo2);
        iv_photo3 = findViewById(R.id.iv_photo3);
        iv_photo4 = findViewById(R.id.iv_photo4);
        tv_name1 = findViewById(R.id.tv_name1);
        tv_name2 = findViewById(R.id.tv_name2);
        tv_name3 = findViewById(R.id.tv_name3);
        tv_name4 = findViewById(R.id.tv_name4);

        lays.add(lay_1);
        lays.add(lay_2);
        lays.add(lay_3);
        lays.add(lay_4);
        iv_selects.add(iv_select1);
        iv_selects.add(iv_select2);
        iv_selects.add(iv_select3);
        iv_selects.add(iv_select4);
        iv_photos.add(iv_photo1);
        iv_photos.add(iv_photo2);
        iv_photos.add(iv_photo3);
        iv_photos.add(iv_photo4);
        tv_names.add(tv_name1);
        tv_names.add(tv_name2);
        tv_names.add(tv_name3);
        tv_names.add(tv_name4);
        // Only the "go" button is registered here; slot taps get their own listeners in
        // initVariable.
        tv_goShow.setOnClickListener(this);


    }




    public void initVariable(){
        kjBitmap = new KJBitmap();
        engChapterDialogRulesResult = (EngChapterDialogRulesResult)getIntent().getSerializableExtra("engChapterDialogRulesResult");
        flag = getIntent().getIntExtra("flag",2);
        detail_id = getIntent().getStringExtra("detail_id");
        // These lists replace the empty ones created at declaration.
        engChapterDialogDataBeans = engChapterDialogRulesResult.getData().getSentences();
        engChapterDialogRuleBeans = engChapterDialogRulesResult.getData().getRoles();
        top_infotxt.setText(engChapterDialogRulesResult.getData().getTitle()+"情景对话");
        String title = engChapterDialogRulesResult.getData().getTitle();
        if(title.length() > 32){
            title = title.substring(0,32)+"...";
        }

        // Slot 3 becomes INVISIBLE and keeps its space, while slot 4 becomes GONE. Example: 2
        // roles hide both slots, and 3 roles remove only slot 4.
        if(engChapterDialogRuleBeans.size()<3){
            lay_3.setVisibility(View.INVISIBLE);
        }

        if(engChapterDialogRuleBeans.size()<4){
            lay_4.setVisibility(View.GONE);
        }

        // The slot lists hold four entries, so more than four roles would index past them and
        // throw.
        for (int i = 0; i < engChapterDialogRuleBeans.size(); i++) {
            // The tag carries the slot index that the click handler reads back.
            lays.get(i).setTag(i);

            // Loads the role's gif_1 into its avatar, played once.
            Glide.with(EngchapterChoiceRuleActivity.this).load(engChapterDialogRuleBeans.get(i).getGif_1())
                    .into(new GlideDrawableImageViewTarget(iv_photos.get(i), 1));

            Log.e("syw", "engChapterDialogRuleBeans.get(i).getGif_2():"+engChapterDialogRuleBeans.get(i).getGif_1());
            tv_names.get(i).setText(engChapterDialogRuleBeans.get(i).getName_en());

            lays.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = (Integer) v.getTag();
                    // Shows the check mark only on the tapped slot and hides it on every other
                    // populated slot.
                    for (int j = 0; j < engChapterDialogRuleBeans.size(); j++) {
                        if((Integer)v.getTag() == j){
                            iv_selects.get(j).setVisibility(View.VISIBLE);
                        }else{
                            iv_selects.get(j).setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.tv_goShow:
                // Nothing happens beyond the prompt until a role is chosen.
                if(selected == -1){
                    showToastCenter("请选择你的角色");
                }else{
                    for (int i = 0; i < engChapterDialogDataBeans.size(); i++) {
                        // equals is called on each sentence's role_id, so it must be non-null.
                        // Example: with role ids A and B and selected = 1, sentences with role_id
                        // B get isMe true and all others false.
                        if(engChapterDialogDataBeans.get(i).getRole_id().equals(engChapterDialogRuleBeans.get(selected).getId())){
                            engChapterDialogDataBeans.get(i).setIsMe(true);
                        }else{
                            engChapterDialogDataBeans.get(i).setIsMe(false);
                        }
                    }
                    // The flags are set on the beans from getSentences() before the result object
                    // is put into the intent.
                    Intent intent = new Intent(this,EngChapterDialogReadyActivity.class);
                    intent.putExtra("engChapterDialogRulesResult", (Serializable) engChapterDialogRulesResult);
                    intent.putExtra("flag",flag);
                    intent.putExtra("detail_id",detail_id);
                    Log.e("222",flag+"");
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }
}
