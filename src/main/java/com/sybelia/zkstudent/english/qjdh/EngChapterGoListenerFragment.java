/*
 * Plays a dialogue sentence by sentence in a chat-style list. It takes its data from the host
 * EngChapterDialogActivity through its static aty field. Rows use a right-hand layout for the
 * user's role (isMe) and a left-hand one for the others. playPos is the shared cursor: startPlay
 * advances it and starts that sentence's audio, the completion listener calls startPlay again, and
 * the adapter uses it to fade in and mark the current row. onPause steps the cursor back so the
 * next onResume replays the interrupted sentence. After the last sentence finishes, the host is
 * told through onArticleSelected(0).
 */
package com.sybelia.zkstudent.english.qjdh;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.english.bean.EngChapterDialogDataBean;
import com.sybelia.zkstudent.english.bean.EngChapterDialogRulesResult;
import com.sybelia.zkstudent.english.utils.Player;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

import pl.droidsonroids.gif.GifImageView;

/**
 * fragment与activity交互
 */
public class EngChapterGoListenerFragment extends BaseFragment {
    // 定义接口
    public interface OnHeadlineSelectedListener {
        /**
         * Called with 0 once every sentence has been played.
         */
        public void onArticleSelected(int position);
    }


    /**
     * Read from a static field, so the host activity and its engChapterDialogRulesResult must
     * already be set when this fragment builds its view.
     */
    private EngChapterDialogActivity aty;
    // 声明一个实现类的引用
    OnHeadlineSelectedListener mCallback;
    private View rootView;
    private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans;
    private EngChapterDialogDataBean engChapterDialogDataBean;
    private EngChapterDialogRulesResult engChapterDialogRulesResult;

    private ListView listview_dialog;
    private DialogAdapter dialogAdapter;
    private KJBitmap kjBitmap;
    /**
     * Starts at -1 because startPlay increments before use, so the first onResume plays sentence
     * 0.
     */
    private int playPos = -1;

    private Player player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eng_chapter_go_listener_layout, container, false);// 取得fragment的layout
        initView();// 找控件
        initVariable();// 初始化数据
        return rootView;
    }

    private void initView() {
        listview_dialog = rootView.findViewById(R.id.listview_dialog);
    }

    private void initVariable() {
        kjBitmap = new KJBitmap();
        aty = EngChapterDialogActivity.aty;


        initPlayer();

        engChapterDialogRulesResult = aty.engChapterDialogRulesResult;

        engChapterDialogDataBeans = engChapterDialogRulesResult.getData().getSentences();
        String title = engChapterDialogRulesResult.getData().getTitle();
        if (title.length() > 32) {
            title = title.substring(0, 32) + "...";
        }

        dialogAdapter = new DialogAdapter();
        listview_dialog.setAdapter(dialogAdapter);

    }


    @Override
    public void onResume() {
        // Each resume advances playPos, which balances the decrement made in onPause.
        startPlay();
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 确认宿主活动是否实现了事件接口
        try {
            // The host must implement the callback interface; otherwise the cast failure is
            // rethrown with a clearer message.
            mCallback = (OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }

    }

    private void startPlay() {
        // Example with 3 sentences: successive calls give playPos 0, 1 and 2, and the call after
        // sentence 2 completes gives 3, which equals the size and ends the run. With an empty
        // list, the first call already ends it.
        playPos++;
        if (playPos == engChapterDialogDataBeans.size()) {
            Log.e("情景", "播放完毕");
            dialogAdapter.notifyDataSetChanged();
            player.stop();
            mCallback.onArticleSelected(0);
        } else {

            // Once the list has children, it scrolls down one row when the current sentence is at
            // or past the last visible row. Example: with first visible 0, 4 children and playPos
            // 3, 0 + 4 <= 4 holds, so row 1 becomes the top.
            if (listview_dialog.getChildCount() != 0) {
                if (listview_dialog.getFirstVisiblePosition() + listview_dialog.getChildCount()
                        <= playPos + 1) {
                    listview_dialog.setSelection(listview_dialog.getFirstVisiblePosition() + 1);
                }
            }
            engChapterDialogDataBean = engChapterDialogDataBeans.get(playPos);
            player.setUrl(engChapterDialogDataBean.getAudio());
            player.play();
        }
    }

    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Chains playback, so each finished clip starts the next sentence.
                startPlay();
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                player.mediaPlayer.start();
                // Rebinds rows so the fade and the playing gif move to the new playPos only once
                // its audio has started.
                dialogAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onPause() {
        // Undoes the advance so the resumed startPlay replays the same sentence. Example: pausing
        // at 2 sets 1, and resuming returns to 2. Pausing after the end sets size-1, so the next
        // resume reaches the end again and calls the host once more.
        playPos--;
        player.stop();
        super.onPause();
    }

    class DialogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (engChapterDialogDataBeans == null) {
                return 0;
            }
            return engChapterDialogDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            if (engChapterDialogDataBeans == null) {
                return null;
            } else {
                return engChapterDialogDataBeans.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is never reused: every call inflates the right or left layout chosen by
            // isMe.
            EngChapterDialogDataBean engChapterDialogDataBean = engChapterDialogDataBeans.get(position);
            View view;
            if (engChapterDialogDataBean.isMe()) {
                view = getActivity().getLayoutInflater().inflate(R.layout.eng_chapter_go_listener_r_item, null);
            } else {
                view = getActivity().getLayoutInflater().inflate(R.layout.eng_chapter_go_listener_l_item, null);
            }

            // Earlier rows are fully opaque, the current row fades from 0 to 1 over 600 ms, and
            // later rows keep whatever alpha the inflated layout has.
            if (playPos > position) {
                view.setAlpha(1);
            } else {
                if (playPos == position) {
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                            .setDuration(600).start();
                }
            }

            ImageView iv_myPhoto = view.findViewById(R.id.iv_myPhoto);
            TextView tv_content = view.findViewById(R.id.tv_content);
            GifImageView iv_play = view.findViewById(R.id.iv_play);

            // The playing gif shows only on the row whose audio is current.
            if (position == playPos) {
                iv_play.setVisibility(View.VISIBLE);
            } else {
                iv_play.setVisibility(View.INVISIBLE);
            }


            // The second loop-count argument makes the avatar gif play once.
            Glide.with(getActivity()).load(engChapterDialogDataBean.getGif_2())
                    .into(new GlideDrawableImageViewTarget(iv_myPhoto, 1));


            tv_content.setText(engChapterDialogDataBean.getAudio_text());


            return view;
        }
    }

    @Override
    public void onDestroy() {
        // Stops audio when the fragment is destroyed.
        player.stop();
        super.onDestroy();
    }
}
