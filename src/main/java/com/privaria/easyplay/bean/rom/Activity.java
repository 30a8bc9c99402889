/*
 * Holds one activity's data as private fields behind getters and setters, with no logic beyond the
 * trimming in setTitle and setContent. activityType carries one of the int codes named by the
 * constants below. The lists, the Application and the Dates are stored and returned as the same
 * objects the caller passed. Nothing here checks that fields agree with each other, such as
 * startTime before endTime or attendPersonNum within maxPersonNum.
 */
package com.privaria.easyplay.bean.rom;

import java.util.Date;
import java.util.List;

/**
 * 活动
 *
 */
public class Activity {
    /**
     * 主键
     */
    private Integer id;

    /**
     * 标题
     */
    private String title;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * 转发数
     */
    private Integer sharedNum;

    /**
     * 转入场数
     */
    private Integer changeToEnroll;

    /**
     * 阅读数
     */
    private Integer readNum;

    /**
     * 参与人数
     */
    private Integer attendPersonNum;

    /**
     * 中奖记录
     */
    private Integer winRecord;

    /**
     * 内容
     */
    private String content;

    /**
     * 奖品
     */
    private List<Prize> prizes;

    /**
     * 图片
     */
    private List<String> pics;

    /**
     * 应用图标
     */
    private String appIcon;

    /**
     * 关闭
     */
    private Boolean closed;

    /**
     * 应用
     */
    private Application app;
    
    /**
     * Set independently of app; neither setter updates the other, so the two values can disagree.
     */
    private String appName;
    
    /**
     * No setter here compares this limit with attendPersonNum, so any such check must be done by
     * the caller.
     */
    private Integer maxPersonNum;
    
  	/**
     * 单位：积分 奖励积分
     */
    private Integer rewardIntegral;

    /**
     * 是否最新
     */
    private Integer latest;
    
    /**
     * 领取截止时间
     */
    private Date awardDeadline;
    
    /**
     * 活动类型 1为普通活动，2为应用活动，3为特别活动  4.消费活动5. 进模块活动  6.点赞活动
     */
    private Integer activityType;
    
    
    /**
     * 消费积分数量
     */
    private Integer consumeIntegral;
     
    
   /**
    * Codes for activityType, matching the numbering in its field comment; setActivityType still
    * accepts any Integer, including null and values outside 1 to 6.
    */
   public static final  int ORDINARY_ACTIVITY=1;
	public static final int COMMON_ACTIVITY=2;
	public static final int SPECIAL_ACTIVITY=3;
	public static final int CONSUME_ACTIVITY=4;
	public static final int FLOOR_ACTIVITY=5;
	public static final int DING_ACTIVITY=6;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Null stays null; otherwise surrounding whitespace is removed, so "  Lucky draw " is
        // stored as "Lucky draw" and a string of only spaces becomes an empty string.
        this.title = title == null ? null : title.trim();
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getSharedNum() {
        return sharedNum;
    }

    public void setSharedNum(Integer sharedNum) {
        this.sharedNum = sharedNum;
    }

    public Integer getChangeToEnroll() {
        return changeToEnroll;
    }

    public void setChangeToEnroll(Integer changeToEnroll) {
        this.changeToEnroll = changeToEnroll;
    }

    public Integer getReadNum() {
        return readNum;
    }

    public void setReadNum(Integer readNum) {
        this.readNum = readNum;
    }

    public Integer getAttendPersonNum() {
        return attendPersonNum;
    }

    public void setAttendPersonNum(Integer attendPersonNum) {
        this.attendPersonNum = attendPersonNum;
    }

    public Integer getWinRecord() {
        return winRecord;
    }

    public void setWinRecord(Integer winRecord) {
        this.winRecord = winRecord;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Uses the same rule as setTitle: null is kept, and leading and trailing whitespace is
        // stripped before storing.
        this.content = content == null ? null : content.trim();
    }

    /**
     * @return the prizes
     */
    public List<Prize> getPrizes() {
        // Returns the stored list itself, so a caller that adds or removes prizes changes this
        // activity's list.
        return prizes;
    }

    /**
     * @param prizes the prizes to set
     */
    public void setPrizes(List<Prize> prizes) {
        // Keeps the caller's list reference, so later changes to that list show through getPrizes.
        this.prizes = prizes;
    }

    /**
     * @return the pics
     */
    public List<String> getPics() {
        return pics;
    }

    /**
     * @param pics the pics to set
     */
    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    /**
     * @return the appIcon
     */
    public String getAppIcon() {
        return appIcon;
    }

    /**
     * @param appIcon the appIcon to set
     */
    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    /**
     * @return the closed
     */
    public Boolean getClosed() {
        // Returns null when closed was never set, so unboxing the result straight to boolean would
        // throw NullPointerException.
        return closed;
    }

    /**
     * @param closed the closed to set
     */
    public void setClosed(Boolean closed) {
        this.closed = closed;
    }

	public Application getApp() {
		return app;
	}

	public void setApp(Application app) {
		this.app = app;
	}

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

	public Integer getMaxPersonNum() {
		return maxPersonNum;
	}

	public void setMaxPersonNum(Integer maxPersonNum) {
		this.maxPersonNum = maxPersonNum;
	}

	public Integer getRewardIntegral() {
		return rewardIntegral;
	}

	public void setRewardIntegral(Integer rewardIntegral) {
		this.rewardIntegral = rewardIntegral;
	}

	public Integer getLatest() {
		return latest;
	}

	/**
	 * Stored as an Integer flag rather than a Boolean, and any value, including null, is accepted.
	 */
	public void setLatest(Integer latest) {
		this.latest = latest;
	}

	public Date getAwardDeadline() {
		return awardDeadline;
	}

	/**
	 * Kept separately from endTime; nothing here requires the deadline to fall after the activity
	 * ends.
	 */
	public void setAwardDeadline(Date awardDeadline) {
		this.awardDeadline = awardDeadline;
	}

	public Integer getActivityType() {
		return activityType;
	}

	public void setActivityType(Integer activityType) {
		this.activityType = activityType;
	}

	public Integer getConsumeIntegral() {
		return consumeIntegral;
	}

	public void setConsumeIntegral(Integer consumeIntegral) {
		this.consumeIntegral = consumeIntegral;
	}
    
}
