// Stands in for the EasyPlay server's database: the data set of stubs/standin-data.json (games, types,
// columns, vendors, top lists, search words, news, activities and who joined them, prizes, points rules,
// link pages, users)
// and what the calls store while the stand-in runs (users and passwords, logins, comments, likes,
// points, download/click/play/start records, activity joins, lottery draws, pushed notices).
// Shared by every stand-in handler (XMPP and HTTP): lock on Store.class around each use.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.easyplay.bean.rom.Activity;
import com.privaria.easyplay.bean.rom.AppPlayRecord;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.Comment;
import com.privaria.easyplay.bean.rom.DownloadRecord;
import com.privaria.easyplay.bean.rom.News;
import com.privaria.easyplay.bean.rom.Prize;
import com.privaria.easyplay.bean.rom.RewardIntegralPlan;
import com.privaria.easyplay.bean.rom.SearchKey;
import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.bean.rom.UserBuyItem;
import com.privaria.platform.domain.co.LinkItemBean;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

	/** A group of games: a game type (its games name it in appTypeName), a column, a vendor, a top list. */
	static class Group {
		Integer id;
		String typeName, listIcon, bigIcon, description;
		List<Integer> appIds = new ArrayList<>();
	}

	/** A click on a game's detail page. */
	static class Click {
		int appId, userId;
		String channelId;
		Date time;
	}

	/** A game run and left (GameStatService): how long it ran, in seconds. */
	static class Start {
		int userId, runningTime, appId;
		Date time;
	}

	/** The layout of stubs/standin-data.json. */
	static class Data {
		String layoutAddress;
		int pointsPerYuan;
		List<Application> apps;
		List<Group> appTypes, columns, vendors, topLists, famousGames;
		List<SearchKey> searchKeys;
		List<News> news;
		List<Activity> activities;
		/** activity id -> the user names that joined it */
		Map<Integer, List<String>> activityJoins;
		List<Prize> lotteryPrizes;
		/** by RewardIntegralPlan.REWARD_TYPE name */
		LinkedHashMap<String, RewardIntegralPlan> rewardPlans;
		List<ActivityNotification> notifications;
		List<User> users;
		Map<String, List<UserBuyItem>> buys;
		List<Comment> comments;
		int linkVersion;
		/** by page number */
		Map<String, ArrayList<LinkItemBean>> linkPages;
	}

	static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();
	static Data data;

	static final Map<String, User> users = new LinkedHashMap<>();
	/** sid -> user name */
	static final Map<String, String> logins = new HashMap<>();
	static final List<Comment> comments = new ArrayList<>();
	/** "userId/appId" */
	static final Set<String> likes = new HashSet<>();
	static final List<DownloadRecord> downloads = new ArrayList<>();
	static final List<Click> clicks = new ArrayList<>();
	static final List<AppPlayRecord> plays = new ArrayList<>();
	static final List<Start> starts = new ArrayList<>();
	/** activity id -> user names, in the order they joined */
	static final Map<Integer, List<String>> joins = new HashMap<>();
	/** user name -> time of the last join */
	static final Map<String, Long> lastJoin = new HashMap<>();
	static final List<Prize> draws = new ArrayList<>();

	static synchronized void load(String file) throws IOException {
		data = gson.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Data.class);
		for (Activity a : data.activities)
			if (a.getApp() != null)
				a.setApp(app(a.getApp().getId()));
		for (User u : data.users)
			users.put(u.getUserName(), u);
		for (Map.Entry<Integer, List<String>> e : data.activityJoins.entrySet())
			joins.put(e.getKey(), new ArrayList<>(e.getValue()));
		comments.addAll(data.comments);
		for (Application a : data.apps)
			a.setCommentNum((int) comments.stream().filter(c -> a.getId().equals(c.getAppId())).count());
	}

	static Application app(Integer id) {
		for (Application a : data.apps)
			if (a.getId().equals(id))
				return a;
		return null;
	}

	static List<Application> apps(Group g) {
		List<Application> l = new ArrayList<>();
		for (Integer id : g.appIds)
			l.add(app(id));
		return l;
	}

	static Group group(List<Group> groups, Integer id) {
		for (Group g : groups)
			if (g.id.equals(id))
				return g;
		return null;
	}

	static User userById(Integer id) {
		for (User u : users.values())
			if (u.getId().equals(id))
				return u;
		return null;
	}

	static int points(User u) {
		return u.getIntegralValue() == null ? 0 : u.getIntegralValue();
	}

	/** Adds (or with a negative value takes) points; returns the points added. */
	static int addPoints(User u, int points) {
		u.setIntegralValue(points(u) + points);
		return points;
	}

	/** The points a rule of the points plan gives (REWARD_TYPE index), 0 for a rule the plan lacks. */
	static int reward(int rewardType) {
		RewardIntegralPlan.REWARD_TYPE[] types = RewardIntegralPlan.REWARD_TYPE.values();
		RewardIntegralPlan p = rewardType < 1 || rewardType > types.length ? null
				: data.rewardPlans.get(types[rewardType - 1].name());
		return p == null || p.getRewardIntegral() == null ? 0 : p.getRewardIntegral();
	}

	/** A deep copy (through XStream), for answers that must not share or show stored fields. */
	@SuppressWarnings("unchecked")
	static <T> T copy(T o) {
		return (T) StandIn.xs.fromXML(StandIn.xs.toXML(o));
	}
}
