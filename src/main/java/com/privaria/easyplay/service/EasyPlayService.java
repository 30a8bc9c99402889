/*
 * Client-side facade that turns each Java method into a named remote call over a shared XMPP
 * transport, packing arguments into a positional Object array and casting the reply to the
 * expected type. A single instance is handed out by the two static factories, which build a new
 * one when none exists or the transport reports it is disconnected. Because both the transport and
 * the channel live in static fields, every reference to any instance talks through the most
 * recently created transport. Login stores a session id in JabberRPC for later calls, so userLogin
 * should run before calls that depend on a logged-in session.
 */
package com.privaria.easyplay.service;

import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.easyplay.bean.rom.Activity;
import com.privaria.easyplay.bean.rom.Advertisement;
import com.privaria.easyplay.bean.rom.AppPlayRecord;
import com.privaria.easyplay.bean.rom.AppType;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.Comment;
import com.privaria.easyplay.bean.rom.DownloadRecord;
import com.privaria.easyplay.bean.rom.FamousGame;
import com.privaria.easyplay.bean.rom.GuessYouLike;
import com.privaria.easyplay.bean.rom.News;
import com.privaria.easyplay.bean.rom.Picture;
import com.privaria.easyplay.bean.rom.Prize;
import com.privaria.easyplay.bean.rom.Recommend;
import com.privaria.easyplay.bean.rom.RewardIntegralPlan;
import com.privaria.easyplay.bean.rom.SearchKey;
import com.privaria.easyplay.bean.rom.ShutterContent;
import com.privaria.easyplay.bean.rom.Supplier;
import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.bean.rom.UserBuyItem;
import com.privaria.easyplay.rpc.ServerException;
import com.privaria.xmpp.JabberRPC;
import com.privaria.xmpp.XMPPTransportSE;

import java.util.HashMap;
import java.util.List;

/**
 * 服务器调用API，包括获取服务器的应用信息，或者保存应用信息到服务器
 */
public class EasyPlayService {

	public static final String WEB_ADDRESS = "http://server.example/EasyPlay/pic1.5/"; 
	public static final String  SERVER_ADDRESS = "server.example";
	
	/**
	 * Mutable static channel id; each constructor call overwrites it, and the no-argument factory
	 * refuses to build an instance when it is the empty string.
	 */
	public static String channel = "645003";
	/**
	 * Version tag that many calls append as their final argument, so the argument count differs
	 * from the calls that omit it.
	 */
	public static final String VER_CODE = "rom";
	public static final String VER = "rom";
	/**
	 * Static, so it is shared by every instance; each constructor replaces it, which moves all
	 * existing instances onto the new connection at once.
	 */
	private static XMPPTransportSE transport;
	/**
	 * Declared volatile so the unsynchronized first check in the factories sees a fully built
	 * instance written by another thread.
	 */
	private volatile static EasyPlayService easyPlayService;
	/**
	 * Private so instances come only from the factories, which hold the class lock while calling
	 * it.
	 */
	private EasyPlayService(String channelId) throws Exception{
		try {
			// Set before the transport is built, so the channel changes even if transport creation
			// then fails.
			channel = channelId;
			transport = new XMPPTransportSE();
		} catch (Exception e) {
			// Any failure from building the transport is rethrown wrapped in a plain Exception,
			// keeping the original as its cause.
			throw new Exception(e);
		}
	}
	
	/**
	 *使用当前渠道号获取实例，连接断开时重新创建
	 *@return 
	 *@throws Exception
	 **/
	public static EasyPlayService getEasyPlayService() throws Exception {
		
		// Guards against building a connection with an empty channel; the default value is
		// non-empty, so this fires only after the channel was set to an empty string.
		if (channel.equals("")) {
			ServerException ex = new ServerException();
			ex.setErrMsg("channel id is null,please use getEasyPlayService(String channelId) to create connection");
			throw ex;
		}
		// The null check runs first, so transport is not read before any instance exists; a
		// dropped connection also triggers a rebuild.
		if (easyPlayService == null || !transport.isConnected()) {
			synchronized (EasyPlayService.class) {
				// Repeated under the lock so that two threads that both saw a missing or
				// disconnected instance create only one replacement.
				if (easyPlayService == null || !transport.isConnected())
					easyPlayService = new EasyPlayService(channel);
			}
		}
		// May return an instance created earlier with a different channel if another thread
		// rebuilt it in between.
		return easyPlayService;
	}
	
