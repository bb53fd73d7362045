/*
 * Models a chapter detail response for English lesson practice as a tree of plain beans. The
 * result holds a DataBean, which holds a catalog list and a LessonBean; the LessonBean holds a
 * ChapterBean and a sentence list, and each sentence may carry a RoleBean. Alongside the
 * snake_case fields, SentencesBean and the top level keep extra practice state: scores, score
 * links, wrong-word lists, sound values and playback flags. Every class implements Serializable,
 * and each accessor reads or writes one field with no checks.
 */
package com.sybelia.zkstudent.bean.newBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EngChapterDetailResult2 extends ResultBean implements Serializable{

    /**
     * myReciteSound, oneRule and next live only at the top level, outside data. oneRule starts
     * false and the two strings start null.
     */
    private String myReciteSound;
    private boolean oneRule=false;
    private String next;
    private DataBean data;

    /**
     * Prints the four own fields only, nesting DataBean's text for data; nothing from the
     * ResultBean superclass is included.
     */
    @Override
    public String toString() {
        return "EngChapterDetailResult2{" +
                "myReciteSound='" + myReciteSound + '\'' +
                ", oneRule=" + oneRule +
                ", next='" + next + '\'' +
                ", data=" + data +
                '}';
    }

    public void setMyReciteSound(String myReciteSound) {
        this.myReciteSound = myReciteSound;
    }

    public String getMyReciteSound() {
        return myReciteSound;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    /**
     * oneRule is a plain flag with no link to the nested data, so isOneRule returns false until
     * setOneRule(true) is called.
     */
    public boolean isOneRule() {
        return oneRule;
    }

    public void setOneRule(boolean oneRule) {
        this.oneRule = oneRule;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole DataBean while leaving the top-level fields untouched, so myReciteSound
     * and next survive a new data set.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Wraps the lesson, the catalog list and three string ids. All five start null and stay so
     * until their setters run.
     */
    public static class DataBean implements Serializable{

        private LessonBean lesson;
        private List<CatalogsBean> catalogs;
        /**
         * status, cid and detail_id are plain strings stored as given, and they are left out of
         * the toString below.
         */
        private String status;
        private String cid;
        private String detail_id;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getDetail_id() {
            return detail_id;
        }

        public void setDetail_id(String detail_id) {
            this.detail_id = detail_id;
        }

        /**
         * Prints lesson and catalogs, which call the nested toString methods in turn, so one call
         * renders the whole lesson tree including every sentence.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "lesson=" + lesson +
                    ", catalogs=" + catalogs +
                    '}';
        }

        public LessonBean getLesson() {
            return lesson;
        }

        public void setLesson(LessonBean lesson) {
            this.lesson = lesson;
        }

        /**
         * Returns the stored catalog list itself, which is null until set; changes made through it
         * show in this DataBean.
         */
        public List<CatalogsBean> getCatalogs() {
            return catalogs;
        }

        public void setCatalogs(List<CatalogsBean> catalogs) {
            this.catalogs = catalogs;
        }

        /**
         * Holds one lesson: its chapter, nrole, a has_translation flag, an id and the ordered
         * sentence list.
         */
        public static class LessonBean implements Serializable {

            private ChapterBean chapter;
            /**
             * nrole and id are ints, so an unset value reads 0, and has_translation reads false.
             * As a result, 0 and false also stand for never set.
             */
            private int nrole;
            private boolean has_translation;
            private int id;
            private List<SentencesBean> sentences;

            @Override
            public String toString() {
                return "LessonBean{" +
                        "chapter=" + chapter +
                        ", nrole=" + nrole +
                        ", has_translation=" + has_translation +
                        ", id=" + id +
                        ", sentences=" + sentences +
                        '}';
            }

            /**
             * Returns the stored ChapterBean, which is null until setChapter is called.
             */
            public ChapterBean getChapter() {
                return chapter;
            }

            public void setChapter(ChapterBean chapter) {
                this.chapter = chapter;
            }

            public int getNrole() {
                return nrole;
            }

            public void setNrole(int nrole) {
                this.nrole = nrole;
            }

            public boolean isHas_translation() {
                return has_translation;
            }

            public void setHas_translation(boolean has_translation) {
                this.has_translation = has_translation;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * Returns the stored list itself, so adding or removing sentences through it changes
             * this lesson.
             */
            public List<SentencesBean> getSentences() {
                return sentences;
            }

            public void setSentences(List<SentencesBean> sentences) {
                this.sentences = sentences;
            }

            /**
             * One sentence of the lesson. The snake_case fields describe the sentence. The block
             * further down holds practice state: whole-sentence values (star, chivoxUrl, badList),
             * full-text values prefixed allText, plus playback position and flags.
             */
            public static class SentencesBean implements Serializable {
                /**
                 * is_key, pool_id, role_id and id are ints that default to 0 when unset, while
                 * text, translation and audio default to null.
                 */
                private int is_key;
                private String text;
                private int pool_id;
                private int role_id;
                private RoleBean role;
                private int duration;
                private String translation;
                private String audio;
                private int id;
                /**
                 * mySound starts null, unlike the practice strings below, which start as empty
                 * strings, so a test for an unset value differs between the two groups.
                 */
                private String mySound;

                public String getMySound() {
                    return mySound;
                }

                public void setMySound(String mySound) {
                    this.mySound = mySound;
                }

                /**
                 * Lists every field except name_en, starting with mySound. badList and
                 * allTextBadList print in ArrayList's own format, for example [a, b].
                 */
                @Override
                public String toString() {
                    return "SentencesBean{" +
                            "mySound='" + mySound + '\'' +
                            ", is_key=" + is_key +
                            ", text='" + text + '\'' +
                            ", pool_id=" + pool_id +
                            ", role_id=" + role_id +
                            ", playTime=" + playTime +
                            ", isPause=" + isPause+
                            ", textMark='" + textMark + '\'' +
                            ", fullTextMark='" + fullTextMark + '\'' +
                            ", role=" + role +
                            ", allTextStar='" + allTextStar + '\'' +
                            ", badList=" + badList +
                            ", duration=" + duration +
                            ", translation='" + translation + '\'' +
                            ", star='" + star + '\'' +
                            ", audio='" + audio + '\'' +
                            ", id=" + id +
                            ", chivoxUrl='" + chivoxUrl + '\'' +
                            ", isAllPlayed=" + isAllPlayed +
                            ", allTextBadList=" + allTextBadList +
                            ", allTextChivoxUrl='" + allTextChivoxUrl + '\'' +
                            ", allTextMySound='" + allTextMySound + '\'' +
                            ", isPlaying=" + isPlaying +
                            '}';
                }

                /**
                 * 兼容新的数据格式,name_en
                 */
                private String name_en;

                /**
                 * This name_en is separate from RoleBean's field of the same name; reading one
                 * never returns the other.
                 */
                public String getName_en() {
                    return name_en;
                }

                public void setName_en(String name_en) {
                    this.name_en = name_en;
                }

                //==================字段怕忘了,统一放在这里啊==================
                /**
                 * 整句的成绩
                 */
                private String star = "";
                /**
                 * 整句的chivox链接
                 */
                private String chivoxUrl = "";

                /**
                 * 记录此句已经播放了多少秒
                 */
                private int playTime = 0;//默认为0 此句还没有播放
                /**
                 * 此句播放的时候是否是暂停状态
                 */
                private boolean isPause = false;
                /**
                 * textMark
                 * 词句的翻译 绘图用
                 */
                private String textMark = "";
                /**
                 * fullTextMark
                 * 句子的翻译 绘图用
                 */
                private String fullTextMark = "";

                /**
                 * 整句读错的text
                 */
                private ArrayList<String> badList = new ArrayList<>();
                /**
                 * 全文的成绩
                 */
                private String allTextStar = "";
                /**
                 * 全文读错的词
                 */
                private ArrayList<String> allTextBadList = new ArrayList<>();
                /**
                 * 全文的分数链接
                 */
                private String allTextChivoxUrl = "";
                /**
                 * 纯句子的mysound
                 */
                private String allTextMySound = "";
                /**
                 * 是否将整句练习过了
                 */
                private boolean isAllPlayed=false;
                //==================字段怕忘了,统一放在这里啊==================
                public void setPlaying(boolean playing) {
                    // setPlaying and setIsPlaying below both write isPlaying, so either name
                    // toggles the same flag that isPlaying() reads.
                    isPlaying = playing;
                }

                /**
                 * isPlaying has no initializer and so starts false, like isPause and isAllPlayed.
                 */
                private boolean isPlaying;

                public boolean isPlaying() {
                    return isPlaying;
                }

                public void setIsPlaying(boolean playing) {
                    isPlaying = playing;
                }

                public int getIs_key() {
                    return is_key;
                }

                public void setIs_key(int is_key) {
                    this.is_key = is_key;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public int getPool_id() {
                    return pool_id;
                }

                public void setPool_id(int pool_id) {
                    this.pool_id = pool_id;
                }

                public int getRole_id() {
                    return role_id;
                }

                public void setRole_id(int role_id) {
                    this.role_id = role_id;
                }

                /**
                 * Returns the stored RoleBean, which is null until setRole is called; role_id is
                 * not consulted.
                 */
                public RoleBean getRole() {
                    return role;
                }

                public void setRole(RoleBean role) {
                    this.role = role;
                }

                public int getDuration() {
                    return duration;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public String getTranslation() {
                    return translation;
                }

                public void setTranslation(String translation) {
                    this.translation = translation;
                }

                public String getAudio() {
                    return audio;
                }

                public void setAudio(String audio) {
                    this.audio = audio;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                /**
                 * star starts as "", so an unscored sentence returns an empty string rather than
                 * null.
                 */
                public String getStar() {
                    return star;
                }

                public void setStar(String star) {
                    this.star = star;
                }

                /**
                 * chivoxUrl, the whole-sentence link, also starts as "".
                 */
                public String getChivoxUrl() {
                    return chivoxUrl;
                }

                public void setChivoxUrl(String chivoxUrl) {
                    this.chivoxUrl = chivoxUrl;
                }


                /**
                 * Because 0 is both the default and the not-yet-played marker, a sentence reset to
                 * 0 cannot be told apart from one never started. No method here advances the
                 * value.
                 */
                public int getPlayTime() {
                    return playTime;
                }

                /**
                 * The value is stored without range checks, so a negative or oversized time is
                 * kept as given.
                 */
                public void setPlayTime(int pTime) {
                    playTime = pTime;
                }

                /**
                 * isPause is independent of isPlaying, and nothing here links them, so both can be
                 * true at once.
                 */
                public boolean isPause() {
                    return isPause;
                }

                public void setPause(boolean pause) {
                    isPause = pause;
                }

                /**
                 * textMark and fullTextMark both start as "", so drawing code reading them gets an
                 * empty string rather than null when nothing was set.
                 */
                public String getTextMark() {
                    return textMark;
                }

                public void setTextMark(String textMark) {
                    this.textMark = textMark;
                }

                public String getFullTextMark() {
                    return fullTextMark;
                }

                public void setFullTextMark(String fullTextMark) {
                    this.fullTextMark = fullTextMark;
                }

                /**
                 * allTextStar is kept apart from star, so a sentence can hold both its own score
                 * and the full-text one.
                 */
                public String getAllTextStar() {
                    return allTextStar;
                }

                public void setAllTextStar(String allTextStar) {
                    this.allTextStar = allTextStar;
                }

                /**
                 * Returns the live list of misread words, which starts empty; additions made
                 * through it change this bean directly.
                 */
                public ArrayList<String> getBadList() {
                    return badList;
                }

                /**
                 * Replaces the list reference; passing null makes getBadList return null instead
                 * of an empty list.
                 */
                public void setBadList(ArrayList<String> badList) {
                    this.badList = badList;
                }

                /**
                 * isAllPlayed starts false and changes only through setAllPlayed.
                 */
                public boolean isAllPlayed() {
                    return isAllPlayed;
                }

                public void setAllPlayed(boolean allPlayed) {
                    isAllPlayed = allPlayed;
                }

                /**
                 * Returns the live full-text misread word list, which is empty at first; after
                 * setAllTextBadList(null), this returns null.
                 */
                public ArrayList<String> getAllTextBadList() {
                    return allTextBadList;
                }

                public void setAllTextBadList(ArrayList<String> allTextBadList) {
                    this.allTextBadList = allTextBadList;
                }

                /**
                 * allTextChivoxUrl starts as "".
                 */
                public String getAllTextChivoxUrl() {
                    return allTextChivoxUrl;
                }

                public void setAllTextChivoxUrl(String allTextChivoxUrl) {
                    this.allTextChivoxUrl = allTextChivoxUrl;
                }

                /**
                 * allTextMySound starts as "", unlike mySound, which starts null.
                 */
                public String getAllTextMySound() {
                    return allTextMySound;
                }

                public void setAllTextMySound(String allTextMySound) {
                    this.allTextMySound = allTextMySound;
                }

                /**
                 * Speaker role attached to a sentence: portrait, image_id, English and Chinese
                 * names, and id. role_id on the sentence is a separate int, so the two can
                 * disagree if only one is set.
                 */
                public static class RoleBean implements Serializable {

                    private String portrait;
                    private int image_id;
                    private String name_en;
                    private int id;
                    private String name_zh;

                    /**
                     * Prints all five role fields, quoting the three strings.
                     */
                    @Override
                    public String toString() {
                        return "RoleBean{" +
                                "portrait='" + portrait + '\'' +
                                ", image_id=" + image_id +
                                ", name_en='" + name_en + '\'' +
                                ", id=" + id +
                                ", name_zh='" + name_zh + '\'' +
                                '}';
                    }

                    public String getPortrait() {
                        return portrait;
                    }

                    public void setPortrait(String portrait) {
                        this.portrait = portrait;
                    }

                    public int getImage_id() {
                        return image_id;
                    }

                    public void setImage_id(int image_id) {
                        this.image_id = image_id;
                    }

                    public String getName_en() {
                        return name_en;
                    }

                    public void setName_en(String name_en) {
                        this.name_en = name_en;
                    }

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getName_zh() {
                        return name_zh;
                    }

                    public void setName_zh(String name_zh) {
                        this.name_zh = name_zh;
                    }
                }
            }

            /**
             * Chapter metadata whose field names match the keys in the sample comment below. The
             * int fields default to 0, so a missing level or is_main reads the same as an explicit
             * 0.
             */
            public static class ChapterBean implements Serializable {
                /**
                 * "name": "R1L5",
                 * "level": 0,
                 * "book_id": 25,
                 * "type": 0,
                 * "id": 19750,
                 * "is_main": 0
                 */

                private String name;
                private int level;
                private int book_id;
                private int type;
                private int id;
                private int is_main;

                /**
                 * Prints all six fields with name quoted, so a null name shows as 'null'.
                 */
                @Override
                public String toString() {
                    return "ChapterBean{" +
                            "name='" + name + '\'' +
                            ", level=" + level +
                            ", book_id=" + book_id +
                            ", type=" + type +
                            ", id=" + id +
                            ", is_main=" + is_main +
                            '}';
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public int getBook_id() {
                    return book_id;
                }

                public void setBook_id(int book_id) {
                    this.book_id = book_id;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getIs_main() {
                    return is_main;
                }

                public void setIs_main(int is_main) {
                    this.is_main = is_main;
                }
            }
        }

        /**
         * One catalog entry with level, id and name, matching the sample below; in that sample its
         * id and name equal the chapter's, 19750 and R1L5.
         */
        public static class CatalogsBean implements Serializable{
            /**
             * level : 0
             * id : 19750
             * name : R1L5
             */

            private int level;
            private int id;
            private String name;

            @Override
            public String toString() {
                return "CatalogsBean{" +
                        "level=" + level +
                        ", id=" + id +
                        ", name='" + name + '\'' +
                        '}';
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
