/*
 * Holds one lottery prize row: the points spent, a numeric range start and end, the prize it maps
 * to, winner details and a lottery type. All of these are plain fields with getters and setters,
 * and none is validated.
 */
package com.privaria.easyplay.bean.rom;

import java.util.Date;

public class LotteryPrize {

	private Integer id;
	
	/**
	 * 消费积分
	 */
	private Integer consumptionPoints;
	
	/**
	 * 奖池起始范围
	 */
	private Integer prizeRangeStart;

	/**
	 * 奖池结束范围
	 */
	private Integer prizeRangeEnd;
	
	/**
	 * 奖品ID
	 */
	private Integer prizeId;
	
	/**
	 * 奖品名称
	 */
	private String prizeName;
	/**
	 * 领取截止时间
	 */
	private Date awardDeadline;
	/**
	 * 奖品图片
	 */
	private String picture;
	
	private String prizeType;
	
	private String userName;
	
	private Date winnTime;

	/**
	 * 抽奖类型
	 */
	private Integer lotteryType;
	
	
	/**
	 * getIndex numbers the constants from 1 in declaration order: CONSUM50POINTS gives 0 + 1 = 1
	 * and CONSUM150POINTS gives 1 + 1 = 2. Inserting or reordering constants therefore changes the
	 * index of every constant after that point.
	 */
	public enum LOTTERY_TYPE
    {
        CONSUM50POINTS,CONSUM150POINTS;
        
        /**
         * Each constant has its own copy of this field, always 1, which turns the zero-based
         * ordinal into a one-based index.
         */
        private int indexOffset = 1;
     
        public int getIndex() {   
            return this.ordinal() + indexOffset;
        }
        
    }
	
	public Integer getConsumptionPoints() {
		return consumptionPoints;
	}

	public void setConsumptionPoints(Integer consumptionPoints) {
		this.consumptionPoints = consumptionPoints;
	}

	public Integer getPrizeRangeStart() {
		return prizeRangeStart;
	}

	public void setPrizeRangeStart(Integer prizeRangeStart) {
		this.prizeRangeStart = prizeRangeStart;
	}

	/**
	 * Nothing here checks that the end is not below prizeRangeStart.
	 */
	public Integer getPrizeRangeEnd() {
		return prizeRangeEnd;
	}

	public void setPrizeRangeEnd(Integer prizeRangeEnd) {
		this.prizeRangeEnd = prizeRangeEnd;
	}


	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getPrizeId() {
		return prizeId;
	}

	public void setPrizeId(Integer prizeId) {
		this.prizeId = prizeId;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}


	public Date getAwardDeadline() {
		return awardDeadline;
	}

	public void setAwardDeadline(Date awardDeadline) {
		this.awardDeadline = awardDeadline;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(String prizeType) {
		this.prizeType = prizeType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getWinnTime() {
		return winnTime;
	}

	public void setWinnTime(Date winnTime) {
		this.winnTime = winnTime;
	}

	public Integer getLotteryType() {
		return lotteryType;
	}

	/**
	 * Takes any Integer; nothing in this class ties the value to the LOTTERY_TYPE indices.
	 */
	public void setLotteryType(Integer lotteryType) {
		this.lotteryType = lotteryType;
	}
	
	
}
