package com.privaria.easyplay.bean.rom;

/**
 * A picture of a game. Only EasyPlayService's signatures name it; no member is used.
 */
public class Picture {
}