	/**
	 *使用指定的渠道号获取实例
	 *@return 
	 *@throws Exception
	 **/
	public static EasyPlayService getEasyPlayService(String channelId) throws Exception {
		// The given channelId is used only when a new instance is built; if a connected instance
		// exists it is returned unchanged and its channel is kept.
		if (easyPlayService == null || !transport.isConnected()) {
			synchronized (EasyPlayService.class) {
				if (easyPlayService == null || !transport.isConnected()){
					easyPlayService = new EasyPlayService(channelId);
				} 
			}
		}
		return easyPlayService;
	}
	/**
	 * 获取用户jid
	 */
	public String getJid() { 
		// Reads the id from the shared transport; registerUser, userLogin and userLogout send it
		// with their arguments.
		return transport.getJid(); 
	}
	
	public Activity getActivity(Integer activityId){

		// Arguments are positional, so their order here must match what the remote getActivity
		// expects.
		Object parameters[] = { activityId,VER_CODE};
		Object result = transport.call("getActivity", parameters);
		return (Activity)result;

	}
	
	/**
	 * 注册用户
	 * @param user
	 * @return
	 */
	public String registerUser(User user) {
		// Sends the user object together with the current connection jid and the version tag.
		Object parameters[] = { user, getJid(),VER_CODE };
		Object result = transport.call("registerUser", parameters);
		return (String) result;

	} 

	/**
	 * 用户登录
	 * @param username
	 * @param password
	 * @return
	 */
	public String userLogin(String username, String password) {
		// No version tag is sent here, unlike registerUser.
		Object parameters[] = { username, password, getJid() };
		String rst = (String)transport.call("userLogin", parameters);
		// Only a reply of exactly 24 characters is taken as a session id; any other reply is
		// returned to the caller unchanged.
		if(rst.length() == 24){
			// JabberRPC.sid is static, so the stored session applies to every later call made
			// through the transport.
			JabberRPC.sid = rst; //保存登陆后的sid;
		}
		return rst;
	}
	
	public String userLogout(String usermail) {
		// Passes the mail address and the current jid.
		Object parameters[] = { usermail, getJid() };
		Object result = transport.call("userLogout", parameters);
		return (String) result;
	}
	
	/**
	 * 专题抽奖
	 * @param activityId
	 * @param userName 用户名
	 * @return
	 */
	public int addActivityRecord(Integer activityId,String userName) {
		Object parameters[] = { activityId,userName };
		Object result = transport.call("addActivityRecord", parameters);
		// The reply is cast to Integer and unboxed to int, so the remote side must return an
		// Integer.
		return (Integer) result;
	}
	
	/**
	 * 获取广告栏应用信息
	 * @param app_type
	 * @return
	 */
	public List<Advertisement> getAdvers(String app_type) {
		Object parameters[] = { app_type };
		Object result = transport.call("getAdvers", parameters);
		// The cast is unchecked; because of generic erasure a reply whose elements are not
		// Advertisement fails only when the caller reads an element.
		return (List<Advertisement>) result;
	}
	
	/**
	 * 获取最新排行榜列表中的应用列表
	 * @param app_type
	 * @return
	 */
	public List<Application> getLatestTopNList(String app_type, int startIndex,
			int len) {
		// startIndex and len are forwarded as given, for example 0 and 20 request the first page
		// of twenty entries.
		Object parameters[] = { app_type, startIndex, len, VER_CODE};
		Object result = transport.call("getLatestTopNList", parameters);
		return (List<Application>) result;
	}

	/**
	 * 获取总排行版
	 * @param app_type
	 * @param startIndex
	 * @param len
	 * @return
	 */
	public List<Application> getTotalTopNList(String app_type, int startIndex,
			int len) {
		Object parameters[] = { app_type, startIndex, len, VER_CODE};
		Object result = transport.call("getTotalTopNList", parameters);
		return (List<Application>) result;
	}
	
	/**
	 * 获取分类排行榜
	 * @param toplistId
	 * @param startIndex
	 * @param len
	 * @return 按总下载排行  List(Application)
	 */
	public List<Application> getTotalTopNListById(Integer toplistId,
			int startIndex, int len) {
		// Takes a numeric list id instead of an app type string, otherwise built like
		// getTotalTopNList.
		Object parameters[] = { toplistId, startIndex, len,VER_CODE};
		Object result = transport.call("getTotalTopNListById", parameters);
		return (List<Application>) result;
	}	

