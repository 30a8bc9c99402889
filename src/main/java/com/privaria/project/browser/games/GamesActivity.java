/*
 * Builds the game home page: it inflates one layout, fills its first grid with the games stored
 * under key 39, and turns taps into launching an installed game, opening a full list screen, or
 * starting, pausing, resuming, cancelling or installing a download. The game list comes from a
 * downloaded JSON cache, or from a bundled raw file when that cache is empty. Download state lives
 * in static maps on Common: myDowningHasMap is keyed by track id (grid position + 1100), while
 * myProgresses and runStatus are keyed by grid position. The transfer itself is left to
 * DownloadService, which is driven by intents. The constructor runs initData before it builds
 * adapter1, and initView then hosts the page as the single row of a ListView.
 */
package com.privaria.project.browser.games;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvitec.easygame.LogoActivity;
import com.privaria.project.browser.bean.GameListBeanAll;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.download.DownloadStatus;
import com.privaria.project.browser.download.GameDB;
import com.privaria.project.browser.download.GameObject;
import com.privaria.project.browser.download.Utils;
import com.privaria.project.browser.games.utils.GamesUpdateUtils;
import com.privaria.project.browser.utils.AppUtils;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.browser.utils.FileManipulation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not an Activity subclass: a plain object that owns the page view and its listeners and works
 * through the Context it is given.
 */
public class GamesActivity {
	private Context mContext;
	private View rootView;
	/**
	 * Created on demand, both in downLoad and in the long-click delete dialog.
	 */
	private GameDB mGameDB;
	/** 游戏首页四块的数据分别对应39,40,41,42 */
	private List<GameType> indexData;
	/** 首页游戏存储MAP，当前只加载39 */
	Map<Integer, List<GameListBeanAll>> allGamesMap;
	/** 首页第一个块测适配器*/
	private GameListImageAdapter adapter1;
	/** 首页第二个块测适配器*/
	private GameListImageAdapter adapter2;
	/** 首页第三个块测适配器*/
	private GameListImageAdapter adapter3;
	/** 首页第四个块测适配器*/
	private GameListImageAdapter adapter4;
	/**
	 * Only this grid is looked up and wired to listeners.
	 */
	private GridView mGridView1;

	public GamesActivity(Context mContext) {
		this.mContext = mContext;

		LayoutInflater mInflater = LayoutInflater.from(this.mContext);
		// Inflated with no parent, because the ListView built in initView becomes its host.
		this.rootView = mInflater.inflate(ApplicationUtils.getResId("layout", "browser_gametypes_page", mContext.getPackageName()), null);

		// Must run before the grid is filled, because allGamesMap stays null until initData
		// creates it.
		initData();

		// 加载每个块的DATA
		mGridView1 = (GridView) this.rootView.findViewById(ApplicationUtils.getResId("id", "browser_gridView1", mContext.getPackageName()));

		// If the list parses to null, no adapter is set and adapter1 stays null, so
		// noticeFirstChange and onResume skip it.
		if (allGamesMap.get(39) != null) {
			adapter1 = new GameListImageAdapter(this.mContext, allGamesMap.get(39), 11, 0, false, true);
			mGridView1.setAdapter(adapter1);
		}

		// A transparent selector removes the default highlight, and the scale animation in
		// onItemClick gives the tap feedback instead.
		mGridView1.setSelector(new ColorDrawable(0));
		// parentPos 0 ties both handlers to map key 39 (39 + 0).
		mGridView1.setOnItemClickListener(new GridItemClickListener(0));
		mGridView1.setOnItemLongClickListener(new GridItemClickListener(0));
	}

	public View initView() {
		// A ListView with exactly one row, the inflated page, so the whole page scrolls as one
		// unit.
		ListView ll = new ListView(mContext);
		ll.setDividerHeight(0);
		ll.setCacheColorHint(0);
		ll.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Returns the same view every time, which relies on getCount staying 1.
				return rootView;
			}

			@Override
			public long getItemId(int position) {
				return 1;
			}

			@Override
			public Object getItem(int position) {
				return rootView;
			}

