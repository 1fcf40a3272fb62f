package com.managers;

/**
 * Text sizes shared by the app's views, in dp.
 */
public class TextSizeManager {
    public static int fontSizeForChatListAdatper = 15;
}