	/**
	 * 获取日排行榜列表中的应用列表
	 * @param app_type
	 * @param startIndex
	 * @param len
	 * @return
	 */
	public List<Application> getDayTopNList(String app_type, int startIndex,
			int len) {
		// Same argument layout as the latest, total and week lists; only the remote method name
		// differs.
		Object parameters[] = { app_type, startIndex, len,VER_CODE  };
		Object result = transport.call("getDayTopNList", parameters);
		return (List<Application>) result;
	}

	/**
	 * 获取周排行榜列表中的应用
	 * @param app_type
	 * @param startIndex
	 * @param len
	 * @return
	 */
	public List<Application> getWeekTopNList(String app_type, int startIndex,
			int len) {
		Object parameters[] = { app_type, startIndex, len,VER_CODE };
		Object result = transport.call("getWeekTopNList", parameters);
		return (List<Application>) result;
	}
	
	/**
	 * Weekly list selected by numeric list id, the counterpart of getTotalTopNListById.
	 */
	public List<Application> getWeekTopNListById(Integer toplistId,
			int startIndex, int len) {
		Object parameters[] = { toplistId, startIndex, len,VER_CODE };
		Object result = transport.call("getWeekTopNListById", parameters);
		return (List<Application>) result;
	}	

	/**
	 * 返回应用类型列表
	 * @return
	 */
	public List<AppType> getAppTypeList()
	{
		// The only argument is the version tag.
		Object paramters[] = {VER_CODE};
		Object result =  transport.call("getAppTypeList", paramters);
		return (List<AppType>) result;
	}
	
	/**
	 * 获取猜你喜欢
	 * @return
	 */
	public List<GuessYouLike> getGuessYouLikeRandomList()
	{
		Object paramters[] = {VER_CODE};
		// Sends only the version tag; the overload taking len sends the count first and calls the
		// same remote method.
		Object result = transport.call("getGuessYouLikeRandomList", paramters);
		return (List<GuessYouLike>) result;
	}
	
	/**
	 * 获取所有的猜你喜欢的列表
	 * @param startIndex
	 * @param len
	 * @return
	 */
	public List<GuessYouLike> getGuessYouLikeList(Integer startIndex, Integer len)
	{
		// Paging arguments are sent without the version tag.
		Object paramters[] = {startIndex, len};
		Object result = transport.call("getGuessYouLikeList", paramters);
		return (List<GuessYouLike>) result;
	}
	
	/**
	 * 添加应用下载记录
	 * @param record
	 * @return
	 */
	public int addDownloadRecord(DownloadRecord record){
		Object paramters[] = { record };
		Object result = transport.call("addDownloadRecord", paramters);
		// Parsing the reply's text accepts either a numeric or a string reply, for example "1"
		// becomes 1; a non-numeric reply throws NumberFormatException.
		return Integer.parseInt(result.toString());
	}
	
	/**
	 * 保存运行时间等信息
	 * @param appPlayRecord
	 * @return
	 */
	public int addAppPlayRecord(AppPlayRecord appPlayRecord){

		Object paramteres[] = { appPlayRecord };
		Object result = transport.call("addAppPlayRecord", paramteres);
		// Converts the reply the same way as addDownloadRecord.
		return Integer.parseInt(result.toString());
	}
	
	/**
	 * 保存点击详情、下载、更新等信息
	 * @param appId
	 * @param userId
	 * @param channelId
	 */
	public int addAppClickRecord(int appId,int userId,String channelId){
		
		// The channel id is passed explicitly here rather than read from the static channel field.
		Object parameters[] = {appId,userId,channelId};
		Object result = transport.call("addAppClickRecord", parameters);
		// Same text-to-int conversion as the other record-saving calls.
		return Integer.parseInt(result.toString());
	}
	
	/**
	 * 获取应用的截图地址
	 * @param app_id
	 * @return
	 */
	public List<Picture> getPicsByAppId(int app_id) {
		// The app id is the only argument.
		Object parameters[] = { app_id };
		Object result = transport.call("getPicsByAppId", parameters);
		return (List<Picture>) result;
	}
	
	
	
