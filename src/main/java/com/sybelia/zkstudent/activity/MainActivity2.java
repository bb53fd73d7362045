package com.sybelia.zkstudent.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.api.RequestServer;
import com.sybelia.zkstudent.api.ServerRequest;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.EngChapterDetailResult2;
import com.sybelia.zkstudent.bean.newBean.EngWordDataResult;
import com.sybelia.zkstudent.bean.newBean.ShenFenBean;
import com.sybelia.zkstudent.english.bean.EngChapterDialogRulesResult;
import com.sybelia.zkstudent.english.bean.EngDialogResultBean;
import com.sybelia.zkstudent.english.bean.EngWriteResultBean;
import com.sybelia.zkstudent.english.kewenbeisong.EngChapterReciteReadyActivity;
import com.sybelia.zkstudent.english.kewenbeisong.EngChapterReciteResultActivity2;
import com.sybelia.zkstudent.english.kewengendu.EngChapterRepeatResultActivity2;
import com.sybelia.zkstudent.english.kewengendu.EngChapterRepeatsActivity;
import com.sybelia.zkstudent.english.kewengendu.EngChapterStudyActivity;
import com.sybelia.zkstudent.english.qjdh.EngChapterDialogResultActivity2;
import com.sybelia.zkstudent.english.qjdh.EngchapterChoiceRuleActivity;
import com.sybelia.zkstudent.english.word.EngWordReadResultActivity2;
import com.sybelia.zkstudent.english.word.EngWordSeclectActivity_having;
import com.sybelia.zkstudent.english.word.EngWordWriteResultActivity2;
import com.sybelia.zkstudent.util.AllScreenPlayVideoActivity;
import com.sybelia.zkstudent.utils.Constant;
import com.sybelia.zkstudent.utils.MyXwalkview;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home screen: the student's web home (pref "vuestu"), whose page sends its commands through
 * appobject.Interactive("command,arg,...") to open the native screens.
 */
public class MainActivity2 extends BaseActivity {

