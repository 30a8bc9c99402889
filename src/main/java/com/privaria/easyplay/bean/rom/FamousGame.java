package com.privaria.easyplay.bean.rom;

/**
 * A famous game. Only EasyPlayService's signatures name it; no member is used.
 */
public class FamousGame {
}
