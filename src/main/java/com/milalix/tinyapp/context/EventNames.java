/*
 * Two tab-click id tables: the first has four entries, the second five, with separate video and
 * audio tabs.
 */
package com.milalix.tinyapp.context;

/**
 * Analytics event ids, indexed by pager position.
 */
public class EventNames {
    public static final String[] EVENT_HOMETAB_CLICK = {"homeTabHome", "homeTabLike", "homeTabDownload", "homeTabMine"};
    public static final String[] EVENT_HOMETAB_CORE_CLICK = {"homeTabVideo", "homeTabAudio", "homeTabLike", "homeTabDownload", "homeTabMine"};
}
