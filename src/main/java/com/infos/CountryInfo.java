package com.infos;

/**
 * The country of a chat partner. emojiFileName is the name of its flag drawable.
 */
public class CountryInfo {
    public String emojiFileName;
}
