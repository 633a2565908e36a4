package com.nornenex.notes;

public final class R {
    public static final class array {
        public static final int pref_font_size_names=0x7f040000;
        public static final int pref_font_size_values=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int cover_main_grad1=0x7f050000;
        public static final int cover_main_grad2=0x7f050001;
        public static final int cover_sew_line=0x7f050005;
        public static final int cover_side_grad1=0x7f050002;
        public static final int cover_side_grad2=0x7f050003;
        public static final int cover_side_line=0x7f050004;
        public static final int list_divider=0x7f050006;
        public static final int note_base_line=0x7f05000d;
        public static final int note_date_text=0x7f05000f;
        public static final int note_edge_grad1=0x7f05000b;
        public static final int note_edge_grad2=0x7f05000c;
        public static final int note_main_grad1=0x7f050009;
        public static final int note_main_grad2=0x7f05000a;
        public static final int note_margin_line=0x7f05000e;
        public static final int search_bg_grad1=0x7f050007;
        public static final int search_bg_grad2=0x7f050008;
    }
    public static final class dimen {
        public static final int cover_sew_line=0x7f060007;
        public static final int cover_sew_padding=0x7f060008;
        public static final int cover_sew_radius=0x7f060009;
        public static final int cover_side_line=0x7f060006;
        public static final int edge=0x7f060002;
        public static final int margin=0x7f060000;
        public static final int padding=0x7f060003;
        public static final int page_separator=0x7f060005;
        public static final int radius=0x7f060001;
        public static final int tab=0x7f060004;
    }
    public static final class drawable {
        public static final int btn_close=0x7f020000;
        public static final int cover_title=0x7f020001;
        public static final int ic_menu_block=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int search_background=0x7f020004;
    }
    public static final class id {
        public static final int addItem=0x7f09000a;
        public static final int deleteItem=0x7f090009;
        public static final int discardItem=0x7f090011;
        public static final int emptyListView=0x7f090002;
        public static final int exportSdcardItem=0x7f090010;
        public static final int feedbackItem=0x7f09000f;
        public static final int noteListView=0x7f090001;
        public static final int noteModificationTextView=0x7f090004;
        public static final int noteNameTextView=0x7f090003;
        public static final int openItem=0x7f090007;
        public static final int searchCloseButton=0x7f090006;
        public static final int searchContainer=0x7f090000;
        public static final int searchEditText=0x7f090005;
        public static final int searchItem=0x7f09000b;
        public static final int shareItem=0x7f090008;
        public static final int sortByCreationDateItem=0x7f09000e;
        public static final int sortByModificationDateItem=0x7f09000d;
        public static final int sortByNameItem=0x7f09000c;
    }
    public static final class layout {
        public static final int lists_activity=0x7f030000;
        public static final int lists_item=0x7f030001;
        public static final int lists_search=0x7f030002;
        public static final int notes_activity=0x7f030003;
        public static final int notes_note=0x7f030004;
    }
    public static final class menu {
        public static final int lists_context_menu=0x7f080000;
        public static final int lists_menu=0x7f080001;
        public static final int notes_menu=0x7f080002;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int feedback_subject=0x7f070024;
        public static final int feedback_text=0x7f070025;
        public static final int feedback_to=0x7f070023;
        public static final int menu_add=0x7f070001;
        public static final int menu_delete=0x7f070002;
        public static final int menu_discard=0x7f070003;
        public static final int menu_export=0x7f070004;
        public static final int menu_feedback=0x7f070005;
        public static final int menu_import=0x7f070006;
        public static final int menu_more=0x7f070007;
        public static final int menu_open=0x7f070008;
        public static final int menu_search=0x7f070009;
        public static final int menu_share=0x7f07000a;
        public static final int menu_sort=0x7f07000b;
        public static final int menu_sort_by_created=0x7f07000e;
        public static final int menu_sort_by_modified=0x7f07000d;
        public static final int menu_sort_by_title=0x7f07000c;
        public static final int text_date_hour_ago=0x7f07001d;
        public static final int text_date_hours_ago=0x7f07001e;
        public static final int text_date_hours_ago_2=0x7f07001f;
        public static final int text_date_hours_ago_34=0x7f070020;
        public static final int text_date_minute_ago=0x7f070019;
        public static final int text_date_minutes_ago=0x7f07001a;
        public static final int text_date_minutes_ago_2=0x7f07001b;
        public static final int text_date_minutes_ago_34=0x7f07001c;
        public static final int text_date_today=0x7f070021;
        public static final int text_date_yesterday=0x7f070022;
        public static final int text_export_error=0x7f070017;
        public static final int text_export_progress=0x7f070014;
        public static final int text_export_sdcard_invalid=0x7f070015;
        public static final int text_export_success=0x7f070016;
        public static final int text_export_title=0x7f070013;
        public static final int text_lists_cover=0x7f07000f;
        public static final int text_lists_empty=0x7f070010;
        public static final int text_note_saved=0x7f070018;
        public static final int text_search_empty=0x7f070011;
        public static final int text_search_hint=0x7f070012;
    }
}
