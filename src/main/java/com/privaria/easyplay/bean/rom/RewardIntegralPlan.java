package com.privaria.easyplay.bean.rom;

/**
 * A rule of the points plan: what earns points and how many. Class and field names are the wire
 * format.
 */
public class RewardIntegralPlan {
	private String rule;
	private Integer rewardIntegral;
	private String remark;

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public Integer getRewardIntegral() {
		return rewardIntegral;
	}

	public void setRewardIntegral(Integer rewardIntegral) {
		this.rewardIntegral = rewardIntegral;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public enum REWARD_TYPE {
	    /**
	     * 注册
	     */
	    REGISTER,
	    /**
	     * 每日首次登录
	     */
	    DAILY_FIRST_LOGIN,
	    /**
	     * 评论发表
	     */
	    PUBLISH_COMMENT,
	    /**
	     * 首次修改昵称
	     */
	    FIRST_SET_NICKNAME,
    
	    /**
	     * 成功安装游戏
	     */
	    SUCCESS_DOWNLOAD_GAME,
	    /**
	     * 成功分享到微博
	     */
	    WEIBO_SHARE,
	    /**
	     * 成功推荐给好友
	     */
	    RECOMMEND_TO_FRIEND,
	    /**
	     * 成功充值
	     */
	     PAY,
	    /**
	     * 连续登录
	     */
	    CONTINUOUS_LOGIN,
	   /**
	    * 抽奖
	    */
	   LOTTERY,
	   /**
	    * 参与活动
	    */
	    ATTEND_ACTIVITY,
	   /**
	    * 参与活动消费积分
	    */
	    ATTEND_ACTIVITY_CONSUME,
	   /**
	    * 点赞
	    */
	    FINISHI_GAME_DING;
    
	    /**
	     * Codes start at 1 and follow declaration order: REGISTER is 1 and FINISHI_GAME_DING is 13.
	     * Reordering the constants or inserting one changes every later code.
	     */
	    private int indexOffset = 1;
 
	    /**
	     * Returns the position in declaration order plus one, for example PAY gives 7 + 1 = 8.
	     */
	    public int getIndex() {   
	        return this.ordinal() + indexOffset;
	    }
	}
}
