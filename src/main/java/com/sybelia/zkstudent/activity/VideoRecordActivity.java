/*
 * Records a video while a button is held, cuts the file into numbered 524288-byte chunks on
 * external storage, and posts them one at a time to an upload endpoint taken from preferences. A
 * press posts a delayed message whose handler starts recording, and the release cancels or ends
 * it. The success callback keeps the file path and shows the cancel and upload controls. The
 * counters splitIndex and uploadIndex are shared: splitting leaves splitIndex one past the last
 * chunk, and each upload response advances uploadIndex until the server returns a url, which goes
 * with the path to VideoSendActivity.
 */
package com.sybelia.zkstudent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.utils.LoadingUtil;
import com.sybelia.zkstudent.utils.MyToastUtils;
import com.sybelia.zkstudent.view.VideoRecorderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecordActivity extends Activity {
    private static final String TAG = "VideoRecordActivity";

    private VideoRecorderView recorderView;//视频录制控件
    private ImageView iv_back;//返回按键
    private Button videoController;//按住录制键
    /**
     * Set true by a release within 300 ms of the press or by a finger moving off the button, and
     * cleared when recording starts or the finger moves back inside; the release reads it to
     * choose between cancelling and ending.
     */
    private boolean isCancel = false;//录制是否是取消状态
    private TextView tv_luzhi;//录制按键的文字描述
    private TextView message;
    private Button bt_upload;//上传按钮
    private LinearLayout ll_cancel, ll_luzhi, ll_upload;

    /**
     * Filled by recordSuccess; while empty, reload and upload do nothing.
     */
    private String videoPath;
    /**
     * Final address returned by the server with the last chunk, passed on to VideoSendActivity.
     */
    private String videoOnline = "";
    /**
     * Number of the next chunk file to write. After a full split it equals the chunk count plus
     * one: a 1,200,000-byte file gives chunks 1 to 3 (524288, 524288 and 151424 bytes) and leaves
     * it at 4.
     */
    private int splitIndex = 1;
    /**
     * Number of the chunk being sent; both counters go back to 1 after the final response or a
     * failure, so the next upload splits from the start.
     */
    private int uploadIndex = 1;


    /**
     * Built fresh by each call to uploadVideo and shared by every chunk request of that upload.
     */
    OkHttpClient mOkHttpClient;

    private String message_id;
    private String url;

    /**
     * Press and release times, compared on release to tell a short tap from a hold.
     */
    public long timeDown;
    public long timeUp;
    /**
     * Message 1 is posted 400 ms after the finger goes down and is removed on release, so
     * recording starts only for a press held at least that long.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                recorderView.startRecord();
                // Cleared after the start, so a finger that slid off the button before this point
                // still ends the recording unless it moves again.
                isCancel = false;
                // holdAnimations replaces this animation on the same button at once, so the button
                // ends at normal size and visible with the release prompt as its label.
                pressAnimations();
                holdAnimations();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("syw","onCreate"+System.currentTimeMillis());
        // The screen stays on while this activity is shown, so it does not dim during a long
        // recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_record);

        // Neither extra is used here; both are only forwarded to VideoSendActivity.
        message_id = getIntent().getStringExtra("message_id");
        url = getIntent().getStringExtra("url");

        recorderView = findViewById(R.id.recoder);
        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoController = findViewById(R.id.videoController);
        tv_luzhi = findViewById(R.id.tv_luzhi);
        bt_upload = findViewById(R.id.bt_upload);
        bt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
                // Disabled once an upload starts; a failed upload or the next recordSuccess enables
                // it again.
                bt_upload.setEnabled(false);
            }
        });
        message = findViewById(R.id.message);
        ll_cancel = findViewById(R.id.ll_cancel);
        ll_luzhi = findViewById(R.id.ll_luzhi);
        ll_upload = findViewById(R.id.ll_upload);
        // The preview is stretched to the full display size in pixels.
        ViewGroup.LayoutParams videoRecordParams = recorderView.getLayoutParams();
        int[] displays = getDisplayMetrics();
        videoRecordParams.width = displays[0];
        videoRecordParams.height = displays[1];
        recorderView.setLayoutParams(videoRecordParams);

        videoController.setOnTouchListener(new VideoTouchListener());

        recorderView.setRecorderListener(new VideoRecorderView.RecorderListener() {
            @Override
            @SuppressLint("LongLogTag")
            public void recordSuccess(File videoFile) {
                if (videoFile != null) {
                    Log.e(TAG + ".recordSuccess()", "videoFilePath======" + videoFile.getAbsolutePath());
                }
                // The path is kept for reload and upload, and the record row is swapped for the
                // cancel and upload rows.
                if (videoFile.getAbsolutePath() != null) {

                    videoPath = videoFile.getAbsolutePath();

                    //1.隐藏本视频控件,2，取消键显现,3，上传按钮显现,4,返回键消失
                    ll_cancel.setVisibility(View.VISIBLE);
                    ll_luzhi.setVisibility(View.GONE);
                    ll_upload.setVisibility(View.VISIBLE);
                    iv_back.setVisibility(View.GONE);
                    bt_upload.setEnabled(true);
                }

            }

            @Override
            @SuppressLint("LongLogTag")
            public void recordStart() {
                Log.e(TAG + ".recordStart()", "=========");
            }

            @Override
            @SuppressLint("LongLogTag")
            public void recordStop() {
                Log.e(TAG + ".recordStop()", "=========");
            }

            @Override
            @SuppressLint("LongLogTag")
            public void recordCancel() {
                Log.e(TAG + ".recordCancel()", "=========");
                // A cancelled recording restores the button size, visibility and label.
                releaseAnimations();
            }

            @Override
            public void recording(int times_ms, int percent) {
            }

            @Override
            @SuppressLint("LongLogTag")
            public void videoStart() {
                Log.e(TAG + ".videoStart()", "=========");
            }

            @Override
            @SuppressLint("LongLogTag")
            public void videoStop() {
                Log.e(TAG + ".videoStop()", "=========");
            }

        });

    }

    //重新录制的方法
    public void reload(View view) {
        // Deletes the recorded file and brings back the record controls; videoPath keeps its old
        // value.
        if (!TextUtils.isEmpty(videoPath)) {
            new File(videoPath).delete();
            //1.显现本视频控件,2，取消键消失,3，上传按钮消失,4,返回键显现
            ll_luzhi.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            ll_cancel.setVisibility(View.GONE);
            ll_upload.setVisibility(View.GONE);

            // Releases the playback resources the view holds for the recorded clip.
            recorderView.destroyMediaPlayer();

        }
    }

    public void upload() {
        // Splitting runs synchronously and must finish first, because the upload chain reads
        // splitIndex to know how many chunk files exist and what they are named.
        if (!TextUtils.isEmpty(videoPath)) {
            LoadingUtil.showDialog(this);

            //1.把视频进行分段处理
            splitVideo(videoPath);

            //2.上传处理过的视频
            uploadVideo();
        }
    }

    //分割文件
    public void splitVideo(String videoPath) {
        // 2048 * 256
        final int size = 2048 * 256;
        // Each call copies one chunk, read at offset (splitIndex - 1) * size, to its own file and
        // then calls itself for the next one. The recursion ends when a read returns -1, so the
        // depth is the chunk count plus one. An exception is printed and stops the split, leaving
        // splitIndex at the number of chunks written plus one.
        byte fileArray[] = new byte[size];
        RandomAccessFile raf = null;
        File file = null;
        FileOutputStream fos = null;
        try {
            raf = new RandomAccessFile(videoPath, "rw");
            if (splitIndex == 1) {
                raf.seek(0);
            } else {
                raf.seek((splitIndex - 1) * size);
            }
            // Reads up to 524288 bytes; only the last chunk can be shorter. A file whose length is
            // an exact multiple ends on the following read.
            int readSize = raf.read(fileArray);
            if (readSize == -1) {
                Log.e("syw", "切片结束");
                return;
            }

            // Chunks are named 1.mp4, 2.mp4 and so on at the root of external storage, and a file
            // left there with the same name is overwritten.
            file = new File(Environment.getExternalStorageDirectory(), splitIndex + ".mp4");
            Log.e("syw", "创建:" + splitIndex + ".mp4");
            fos = new FileOutputStream(file);

            // Only the bytes actually read are written, so the last chunk has its true length.
            fos.write(fileArray, 0, readSize);
            raf.close();
            fos.close();

            splitIndex++;
            splitVideo(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void uploadVideo() {
        // Connect, read and write timeouts are each 1000 seconds, so slow chunk uploads are not
        // cut off early.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.SECONDS)
                .readTimeout(1000, TimeUnit.SECONDS)
                .writeTimeout(1000, TimeUnit.SECONDS)
                .build();

        diGui();
    }

    /**
     * Sends chunk uploadIndex and returns once it passes the chunk count, splitIndex - 1. The next
     * call comes only from the response handler, so chunks go strictly one after another in order.
     * With zero chunks it returns at once and sends nothing.
     */
    private void diGui() {
        if (uploadIndex > splitIndex - 1) {
            return;
        }

        final File videoFile = new File(Environment.getExternalStorageDirectory(), uploadIndex + ".mp4");
        Log.e("syw", "上传文件" + uploadIndex);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (videoFile != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("video/MP4"), videoFile);
            String fileName = videoFile.getName();
            // For the second of three chunks the form carries total 3, index 2 and fileName 2.mp4,
            // followed by the chunk bytes as the data part with the video/MP4 type.
            builder.addFormDataPart("type", "1");
            builder.addFormDataPart("lastModified", String.valueOf(videoFile.lastModified()));
            builder.addFormDataPart("total", String.valueOf(splitIndex - 1));
            builder.addFormDataPart("index", String.valueOf(uploadIndex));
            builder.addFormDataPart("fileName", fileName);
            builder.addFormDataPart("data",fileName,fileBody);
        }

        // The host comes from the stored block_upload_url preference, falling back to the default
        // shown, and /block_upload/ is appended to it.
        String host = PreferencesManager.getInstance().getString("block_upload_url","http://media.example");
        String uploadUrl =host+"/block_upload/";

        Request request = new Request.Builder()
                .url(uploadUrl)
                .post(builder.build())
                .tag(this)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks arrive off the main thread, so counter and file changes are moved onto
                // it. The dialog is closed and the upload button enabled again for a retry.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("syw", "上传失败");
                        LoadingUtil.dismissDialog();
                        bt_upload.setEnabled(true);
                        MyToastUtils.toastText(VideoRecordActivity.this, "上传失败");

                        //清除本地失败的缓存
                        for (int i = 0; i < splitIndex; i++) {
                            // Deletes the chunk files from 0.mp4 up to (splitIndex - 1).mp4, which
                            // covers every chunk the split wrote.
                            File failFile = new File(Environment.getExternalStorageDirectory(), i + ".mp4");
                            if (failFile.exists()) {
                                failFile.delete();
                            }
                        }
                        // Resetting both counters makes the next upload split the file again from
                        // the first chunk.
                        splitIndex = 1;
                        uploadIndex = 1;
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Incremented on the callback thread before the body is read, so the next diGui
                // call sends the following chunk. Any HTTP status lands here; a body that is not
                // JSON is passed to onFailure, which resets the counters.
                uploadIndex++;
                String result = response.body().string();
                Log.e("syw", "result" + result);

                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("syw", "上传：" + TextUtils.isEmpty(jsonObject.optString("url")));
                            //url为空，说明还没上传完毕，继续往下进行
                            if (TextUtils.isEmpty(jsonObject.optString("url"))) {
                                //删除视频片段
                                videoFile.delete();
                                Log.e("syw", "文件上传完成，删除");
                                // An empty url means the server expects more chunks: the sent
                                // chunk file is deleted and the next one is sent.
                                diGui();
                            } else {//url不为空，说明文件已经上传完毕
                                // A non-empty url is the address of the whole uploaded video, so
                                // the counters are reset and the send screen opens.
                                videoOnline = jsonObject.optString("url");
                                videoFile.delete();
                                Log.e("syw", "videoOnline:" + videoOnline);
                                splitIndex = 1;
                                uploadIndex = 1;
                                jumpSendActivity();

                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * Opened only after the final chunk; the loading dialog is closed here and this screen
     * finishes, so going back skips the recorder. VideoSendActivity deletes the local file at the
     * path it receives.
     */
    public void jumpSendActivity() {
        recorderView.destroyMediaPlayer();//释放播放视频资源
        Intent intent = new Intent(VideoRecordActivity.this, VideoSendActivity.class);
        intent.putExtra("path", videoPath);//把视频路径传到下一个页面然后显示话题页面
        intent.putExtra("videoOnline", videoOnline);
        intent.putExtra("message_id", message_id);
        intent.putExtra("url", url);
        startActivity(intent);
        LoadingUtil.dismissDialog();
        finish();
    }

    //按下按钮时动画
    public void pressAnimations() {
        // 动画集合
        AnimationSet animationSet = new AnimationSet(true);
        //放大
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // Grows the button from 1.0 to 1.5 times around its centre while fading it out over 200
        // ms; fill-after holds the end state until another animation replaces it.
        scaleAnimation.setDuration(200);

        //透明度
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        // This sets the message view's text; holdAnimations, which runs right after, changes the
        // button label.
        message.setText("松手完成");
        videoController.startAnimation(animationSet);
    }

    //松开按键时动画
    public void releaseAnimations() {
        // 动画集合
        AnimationSet animationSet = new AnimationSet(true);
        //缩小
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // The reverse of the press animation: shrinks from 1.5 to 1.0 and fades back in over 200
        // ms, then resets the label to the hold prompt.
        scaleAnimation.setDuration(200);

        //透明度
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        tv_luzhi.setText("长按录制");
        videoController.startAnimation(animationSet);
    }

    public void holdAnimations() {
        // 动画集合
        AnimationSet animationSet = new AnimationSet(true);
        //缩小
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // Same shrink-and-fade-in as releaseAnimations; only the label differs, showing the prompt
        // to let go to finish.
        scaleAnimation.setDuration(200);

        //透明度
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        tv_luzhi.setText("松手完成");
        videoController.startAnimation(animationSet);
    }

    @SuppressLint("LongLogTag")
    public int[] getDisplayMetrics() {
        // Returns the default display's width and height in pixels, in that order.
        int[] res = new int[2];

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        res[0] = dm.widthPixels;
        res[1] = dm.heightPixels;

        Log.e(TAG + ".getDisplayMetrics()", "DisplayMetrics.width=" + dm.widthPixels + "***DisplayMetrics.height=" + "dm.heightPixels");
        return res;
    }

    /**
     * Turns one press on the record button into a start after 400 ms and a cancel or end on
     * release.
     */
    public class VideoTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // The timestamp taken here is compared with the release time to spot a short tap.
                case MotionEvent.ACTION_DOWN:
                    //当手指按下的时候
                    handler.sendEmptyMessageDelayed(1, 400);
                    timeDown = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_UP:
                    //当手指离开的时候
                    timeUp = System.currentTimeMillis();
                    // The pending start message is dropped, so a release before it is handled never
                    // starts the recorder; within 300 ms the recorder is cancelled instead of stopped.
                    handler.removeCallbacksAndMessages(null);
                    // Press at 0 ms and release at 250 ms: 250 is under 300, so cancelRecord runs.
                    // Release at 2000 ms with the finger still inside leaves isCancel false, so
                    // endRecord runs.
                    if (timeUp - timeDown < 300) {
                        isCancel = true;
                    }

                    if (isCancel) {
                        recorderView.cancelRecord();
                    } else {
                        recorderView.endRecord();
                    }
                    // Hides the message prompt and restores the button to its size, visibility and
                    // hold label.
                    message.setVisibility(View.GONE);
                    releaseAnimations();
                    break;

                // Coordinates are relative to the button, so inside means 0 < x < width and 0 < y
                // < height. Leaving marks the gesture as cancelled and coming back clears it, and
                // the last move before release decides.
                case MotionEvent.ACTION_MOVE:
                    //当手指滑动的时候
                    if (event.getX() > 0 && event.getX() < videoController.getWidth() && event.getY() > 0 && event.getY() < videoController.getHeight()) {
                        isCancel = false;
                    } else {
                        isCancel = true;
                    }
                    break;

            }

            // Returning false also lets the button's own touch handling run; a clickable Button
            // takes the down event, so the move and up events still reach this listener.
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the playback resources when the screen is destroyed by any route, including the
        // back arrow.
        if (recorderView != null) {
            recorderView.destroyMediaPlayer();//释放播放视频资源
        }
    }
}
