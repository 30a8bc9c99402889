// Stands in for the remote methods of the EasyPlay server, the other side of
// com.privaria.easyplay.service.EasyPlayService: each method the app calls (directly or through its
// helper classes), told apart by name and argument count, answered from Store's data set and from
// what earlier calls stored. Answers in the codes the app's screens tell apart (registerUser 10 ok /
// 11 taken / 12 too short / 13 error, userLogin a 24-char sid or 21, userLogout 30 / 31,
// addActivityRecord 0 / 101..106, updateUserInfo 0 / 102, modifyUserPwd 1 / 0); a ServerException (the
// client turns it into its code) only where the app's wrapper reads an Integer.
package standin;

import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.easyplay.bean.rom.Activity;
import com.privaria.easyplay.bean.rom.AppPlayRecord;
import com.privaria.easyplay.bean.rom.AppType;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.Comment;
import com.privaria.easyplay.bean.rom.DownloadRecord;
import com.privaria.easyplay.bean.rom.GuessYouLike;
import com.privaria.easyplay.bean.rom.LotteryPrize;
import com.privaria.easyplay.bean.rom.News;
import com.privaria.easyplay.bean.rom.Prize;
import com.privaria.easyplay.bean.rom.Recommend;
import com.privaria.easyplay.bean.rom.RewardIntegralPlan;
import com.privaria.easyplay.bean.rom.SearchKey;
import com.privaria.easyplay.bean.rom.Supplier;
import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.rpc.ServerException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

class EasyPlayRpc {
	private static final SecureRandom random = new SecureRandom();
	private static final long DAY = 24 * 3600 * 1000L;

