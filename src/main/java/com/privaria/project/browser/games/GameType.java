/*
 * Serializable pair of a numeric game type id and its name, set only by the two-argument
 * constructor.
 */
package com.privaria.project.browser.games;

import java.io.Serializable;

/**
 * 游戏类型实体类
 */
public class GameType  implements Serializable{

	private int tId;
	private String typeName; 
	
	public GameType(int tId, String typeName) {
		this.tId = tId;
		this.typeName = typeName;
	}

	public GameType() {
	}
			
}
