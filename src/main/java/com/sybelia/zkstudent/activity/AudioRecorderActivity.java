/*
 * Lets the user reply to the message_id passed in the intent with trimmed text capped at 50
 * characters and an optional recorded clip. A finished recording is cut into 512 KB chunk files
 * named 1.mp3, 2.mp3 and so on in external storage. The chunks are uploaded one request at a time,
 * with splitIndex and uploadIndex shared by the splitter, the uploader and the failure handler.
 * The chunk reply that carries a url sets audioOnline and shows the rl_audio panel. sendMessage
 * includes audioOnline only while that panel is visible, and switchButton enables the confirm
 * button when there is text or a visible uploaded clip.
 */
package com.sybelia.zkstudent.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.api.RequestServer;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.utils.Constant;
import com.sybelia.zkstudent.utils.LoadingUtil;
import com.sybelia.zkstudent.utils.MyToastUtils;
import com.sybelia.zkstudent.view.AudioRecordButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class AudioRecorderActivity extends BaseActivity {

    private AudioRecordButton recordButton;
    private TextView tv_luzhi,tv_time;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Path of the last finished recording; an empty string means nothing was recorded, and play
     * and upload check for that before acting.
     */
    private String audioPath = "";
    /**
     * Seconds shown while recording; the timer task increments it on the UI thread, and each
     * recording state change resets it to 0.
     */
    private int time = 0;
    private RelativeLayout rl_audio;
    private ImageView iv_check;
    private ImageView iv_load,iv_back,audio_play,audio_upload,audio_back;
    // 切片下标
    private int splitIndex = 1;
    // 上传下标
    private int uploadIndex = 1;

    /**
     * Rebuilt on every upload with connect, read and write timeouts of 1000 seconds each.
     */
    OkHttpClient mOkHttpClient;

    /**
     * Server url of the uploaded clip, taken from the chunk reply that carries a url.
     */
    private String audioOnline = "";
    private EditText et_content;
    private CharSequence temp;//输入的文本
    private int editStart;//光标开始位置
    private int editEnd;//光标结束位置
    private String str_text;
    private Button bt_confirm;
    MediaPlayer musicPlayer;

    private GifImageView iv_gif;
    private RelativeLayout ll_recordered;
    private RelativeLayout ll_recordering;
    /**
     * Both this and url come from the launching intent: message_id goes into the post, and url
     * goes to MainActivity2.loadFromMe after a successful post.
     */
    private String message_id;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_audiorecorder);
        message_id = getIntent().getStringExtra("message_id");
        url = getIntent().getStringExtra("url");
        // The one Timer that every per-second recording counter task is scheduled on.
        timer = new Timer();
        initView();
        initListener();
    }

    /**
     * Static, so over-limit warnings from any instance reuse one Toast and only change its text.
     */
    public static Toast toast;
    private void initView() {
        recordButton =  findViewById(R.id.em_tv_btn);
        tv_luzhi = findViewById(R.id.tv_luzhi);
        tv_time = findViewById(R.id.tv_time);
        iv_load = findViewById(R.id.iv_load);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_content = findViewById(R.id.et_content);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the text as of the latest change for the length check in afterTextChanged.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                switchButton();
                editStart = et_content.getSelectionStart();
                editEnd = et_content.getSelectionEnd();
                str_text = et_content.getText().toString();
                // Trimmed length is compared, so surrounding spaces don't count: 50 letters plus a
                // trailing space trims to 50 and is allowed.
                if (String.valueOf(temp).trim().length() > 50) {
                    if (toast == null) {
                        toast = Toast.makeText(AudioRecorderActivity.this,"字数不能超过50字",Toast.LENGTH_SHORT);
                    } else {
                        toast.setText("字数不能超过50字");
                        toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    toast.show();

                    // 删除多余输入的字（不会显示出来）
                    s.delete(editStart - 1, editEnd);
                    // The delete removes the character just before the cursor plus any selection,
                    // e.g. a 51st character typed at the end is removed. It runs this watcher again,
                    // which trims a longer paste further, so the cursor is read after it.
                    int tempSelection = et_content.getSelectionStart();
                    // Writes the shortened text back and then restores the cursor position read
                    // after the delete.
                    et_content.setText(s);
                    et_content.setSelection(tempSelection);
                }
            }
        });
        ll_recordered = findViewById(R.id.ll_recordered);
        ll_recordering = findViewById(R.id.ll_recordering);
        audio_back = findViewById(R.id.audio_back);// 重录
        audio_play = findViewById(R.id.audio_play);// 播放
        audio_upload = findViewById(R.id.audio_upload);// 上传
        rl_audio = findViewById(R.id.rl_audio);
        iv_check = findViewById(R.id.iv_check);
        iv_gif = findViewById(R.id.iv_gif);
        iv_gif.setBackgroundResource(R.drawable.recoding);
        bt_confirm = findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    private void sendMessage(){
        final JSONObject params = new JSONObject();
        JSONArray array = new JSONArray();
        // Without a visible uploaded clip, the url array still holds one entry, an empty string.
        if(rl_audio.getVisibility() == View.VISIBLE){
            array.put(audioOnline);
        } else {
            array.put("");
        }
        try {
            params.put("message_id",message_id);
            params.put("type",2);
            params.put("content",et_content.getText().toString().trim());
            params.put("url",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Checked after params are built; nothing is posted when the trimmed text is empty and no
        // uploaded clip is shown, the same condition switchButton uses to disable the button.
        if(TextUtils.isEmpty(et_content.getText().toString().trim()) && rl_audio.getVisibility() != View.VISIBLE){
            MyToastUtils.toastText(this,"请完善信息再提交");
            return;
        }

        Log.e("syw","params.toString():"+params.toString());
        // The three trailing true flags are passed through to RequestServer as they stand; success
        // also hands the intent's url to MainActivity2.loadFromMe before this screen closes.
        RequestServer.getResultBean(this, Constant.huodongInterf, params.toString(), new RequestServer.Callback() {
            @Override
            public void onSuccess(Object obj) {
                MyToastUtils.toastText(AudioRecorderActivity.this,"发布成功");
                MainActivity2.loadFromMe(url);
                finish();
            }

            @Override
            public void onFail(Object obj) {
                MyToastUtils.toastText(AudioRecorderActivity.this,"发布失败");
            }
        },true,true,true);
    }

    private void initListener() {
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the panel's layout space; once it is hidden, sendMessage leaves
                // audioOnline out, and switchButton disables sending if there is no text.
                rl_audio.setVisibility(View.INVISIBLE);
                ll_recordering.setVisibility(View.VISIBLE);
                switchButton();
            }
        });
        recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                Log.e("syw","filePath:"+filePath);
                time = 0;
                // Only the file path is kept; the play, retake and upload panel then replaces the
                // recorder.
                audioPath = filePath;
                ll_recordering.setVisibility(View.GONE);
                ll_recordered.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNormal() {
                tv_time.setVisibility(View.GONE);
                tv_luzhi.setText("按住录制");
                time = 0;
                // Cancelling and clearing timerTask lets the next onRecord schedule a fresh task,
                // while the Timer itself stays alive.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
            }

            @Override
            public void onRecord() {
                tv_luzhi.setText("松开完成");
                tv_time.setVisibility(View.VISIBLE);
                time = 0;
                // At most one counter task exists; a repeated onRecord while one is scheduled only
                // resets time to 0.
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The first tick fires immediately and shows 0″, then 1″ one
                                    // second later, and so on.
                                    tv_time.setText(time + "″");
                                    Log.e("syw","time:"+time);
                                    time++;
                                }
                            });
                        }
                    };
                    timer.schedule(timerTask, 0, 1000);
                }
            }

            @Override
            public void onCancel() {
                tv_luzhi.setText("上划取消");
            }

            @Override
            public void onShort() {
                tv_time.setVisibility(View.GONE);
                tv_luzhi.setText("按住录制");
                time = 0;
                // Resets the label and shows a full-screen popup over the dimmed window.
                showShortPopwindow();
            }
        });
        audio_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!"".equals(audioPath)){
                    // Removes the recording file before returning to the recorder panel.
                    new File(audioPath).delete();
                }
                // Any preview that is playing is stopped before the recorder comes back.
                if(musicPlayer != null){
                    musicPlayer.stop();
                    musicPlayer = null;
                }
                ll_recordered.setVisibility(View.GONE);
                ll_recordering.setVisibility(View.VISIBLE);
                time = 0;
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
                }
            }
        });
        audio_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("syw","audio_play");
                if (!audioPath.equals("")) {
                    playAudio(audioPath);
                }
            }
        });
        audio_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer = null;
                }
                // splitAudio runs to completion before uploadAudio starts, so splitIndex already
                // equals the chunk count plus one when the first request is built.
                if (!audioPath.equals("")) {
                    LoadingUtil.showDialog(AudioRecorderActivity.this);
                    splitAudio(audioPath);
                    uploadAudio();
                }
            }
        });
    }

    public void showShortPopwindow() {
        final View contentView = View.inflate(this, R.layout.pop_short, null);
        TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);
        // Full-screen focusable popup with a transparent background, shown centered.
        final PopupWindow shortWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        shortWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shortWindow.showAtLocation(tv_confirm, Gravity.CENTER, 0, 0);
        shortWindow.setAnimationStyle(R.style.popwindow_anim_style2);
        shortWindow.update();

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shortWindow.dismiss();
            }
        });

        // The window stays at alpha 0.5 until the popup is dismissed by any means, and the dismiss
        // listener then restores 1.
        backgroundAlpha(0.5f);
        shortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window: 0.5f dims it and 1f restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Reuses the existing player or creates one; reset clears any earlier source before
     * setDataSource, and playback is started from onPrepared.
     */
    private void playAudio(String path) {
        if (musicPlayer == null)
            musicPlayer = new MediaPlayer();
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });
        musicPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // After playback ends the player is released and the field cleared, so the
                        // next play builds a new MediaPlayer.
                        if (musicPlayer != null) {
                            musicPlayer.stop();
                            musicPlayer.release();
                            musicPlayer = null;
                        }
                    }
                });
        try {
            musicPlayer.reset();
            musicPlayer.setDataSource(path);
            musicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 音频切片
     *
     * @param path 文件的完整路径
     */
    public void splitAudio(String path) {
        // 每块的字节数
        int byteNum = 1024 * 512;
        byte[] buffer = new byte[byteNum];
        RandomAccessFile raf;
        File newFile;
        FileOutputStream fos;
        int read = -1;
        try {
            // Reopened on each call and positioned at chunk splitIndex; with 524288-byte chunks,
            // splitIndex 3 seeks to (3-1)*524288 = 1048576.
            raf = new RandomAccessFile(path, "rw");
            if (splitIndex == 1) {
                // 从文件首读取
                raf.seek(0);
            } else {
                // 设置开始位置
                raf.seek((splitIndex - 1) * byteNum);
            }

            // Reads at most one chunk; a 1,200,000-byte file gives 1.mp3 and 2.mp3 of 524288 bytes
            // each and 3.mp3 of 151424 bytes, leaving splitIndex at 4.
            read = raf.read(buffer);
            // Past the last chunk splitIndex is left one above the chunk count; an empty file
            // yields no chunks. The source file is kept until the upload has succeeded.
            if (read == -1) {
                // 文件结束
                Log.e("syw", "切片结束");
                return;
            }
            // Chunk files go to the external storage root named by index, replacing any file with
            // the same name.
            newFile = new File(Environment.getExternalStorageDirectory(), splitIndex + ".mp3");
            Log.e("syw", "创建:" + splitIndex + ".mp3");
            fos = new FileOutputStream(newFile);
            fos.write(buffer, 0, read);
            raf.close();
            fos.close();
            // Each call writes one chunk and then calls itself for the next, so the recursion
            // depth equals the chunk count.
            splitIndex++;
            splitAudio(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传音频
     */
    private void uploadAudio() {
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(1000L, TimeUnit.SECONDS)
                .readTimeout(1000L, TimeUnit.SECONDS).writeTimeout(1000L, TimeUnit.SECONDS)
                .build();
        // Starts the chain of chunk uploads, all sent through the client just built.
        diGui();
    }

    /**
     * 递归
     */
    private void diGui() {
        // Stops after the last chunk: with splitIndex 4, requests go out for uploadIndex 1, 2 and
        // 3; with splitIndex 1, nothing is sent and no callback runs.
        if (uploadIndex > splitIndex - 1) {
            return;
        }

        File file = new File(Environment.getExternalStorageDirectory(), uploadIndex + ".mp3");
        Log.e("syw", "上传文件" + uploadIndex);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("audio/mp3"), file);
            String filename = file.getName();
            // Each request carries the chunk count as total and the 1-based index, for example
            // total 3 and index 2 for 2.mp3; type is sent as "1".
            builder.addFormDataPart("type", "1");
            builder.addFormDataPart("lastModified", String.valueOf(file.lastModified()));
            builder.addFormDataPart("total", String.valueOf(splitIndex - 1));
            builder.addFormDataPart("index", String.valueOf(uploadIndex));
            builder.addFormDataPart("fileName", filename);
            builder.addFormDataPart("data", filename, fileBody);
        }
        // The base url is the stored block_upload_url preference, or the default shown when it is
        // unset, with "/block_upload/" appended.
        String uploadUrl = PreferencesManager.getInstance().getString("block_upload_url", "http://upload.example") + "/block_upload/";
        Request request = new Request.Builder()
                .url(uploadUrl)
                .post(builder.build())
                .tag(this)
                .build();
        // enqueue is asynchronous, and the next chunk is sent only from inside this callback, so
        // chunks go strictly one after another.
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("syw", "上传失败");
                        // Closes the dialog, says so, deletes every chunk file and resets both
                        // indexes to 1, so the next upload starts by splitting the kept recording
                        // again.
                        LoadingUtil.dismissDialog();
                        MyToastUtils.toastText(AudioRecorderActivity.this, "上传失败");
                        for (int i = 0; i < splitIndex; i++) {
                            File file = new File(Environment.getExternalStorageDirectory(), i + ".mp3");
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        splitIndex = 1;
                        uploadIndex = 1;
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // {String}  [url] //文件服务器上的访问地址
                uploadIndex++;
                String result = response.body().string();
                Log.e("syw", "result" + result);
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("syw", "上传：" + TextUtils.isEmpty(jsonObject.optString("url")));
                            // An empty url means this chunk's file is deleted and diGui sends the
                            // next one. A url ends the chain: it becomes audioOnline, the full
                            // recording is deleted, and both indexes return to 1.
                            if (TextUtils.isEmpty(jsonObject.optString("url"))) {
                                file.delete();
                                Log.e("syw", "文件上传完成，删除");
                                diGui();
                            } else {
                                audioOnline = jsonObject.optString("url");
                                new File(audioPath).delete();
                                Log.e("syw", "audioOnline:" + audioOnline);
                                splitIndex = 1;
                                uploadIndex = 1;
                                showUploadedAudio();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Calling onFailure directly sends a reply that is not JSON down the same
                    // reset path as a network error.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * Closes the loading dialog and shows only the uploaded-clip panel; switchButton then enables
     * sending because rl_audio is visible.
     */
    private void showUploadedAudio() {
        LoadingUtil.dismissDialog();
        rl_audio.setVisibility(View.VISIBLE);
        ll_recordered.setVisibility(View.GONE);
        ll_recordering.setVisibility(View.GONE);
        switchButton();
    }



    /**
     * Same condition as the guard in sendMessage: the button is disabled and shown in the first
     * color only when the trimmed text is empty and no uploaded clip is visible.
     */
    public void switchButton() {
        if(TextUtils.isEmpty(et_content.getText().toString().trim()) && rl_audio.getVisibility() != View.VISIBLE){
            bt_confirm.setEnabled(false);
            bt_confirm.setTextColor(Color.parseColor("#afc4f7"));
        } else {
            bt_confirm.setEnabled(true);
            bt_confirm.setTextColor(Color.parseColor("#66cc22"));
        }
    }

    @Override
    protected void onPause() {
        if (musicPlayer != null) {
            // Only pauses the preview; the next play click resets the player and starts from the
            // beginning.
            musicPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the preview and clears the field when the activity is destroyed.
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
        }
    }
}
