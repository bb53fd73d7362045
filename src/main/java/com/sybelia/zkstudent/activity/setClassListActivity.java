/*
 * Shows the classes passed in through the launching Intent as a serialized ClassListBean, lets the
 * user tick at most one of them, and submits the chosen class id to the server when the add button
 * is pressed. The adapter's checkbox listener shares three pieces of state with the activity: the
 * position-to-checked map isSelected, the isCheck flag and selectedClassId. onClick reads that
 * state to decide whether to submit. Before submitting, it fires a separate visit-count request.
 * When the submit succeeds, several earlier screens are closed and MainActivity2 is opened.
 */
package com.sybelia.zkstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.info.SuppleInfoActivity;
import com.sybelia.zkstudent.api.RequestServer;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.ClassBean;
import com.sybelia.zkstudent.bean.newBean.ClassListBean;
import com.sybelia.zkstudent.util.Constant;
import com.sybelia.zkstudent.utils.MyToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class setClassListActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    ListAdapter adapter;
    /**
     * Keyed by list position and rebuilt in initList with every position false; after any checkbox
     * click, at most one entry is true.
     */
    private Map<Integer, Boolean> isSelected;
    /**
     * Holds the currently chosen ClassBean, so it has either zero items or one.
     */
    private List beSelectedData = new ArrayList<>();
    private ClassListBean classBeanList = new ClassListBean();
    private List<ClassBean> classBeen = new ArrayList<>();//定义了两次啊
    private TextView top_infotxt;
    private ImageView top_btnback;
    private Button add_class_btn;
    /**
     * Set true only when a row's checkbox ends up checked; onClick submits only while this is
     * true.
     */
    private boolean isCheck;
    private int selectedClassId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcalsslist);
        // The order matters: initList reads listView, set in initView, and classBeen, filled by
        // initClassBeanData.
        initView();
        initClassBeanData();
        initList();
    }

    private void initView() {
        listView = findViewById(R.id.class_lv);
        add_class_btn = findViewById(R.id.add_class_btn);
        top_btnback = findViewById(R.id.top_btnback);
        top_btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        add_class_btn.setOnClickListener(this);
    }

    private void initClassBeanData() {
        // The launching Intent must carry a ClassListBean under the key "bean"; without extras,
        // getExtras() returns null and this line throws.
        classBeanList = (ClassListBean) getIntent().getExtras().getSerializable("bean");
        classBeen = classBeanList.getData();
    }


    void initList() {
        // With no classes the method returns early, so no adapter is set and isSelected stays
        // null; since no rows exist, no checkbox listener can read it.
        if (classBeen == null || classBeen.size() == 0) {
            return;
        }
        if (isSelected != null) {
            isSelected = null;
        }

        // For three classes, this gives {0:false, 1:false, 2:false}.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < classBeen.size(); i++) {
            isSelected.put(i, false);
        }

        if (beSelectedData.size() > 0) {
            beSelectedData.clear();
        }

        adapter = new ListAdapter(this, classBeen);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap on the row itself only logs the class; selection happens through the
                // checkbox listener below.
                Log.i("map", classBeen.get(position).toString());
            }
        });

    }

    class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private Context context;
        private List<ClassBean> classBeen;

        public ListAdapter(Context context, List classBeen) {
            this.context = context;
            this.classBeen = classBeen;
            initLayoutInflater();
        }

        void initLayoutInflater() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return classBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return classBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are identified by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                // Views are inflated once and then reused; the holder caches their children so
                // findViewById runs only for new views.
                convertView = inflater.inflate(R.layout.classlistitem, null);
                holder = new ViewHolder();
                holder.checkBox = convertView.findViewById(R.id.checkbox);
                holder.tv_sectionname = convertView.findViewById(R.id.tv);//班级名称
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is attached again on every bind, because a recycled view may now show a
            // different position.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // 改变CheckBox的状态
                    boolean checked = !isSelected.get(position);
                    // Example: row 1 is checked and the user clicks row 2, so checked = !false =
                    // true; the map is cleared and becomes {1:false, 2:true}. Clicking row 2 again
                    // gives checked = false, leaving every entry false.
                    for (Integer key : isSelected.keySet()) {
                        isSelected.put(key, false);
                    }
                    isSelected.put(position, checked);
                    // 通知listview刷新
                    ListAdapter.this.notifyDataSetChanged();

                    // The previous choice is dropped first, so the list never holds more than the
                    // one selected class.
                    beSelectedData.clear();
                    if (checked) {
                        // 将当前数据加入到已选择项中
                        beSelectedData.add(classBeen.get(position));
                    }
                    // 记录选中班级的id
                    if (holder.checkBox.isChecked()) {
                        // When a row is unchecked, selectedClassId keeps the last id. isCheck is
                        // what gates submission, not selectedClassId.
                        selectedClassId = classBeen.get(position).getId();
                        isCheck = true;
                    } else {
                        isCheck = false;
                    }
                    Log.e("idid", "" + selectedClassId);
                }


            });
            holder.tv_sectionname.setText(classBeen.get(position).getName());
            // The state is restored from the map so that a recycled view does not keep another
            // row's tick.
            holder.checkBox.setChecked(isSelected.get(position));
            return convertView;
        }


        class ViewHolder {
            CheckBox checkBox;
            TextView tv_sectionname;//班级名称
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_class_btn) {
            // isCheck is reset after submitting, so pressing the button again requires ticking a
            // row again.
            if (isCheck) {
                countVisit();
                submitSchoolInfo(selectedClassId);
                isCheck = false;
            } else {
                Toast.makeText(setClassListActivity.this, "请选择要加入的班级", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void submitSchoolInfo(int unitId) {

        // The body is a single unit_id field; a JSONException from put is only printed, and the
        // request still goes out.
        JSONObject json = new JSONObject();
        try {
            // unit_id 机构(班级)id
            json.put("unit_id", unitId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("ljl", "班级ID：" + unitId);
        RequestServer.getResultBean(setClassListActivity.this, Constant.submitSchInterf, json.toString(), new RequestServer.Callback() {
            @Override
            public void onSuccess(Object result) {
                MyToastUtils.toastText(setClassListActivity.this, "完善班级成功");
                // These calls close the login and class-setup screens tracked by AppManager before
                // the app moves on to MainActivity2.
                AppManager.getAppManager().finishSpecialActivity(LoginActivity.class);
                AppManager.getAppManager().finishSpecialActivity(setClassListActivity.class);
                AppManager.getAppManager().finishSpecialActivity(setCalssActivity.class);
                AppManager.getAppManager().finishSpecialActivity(SuppleInfoActivity.class);
                AppManager.getAppManager().finishSpecialActivity(LoginActivity.class);

                // The intent below is still started after finish(), because finish only schedules
                // the activity's destruction.
                finish();
                Intent intent = new Intent(setClassListActivity.this, MainActivity2.class);
                startActivity(intent);

                finish();
            }

            @Override
            public void onFail(Object o) {

            }
        }, true, true, true);

    }

    /**
     * 上传提交班级的埋点统计，modulecode=333
     */
    private void countVisit() {
        // A new client is built for each call, with 10-second connect and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        // The base address comes from the stored "gomd" preference, which defaults to empty; the
        // user id defaults to "0".
        String gomd = PreferencesManager.getInstance().getString("gomd", "");
        String userId = PreferencesManager.getInstance().getString("user_id", "0");
        // The query sends userid, platform=1 and modulecode=333; for user 42 it ends
        // "/set?userid=42&platform=1&modulecode=333".
        Request request = new Request.Builder()
                .url(gomd + "/set" + "?" + "userid=" + userId + "&platform=1" + "&modulecode=" + "333")
                .build();
        Log.e("syw", "埋点接口：" + gomd + "/set" + "?" + "userid=" + userId + "&platform=1" + "&modulecode=" + "333");
        // enqueue runs the request asynchronously, so its outcome, which is only logged, never
        // delays or blocks submitSchoolInfo.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("syw", "埋点--onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("syw", "埋点--onResponse");
                // The response is closed so the body and its connection are released.
                response.close();
            }
        });
    }
}