	/**
	 * 获取广告瀑布流应用信息
	 * @param startIndex
	 * @param len
	 * @return
	 */
	public List<Application> getAppAdvertisements(int startIndex, int len) {
		// Only paging arguments are sent.
		Object parameters[] = {	startIndex, len};
		Object result = transport.call("getAppAdvertisements", parameters);
		return (List<Application>) result;
	}
	
	/**
	 * 通过关键词，模糊查询应用内容
	 * @param key
	 * @return
	 */
	public List<Application> getAppsByKeyword(String key) {
		// The keyword is passed as typed, with the version tag appended.
		Object parameters[] = { key,VER_CODE };
		Object result = transport.call("getAppsByKeyword",
				parameters);
		return (List<Application>) result;
	}

	/**
	 * 获取界面的广告
	 * @param startIndex
	 * @param len
	 * @return
	 */
	public List<Advertisement> getAdvertisementsApps(int startIndex,
			int len) {
		// Unlike getAdvers, this pages by start index and length instead of app type.
		Object parameters[] = {	startIndex, len };
		Object result = transport.call("getAdvertisementsApps",
				parameters);
		return (List<Advertisement>) result;
	}
	
	/**
	 * 通过ID获取应用
	 * @param id
	 * @return
	 */
	public Application getApplication(int id) {
		// Returns a single Application, or whatever the transport yields for an unknown id, cast
		// directly.
		Object parameters[] = {id,VER_CODE};
		Object result = transport.call("getApplication",
				parameters);
		return (Application) result;
	}
	
	

	
	/**
	 * 获取缺省的搜索关键词
	 * @return
	 */
	public List<SearchKey> getDefaultSearchKeyWords()
	{
		Object parameters[] = {VER_CODE};
		Object result = transport.call("getDefaultSearchKeyWords",
				parameters);
		return (List<SearchKey>) result;
	}
	
	/**
	 * 获取搜索关键词
	 * @param comparedays
	 * @param keyNum
	 * @return
	 */
	public List<SearchKey> getSearchKeyWords(int comparedays, int keyNum)
	{
		// Both numbers are forwarded unchanged with no version tag.
		Object parameters[] = {comparedays, keyNum};
		Object result = transport.call("getSearchKeyWords",
				parameters);
		return (List<SearchKey>) result;
	}
	
	/**
	 * 获取推荐
	 * @param typeId
	 * @param startIndex
	 * @param len
	 * @return
	 */
	public Recommend getRecommend(Integer typeId, int startIndex, int len)
	{
		// Returns one Recommend object rather than a list, though it takes paging arguments.
		Object parameters[] = {typeId, startIndex, len,VER_CODE};
		Object result = transport.call("getRecommend",
				parameters);
		return (Recommend) result;
	}

	/**
	 * 获取推荐的类型列表
	 * @return
	 */
	public List<AppType> getRecommendTypeList()
	{
		// Lists types for the recommend screen, separate from getAppTypeList.
		Object parameters[] = {VER_CODE};
		Object result = transport.call("getRecommendTypeList",
				parameters);
		return (List<AppType>) result;
	}
	


	/**
	 * 获取应用厂商
	 * @return
	 */
	public List<Supplier> getSuppliers() {
		// Only the version tag is sent.
		Object parameters[] = {VER_CODE};
		Object result = transport.call("getSuppliers",
				parameters);
		return (List<Supplier>) result;
	}

	/**
	 * 获取服务器配置版本
	 * @param pageId
	 * @return
	 */
	public int getPageVersion(int pageId) {
		Object parameters[] = {pageId};
		Object result = transport.call("getPageVersion",
				parameters);
		// Unboxes the Integer reply to int.
		return (Integer) result;
	}
	
	/***
	 * 检查appList是否存在
	 * @param pkAppsMap
	 * @return HashMap<String, Boolean>
	 */
	public HashMap<String, Boolean> isAppsInclude(HashMap<String,Boolean> pkAppsMap){
		
		// The whole map is sent as one argument and the server's map is returned as the result.
		Object parameters[] = {pkAppsMap};
		Object result = transport.call("isAppsInclude", parameters);
		
		return (HashMap<String, Boolean>)result;
	}
	
