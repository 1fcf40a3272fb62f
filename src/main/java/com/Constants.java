/*
 * Holds app-wide settings as mutable statics: server endpoints, integer codes grouped in nested
 * holder classes and enums, layout sizes in dp, and ARGB colors parsed once when the class loads.
 * convertDpToPxs scales six of the layout sizes in place from dp to pixels using the screen
 * density, and resetParams writes the dp values back. Because the conversion works on the current
 * value, calling resetParams before each further convertDpToPxs keeps the sizes from being scaled
 * twice.
 */
package com;

import android.content.Context;
import android.graphics.Color;

import velranix.com.MainActivity;

public class Constants {

    public static String API_CHAT_URL = "https://chat-server.example:8080/";
    /**
     * Secure WebSocket endpoint on the same host and port as API_CHAT_URL.
     */
    public static String API_CHAT_URL_LOGIN = "wss://chat-server.example:8080/ws";
    public static String API_CHAT_RULES = "https://pages-host.example/api/v1/pages/chatroulette_rules";
    public static String API_URL_UNBAN = "https://moderation-host.example/api/v1/bans/unban/";
    public static String API_URL_REGULAR_BAD_WORDS = "https://moderation-host.example/9iZF8CzgS8jC7SkBRfrCcA";
    public static int previewSize = 32;


    public static String kDefaultRoomWorld = "world";


    public static int consmoothtime = 10;

    public enum UserType {
        OTHER,
        SELF,
        SYS,
    }

    public enum UserAlign{
        RIGHT,
        LEFT,
        UNKNOW,
    }

    /**
     * Plain int codes rather than an enum, so they can be stored and compared as ints; 0 marks an
     * unknown observer.
     */
    public static class ObserverType{
        public static final int Unknow = 0;
        public static final int User = 1;
        public static final int Admin = 2;
    }

    public static class ViewPosition{
        public static final int START_APP = 0;
        public static final int UNBAN_WINDOW = 1;
    }

    public static class SETTING_TYPE{
        public static final int UNKNOW = 0;
        public static final int LANG = 1;
        public static final int TRANS = 2;
    }

    public static class MESSAGE_TRANSLATION_STATE{
        public static final int UNKNOW = 0;
        public static final int TRANSLATED = 1;
        public static final int WAITING = 2;
        public static final int NOT_TRANSLATED = 3;
    }

    /**
     * START and UNBAN values reuse the numbers of ViewPosition.START_APP (0) and UNBAN_WINDOW (1),
     * and the IGNORE_VERSION variants add 2; NO_UPDATE is -1, which puts it outside the 0 to 3
     * range.
     */
    public static class  AppUpdatePosition{
        public static final int NO_UPDATE = -1;
        public static final int UPDATE_AT_START_WITH_VERSION = 0;
        public static final int UPDATE_AT_UNBAN_WITH_VERSION = 1;
        public static final int UPDATE_AT_START_IGNORE_VERSION = 2;
        public static final int UPDATE_AT_UNBAN_IGNORE_VERSION = 3;
    }

    public static class DataTemplate{
        public static final int UNBAN = 0;
    }

    public static class ButtonType{
        public static final int STOP = 0;
        public static final int START = 1;
        public static final int GREY = 2;
        public static final int FILTER = 3;
        public static final int SEX = 4;
        public static final int SEND = 5;
    }

    public enum SysMess{
        CONNECTED,
        WELCOME,
        FITLER_SEARCHING,
        STOP,
        NETERR,
        UNKNOW,
    }

    public static class BadUserPopupActivityInfoType{
        public static final int EASY = 0;
        public static final int MEDIUM = 1;
        public static final int HARD = 2;
    }


