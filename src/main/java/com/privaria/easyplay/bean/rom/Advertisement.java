package com.privaria.easyplay.bean.rom;

/**
 * An advertisement. Only EasyPlayService's signatures name it; no member is used.
 */
public class Advertisement {
}