	/** The answer to one call; null for a method the app never calls (the client then gets null). */
	static Object answer(String method, Object[] p) {
		switch (method + "/" + (p == null ? 0 : p.length)) {
		// users, logins, points
		case "registerUser/3": return register((User) p[0]);
		case "userLogin/3": return login((String) p[0], (String) p[1]);
		case "userLogout/2": return Store.logins.values().removeIf(((String) p[0])::equals) ? "30" : "31";
		case "getUserInfo/2": return userInfo((String) p[0]);
		case "updateUserInfo/1": return updateUser((User) p[0]);
		case "modifyUserPwd/3": return modifyPwd((String) p[0], (String) p[1], (String) p[2]);
		case "updateIntegral/3": {
			User u = Store.users.get(p[0]);
			return u == null ? 0 : Store.addPoints(u, Store.reward(i(p[1])));
		}
		case "addPayIntegral/3": {
			User u = Store.users.get(p[0]);
			return u == null ? 0 : Store.addPoints(u, i(p[1]) * Store.data.pointsPerYuan);
		}
		case "getUserBuyList/2": return new ArrayList<>(Store.data.buys.getOrDefault(p[0], new ArrayList<>()));
		// games
		case "getApplication/2": return Store.app(i(p[0]));
		case "getAppByPkgName/2": return first(Store.data.apps, a -> a.getPackageName().equals(p[0]));
		case "getAppTypeList/1": return types(Store.data.appTypes, true);
		case "getRecommendTypeList/1": return types(Store.data.columns, false);
		case "getRecommend/4": {
			Store.Group g = Store.group(Store.data.columns, i(p[0]));
			if (g == null) return null;
			Recommend r = new Recommend();
			r.setBigIcon(g.bigIcon);
			r.setDescription(g.description);
			r.setApps(page(Store.apps(g), p[1], p[2]));
			return r;
		}
		case "getSupplierInfo/4": {
			Store.Group g = Store.group(Store.data.vendors, i(p[0]));
			if (g == null) return null;
			Supplier s = new Supplier();
			s.setBigIcon(g.bigIcon);
			s.setDescription(g.description);
			s.setApps(page(Store.apps(g), p[1], p[2]));
			return s;
		}
		case "getSupplierApps/2": return groupApps(Store.data.vendors, p[0], 0, Integer.MAX_VALUE);
		case "getFamousGameAppsById/4": return groupApps(Store.data.famousGames, p[0], p[1], p[2]);
		case "getTopListDIYListById/4":
		case "getDIYListById/4": return groupApps(Store.data.topLists, p[0], p[1], p[2]);
		case "getHotestApps/3": return page(sorted(Store.data.apps, hot()), p[0], p[1]);
		case "getLatestTopNList/4": return page(sorted(filter(Store.data.apps, a -> p[0] == null || p[0].equals(a.getAppTypeName())),
				Comparator.comparing(Application::getUploadTime).reversed()), p[1], p[2]);
		case "getTotalTopNListById/4": return page(sorted(ofType(p[0]), Comparator.comparing(Application::getDownloadNum).reversed()), p[1], p[2]);
		case "getWeekTopNListById/4": return page(sorted(ofType(p[0]), week()), p[1], p[2]);
		case "getAppsByKeyword/2": return filter(Store.data.apps, a -> matches(a, (String) p[0]));
		case "getDefaultSearchKeyWords/1": return new ArrayList<>(Store.data.searchKeys);
		case "getGuessYouLikeRandomList/2": return guess(i(p[0]));
		case "checkUpdate/2": return updates((List<?>) p[0]);
		// records
		case "addDownloadRecord/1": {
			DownloadRecord r = (DownloadRecord) p[0];
			Store.downloads.add(r);
			Application a = Store.app(r.getAppId());
			if (a == null) return error(404, "no game " + r.getAppId());
			a.setDownloadNum(a.getDownloadNum() + 1);
			return a.getDownloadNum();
		}
		case "addAppClickRecord/3": {
			if (Store.app(i(p[0])) == null) return error(404, "no game " + p[0]);
			Store.Click c = new Store.Click();
			c.appId = i(p[0]);
			c.userId = i(p[1]);
			c.channelId = (String) p[2];
			c.time = new Date();
			Store.clicks.add(c);
			return (int) Store.clicks.stream().filter(k -> k.appId == c.appId).count();
		}
		case "addAppPlayRecord/1": {
			Store.plays.add((AppPlayRecord) p[0]);
			return Store.plays.size();
		}
		case "addStartRecord/3": {
			if (Store.app(i(p[2])) == null) return error(404, "no game " + p[2]);
			Store.Start r = new Store.Start();
			r.userId = i(p[0]);
			r.runningTime = i(p[1]);
			r.appId = i(p[2]);
			r.time = new Date();
			Store.starts.add(r);
			return (int) Store.starts.stream().filter(k -> k.appId == r.appId).count();
		}
		case "addAppDingRecord/2": {
			Application a = Store.app(i(p[1]));
			if (a == null || !Store.likes.add(i(p[0]) + "/" + i(p[1]))) return 0;
			a.setDingNum(a.getDingNum() + 1);
			return 1;
		}
		// comments and news
		case "getAppComment/2": return comments(c -> c.getAppId().equals(i(p[0])));
		case "addComment/2": return comment((Comment) p[0]);
		case "getCommentsByUserId/2": {
			User u = Store.userById(i(p[0]));
			return u == null ? new ArrayList<>() : comments(c -> u.getUserName().equals(c.getUserName()));
		}
		case "getNews/1": return news(n -> true, 0, Integer.MAX_VALUE);
		// type 0 is all news (the feed's "all" filter)
		case "getNews/4": return news(n -> i(p[0]) == 0 || p[0].equals(n.getNewsSubType()), p[1], p[2]);
		case "getAppNews/2": return news(n -> p[0].equals(n.getAssociationId())
				&& n.getNewsSubType() != News.NewsType.ACTIVITY_NEWS.getIndex(), 0, Integer.MAX_VALUE);
		// activities, lottery, notices
		case "getActivity/2": return activity(i(p[0]));
		case "getOpenActivities/3": return activities(a -> !closed(a), p[0], p[1]);
		case "getClosedActivities/3": return activities(EasyPlayRpc::closed, p[0], p[1]);
		case "getUserAttendActivities/4": return activities(a -> Store.joins.getOrDefault(a.getId(), new ArrayList<>()).contains(p[2]), p[0], p[1]);
		case "addActivityRecord/2": return join(i(p[0]), (String) p[1]);
		case "getLotteryPrizes/1": return new ArrayList<>(Store.data.lotteryPrizes);
		case "getLotteryWinPrizes/1": return new ArrayList<>(Store.draws);
		case "getLotteryPrize/3": return draw((String) p[0], i(p[1]));
		case "getRewardIntegralPlans/1": return new ArrayList<RewardIntegralPlan>(Store.data.rewardPlans.values());
		case "getActivityNotification/2": return sorted(Store.data.notifications, Comparator.comparing(ActivityNotification::getId).reversed());
		case "getLayoutAddress/0": return Store.data.layoutAddress;
		default:
			System.err.println("standin: no remote method " + method + " with " + (p == null ? 0 : p.length) + " arguments");
			return null;
		}
	}

