/*
 * Lists the identities carried in the "shenFenBean" intent extra and lets the user switch to one
 * of them through each row's button. A switch request is sent only when the row's role is not one
 * of four fixed labels; those four get an explanatory popup instead. After a successful switch the
 * account settings are fetched. That result either opens SuppleInfoActivity to fill a missing name
 * or class, or closes MainActivity2, MeActivity and LoginActivity and opens a fresh MainActivity2.
 * The adapter and the switch logic both work from the dataSource list taken from the bean in
 * onCreate.
 */
package com.sybelia.zkstudent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.info.SuppleInfoActivity;
import com.sybelia.zkstudent.api.RequestServer;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.bean.SettingManageBean;
import com.sybelia.zkstudent.bean.newBean.ShenFenBean;
import com.sybelia.zkstudent.util.Constant;
import com.sybelia.zkstudent.utils.MyToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class ChoiceShenFenActivity extends BaseActivity {

    ListView lv_shenfen;
    KJBitmap kjBitmap;
    ShenFenBean bean;
    List<ShenFenBean.DataBean> dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_shenfen);
        // Callers must put a ShenFenBean under "shenFenBean"; getSerializableExtra returns null
        // when the extra is absent, and the next line calls getData() on the result directly.
        bean = (ShenFenBean) getIntent().getSerializableExtra("shenFenBean");
        dataSource = bean.getData();
        // One KJBitmap instance is shared by every row to load portrait images.
        kjBitmap=new KJBitmap();
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_shenfen = findViewById(R.id.lv_shenfen);
        // The adapter reads dataSource by position, so the list shows exactly the identities in
        // the bean, in the same order.
        lv_shenfen.setAdapter(new ShenFenAdapter());
    }

    class ShenFenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // On first inflation the child views are looked up once and cached in the row's tag.
            // Recycled rows reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ChoiceShenFenActivity.this, R.layout.item_shenfen, null);
                viewHolder.iv_head = convertView.findViewById(R.id.iv_head);
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                viewHolder.tv_kemu = convertView.findViewById(R.id.tv_kemu);
                viewHolder.bt_shiyong = convertView.findViewById(R.id.bt_shiyong);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ShenFenBean.DataBean dataBean = dataSource.get(position);
            kjBitmap.display(viewHolder.iv_head, dataBean.getPortrait());
            viewHolder.tv_name.setText(dataBean.getName());
            viewHolder.tv_kemu.setText(dataBean.getUnit_name());
            // The listener is replaced on every bind, so a recycled row switches to the identity
            // it currently shows, not the one it was first inflated for.
            viewHolder.bt_shiyong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchShenFen(dataBean);
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        ImageView iv_head;//头像
        TextView tv_name;//姓名
        TextView tv_kemu;//科目
        ImageView bt_shiyong;//切换身份按钮
    }

    /**
     * Each check calls equals on the literal, so a null role never throws. It simply falls through
     * to the switch request, as any role outside these four labels does.
     */
    private void switchShenFen(ShenFenBean.DataBean dataBean) {//切换
        Log.e("syw", "切换身份user_id:" + dataBean.getBind_id());
        if ("初中英语".equals(dataBean.getRole())) {
            showLogErrorWindow("暂不支持初中英语"+"\n"+"请登录网站使用");
            return;
        }
        if ("初中物理".equals(dataBean.getRole())) {
            showLogErrorWindow("暂不支持初中物理"+"\n"+"请登录网站使用");
            return;
        }
        if ("初中化学".equals(dataBean.getRole())) {
            showLogErrorWindow("暂不支持初中化学"+"\n"+"请登录网站使用");
            return;
        }
        if ("初中语文".equals(dataBean.getRole())) {
            showLogErrorWindow("暂不支持初中语文教师");
            return;
        }
        // The body sends the bind id under the key user_id, together with grade_id. A
        // JSONException only prints its trace, and the request is still sent with whatever fields
        // were put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", dataBean.getBind_id());
            jsonObject.put("grade_id", dataBean.getGrade_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestServer.switchShenFen(this, Constant.switchShenFenInterf,
                jsonObject.toString(), new RequestServer.Callback() {

                    // onFail does nothing, so after a failed switch the list stays on screen with
                    // no message from this class.
                    @Override
                    public void onSuccess(Object object) {
                        MyToastUtils.toastText(ChoiceShenFenActivity.this, "切换身份成功");
                        // The settings fetch is posted to the UI thread, so that request and any
                        // activity it starts are launched from there, whichever thread onSuccess
                        // runs on.
                        ChoiceShenFenActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getAccountHttpData();
                            }
                        });

                    }

                    @Override
                    public void onFail(Object obj) {

                    }
                }, true, true, true);
    }

    /**
     * Fetches the account settings with a null body and routes on the returned name and units
     * list. Failures are ignored, leaving this screen open.
     */
    public void getAccountHttpData() {
        RequestServer.getSetData(ChoiceShenFenActivity.this, Constant.subManageInterf, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object obj) {
                SettingManageBean manage = (SettingManageBean) obj;
                List units = manage.getUnits();
                String name = manage.getName();
                Log.e("syw", "name:" + name + "units" + (units == null ? 0 : units.size()));
                String intentType = "";
                // Worked cases: an empty name with one unit gives "name", a non-empty name with an
                // empty list gives "class", and both empty gives "all". If units is null, none of
                // the inner branches match. In that case SuppleInfoActivity still opens, with type
                // "".
                if ("".equals(name) || units == null || units.size() == 0) {
                    //账户缺少姓名或班级，进入补充信息页
                    if ("".equals(name) && units != null && units.size() != 0) {
                        intentType = "name";
                    } else if (!"".equals(name) && units != null && units.size() == 0) {
                        intentType = "class";
                    } else if ("".equals(name) && units != null && units.size() == 0) {
                        intentType = "all";
                    }
                    Intent intent = new Intent(ChoiceShenFenActivity.this, SuppleInfoActivity.class);
                    intent.putExtra("type", intentType);
                    startActivity(intent);
                } else {
                    //级联解除其他界面，进入主页
                    AppManager.getAppManager().finishSpecialActivity(MainActivity2.class);
                    AppManager.getAppManager().finishSpecialActivity(MeActivity.class);
                    AppManager.getAppManager().finishSpecialActivity(LoginActivity.class);
                    Intent intent = new Intent(ChoiceShenFenActivity.this, MainActivity2.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFail(Object obj) {

            }
        }, true, true, true);
    }

     /**
      * Holds the most recent popup so its confirm button can dismiss it; each call to
      * showLogErrorWindow replaces it with a new window.
      */
     PopupWindow logerrWindow;

    private void showLogErrorWindow(String str) {
        View popview = View.inflate(ChoiceShenFenActivity.this,
                R.layout.pop_logerror, null);
        TextView tv_tip = popview.findViewById(R.id.tv_tip);
        TextView tv_confirm = popview.findViewById(R.id.tv_confirm);
        tv_tip.setText(str);
        // 显示窗口
        logerrWindow = new PopupWindow(popview,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        logerrWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        logerrWindow.showAtLocation(popview, Gravity.CENTER, 0, 0);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (logerrWindow != null && logerrWindow.isShowing()) {
                    logerrWindow.dismiss();
                }
            }
        });

    }
}