    /**
     * Values here are dp until convertDpToPxs runs. It converts only INPUT_MARGIN, INPUT_HEIGHT,
     * HEADER_HEIGHT, INPUT_HOR_MARGIN, ALERT_WINDOW_MARGIN and INPUT_HOR_MARGIN2; BITMAP_SIZE, the
     * avatar widths and REP_PIC_STACK keep their values.
     */
    public static int INPUT_MARGIN = 4;
    public static int INPUT_HEIGHT = 39;
    public static int HEADER_HEIGHT = 51;
    public static int INPUT_HOR_MARGIN = 7;
    public static int BITMAP_SIZE = 160;
    /**
     * Both avatar widths start at 0, and nothing in this class assigns them.
     */
    public static int AVATAR_WIDTH = 0;
    public static int AVATAR_WIDTH2 = 0;
    public static int REP_PIC_STACK = 10;
    public static int ALERT_WINDOW_MARGIN = 12;
    public static int INPUT_HOR_MARGIN2 = 7;

    /**
     * Color.parseColor runs during class initialization and accepts #RRGGBB or #AARRGGBB; a
     * malformed string would throw IllegalArgumentException and the class would fail to load.
     */
    public static int NOTIFICATION_BG_COLOR = Color.parseColor("#4a93d0");


    /**
     * Alpha 0x7D is 125 of 255, which is about half opacity over white.
     */
    public static int HALF_WHITE_COLOR = Color.parseColor("#7Dffffff");
    public static int DIVIDER_COLOR = Color.parseColor("#e0e0e0");
    public static int BUTTON_RECT_COLOR = Color.parseColor("#f0f0f0");
    public static int TAP_COUNTRY_HL_COLOR = Color.parseColor("#eff4f9");
    public static int RED_SHADOW_BUTTON = Color.parseColor("#e41200");
    public static int GREEN_SHADOW_BUTTON = Color.parseColor("#007b3b");
    public static int HEADER_COLOR_TOP_LIN_GRAD = Color.parseColor("#48000000");
    public static int HEADER_COLOR = Color.parseColor("#f5f5f5");
    public static int REPORT_ABUSE_COLOR = Color.parseColor("#2f74af");
    public static int BLACK_COLOR_15 = Color.parseColor("#33000000");

    public static int TEXT_COLOR_75 = Color.parseColor("#d9000000");
    public static int TEXT_COLOR_87 = Color.parseColor("#BF000000");
    public static int TEXT_COLOR_OTHER_USER = Color.parseColor("#ffffff");
    public static int TEXT_COLOR_SELF_USER = Color.parseColor("#ffffff");
    public static int TEXT_COLOR_SYS_USER = Color.parseColor("#404040");
    public static int TEXT_COLOR_OTHER_USER_BUBBLE = Color.parseColor("#e5686b");
    public static int TEXT_COLOR_SELF_USER_BUBBLE = Color.parseColor("#4a93d0");
    public static int TEXT_COLOR_SYS_BUBBLE = Color.parseColor("#eaeaea");

    public static int BORDER_COLOR = Color.parseColor("#e1e1e1");
    public static int BACKGRUND_COLOR2 = Color.parseColor("#f5f5f5");
    public static int BACKGRUND_COLOR = Color.parseColor("#ffffff");
    /**
     * Alpha 0x26 is 38 of 255, about 15%, and 0x4C is 76 of 255, about 30%, which is what the
     * trailing notes refer to.
     */
    public static int HINT_TEXT_COLOR1 = Color.parseColor("#26000000");//15
    public static int HINT_TEXT_COLOR = Color.parseColor("#4C000000");//30

    public static int BUTTON_START_DISABLE_COLOR = Color.parseColor("#6b90c5");
    public static int BUTTON_STOP_DISABLE_COLOR = Color.parseColor("#d37675");
    public static int BUTTON_FILTER_COLOR_BORDER = Color.parseColor("#2f74af");
    public static int BUTTON_FILTER_COLOR = Color.parseColor("#8ad1b5");

    public static int BUTTON_START_COLOR = Color.parseColor("#4a93d0");
    public static int BUTTON_STOP_COLOR = Color.parseColor("#e5686b");
    public static int BUTTON_START_COLOR_PRESSED = Color.parseColor("#0f5388");
    public static int BUTTON_STOP_COLOR_PRESSED = Color.parseColor("#cd4250");
    public static int BUTTON_GREY_COLOR_BOTTOM_GRAD = Color.parseColor("#f3f3f3");
    public static int BUTTON_GREY_COLOR_CENTER_GRAD = Color.parseColor("#f3f3f3");
    public static int BUTTON_GREY_COLOR_TOP_GRAD = Color.parseColor("#f3f3f3");