	private static String register(User u) {
		if (u == null || u.getUserName() == null || u.getUserPwd() == null)
			return "13";
		if (u.getUserName().length() < 6 || u.getUserPwd().length() < 6)
			return "12";
		if (Store.users.containsKey(u.getUserName()))
			return "11";
		u.setId(Store.users.values().stream().mapToInt(User::getId).max().orElse(0) + 1);
		u.setIntegralValue(Store.reward(RewardIntegralPlan.REWARD_TYPE.REGISTER.getIndex()));
		Store.users.put(u.getUserName(), u);
		return "10";
	}

	private static String login(String name, String pwd) {
		User u = Store.users.get(name);
		if (u == null || !u.getUserPwd().equals(pwd))
			return "21";
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sid = new StringBuilder();
		while (sid.length() < 24)
			sid.append(chars.charAt(random.nextInt(chars.length())));
		Store.logins.put(sid.toString(), name);
		return sid.toString();
	}

	private static User userInfo(String name) {
		User u = Store.users.get(name);
		if (u == null)
			return null;
		u = Store.copy(u);
		u.setUserPwd(null);
		return u;
	}

	private static Object updateUser(User n) {
		User u = Store.users.get(n.getUserName());
		if (u == null)
			return error(404, "no user " + n.getUserName());
		if (n.getName() != null && Store.users.values().stream().anyMatch(o -> o != u && n.getName().equals(o.getName())))
			return 102;
		if (n.getName() != null) u.setName(n.getName());
		if (n.getSex() != null) u.setSex(n.getSex());
		if (n.getAge() != null) u.setAge(n.getAge());
		if (n.getTel() != null) u.setTel(n.getTel());
		if (n.getHeadPic() != null) u.setHeadPic(n.getHeadPic());
		if (n.getUserPwd() != null) u.setUserPwd(n.getUserPwd());
		return 0;
	}

	private static int modifyPwd(String name, String pwd, String newPwd) {
		User u = Store.users.get(name);
		if (u == null || !u.getUserPwd().equals(pwd) || newPwd == null)
			return 0;
		u.setUserPwd(newPwd);
		return 1;
	}

	private static List<AppType> types(List<Store.Group> groups, boolean byTypeName) {
		List<AppType> l = new ArrayList<>();
		for (Store.Group g : groups) {
			AppType t = new AppType();
			t.setId(g.id);
			t.setTypeName(g.typeName);
			t.setListIcon(g.listIcon);
			t.setBigIcon(g.bigIcon);
			t.setAppNum(byTypeName ? filter(Store.data.apps, a -> g.typeName.equals(a.getAppTypeName())).size() : g.appIds.size());
			l.add(t);
		}
		return l;
	}

	private static List<Application> groupApps(List<Store.Group> groups, Object id, Object start, Object len) {
		Store.Group g = Store.group(groups, i(id));
		return g == null ? null : page(Store.apps(g), start, len);
	}

	/** The games of a game type; all games for an id that names no type (the screens send -1 then). */
	private static List<Application> ofType(Object typeId) {
		Store.Group g = Store.group(Store.data.appTypes, i(typeId));
		return filter(Store.data.apps, a -> g == null || g.typeName.equals(a.getAppTypeName()));
	}

	/** Hottest first: most likes and comments, then most downloads. */
	private static Comparator<Application> hot() {
		return Comparator.comparing((Application a) -> a.getDingNum() + a.getCommentNum())
				.thenComparing(Application::getDownloadNum).reversed();
	}

