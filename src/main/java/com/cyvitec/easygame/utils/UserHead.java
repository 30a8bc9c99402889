/*
 * Looks up six head drawable ids by name at construction and returns one by array index. Valid ids
 * are 0–5; any other id throws ArrayIndexOutOfBoundsException.
 */
package com.cyvitec.easygame.utils;

/**
 * 用户头像列表
 */
public class UserHead {

	private int[] userHeads;

	public UserHead() {
		super();
		int[] heads = { MyApplication.getNewId("drawable", "easygame_head_1"),
				MyApplication.getNewId("drawable", "easygame_head_2"),
				MyApplication.getNewId("drawable", "easygame_head_3"),
				MyApplication.getNewId("drawable", "easygame_head_4"),
				MyApplication.getNewId("drawable", "easygame_head_5"),
				MyApplication.getNewId("drawable", "easygame_head_6") };
		setUserHeads(heads);
	}

	public void setUserHeads(int[] userHeads) {
		this.userHeads = userHeads;
	}

	public int getUserHeadsById(int id) {
		return userHeads[id];
	}

}
