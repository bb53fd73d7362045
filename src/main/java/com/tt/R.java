package com.tt;

public final class R {
    public static final class drawable{
        public  static final int icon_microphone_normal=0x7F0800B8;
        public static final int icon_microphone_recoding=0x7F0800B9;
        public static final int layer_recording_animation=0x7F0800C1;
        public  static final int shape_window_background=0x7F0800F9;
    }

    public static final class layout {
        public static final int layout_recoder_dialog=0x7F0B008D;
        public static final int progress_layout=0x7F0B00AB;
    }

    public static final class style {
        public static final int Dialog=0x7F1000B2;
    }

    public static final class id {
        public static final int progressBar=0x7F09018C;
        public static final int txt_progress=0x7F090258;
    }

    public static final class string{
        public static final int app_name=0x7F0F002C;
    }
}