	/**
	 * 检查app是否存在
	 * @param pkname 应用的包名
	 * @return 
	 */
	public boolean isAppInclude(String pkname){
		
		Object parameters[] = {pkname};
		Object result = transport.call("isAppInclude", parameters);
		// The reply is unboxed from Boolean, so the remote side must return a Boolean.
		return (Boolean)result;
	}
    
    /**
     * 获取用户信息
     * 
     * @return
     */
    public User getUserInfo(String userName)
    {
    	// Looks the user up by name with the version tag.
    	Object parameters[] = {userName,VER_CODE};
    	Object result = transport.call("getUserInfo", parameters);
    	return (User)result;
    }
    
    
    public int updateUserInfo(User user){
    	// The whole user object is sent with no version tag.
    	Object parameters[] = {user};
    	Object result = transport.call("updateUserInfo", parameters);
    	return (Integer)result;
    }
    
    public List<Activity> getUserAttendActivities(Integer startIndex,Integer len,String userName){
    	
    	// Paging arguments come before the user name here.
    	Object parameters[] = {startIndex,len,userName,VER_CODE};
    	Object result = transport.call("getUserAttendActivities", parameters);
    	return (List<Activity>)result;

    }
    
    public List<Prize> getLotteryPrizes(){
    	// Lists the prizes available in the lottery.
    	Object parameters[] = {VER_CODE};
    	Object result = transport.call("getLotteryPrizes", parameters);
    	return (List<Prize>)result;

    }
    
    public List<Prize> getLotteryWinPrizes(){
    	// Same argument as getLotteryPrizes but a different remote method.
    	Object parameters[] = {VER_CODE};
    	Object result = transport.call("getLotteryWinPrizes", parameters);
    	return (List<Prize>)result;
    }
    
    /**
     * 更新用户积分
     * @param userName
     * @param reward_type
     * @return
     */
    public int updateIntegral(String userName, int reward_type) {
		// reward_type is forwarded as an int between the user name and the version tag.
		Object parameters[] = { userName, reward_type,VER_CODE};
		Object result = transport.call("updateIntegral", parameters);
		return (Integer) result;
	}
    
    /**
     * 积分抽奖
     * @param userName
     * @param integralConsume 消耗的积分
     * @return
     */
    public Prize getLotteryPrize(String userName, int integralConsume){
    	// Sends the points to spend and returns the Prize the server picks.
    	Object parameters[] = { userName, integralConsume,VER_CODE };
		Object result = transport.call("getLotteryPrize", parameters);
		return (Prize) result;
    }
    
    /**
     * 获取奖励积分项列表
     * @return
     */
    public List<RewardIntegralPlan> getRewardIntegralPlans(){
    	// Only the version tag is sent.
    	Object parameters[] = { VER_CODE };
		Object result = transport.call("getRewardIntegralPlans", parameters);
		return (List<RewardIntegralPlan>) result;
    }
    
    
    /**
     * 获取新浪用户信息
     * 
     * @param sinaWeiboId
     * @return
     */
    public User getUserBySinaWeiboId(String sinaWeiboId) {
		// Looks up a user by the external account id alone.
		Object parameters[] = { sinaWeiboId };
		Object result = transport.call("getUserBySinaWeiboId", parameters);
		return (User) result;
	}

    /**
     * 获取腾讯用户信息
     * 
     * @param tencentWeiboId
     * @return
     */
    public User getUserByTencentWeiboId(String tencentWeiboId) {
		// Same shape as the Sina lookup, with a different remote method.
		Object parameters[] = { tencentWeiboId };
		Object result = transport.call("getUserByTencentWeiboId", parameters);
		return (User) result;
	}
    
    /**
     * 分享次数累加
     * 
     * @param appId
     * @param activityId
     * @return
     */
    public int addSharedNum(Integer appId, Integer activityId) {
		// Both ids are sent as given and may be null, since they are boxed Integers.
		Object parameters[] = { appId, activityId };
		Object result = transport.call("addSharedNum", parameters);
		return (Integer) result;
	}
    
    /**
     * 获取某个应用的所有评论
     * @param appId
     * @return List<Comment>
     */
    public List<Comment> getAppComment(Integer appId){
    	// Fetches every comment for one app; there are no paging arguments.
    	Object parameters[] = { appId,VER_CODE };
		Object result = transport.call("getAppComment", parameters);
		return (List<Comment>) result;
    }
    
