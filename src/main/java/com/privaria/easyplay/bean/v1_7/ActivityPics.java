/*
 * Holds one picture record tied to an activity: the activity id, a local picture id, a description
 * and a prize id, each behind a getter and setter with no checks or conversions.
 */
package com.privaria.easyplay.bean.v1_7;

public class ActivityPics {

	private Integer activityId;
	
	private Integer localPicId;
	
	private String description;
	
	private Integer prizeId;

	public Integer getActivityId() {
		return activityId;
	}

	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}

	public Integer getLocalPicId() {
		return localPicId;
	}

	public void setLocalPicId(Integer localPicId) {
		this.localPicId = localPicId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getPrizeId() {
		return prizeId;
	}

	public void setPrizeId(Integer prizeId) {
		this.prizeId = prizeId;
	}
	
	
}