    public static int BUTTON_GREY_COLOR_BOTTOM_HL_BORDER = Color.parseColor("#dadada");
    public static int BUTTON_GREY_COLOR_TOP_HL_BORDER = Color.parseColor("#fefefe");
    public static int BUTTON_GREY_COLOR_VERT_BORDER = Color.parseColor("#d0d0d0");
    public static int BUTTON_GREY_COLOR_BOTTOM_BORDER = Color.parseColor("#c4c4c4");
    public static int BUTTON_GREY_COLOR_TOP_BORDER = Color.parseColor("#d8d8d8");
    public static int SEND_BUTTON_TOP_GRAIDENT_COLOR = Color.parseColor("#3869B0");
    public static int SEND_BUTTON_BOTTOM_GRAIDENT_COLOR = Color.parseColor("#194A91");

    public static int MALE_MESSAGE_BACKGROUND_COLOR = Color.parseColor("#E2EDF5");
    public static int FEMALE_MESSAGE_BACKGROUND_COLOR = Color.parseColor("#F5E6F6");
    public static int UNKNOW_MESSAGE_BACKGROUND_COLOR = Color.parseColor("#EAEAEA");

    /**
     * Upper bounds for camera capture size and frame rate.
     */
    public static int MAX_CAM_W = 640;
    public static int MAX_CAM_H = 480;
    public static int MAX_CAM_FPS = 30;

    public static int BORD_OFFSET = 1;
    public static int BORD_OFFSET_BUTTON = 1;
    public static int SHADOW_OFFSET_BOTTOM = 0;

    public static int SHADOW_OFFSET_HORIZONTAL = 0;

    /**
     * Request codes 1234, 1235 and 1236 are distinct, so results can be told apart by code.
     */
    public static int ListCountryRequestCode = 1234;
    public static int RulesRequestCode = 1235;
    public static int ID_CLASH_ERROR = 4;
    public static int ANOTHER_CODE = 1236;
    public static int ORIGIN_ID = 3021;

    public static String SKU_UNBAN = "unban";
    public static String allCountriesFileName = "emoji_1f30e";
    public static String allCountriesVectorFileName = "emoji_vector_1f30e";
    public static String MSG = "Msg";

    /**
     * Each listed field becomes round(value × density). For example, at density 2.0 INPUT_HEIGHT
     * goes from 39 to 78, and a second call without resetParams would make it 156.
     */
    public static void convertDpToPxs(Context context){
        INPUT_MARGIN = px(INPUT_MARGIN, context);
        INPUT_HEIGHT = px(INPUT_HEIGHT, context);
        HEADER_HEIGHT = px(HEADER_HEIGHT, context);
        INPUT_HOR_MARGIN = px(INPUT_HOR_MARGIN, context);
        ALERT_WINDOW_MARGIN = px(ALERT_WINDOW_MARGIN, context);
        INPUT_HOR_MARGIN2 = px(INPUT_HOR_MARGIN2, context);
    }

    /**
     * Restores the dp values that convertDpToPxs expects. HEADER_HEIGHT becomes 67 when
     * MainActivity.isTablet is set, so that flag must be set before this runs; otherwise phones
     * and tablets both get 51.
     */
    public static void resetParams(){
        INPUT_MARGIN = 4;
        INPUT_HEIGHT = 39;
        HEADER_HEIGHT = MainActivity.isTablet ? 67 : 51;
        INPUT_HOR_MARGIN = 7;
        ALERT_WINDOW_MARGIN = 12;
        INPUT_HOR_MARGIN2 = 7;
    }

    /**
     * Math.round rounds halves up. For example, 7 dp at density 1.5 gives 10.5, which becomes 11.
     */
    public static int px(float  dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