    public static boolean isflush;
    private static MainActivity2 live;
    private MyXwalkview webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        webview = (MyXwalkview) findViewById(R.id.webview);
        live = this;
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void Interactive(String str) {
                final String[] args = str.split(",");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        command(args);
                    }
                });
            }
        }, "appobject");
        webview.load(PreferencesManager.getInstance().getString("vuestu", ""), null);
    }

    private void command(String[] args) {
        switch (args[0]) {
            case "ys_head_img":
                startActivity(new Intent(this, WebActivity.class).putExtra("flag", "setfragment"));
                break;
            case "ys_set_name":
                startActivity(new Intent(this, SetNameActivity.class).putExtra("name", args[1]));
                break;
            case "ys_school":
                startActivity(new Intent(this, SchoolActivity.class));
                break;
            case "ys_shenfen":
                RequestServer.getShenFenData(this, Constant.shenFenInterf, null, new RequestServer.Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        startActivity(new Intent(MainActivity2.this, ChoiceShenFenActivity.class)
                                .putExtra("shenFenBean", (ShenFenBean) object));
                    }

                    @Override
                    public void onFail(Object object) {
                    }
                }, true, true, true);
                break;
            case "ys_notify":
                startActivity(new Intent(this, SendNotifyActivity.class).putExtra("message_id", args[1])
                        .putExtra("url", args[2]).putStringArrayListExtra("paths", new ArrayList<String>()));
                break;
            case "ys_video":
                startActivity(new Intent(this, VideoRecordActivity.class).putExtra("message_id", args[1]).putExtra("url", args[2]));
                break;
            case "ys_audio":
                startActivity(new Intent(this, AudioRecorderActivity.class).putExtra("message_id", args[1]).putExtra("url", args[2]));
                break;
            case "ys_play_video":
                Bundle bundle = new Bundle();
                bundle.putString("url", args[1]);
                bundle.putString("name", args[2]);
                bundle.putInt("length", 0);
                startActivity(new Intent(this, AllScreenPlayVideoActivity.class).putExtras(bundle));
                break;
            case "ys_word_study":
                words(args[1], null, 0);
                break;
            case "ys_word_read":
                words(args[1], "read", homework(args, "word_read"));
                break;
            case "ys_word_write":
                words(args[1], "write", homework(args, "word_write"));
                break;
            case "ys_word_read_result":
            case "ys_word_write_result":
                result(args[0].equals("ys_word_read_result"), args[1]);
                break;
            case "ys_chapter_study":
                chapter(args[1], EngChapterStudyActivity.class, 0);
                break;
            case "ys_chapter_repeat":
                chapter(args[1], EngChapterRepeatsActivity.class, homework(args, "kwgd"));
                break;
            case "ys_chapter_recite":
                chapter(args[1], EngChapterReciteReadyActivity.class, homework(args, "kwbs"));
                break;
            case "ys_chapter_repeat_result":
            case "ys_chapter_recite_result":
                chapterResult(args[0].equals("ys_chapter_repeat_result"), args[1]);
                break;
            case "ys_chapter_dialog":
                dialog(args[1], homework(args, "qjdh"));
                break;
            case "ys_chapter_dialog_result":
                dialogResult(args[1]);
                break;
        }
    }

    /**
     * A task id (args[2]) makes it homework: flag 1, with the task prefs that the result screen
     * reads written first. Otherwise flag 2.
     */
    private static int homework(String[] args, String key) {
        if (args.length < 3) {
            return 2;
        }
        PreferencesManager.getInstance().putString(key + "_id", args[2]);
        PreferencesManager.getInstance().putString(key + "_cid", args[1]);
        return 1;
    }

    /**
     * Fetches the words of a chapter, then opens word study (classStr null) or the word select
     * screen of the read or write test.
     */
    private void words(String cid, final String classStr, final int flag) {
        try {
            ServerRequest.getEngWordData(this, Constant.engWordDataInterf, new JSONObject().put("cid", cid).toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    Intent intent = new Intent(MainActivity2.this, classStr == null ? EngWordStudyActivity.class : EngWordSeclectActivity_having.class);
                    startActivity(intent.putExtra("bean", (EngWordDataResult) object).putExtra("classStr", classStr).putExtra("flag", flag));
                }

                @Override
                public void onFail(String object) {
                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the stored result of a read or write task and opens its screen.
     */
    private void result(final boolean read, String taskId) {
        ServerRequest.Callback open = new ServerRequest.Callback() {
            @Override
            public void onSuccess(Object object) {
                Intent intent = new Intent(MainActivity2.this, read ? EngWordReadResultActivity2.class : EngWordWriteResultActivity2.class);
                if (!read) {
                    intent.putExtra("title", ((EngWriteResultBean) object).data.getName()).putExtra("flag", "queryResult");
                }
                startActivity(intent.putExtra("bean", (Serializable) object));
            }

            @Override
            public void onFail(String object) {
            }
        };
        try {
            String params = new JSONObject().put("task_id", taskId).toString();
            if (read) {
                ServerRequest.getWordReadResult(this, Constant.wordReadResultInterf, params, open, true, true);
            } else {
                ServerRequest.getWordWriteResult(this, Constant.wordWriteResultInterf, params, open, true, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a lesson, then opens lesson study, read-along or the recitation preview with it.
     */
    private void chapter(String cid, final Class<?> screen, final int flag) {
        try {
            ServerRequest.getEngChapterData(this, Constant.engChapterDataInterf, new JSONObject().put("cid", cid).toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    startActivity(new Intent(MainActivity2.this, screen).putExtra("chapterBean", (EngChapterDetailResult2) object).putExtra("flag", flag));
                }

                @Override
                public void onFail(String object) {
                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the stored result of a read-along or recitation task and opens its screen.
     */
    private void chapterResult(final boolean repeat, String taskId) {
        ServerRequest.Callback open = new ServerRequest.Callback() {
            @Override
            public void onSuccess(Object object) {
                Intent intent = new Intent(MainActivity2.this, repeat ? EngChapterRepeatResultActivity2.class : EngChapterReciteResultActivity2.class);
                startActivity(intent.putExtra("bean", (Serializable) object));
            }

            @Override
            public void onFail(String object) {
            }
        };
        try {
            String params = new JSONObject().put("task_id", taskId).toString();
            if (repeat) {
                ServerRequest.getWordRepeatResult(this, Constant.repeatResultInterf, params, open, true, true);
            } else {
                ServerRequest.getReciteResult(this, Constant.reciteResultInterf, params, open, true, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a chapter's dialogue, then opens its role choice.
     */
    private void dialog(String cid, final int flag) {
        try {
            ServerRequest.getEngChapterDialogRoles(this, Constant.engChapterDialogInterf, new JSONObject().put("cid", cid).toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    EngChapterDialogRulesResult rules = (EngChapterDialogRulesResult) object;
                    startActivity(new Intent(MainActivity2.this, EngchapterChoiceRuleActivity.class).putExtra("engChapterDialogRulesResult", (Serializable) rules)
                            .putExtra("flag", flag).putExtra("detail_id", rules.getData().getDetail_id()));
                }

                @Override
                public void onFail(String object) {
                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the stored result of a dialogue task and opens its screen.
     */
    private void dialogResult(String taskId) {
        try {
            ServerRequest.getDialogResult(this, Constant.dialogResultInterf, new JSONObject().put("task_id", taskId).toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    startActivity(new Intent(MainActivity2.this, EngChapterDialogResultActivity2.class).putExtra("bean", (EngDialogResultBean) object));
                }

                @Override
                public void onFail(String object) {
                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isflush) {
            isflush = false;
            webview.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (live == this) {
            live = null;
        }
    }

    public static void loadFromMe(String url) {
        if (live != null) {
            live.webview.load(url, null);
        }
    }

    public static void loadFlush() {
        if (live != null) {
            live.webview.reload();
        }
    }
}
