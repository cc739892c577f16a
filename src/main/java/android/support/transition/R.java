package android.support.transition;

public final class R {

    public static final class id {
        public static final int action_container = 2131296270;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296273;
        public static final int action_text = 2131296279;
        public static final int actions = 2131296280;
        public static final int async = 2131296293;
        public static final int blocking = 2131296302;
        public static final int chronometer = 2131296332;
        public static final int forever = 2131296390;
        public static final int ghost_view = 2131296392;
        public static final int icon = 2131296398;
        public static final int icon_group = 2131296399;
        public static final int info = 2131296427;
        public static final int italic = 2131296434;
        public static final int line1 = 2131296466;
        public static final int line3 = 2131296467;
        public static final int notification_background = 2131296499;
        public static final int notification_main_column = 2131296500;
        public static final int notification_main_column_container = 2131296501;
        public static final int parent_matrix = 2131296506;
        public static final int right_icon = 2131296526;
        public static final int right_side = 2131296527;
        public static final int save_image_matrix = 2131296529;

        public static final int save_non_transition_alpha = 2131296530;

        public static final int save_scale_type = 2131296531;
        public static final int tag_transition_group = 2131296582;
        public static final int text = 2131296584;
        public static final int text2 = 2131296585;
        public static final int time = 2131296616;
        public static final int title = 2131296619;
        public static final int transition_current_scene = 2131296627;
        public static final int transition_layout_save = 2131296628;
        public static final int transition_position = 2131296629;
        public static final int transition_scene_layoutid_cache = 2131296630;
        public static final int transition_transform = 2131296631;
        public static final int normal = 2131296498;
    }
}