    /**
     * 添加评论
     * @param comment
     * @return
     */
    public Comment addComment(Comment comment){
    	// Returns the Comment object sent back by the server, not the one passed in.
    	Object parameters[] = { comment,VER_CODE };
		Object result = transport.call("addComment", parameters);
		return (Comment) result;
    }
    
    
    /**
     * 获取某个应用的所有资讯 
     * @param appId
     * @return List<News>
     */
    public List<News> getAppNews(Integer appId){
    	// Same shape as getAppComment, returning news items.
    	Object parameters[] = { appId,VER_CODE };
		Object result = transport.call("getAppNews", parameters);
		return (List<News>) result;
    }
    
    
    /**
     * 获取所有开启的活动列表
     * @param startIndex
     * @param len
     * @return
     */
    public List<Activity> getOpenActivities(Integer startIndex,Integer len){
    	// Paging arguments come first, then the version tag.
    	Object parameters[] = { startIndex,len,VER_CODE };
		Object result = transport.call("getOpenActivities", parameters);
		return (List<Activity>) result;
    }
    
    
    /**
     * 获取所有关闭的活动列表
     */
    public List<Activity> getClosedActivities(Integer startIndex,Integer len){
    	// Mirrors getOpenActivities with a different remote method name.
    	Object parameters[] = { startIndex,len,VER_CODE };
		Object result = transport.call("getClosedActivities", parameters);
		return (List<Activity>) result;
    }
    
    /**
     * 修改用户密码
     * @param userName
     * @param pwd 用户输入的原密码
     * @param newPwd 新密码
     * @return
     */
    public Integer modifyUserPwd(String userName, String pwd, String newPwd) {
		// Sends the old and new passwords together with the user name and returns the server's
		// Integer code.
		Object parameters[] = { userName, pwd, newPwd };
		Object result = transport.call("modifyUserPwd", parameters);
		return (Integer) result;
	}
    
    /**
     * 用户点赞
     * @param userId
     * @param appId
     * @return
     */
     public int addAppDingRecord(Integer userId, Integer appId) {
		// User id comes before the app id.
		Object parameters[] = { userId, appId };
		Object result = transport.call("addAppDingRecord", parameters);
		return (Integer) result;
	}
     
     /**
      * 获取消息资讯
      * @return
      */
	public List<News> getNews() {
		// Both getNews overloads call the same remote name; this one sends only the version tag,
		// the other adds type and paging arguments first.
		Object parameters[] = { VER_CODE };
		Object result = transport.call("getNews", parameters);
		return (List<News>) result;
	}
	
	/**
	 * 获取消息资讯列表
	 * @param typeId 消息的类型ID
	 * @param startIndex 开始下标
	 * @param len 每次获取的消息长度
	 * @return
	 */
	public List<News> getNews(Integer typeId, Integer startIndex, Integer len) {
		// typeId selects the news type and startIndex and len page through it.
		Object parameters[] = { typeId, startIndex, len,VER_CODE };
		Object result = transport.call("getNews", parameters);
		return (List<News>) result;
	}
	 
	/**
	 * 获取手游精选某一类型的应用
	 * @param typeId 表示FamousGameType的ID
	 * @return
	 */
	public List<FamousGame> getAppsByFamousGameTypeId(Integer typeId) {
		// Sends the type id and version tag.
		Object parameters[] = { typeId,VER_CODE };
		Object result = transport.call("getAppsByFamousGameTypeId", parameters);
		return (List<FamousGame>) result;
	}
	
	/***
	 * 获取推荐应用信息
	 * @param app_type
	 * @param startIndex
	 * @param len
	 * @return
	 */
	public List<Application> getAdviseApps(String app_type, int startIndex,
			int len) {
		// Same argument order as the ranking-list calls.
		Object parameters[] = { app_type,startIndex, len, VER_CODE };
		Object result = transport.call("getAdviseApps", parameters);
		return (List<Application>) result;
	}
	 
	 /**
	  * 获取广告栏广告列表
	  * @return
	  */
	public List<Advertisement> getAdvertisements() {
		
		// Differs from getAdvers and getAdvertisementsApps by sending only the version tag.
		Object parameters[] = { VER_CODE };
		Object result = transport.call("getAdvertisements", parameters);
		return (List<Advertisement>) result;
	}
	