	/** Most downloads recorded in the last seven days first, then most downloads. */
	private static Comparator<Application> week() {
		long since = System.currentTimeMillis() - 7 * DAY;
		return Comparator.comparing((Application a) -> Store.downloads.stream().filter(r -> a.getId().equals(r.getAppId())
				&& r.getDownloadTime() != null && r.getDownloadTime().getTime() > since).count())
				.thenComparing(Application::getDownloadNum).reversed();
	}

	private static boolean matches(Application a, String key) {
		if (key == null || key.trim().isEmpty())
			return false;
		String k = key.trim().toLowerCase();
		return a.getAppName().toLowerCase().contains(k) || a.getAppTypeName().toLowerCase().contains(k)
				|| (a.getDescription() != null && a.getDescription().toLowerCase().contains(k));
	}

	/** len search words, in a random order, each with the first game it finds. */
	private static List<GuessYouLike> guess(int len) {
		List<GuessYouLike> l = new ArrayList<>();
		for (SearchKey k : Store.data.searchKeys) {
			Application a = first(Store.data.apps, x -> matches(x, k.getKeyWord()));
			if (a != null) {
				GuessYouLike g = new GuessYouLike();
				g.setKeyWord(k.getKeyWord());
				g.setRecApp(a);
				l.add(g);
			}
		}
		Collections.shuffle(l, random);
		return page(l, 0, len);
	}

	/** The served games whose package is among the given ones with a higher version code. */
	private static List<Application> updates(List<?> apps) {
		List<Application> l = new ArrayList<>();
		for (Object o : apps) {
			Application mine = (Application) o;
			Application a = first(Store.data.apps, x -> x.getPackageName().equals(mine.getPackageName()));
			int code = mine.getVersionCode() == null ? 0 : mine.getVersionCode();
			if (a != null && a.getVersionCode() > code)
				l.add(a);
		}
		return l;
	}

	private static List<Comment> comments(Predicate<Comment> p) {
		List<Comment> l = sorted(filter(Store.comments, p), Comparator.comparing(Comment::getFloorNum).reversed());
		for (Comment c : l) {
			c.setAppTotalCommentNum((int) Store.comments.stream().filter(o -> o.getAppId().equals(c.getAppId())).count());
			// the game's name and icon, as a user's comments list shows them
			c.setAppName(Store.app(c.getAppId()).getAppName());
			c.setAppIcon(Store.app(c.getAppId()).getIcon());
		}
		return l;
	}

	/** Stores a comment on the next floor of its game and a comment news item; null for an unknown game. */
	private static Comment comment(Comment c) {
		Application a = Store.app(c.getAppId());
		if (a == null)
			return null;
		int floor = (int) Store.comments.stream().filter(o -> o.getAppId().equals(a.getId())).count() + 1;
		User u = Store.users.get(c.getUserName());
		c.setFloorNum(floor);
		c.setAppTotalCommentNum(floor);
		c.setTime(new Date());
		c.setAppName(a.getAppName());
		c.setAppIcon(a.getIcon());
		if (c.getUserHeadPic() == null)
			c.setUserHeadPic(u == null || u.getHeadPic() == null ? "0" : u.getHeadPic());
		Store.comments.add(c);
		a.setCommentNum(floor);
		News n = new News();
		n.setAssociationId(a.getId());
		n.setNewsSubType(News.NewsType.GAME_COMMENT_NEWS.getIndex());
		n.setNewsTypeBrief(a.getAppName());
		n.setNewsText(c.getContent());
		n.setNewsPicName(a.getIcon());
		n.setUserName(c.getUserName());
		n.setUserNickName(u == null ? c.getUserName() : u.getName());
		n.setUserHeadPic(c.getUserHeadPic());
		n.setPublishTime(c.getTime());
		Store.data.news.add(n);
		return c;
	}

	private static List<News> news(Predicate<News> p, Object start, Object len) {
		return page(sorted(filter(Store.data.news, p), Comparator.comparing(News::getPublishTime).reversed()), start, len);
	}

	private static boolean closed(Activity a) {
		return a.getEndTime().getTime() < System.currentTimeMillis();
	}

