package com.infos;

/**
 * Where the app is published; url is the address that the update popup opens.
 */
public class OriginInfo {
    public String url = "";
}
