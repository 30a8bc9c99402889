/*
 * Adapter for the downloaded tab, creating a DownloadedItemView per row and binding each game's
 * title and button handlers. Install hands the game's download path to FileManipulation.install
 * after checking the SD card. Delete asks for confirmation, then removes the file, the GameDB row
 * and the Common.myDowningHasMap entry. It then clicks the activity's downloaded button so the
 * list is reloaded from the database.
 */
package com.privaria.project.browser.games.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.browser.download.DownloadBaseAdapter;
import com.privaria.project.browser.download.GameDB;
import com.privaria.project.browser.download.GameObject;
import com.privaria.project.browser.download.Utils;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.browser.utils.FileManipulation;

import java.io.File;
import java.util.List;

public class DownloadedListAdapter extends DownloadBaseAdapter<GameObject>{

	private Context mContext;
	private GameDB mSongDB;
	private Button mDownloadedBtn;
	public final static String TAG = DownloadedListAdapter.class
			.getSimpleName();
	public DownloadedListAdapter(Context context, List<GameObject> objectList, Button downloadedBtn) {
		super(context, objectList);
		this.mContext=context;
		mSongDB = new GameDB(mContext);
		mDownloadedBtn = downloadedBtn;
	}

	/**
	 * The listeners are rebuilt on every bind because they capture this row's position and game.
	 */
	@Override
	public void bindView(View view, Context context, int position,
			GameObject game, boolean showFlag) {
		DownloadedItemView newView = (DownloadedItemView) view;
		newView.setData(game);
		newView.setBtnDeleteListener(getBtnDeleteListener(position, game));
		newView.setBtnInstallListener(getBtnInstallListener(position, game));
	}

	@Override
	public View newView(View view, GameObject item) {
		return new DownloadedItemView(mContext);
		 
	 }
	
	public View.OnClickListener getBtnInstallListener(final int pos, final GameObject game){
	    return new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			if(!Utils.checkSdcardAvailable()){
    				Toast.makeText(mContext, "SD卡不可用，请稍后再试", Toast.LENGTH_LONG).show();
    			}else{
    				if(game!=null){

        				String path = game.getDownloadpath();
        				
        				// Install failures are only logged, so the user gets no message.
        				try {
        					FileManipulation.install(path, mContext,0.0);
        				} catch (Exception e) {
        					Log.d(TAG,"install "+game.getName()+"wrongs");
        					e.printStackTrace();
        				}
    				}
    			}
    		}
	    };
	}
	/**
	 * The position captured at bind time is passed to deleteSourceByIndex, so it must still match
	 * the game when the dialog is confirmed.
	 */
	public View.OnClickListener getBtnDeleteListener(final int position,final GameObject game){
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Utils.checkSdcardAvailable()){
    				Toast.makeText(mContext, "SD卡不可用，请稍后再试", Toast.LENGTH_LONG).show();
    			}else{
    				AlertDialog.Builder alertDialog=new AlertDialog.Builder(mContext);
    				TextView txtTips=new TextView(mContext);
    				txtTips.setText("\t您确定要删除“ " + game.getName() + " ”吗 ?");
    				txtTips.setTextSize(16);
					txtTips.setTextColor(Color.WHITE);
    				alertDialog.setTitle("提示");
    				alertDialog.setView(txtTips);
    				alertDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String path = game.getDownloadpath();
							File file = new File(path);
							// A file already missing is skipped, while the database row and map
							// entry are still removed.
							if(file.exists()){
								file.delete();
							}
							mSongDB.deleteById(game.getId());
							Common.myDowningHasMap.remove(game.getId());
							Toast.makeText(mContext, "已删除 “"
									+ game.getName() + "” ",
									Toast.LENGTH_LONG).show();
							deleteSourceByIndex(position);
							// Clicking the downloaded tab button reloads the list from GameDB and
							// builds a new adapter, replacing this one.
							mDownloadedBtn.performClick();
						}
    				});    	
    				alertDialog.setNegativeButton("取消", null);
    				alertDialog.show();
    				
    			}
			}
		};
	}

}
