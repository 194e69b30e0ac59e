package jp.dorvotro.ot_app_free;

public final class R {
    public static final class anim {
        public static final int activity_close_enter=0x7f040000;
        public static final int activity_close_exit=0x7f040001;
        public static final int activity_open_enter=0x7f040002;
        public static final int activity_open_exit=0x7f040003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int chapter_line_common=0x7f050009;
        public static final int chapter_line_noncommon=0x7f05000a;
        public static final int correct_opt_bg=0x7f050007;
        public static final int correct_option_text_bg=0x7f050000;
        public static final int correct_text_bg=0x7f050001;
        public static final int correct_text_fg=0x7f050003;
        public static final int incorrect_text_bg=0x7f050002;
        public static final int incorrect_text_fg=0x7f050004;
        public static final int normal_opt_bg=0x7f050005;
        public static final int selected_correct_opt_bg=0x7f050008;
        public static final int selected_opt_bg=0x7f050006;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int ui_font_size=0x7f060002;
    }
    public static final class drawable {
        public static final int achievement=0x7f020000;
        public static final int bg_flat_gray_button=0x7f020001;
        public static final int bg_option_button_correct=0x7f020002;
        public static final int bg_option_button_default=0x7f020003;
        public static final int bg_option_button_pressed=0x7f020004;
        public static final int bg_option_button_pressed_correct=0x7f020005;
        public static final int bg_tp_button=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int postit=0x7f020008;
        public static final int setting_button=0x7f020009;
        public static final int splash=0x7f02000a;
        public static final int title=0x7f02000b;
    }
    public static final class id {
        public static final int BackToTop=0x7f09001e;
        public static final int Button01=0x7f090020;
        public static final int Button03=0x7f090021;
        public static final int TableRow4=0x7f09001c;
        public static final int back_button=0x7f090001;
        public static final int button2=0x7f090024;
        public static final int checkBox1=0x7f090006;
        public static final int checkBox2=0x7f090007;
        public static final int condition_list=0x7f090002;
        public static final int condition_sub_text=0x7f090004;
        public static final int configCondition=0x7f090003;
        public static final int count_text=0x7f090005;
        public static final int enter_button=0x7f090013;
        public static final int expandable_listview=0x7f090023;
        public static final int exposition_text=0x7f090012;
        public static final int icon_image=0x7f090026;
        public static final int imageView1=0x7f090022;
        public static final int info_text=0x7f09000d;
        public static final int main_scroll=0x7f09000c;
        public static final int menu_button=0x7f09000a;
        public static final int next_button=0x7f09000b;
        public static final int number_of_answers=0x7f090019;
        public static final int number_of_corrects=0x7f09001b;
        public static final int number_of_questions=0x7f090017;
        public static final int option_button_group=0x7f090015;
        public static final int option_list=0x7f090010;
        public static final int percentage_of_correct_answers=0x7f09001d;
        public static final int postit_image=0x7f090009;
        public static final int question_image=0x7f09000f;
        public static final int question_text=0x7f09000e;
        public static final int reset_button=0x7f09001f;
        public static final int result_text=0x7f090011;
        public static final int start_button=0x7f090008;
        public static final int tableRow1=0x7f090016;
        public static final int tableRow2=0x7f090018;
        public static final int tableRow3=0x7f09001a;
        public static final int text=0x7f090027;
        public static final int text1=0x7f090028;
        public static final int text2=0x7f090029;
        public static final int tf_button_group=0x7f090014;
        public static final int title_text=0x7f090000;
        public static final int v_line_view=0x7f090025;
    }
    public static final class layout {
        public static final int activity_condition=0x7f030000;
        public static final int activity_question=0x7f030001;
        public static final int activity_result=0x7f030002;
        public static final int activity_setting=0x7f030003;
        public static final int activity_splash=0x7f030004;
        public static final int activity_termlist=0x7f030005;
        public static final int activity_title=0x7f030006;
        public static final int button_option=0x7f030007;
        public static final int button_setting=0x7f030008;
        public static final int list_item_group=0x7f030009;
        public static final int list_item_item=0x7f03000a;
        public static final int list_item_option=0x7f03000b;
    }
    public static final class string {
        public static final int about=0x7f070002;
        public static final int action_settings=0x7f070004;
        public static final int anim_duration=0x7f070003;
        public static final int app_name=0x7f070000;
        public static final int app_short_name=0x7f070001;
        public static final int correct=0x7f070006;
        public static final int dummy=0x7f070005;
        public static final int google_play_url=0x7f07000d;
        public static final int incorrect=0x7f070007;
        public static final int number_of_answers=0x7f070009;
        public static final int number_of_corrects=0x7f07000a;
        public static final int number_of_questions=0x7f070008;
        public static final int percentage_of_correct_answers=0x7f07000b;
        public static final int support_url=0x7f07000c;
    }
    public static final class style {
        public static final int Animation=0x7f080000;
        public static final int Animation_Activity=0x7f080001;
        public static final int AppBaseTheme=0x7f080002;
        public static final int AppTheme=0x7f080003;
        public static final int MyTheme=0x7f080005;
        public static final int SettingButton=0x7f080004;
    }
}