	private static Activity activity(int id) {
		Activity a = first(Store.data.activities, x -> x.getId() == id);
		if (a != null)
			a.setClosed(closed(a));
		return a;
	}

	/** Activities, latest start first. */
	private static List<Activity> activities(Predicate<Activity> p, Object start, Object len) {
		List<Activity> l = page(sorted(filter(Store.data.activities, p), Comparator.comparing(Activity::getStartTime).reversed()), start, len);
		for (Activity a : l)
			a.setClosed(closed(a));
		return l;
	}

	/**
	 * Joins a user to an activity: 0 joined, 101 already joined, 102 joined another one less than
	 * 2 s ago, 104 over, 105 not begun, 103 full, 106 too few points for a points-consuming one.
	 */
	private static Object join(int activityId, String name) {
		Activity a = first(Store.data.activities, x -> x.getId() == activityId);
		User u = Store.users.get(name);
		if (a == null || u == null)
			return error(404, "no activity " + activityId + " or user " + name);
		List<String> joined = Store.joins.computeIfAbsent(activityId, k -> new ArrayList<>());
		long now = System.currentTimeMillis();
		if (joined.contains(name)) return 101;
		if (now - Store.lastJoin.getOrDefault(name, 0L) < 2000) return 102;
		if (closed(a)) return 104;
		if (a.getStartTime().getTime() > now) return 105;
		if (a.getMaxPersonNum() != null && a.getAttendPersonNum() >= a.getMaxPersonNum()) return 103;
		int cost = a.getActivityType() == Activity.CONSUME_ACTIVITY && a.getConsumeIntegral() != null ? a.getConsumeIntegral() : 0;
		if (Store.points(u) < cost) return 106;
		Store.addPoints(u, (a.getRewardIntegral() == null ? 0 : a.getRewardIntegral()) - cost);
		joined.add(name);
		Store.lastJoin.put(name, now);
		a.setAttendPersonNum(a.getAttendPersonNum() + 1);
		return 0;
	}

	/**
	 * A lottery draw of the given LOTTERY_TYPE: takes its points (50 or 150), draws one prize of that
	 * pool, gives its points and records a win; null for an unknown user or type or too few points.
	 */
	private static Prize draw(String name, int type) {
		int cost = type == LotteryPrize.LOTTERY_TYPE.CONSUM50POINTS.getIndex() ? 50
				: type == LotteryPrize.LOTTERY_TYPE.CONSUM150POINTS.getIndex() ? 150 : 0;
		User u = Store.users.get(name);
		List<Prize> pool = filter(Store.data.lotteryPrizes, x -> x.getConsumptionPoints() == cost);
		if (u == null || pool.isEmpty() || Store.points(u) < cost)
			return null;
		Prize won = Store.copy(pool.get(random.nextInt(pool.size())));
		won.setUserName(name);
		won.setWinnTime(new Date());
		Store.addPoints(u, won.getIntegralValue() - cost);
		if (!"none".equals(won.getPrizeType()))
			Store.draws.add(0, won);
		return won;
	}

	static ServerException error(int code, String message) {
		ServerException e = new ServerException();
		e.setErrCode(code);
		e.setErrMsg(message);
		return e;
	}

	static int i(Object o) {
		return o == null ? 0 : ((Number) o).intValue();
	}

	/** Items start..start+len of a list, as a plain ArrayList (the client's XStream allows no other list class). */
	static <T> List<T> page(List<T> l, Object start, Object len) {
		int from = Math.max(0, Math.min(i(start), l.size()));
		return new ArrayList<>(l.subList(from, (int) Math.max(from, Math.min((long) from + i(len), l.size()))));
	}

	static <T> List<T> filter(List<T> l, Predicate<T> p) {
		List<T> r = new ArrayList<>();
		for (T t : l)
			if (p.test(t))
				r.add(t);
		return r;
	}

	static <T> T first(List<T> l, Predicate<T> p) {
		List<T> r = filter(l, p);
		return r.isEmpty() ? null : r.get(0);
	}

	static <T> List<T> sorted(List<T> l, Comparator<? super T> c) {
		List<T> r = new ArrayList<>(l);
		r.sort(c);
		return r;
	}
}
