/*
 * Shows a thumbnail of the recorded video beside a text box, then posts the text and the uploaded
 * video address as a message. The intent supplies the local path, the uploaded url, message_id and
 * url; setImage takes a frame from the local file and then deletes that file. The confirm button
 * is enabled only while there is text or the video panel is visible, and the delete icon hides the
 * panel so the post carries an empty address. On success the url extra goes to
 * MainActivity2.loadFromMe and the screen closes.
 */
package com.sybelia.zkstudent.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.api.RequestServer;
import com.sybelia.zkstudent.utils.Constant;
import com.sybelia.zkstudent.utils.MyToastUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSendActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;//返回键
    private ImageView iv_check;//删除图标
    private Button bt_confirm;//确定键
    private ImageView iv_video;//本地加载的视频首帧图片
    private RelativeLayout rl_video;//显示视频的布局
    private EditText et_content;

    private String str_text;
    /**
     * Latest text from onTextChanged, checked against the limit in afterTextChanged.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    /**
     * One static Toast is reused, so repeated length warnings update a single toast instead of
     * stacking new ones.
     */
    public static Toast toast;

    private String videoPath;//传过来的视频路径
    private String videoOnline;
    private String message_id;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_send);
        videoPath = getIntent().getStringExtra("path");
        videoOnline = getIntent().getStringExtra("videoOnline");
        message_id = getIntent().getStringExtra("message_id");
        url = getIntent().getStringExtra("url");
        initView();
        initListener();
        setImage();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        bt_confirm = findViewById(R.id.bt_confirm);
        et_content = findViewById(R.id.et_content);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                switchButton();

                editStart = et_content.getSelectionStart();
                editEnd = et_content.getSelectionEnd();
                str_text = et_content.getText().toString();

                // When the trimmed text passes 50 characters, the character before the cursor is
                // removed. The delete runs this watcher again, and this repeats until the text fits,
                // so the cursor is read after it.
                if (String.valueOf(temp).trim().length() > 50) {
                    if (toast == null) {
                        toast = Toast.makeText(VideoSendActivity.this, "字数不能超过50字", Toast.LENGTH_SHORT);
                    } else {
                        toast.setText("字数不能超过50字");
                        toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    toast.show();
                    // The limit counts trimmed text, so 50 letters followed by 3 spaces still
                    // fits. With the cursor at the end of a 51-character text, start and end are
                    // both 51 and the character at index 50 is removed.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = et_content.getSelectionStart();
                    // setText moves the cursor, so the position read just before is set back.
                    et_content.setText(s);
                    et_content.setSelection(tempSelection);
                }
            }
        });
        iv_video = findViewById(R.id.iv_video);//本地加载的视频首帧图片
        iv_check = findViewById(R.id.iv_check);
        rl_video = findViewById(R.id.rl_video);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
    }

    private void setImage() {
        // A recreated screen finds the file already deleted below, so it shows no thumbnail.
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            // Takes a representative frame of the local file and crops it to a square of 48 dp per
            // side; the recycle option frees the full-size frame.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);

            Bitmap bitmap = media.getFrameAtTime();
            int dim = dip2px(48f);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, dim, dim, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            iv_video.setImageBitmap(bitmap);

            // Once the thumbnail is set, the local copy is removed and only the uploaded address
            // is left.
            new File(videoPath).delete();

        }
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 48 dp gives 72 + 0.5 = 72.5, truncated to 72.
     */
    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_check:
                rl_video.setVisibility(View.GONE);
                // Hiding the video panel can leave nothing to send, so the button state is checked
                // again.
                switchButton();
                break;
            case R.id.bt_confirm:
                sendMessage();
                break;
        }
    }

    /**
     * 发帖
     */
    private void sendMessage() {
        JSONObject params = new JSONObject();
        JSONArray urlJsonArray = new JSONArray();
        // The url array always holds one entry: the uploaded address, or an empty string once the
        // video panel has been hidden.
        if (rl_video.getVisibility() == View.VISIBLE) {
            urlJsonArray.put(videoOnline);
        } else {
            urlJsonArray.put("");
        }
        try {
            params.put("message_id", message_id);
            // The message type is sent as the number 3 together with the trimmed text.
            params.put("type", 3);
            params.put("content", et_content.getText().toString().trim());
            params.put("url", urlJsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("syw", "params.toString():" + params.toString());

        RequestServer.getResultBean(VideoSendActivity.this, Constant.huodongInterf,
                params.toString(), new RequestServer.Callback() {

                    @Override
                    public void onSuccess(Object o) {
                        MyToastUtils.toastText(VideoSendActivity.this, "发布成功");
                        // The url extra is passed to MainActivity2.loadFromMe before this screen
                        // closes; a failure only shows a toast and keeps the screen open.
                        MainActivity2.loadFromMe(url);
                        finish();
                    }

                    @Override
                    public void onFail(Object o) {
                        MyToastUtils.toastText(VideoSendActivity.this, "发布失败");
                    }
                }, true, true, true);

    }

    public void switchButton() {
        // Example: empty text with the video panel visible keeps the button enabled; after
        // iv_check hides the panel, it is enabled only if some non-blank text remains.
        if (TextUtils.isEmpty(et_content.getText().toString().trim()) && rl_video.getVisibility() != View.VISIBLE) {
            bt_confirm.setEnabled(false);
            bt_confirm.setTextColor(Color.parseColor("#afc4f7"));
        } else {
            bt_confirm.setEnabled(true);
            bt_confirm.setTextColor(Color.parseColor("#66cc22"));
        }
    }
}
