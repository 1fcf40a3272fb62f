package com.infos;

import com.Constants;

/**
 * One row of the chat list. state is a Constants.MESSAGE_TRANSLATION_STATE value, and
 * messageTextTranslated is shown under messageText when it is TRANSLATED.
 */
public class ChatMessageInfo {
    public String messageText = "";
    public String messageTextTranslated = "";
    public int state = Constants.MESSAGE_TRANSLATION_STATE.UNKNOW;
    public Constants.UserType userType = Constants.UserType.SYS;
    public Constants.UserAlign userAlign = Constants.UserAlign.UNKNOW;
    public Constants.SysMess sysType = Constants.SysMess.UNKNOW;
    /**
     * True for the first message of a group, which shows the avatar and the bubble tail.
     */
    public boolean showExtInfo = false;
    public CountryInfo countryInfo;
}