	/***
	 * 获取活动列表
	 * @return
	 */
	public List<Activity> getActivities() {
		// Returns every activity without paging.
		Object parameters[] = { VER_CODE };
		Object result = transport.call("getActivities", parameters);
		return (List<Activity>) result;
	}
	
	
	public String getLayoutAddress(){
		
		// Passes null instead of an argument array; the reply is cast to String.
		Object result = transport.call("getLayoutAddress", null);
		return(String)result;
	}
	
	public String getUpdateAddress(){
		
		// Same no-argument form as getLayoutAddress.
		Object result = transport.call("getUpdateAddress", null);
		return (String)result;
	}
	
	
	public List<ActivityNotification> getActivityNotification(){
		// Both overloads call the same remote name; this one omits the user.
		Object parameters[] = { VER_CODE };
		Object result = transport.call("getActivityNotification", parameters);
		return (List<ActivityNotification>)result;
	}


	public List<ActivityNotification> getActivityNotification(String user) {
		// Sends the user before the version tag.
		Object parameters[] = { user, VER_CODE };
		Object result = transport.call("getActivityNotification", parameters);
		return (List<ActivityNotification>)result;
	}
	
	
	/**
	 * 获取应用厂商的应用列表
	 * @param supplierId
	 * @return
	 */
	public List<Application> getSupplierApps(int supplierId)
	{
		// Supplier id is forwarded as an int.
		Object parameters[] = {supplierId ,VER_CODE};
		Object result = transport.call("getSupplierApps", parameters);
		return (List<Application>) result;
	}

	public List<Comment> getCommentsByUserId(Integer userId) {
		// Same shape as getAppComment but keyed by user id.
		Object parameters[] = {userId ,VER_CODE};
		Object result = transport.call("getCommentsByUserId", parameters);
		return (List<Comment>) result;
	}
	
	/***
	 * 获取摇一摇初始应用列表
	 * @return List(ShutterContent)
	 */

	public List<ShutterContent> getShutterContent(){
		// Only the version tag is sent.
		Object parameters[] = {VER_CODE};
		Object result = transport.call("getShutterContent", parameters);
		return (List<ShutterContent>) result;
		
	}
	
	/**
	 * @param len：获取猜你喜欢的个数
	 * @return 返回猜你喜欢列表
	 */
	public List<GuessYouLike> getGuessYouLikeRandomList(Integer len){
		// Sends len before the version tag, unlike the no-argument overload.
		Object parameters[] = {len,VER_CODE};
		Object result = transport.call("getGuessYouLikeRandomList", parameters);
		return (List<GuessYouLike>) result;
		
	}

	public Application getAppByPkgName(String pkgName) {
		// Looks an application up by its package name.
		Object parameters[] = {pkgName,VER_CODE};
		Object result = transport.call("getAppByPkgName", parameters);
		return (Application) result;
	}

	public Supplier getSupplierInfo(int supplierId, int startIndex, int len) {
		// Returns a single Supplier while also taking paging arguments.
		Object parameters[] = {supplierId,startIndex,len,VER_CODE};
		Object result = transport.call("getSupplierInfo", parameters);
		return (Supplier) result;
	}

	public List<Application> getFamousGameAppsById(Integer typeId, int startIndex,
			int len) {
		// Same layout as the other id-plus-paging list calls.
		Object parameters[] = {typeId,startIndex,len,VER_CODE};
		Object result = transport.call("getFamousGameAppsById", parameters);
		return (List<Application>) result;
	}
	
	
	/**
	 * 返回SDK的版本号
	 * @return String
	 */

	public String getSDKVersion(){
		
		// Returned locally; no remote call is made.
		return "1.7.1";
	}
	
	/**
	 * 获取用户评过的论数目
	 * @return 返回用户评的论数目
	 * @param userName 用户名
	 */
	public Integer getUserCommentNum(String userName){
		// Only the user name is sent.
		Object parameters[] = {userName};
		Object result = transport.call("getUserCommentNum", parameters);
		return (Integer) result;
		
	}
	
	/**
     * 获取DIY榜单内容
     * @param toplistName 榜单名称
     * @return List(Application)
     */
    public List<Application> getTopListDIYList(String toplistName){
    	// Selects the list by its name rather than an id.
    	Object parameters[] = {toplistName,VER_CODE};
		Object result = transport.call("getTopListDIYList", parameters);
		return (List<Application>) result;
    }
    
