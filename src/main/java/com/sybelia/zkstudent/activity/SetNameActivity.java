/*
 * Lets the user enter a new name and sends it to the server. onCreate wires the back and confirm
 * buttons to onClick. Confirm trims the input, checks its length, and only then calls updateName.
 * updateName posts {"name": newName} to Constant.resetName through RequestServer. Its callback
 * reads the "flag" field from the response data: "0" shows success and closes the screen, any
 * other value reports an invalid name, and a failed request shows a failure toast.
 */
package com.sybelia.zkstudent.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.api.RequestServer;
import com.sybelia.zkstudent.bean.ResultBean;
import com.sybelia.zkstudent.utils.Constant;
import com.sybelia.zkstudent.utils.MyToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNameActivity extends Activity implements View.OnClickListener {
    private ProgressDialog pd;
    private ImageView iv_back;
    private TextView tv_top;
    private Button bt_confirm;
    private EditText et_setname;
    /**
     * newName holds the trimmed input from the latest confirm click; updateName reads this field,
     * so it must be set before that call.
     */
    private String oldName,newName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setname);
        iv_back = findViewById(R.id.top_btnback);
        iv_back.setOnClickListener(this);
        tv_top = findViewById(R.id.top_infotxt);
        tv_top.setTextColor(getResources().getColor(R.color.title));
        tv_top.setText("修改姓名");
        bt_confirm = findViewById(R.id.bt_confirm_sure);
        bt_confirm.setVisibility(View.VISIBLE);
        bt_confirm.setOnClickListener(this);
        
        et_setname = findViewById(R.id.et_setname);
        oldName = this.getIntent().getStringExtra("name");
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_btnback:
            finish();
            break;
        case R.id.bt_confirm_sure://确定
            newName = et_setname.getText().toString().trim();
            // Length is measured after trimming, so " 张三 " becomes "张三" (length 2) and is
            // accepted, while a six-character name gets the length message.
            if(newName.length() >=2 && newName.length() <=5){
                updateName();
            }else{
                // Only reached when the length is outside 2–5: all-space input trims to "" and
                // gets the empty message, and one character gets the length message.
                if(TextUtils.isEmpty(newName)){
                    MyToastUtils.toastText(this, "姓名不能为空");
                }else{
                    MyToastUtils.toastText(this, "姓名长度为2-5个汉字");
                }
            }
            break;
        }
    }
    
    /**
     * 设置姓名
     */
    private void updateName() {
        JSONObject json=new JSONObject();
        try {
            json.put("name", newName);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestServer.getResultBean(this, Constant.resetName, json.toString(), new RequestServer.Callback() {
            
            @Override
            public void onSuccess(Object t) {
                ResultBean requestData=(ResultBean) t;
                String data=requestData.getData();
                try {
                    // If data is not valid JSON, the exception is only printed, so no toast
                    // appears and the screen stays open.
                    JSONObject jsonchild=new JSONObject(data);
                    String flag=jsonchild.optString("flag");
                    if ("0".equals(flag)) {
                        MyToastUtils.toastText(SetNameActivity.this, "设置成功");
                        SetNameActivity.this.finish();
                    }else{
                        MyToastUtils.toastText(SetNameActivity.this, "姓名不合法");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFail(Object msg) {
                MyToastUtils.toastText(SetNameActivity.this, "设置失败");
            }
        }, true, true, true);
    }
    
}