			@Override
			public int getCount() {
				return 1;
			}
		});

		return ll;
	}

	/**
	 * Rebuilds the four block definitions (ids 39 to 42, each with a localized title) and reloads
	 * the game list for block 39 only. It is called by the constructor and again by
	 * setFirstAdapter.
	 */
	public void initData() {

		// The list is reused on repeated calls, so after each call it holds exactly four entries.
		if (indexData != null) {
			indexData.clear();
		} else {
			indexData = new ArrayList<GameType>();
		}
		/** 加载第一块游戏数据*/
		indexData.add(new GameType(39, mContext.getString(ApplicationUtils.getResId("string", "browser_39", mContext.getPackageName()))));
		/** 加载第二块游戏数据*/
		indexData.add(new GameType(40, mContext.getString(ApplicationUtils.getResId("string", "browser_40", mContext.getPackageName()))));
		/** 加载第三块游戏数据*/
		indexData.add(new GameType(41, mContext.getString(ApplicationUtils.getResId("string", "browser_41", mContext.getPackageName()))));
		/** 加载第四块游戏数据*/
		indexData.add(new GameType(42, mContext.getString(ApplicationUtils.getResId("string", "browser_42", mContext.getPackageName()))));

		// The map is emptied and refilled with key 39 only, so keys 40 to 42 are never present
		// after this method.
		if (allGamesMap != null && allGamesMap.size() > 0) {
			allGamesMap.clear();
		}

		if (allGamesMap == null) {
			allGamesMap = new HashMap<Integer, List<GameListBeanAll>>();
		}
		List<GameListBeanAll> list39 = getFamousList();

		allGamesMap.put(39, list39);
	}
	/**
	 * Prefers the cache file browser_gamecache.json. It falls back to the bundled raw resource of
	 * the same name, then parses the text with parseJson2BeanAll.
	 */
	public List<GameListBeanAll> getFamousList() {
		String string = GamesUpdateUtils.readFile(mContext, "browser_gamecache.json");
		// A missing file and a file holding only whitespace both count as having no cache.
		if (string == null || "".equals(string.trim())) {
			string = GamesUpdateUtils.readStream(mContext.getResources().openRawResource(ApplicationUtils.getResId("raw", "browser_gamecache", mContext.getPackageName())));
		}
		return GamesUpdateUtils.parseJson2BeanAll(string);
	}
	/**
	 * 开启应用
	 * 
	 * @param context
	 *            应用的执行上下文
	 * @param packageName
	 *            应用包名
	 * @param activityName
	 *            应用的包名主界面
	 */
	public static void startAct(Context context, String packageName, String activityName) {
		// Only packageName is used: PackageManager supplies the launcher intent for it. When the
		// package has no launch intent, nothing happens.
		PackageManager packageManager = context.getPackageManager();
		Intent gameIntent = packageManager.getLaunchIntentForPackage(packageName);
		if (gameIntent != null) {
			context.startActivity(gameIntent);
		}
	}

	/**
	 * Shows a toast and returns false when Utils reports the SD card as unavailable.
	 */
	private static boolean checkHaveSD(Context mContext) {
		if (!Utils.checkSdcardAvailable()) {
			Toast.makeText(mContext, mContext.getResources().getString(ApplicationUtils.getResId("string", "browser_sdcard_disabled_install", mContext.getPackageName())), 10).show();
			return false;
		}
		return true;
	}

	/**
	 * Records the game in GameDB first, then passes the track id, URL and game id to
	 * Utils.downloadTrack to start the transfer.
	 */
	public void downLoad(GameObject game) {
		this.mGameDB = new GameDB(this.mContext);
		this.mGameDB.insert(game);

		Utils.downloadTrack(game.getId(), game.getUrl(), game.getEasyGameId());
	}

	/**
	 * Acts on the status stored in myDowningHasMap under the game's track id. Status 1 installs
	 * the file, 2 cancels, 3 pauses and moves to 6, 6 resumes and moves to 3, and 9 cancels and
	 * deletes the file. An entry must already exist for the id. Example: tapping position 2 while
	 * it is downloading gives id 1102 and status 3, so a pause intent is sent and runStatus[2]
	 * becomes 6.
	 */
	private void downloadChange(GameObject obj, int position) {
		if (obj != null) {
			int id = obj.getId();
			// The map lookup assumes the entry exists; callers check containsKey or reach here
			// from a tracked entry.
			int state = ((DownloadStatus) Common.myDowningHasMap.get(((Integer) id)))
					.getStatus();
			Intent intent_cancle;
			Intent intent;
			switch (state) {
			case 1:
				obj.getDownloadpath();
				try {
					// The downloaded file is named after the track id, inside the fixed download
					// directory; any exception is only printed.
					FileManipulation.install("/sdcard/17VEEBrowser/download/"+id,mContext,0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			//取消
			case 2:
				intent_cancle = new Intent(mContext, DownloadService.class);
				intent_cancle.setAction("download_cmd_cancel_download");
				intent_cancle.putExtra("track_id", id);
				mContext.startService(intent_cancle);

				// The two maps use different keys: the track id for downloads and the grid
				// position for progress.
				Common.myDowningHasMap.remove(Integer.valueOf(id));
				Common.myProgresses.remove(Integer.valueOf(position));
				adapter1.notifyDataSetChanged();
				break;
			// 暂停下载
			case 3:
				// The new state is recorded per position before the service is asked to pause.
				Common.runStatus.put(position, Integer.valueOf(6));

				intent = new Intent(mContext, DownloadService.class);
				intent.setAction("download_cmd_pause_download");
				intent.putExtra("track_id", id);
				// Status 6 is the value that case 6 later reads to resume the download.
				obj.setDownloadstatus(6);
				mContext.startService(intent);

				break;
			// 继续下载
			case 6:
				Common.runStatus.put(position, Integer.valueOf(3));

				intent = new Intent(mContext, DownloadService.class);
				intent.setAction("download_cmd_pause_resume_download");
				intent.putExtra("track_id", id);
				obj.setDownloadstatus(3);
				mContext.startService(intent);
				break;

			// Same as cancel (case 2), and it also deletes the file stored under the track id.
			case 9:
				Intent intent_del = new Intent(mContext, DownloadService.class);
				intent_del.setAction("download_cmd_cancel_download");
				intent_del.putExtra("track_id", id);
				mContext.startService(intent_del);

				Common.myDowningHasMap.remove(Integer.valueOf(id));
				Common.myProgresses.remove(Integer.valueOf(position));
				adapter1.notifyDataSetChanged();

				String path = "/sdcard/17VEEBrowser/download/" + id;
				FileManipulation.delFile(path);
			}
		}
	}
	
	/**
	 * Refreshes the first block only.
	 */
	public void noticeFirstChange(){
		if (adapter1 != null) {


			adapter1.notifyDataSetChanged();
		}	
	}
	/**
	 * The null checks skip any block that has no adapter.
	 */
	public void noticeAllAdapter() {
		if (adapter1 != null) {
			adapter1.notifyDataSetChanged();
		}
		if (adapter2 != null) {
			adapter2.notifyDataSetChanged();
		}
		if (adapter3 != null) {
			adapter3.notifyDataSetChanged();
		}
		if (adapter4 != null) {
			adapter4.notifyDataSetChanged();
		}
	}

	public void onResume() {
		if(adapter1 != null){
			// initDownload is called before the redraw so the grid shows download state gathered
			// since the page was last shown.
			adapter1.initDownload();
			adapter1.notifyDataSetChanged();
		}
	}

	/**
	 * Re-reads the cache, for example after a newer game list was saved, and replaces adapter1
	 * with a new adapter over the fresh list.
	 */
	public void setFirstAdapter(){
		initData();
		adapter1 = new GameListImageAdapter(mContext, allGamesMap.get(39), 11, 0, false, true);
		mGridView1.setAdapter(adapter1);
	}
	
	/**
	 * parentPos picks which block the handler serves: block 39 + parentPos.
	 */
	class GridItemClickListener implements AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener {
		private int parentPos;

		public GridItemClickListener(int pos) {
			parentPos = pos;
		}

		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The action runs in onAnimationEnd, so the scale animation finishes before anything
			// starts.
			Animation alphaAnimation = AnimationUtils.loadAnimation(mContext,
					ApplicationUtils.getResId("anim", "browser_wave_scale", mContext.getPackageName()));
			view.startAnimation(alphaAnimation);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

						public void onAnimationStart(Animation animation) {

						}
						public void onAnimationRepeat(Animation animation) {

						}
						public void onAnimationEnd(Animation animation) {

							// The list is read when the animation ends, so a reload by
							// setFirstAdapter during the animation is seen.
							final List<GameListBeanAll> gameList = allGamesMap
									.get(39 + parentPos);
							switch (parentPos) {
							case 0:
								/** 游戏点击事件*/
								if (gameList != null && gameList.size() > 0) {
									int s = gameList.size();
									// The cell at index min(size, 11) opens the full game list.
									// Example: with 15 games, tapping index 11 opens LogoActivity;
									// with 5 games, tapping index 5 does.
									if(s >= 11){
										s = 11;
									}
									if (position == s) {//点击查看全部游戏
										Log.d("000000000000000","000000000000");
										Intent intent = new Intent(mContext, LogoActivity.class);
										// NEW_TASK is set because mContext may not be an Activity.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(intent);
									} else {
										// An installed game is launched; otherwise the tap enters
										// the download flow.
										if (AppUtils.checkApkExist(mContext,
												gameList.get(position)
														.getPackagename())) {
											startAct(
													mContext,
													gameList.get(position)
															.getPackagename(),
													gameList.get(position)
															.getActivityname());
										} else {
											final GameObject game = new GameObject();
											game.setEasyGameId(gameList.get(position).getId());
											game.setName(gameList.get(position).getName());
											game.setUrl(gameList.get(position).getDownloadurl());
											// The track id is the grid position + 1100, the same
											// formula the long-click handler uses, so position 3
											// always maps to id 1103.
											game.setId(position + 1100);
											game.setGameposition(position);
											// The first tap creates a status-3 entry with zero
											// progress, then starts the download if storage is
											// available.
											if (!Common.myDowningHasMap.containsKey(game.getId())) {
												DownloadStatus ds = new DownloadStatus();
												ds.setStatus(3);
												ds.setPositionId(position);
												Common.myDowningHasMap.put(game.getId(), ds);
												Common.myProgresses.put(position, Integer.valueOf(0));
												Common.runStatus.put(position,Integer.valueOf(3));//开启状态
												if (checkHaveSD(mContext)) {
													downLoad(game);
												}
												Log.d("---------","---------");
											} else {
												Log.d("---------","+++++++++");
												// Later taps pass the stored state to
												// downloadChange, which pauses, resumes or installs.
												if (checkHaveSD(mContext)) {
													downloadChange(game,position);
												}
											}
											return;
										}
									}
								}
								break;
							//点击游戏专区
							case 1:
							case 2:
							case 3:
								// Blocks 1 to 3 open GameListActivity with the tapped position and
								// the tapped bean.
								Intent intent = new Intent(mContext, GameListActivity.class);
								intent.putExtra("typePos", position);
								intent.putExtra("game", allGamesMap.get(39 + parentPos).get(position));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
								break;
							default:
								break;
							}

						}
					});
		}

		/**
		 * For block 0, a long press on an uninstalled game that has a tracked download opens a
		 * dialog. It offers deletion when the status is 1 and cancellation otherwise. It always
		 * returns true, so the short-click handler does not also fire.
		 */
		public boolean onItemLongClick(AdapterView<?> parent, View view,

		final int position, long id) {
			final List<GameListBeanAll> gameList = allGamesMap
					.get(39 + parentPos);
			// Ignores the cell just past the last game.
			if (position != gameList.size()) {
				switch (parentPos) {
				case 0:
					if (gameList != null && gameList.size() > 0
							&& !AppUtils.checkApkExist(mContext, gameList.get(position).getPackagename())) {
						final GameObject game = new GameObject();
						game.setEasyGameId(gameList.get(position).getId());
						game.setName(gameList.get(position).getName());
						game.setUrl(gameList.get(position).getDownloadurl());
						game.setId(position + 1100);
						if (Common.myDowningHasMap.containsKey(game.getId())) {// 删除
							// Status 1 is the state in which downloadChange installs the file,
							// meaning the file is already on disk.
							if (Common.myDowningHasMap.get(game.getId())
									.getStatus() == 1) {
								new AlertDialog.Builder(mContext)
										.setMessage("确定删除" + game.getName() + "吗？")
										.setTitle("提示")
										.setPositiveButton(
												ApplicationUtils.getResId("string", "browser_Ensure", mContext.getPackageName()),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														// Confirming the delete resets runStatus, drops the
														// tracked entry, deletes the file and the GameDB
														// row, and redraws.
														Common.runStatus.put(position, Integer.valueOf(0));
														Common.myDowningHasMap
																.remove(Integer
																		.valueOf(game
																				.getId()));
														String path = "/sdcard/17VEEBrowser/download/"
																+ game.getId();
														File file = new File(
																path);
														if (file.exists()) {
															file.delete();
														}
														if (mGameDB == null) {
															mGameDB = new GameDB(mContext);
														}
														mGameDB.deleteById(game.getId());
														adapter1.notifyDataSetChanged();

													}

												})
										.setNegativeButton(
												ApplicationUtils.getResId("string", "browser_Cancel", mContext.getPackageName()),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {

													}
												}).show();
							} else {
									// 弹出取消下载的dialog
								new AlertDialog.Builder(mContext)
										.setMessage("确定取消下载" + game.getName() + "吗？")
										.setTitle("提示")
										.setPositiveButton(
												ApplicationUtils.getResId("string", "browser_Ensure", mContext.getPackageName()),
												new DialogInterface.OnClickListener() {
													public void onClick(
														DialogInterface dialog,
														int whichButton) {
															Common.runStatus.put(position, Integer.valueOf(0));
															// The status is forced to 2 so that downloadChange
															// takes its cancel branch.
															Common.myDowningHasMap.get(game.getId()).setStatus(2);
															downloadChange(game,position);
													}
												})
										.setNegativeButton(
												ApplicationUtils.getResId("string", "browser_Cancel", mContext.getPackageName()),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {

													}
												}).show();
							}
						}
					}
					break;
				case 1:
				case 2:

					break;

				case 3:
				default:
					break;
				}
			}
			return true;
		}
	}
}