    /**
     * 获取玩家的所有礼品列表
     * @param userName 用户名
     * @return List(UserBuyItem)
     */
    public List<UserBuyItem> getUserBuyList(String userName){
    	// Only the user name and version tag are sent.
    	Object parameters[] = {userName,VER_CODE};
		Object result = transport.call("getUserBuyList", parameters);
		return (List<UserBuyItem>) result;
    }
    
    /**
     * 充值积分
     * @param userName 用户名
     * @param rechargeValue 充值的现金额度
     * @return Integer 
     */
    public Integer addPayIntegral(String userName,Integer rechargeValue){
    	// The recharge amount is forwarded unchanged and the server's Integer is returned.
    	Object parameters[] = {userName,rechargeValue,VER_CODE};
		Object result = transport.call("addPayIntegral", parameters);
		return (Integer) result;
    }

    
    /**
    * 获取服务器的最热内容
    * @param startIndex 起始位置
    * @param len 每次获取的应用的个数
    * @return List(Application)
    */
    public List<Application> getHotestApps(int startIndex, int len){
    	// Paging arguments followed by the version tag.
    	Object parameters[] = {startIndex,len,VER_CODE};
    	Object result = transport.call("getHotestApps", parameters);
    	return (List<Application>) result;
    }
    
    
    /**
     * 获取分类DIY榜单
     * @param toplistId
     * @param startIndex
     * @param len
     * @return 按总下载排行  List(Application)
     */
	public List<Application> getTopListDIYListById(Integer toplistId,
			int startIndex, int len) {
		// Id-based counterpart of getTopListDIYList, with paging.
		Object parameters[] = { toplistId, startIndex, len,VER_CODE};
		Object result = transport.call("getTopListDIYListById", parameters);
		return (List<Application>) result;
	}
	
    
    /**
     * 添加应用启动记录
     * @param userId
     * @param runningTime
     * @param appId
     * @return
     */
	public int addStartRecord(Integer userId,Integer runningTime,Integer appId) {
		// Argument order is user, running time, then app, which must match the remote side.
		Object parameters[] = { userId,runningTime,appId};
		Object result = transport.call("addStartRecord", parameters);
		return (Integer)result;
	}
	
	
	/** 
	 * 获取DIY榜单应用的分包列表
	 * @param appId 为DIY榜单的应用ID
	 * @return
	 */
	public List<Application> getAppPkgs(Integer appId){
		// Sends the app id with the version tag and returns a list of applications.
		Object parameters[] = {appId,VER_CODE};
		Object result = transport.call("getAppPkgs", parameters);
		return (List<Application>) result;
	}
	
	/**
	 * 加入专题活动
	 * @param userName 
	 * @param tel 该号码为中奖后取奖的号码
	 * @param activityId
	 * @return
	 */
	public Integer addSpecialActivity(String userName, String tel, Integer activityId){
		// The phone number is sent along with the user and activity ids, with no version tag.
		Object parameters[] = {userName, tel, activityId};
		Object result = transport.call("addSpecialActivity",parameters);
		return (Integer)result;
	}
	
	/**
	 * 检查应用更新
	 * @param apps
	 * @return
	 */
	public List<Application> checkUpdate(List<Application> apps){
		// The caller's whole list is sent as one argument and the server's list is returned.
		Object parameters[] = {apps,VER_CODE};
		Object result = transport.call("checkUpdate",parameters);
		return (List<Application>)result;
	}
		
	/**
	 * 获取DIY榜的列表项
	 * @param diyId DIY列表ID
	 * @param startIndex
	 * @param len
	 * @return List
	 */
	public List<Application> getDIYListById(Integer diyId, Integer startIndex, Integer len){
		// Paging arguments follow the list id.
		Object parameters[] = {diyId,startIndex,len,VER_CODE};
		Object result = transport.call("getDIYListById",parameters);
		return (List<Application>)result;
	}
	
	/***
	 * 获取摇一摇初始应用列表
	 * @return List(ShutterContent)
	 */

	public List<ShutterContent> getShutterGameContent(){
		// Calls a separate remote name from getShutterContent even though both return
		// ShutterContent lists.
		Object parameters[] = {VER_CODE};
		Object result = transport.call("getShutterGameContent", parameters);
		return (List<ShutterContent>) result;
		
	}

}
