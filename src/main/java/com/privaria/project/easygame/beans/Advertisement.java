package com.privaria.project.easygame.beans;

/**
 * The block of the browser's games page a game list belongs to: its type numbers the block
 * (1 to 3 for the categories 40 to 42) and makes the list's download ids type*2000+typePos*100+position.
 */
public class Advertisement {
	private int type;

	public Advertisement(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
