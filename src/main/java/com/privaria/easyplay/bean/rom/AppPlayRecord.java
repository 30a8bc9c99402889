package com.privaria.easyplay.bean.rom;

/**
 * A record of a game played. Only EasyPlayService's signatures name it; no member is used.
 */
public class AppPlayRecord {
}
