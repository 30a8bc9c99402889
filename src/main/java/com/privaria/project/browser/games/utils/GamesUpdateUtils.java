/*
 * Helpers for storing and parsing game lists. writetoFile and readFile save and load a string in
 * the app's private files, readStream turns an input stream into a UTF-8 string, and parseJson and
 * parseJson2BeanAll turn a JSON array of games into Application or GameListBeanAll objects. The
 * parsers are all-or-nothing: blank input or any JSON error gives null instead of a partial list.
 * I/O failures are caught inside the helpers, so the readers give an empty string instead of
 * throwing.
 */
package com.privaria.project.browser.games.utils;

import android.content.Context;

import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;
import com.privaria.project.browser.bean.GameListBeanAll;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamesUpdateUtils {

	// 将文件写入本地文件中
	public static void writetoFile(Context context, String data, String fileName) {
		// MODE_PRIVATE replaces any existing file of that name, and the text is encoded with the
		// platform default charset.
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// If openFileOutput throws, fos is still null here and there is nothing to
				// close.
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	// 读取本地文件内容
	public static String readFile(Context context, String fileName) {
		FileInputStream fis = null;
		String data = "";
		try {
			// The buffer is sized from available() and decoded as UTF-8; a missing file is caught
			// below and leaves data as the empty string.
			fis = context.openFileInput(fileName);
			if (fis != null) {
				int length = fis.available();
				byte[] buffer = new byte[length];
				fis.read(buffer);
				data = new String(buffer, "utf-8");
			} else {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
	
	/**
	 * 解析Json文件
	 * 
	 */
	public static List<Application> parseJson(String jsonStr) {
		
		List<Application> listAll;
		// Null or whitespace-only input returns null, not an empty list, while "[]" gives an empty
		// list.
		if(jsonStr==null||"".equals(jsonStr.trim())){
			listAll = null;
		}else {
			listAll = new ArrayList<Application>();
			// Every key is read with a throwing getter, so one missing or mistyped field in any
			// game makes the whole result null.
			try {
				JSONArray jsonArray_allGame = new JSONArray(jsonStr);
				for (int i = 0; i < jsonArray_allGame.length(); i++) {
					JSONObject jo_game = jsonArray_allGame.getJSONObject(i);
					Application app_all = new Application();
					app_all.setAppName(jo_game.getString("appName"));
					app_all.setDescription(jo_game.getString("description"));
					app_all.setDownloadNum(jo_game.getInt("downloadNum"));
					app_all.setAppTypeName(jo_game.getString("typeName"));
					app_all.setDownloadUrl(jo_game.getString("downloadUrl"));
					app_all.setIcon(jo_game.getString("icon"));
					app_all.setIcon4Famous(jo_game.getString("icon4Famous"));
					app_all.setId(jo_game.getInt("id"));
					app_all.setPackageName(jo_game.getString("packageName"));
					app_all.setSize(jo_game.getString("size"));
					app_all.setVersion(jo_game.getString("version"));
					// uploadTime is read as epoch milliseconds, the unit Date expects.
					app_all.setUploadTime(new Date(jo_game.getLong("uploadTime")));
					// Each entry of pics must be an object holding an address string, and each
					// becomes one OnlinePicture.
					JSONArray jsonArray_pics = jo_game.getJSONArray("pics");
					List<OnlinePicture> op_list = new ArrayList<OnlinePicture>();
					for (int j = 0; j < jsonArray_pics.length(); j++) {
						JSONObject jo_pic = jsonArray_pics.getJSONObject(j);
						OnlinePicture opl = new OnlinePicture();
						opl.setAddress(jo_pic.getString("address"));
						op_list.add(opl);
					}
					app_all.setPics(op_list);
					listAll.add(app_all);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listAll = null;
			}
		}
		return listAll;
	}

	/**
	 * 解析Json文件到GameListBeanAll
	 * 
	 */
	public static List<GameListBeanAll> parseJson2BeanAll(String jsonStr) {
		
		List<GameListBeanAll> listAll;
		if(jsonStr==null||"".equals(jsonStr.trim())){
			listAll = null;
		}else {
			listAll = new ArrayList<GameListBeanAll>();
			try {
				
				JSONArray jsonArray_allGame = new JSONArray(jsonStr);
				for (int i = 0; i < jsonArray_allGame.length(); i++) {
					// Only a subset of the keys parseJson reads is used here; icon and icon4Famous
					// go into resolution1 and resolution2.
					JSONObject jo_game = jsonArray_allGame.getJSONObject(i);
					GameListBeanAll app_all = new GameListBeanAll();
					app_all.setName(jo_game.getString("appName"));
					app_all.setResolution1(jo_game.getString("icon"));
					app_all.setResolution2(jo_game.getString("icon4Famous"));
					app_all.setDetails(jo_game.getString("description"));
					app_all.setDownloadurl(jo_game.getString("downloadUrl"));
					app_all.setId(jo_game.getInt("id"));
					app_all.setPackagename(jo_game.getString("packageName"));
					listAll.add(app_all);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listAll = null;
			}
		}
		return listAll;
	}

	
	/**
	 * 将输入流转为字符串
	 */
	public static String readStream(InputStream is) {
		// Stays empty if any read fails, since it is only assigned after the whole stream is
		// consumed.
		String result = "";
		try {
			// Bytes are gathered first and decoded once at the end, so a multi-byte UTF-8
			// character is never split across reads; the stream is left open for the caller to
			// close.
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int i = is.read();
			while (i != -1) {
				bo.write(i);
				i = is.read();
			}
			result = bo.toString("utf-8");
		} catch (IOException e) {
		}
		return result;
	}
}
