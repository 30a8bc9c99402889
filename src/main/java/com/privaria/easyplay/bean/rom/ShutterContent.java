package com.privaria.easyplay.bean.rom;

/**
 * A shutter entry. Only EasyPlayService's signatures name it; no member is used.
 */
public class ShutterContent {
}
