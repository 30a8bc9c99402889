/*
 * Renders one row of the downloading list. The one-argument constructor inflates a row layout
 * looked up by name through ApplicationUtils.getResId and caches its title, size, status text,
 * state icon and progress bar. setData fills the row from a GameObject, while updateStatus and
 * updateDownloadProgressAndStatus refresh it from live values. All three clamp negative progress
 * to 0, then use getDownloadStatusString for the text and icon and getFileStr for the size label.
 * The widgets are only looked up through inflateLayout, which only the one-argument constructor
 * calls, so the update methods depend on a row built that way.
 */
package com.privaria.project.browser.games.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.project.browser.download.DownloadStatus;
import com.privaria.project.browser.download.GameObject;
import com.privaria.project.browser.utils.ApplicationUtils;

public class DownloadingItemView extends RelativeLayout{
	private Context mContext;
	private LayoutInflater mInflater;
	private TextView txtTitle;
	private TextView txtSize;
	private TextView txtSay;
	private ImageView downloadState;
	private ProgressBar mProgressBar;
	
	public DownloadingItemView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.mContext = paramContext;
	}

	public DownloadingItemView(Context paramContext) {
		super(paramContext);
		this.mContext = paramContext;
		inflateLayout();
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent ev) {
		return super.onKeyDown(paramInt, ev);
	}
	
	/**
	 * Wraps the inflated row in a full-width, content-high layout with 5-pixel margins on every
	 * side, then looks up the child widgets; the lookup must come after addView because
	 * findViewById only searches views already attached to this layout.
	 */
	private void inflateLayout() {
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// add the layout file into this view
		LayoutParams localLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.setMargins(5, 5, 5, 5);
		addView(mInflater.inflate(ApplicationUtils.getResId("layout", "browser_downloading_item_view", mContext.getPackageName()), null),
				localLayoutParams);
		initializeWidget();
	}

	private void initializeWidget() {
		txtTitle = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_title", mContext.getPackageName()));
		txtSize = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_size", mContext.getPackageName()));
		txtSay = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_say", mContext.getPackageName()));
		downloadState = (ImageView) findViewById(ApplicationUtils.getResId("id", "browser_downloadState", mContext.getPackageName()));
		mProgressBar=(ProgressBar)findViewById(ApplicationUtils.getResId("id", "browser_download_progressbar", mContext.getPackageName()));
		// A maximum of 100 makes every progress value a percentage; ProgressBar clamps larger
		// values to this maximum.
		mProgressBar.setMax(100);
	}
	
	/**
	 * Refreshes the row from raw values instead of a GameObject or DownloadStatus; a progress of
	 * -5 is shown as 0.
	 */
	public void updateDownloadProgressAndStatus(int progress,int status,long fileSize)
	{
		if(progress<0)
		{
			progress=0;
		}
		mProgressBar.setProgress(progress);
		txtSay.setText(getDownloadStatusString(status,progress));
		txtSize.setText(getFileStr(fileSize));
	}
	
    /**
     * Builds the status text for a status code and, for codes 3, 4 and 6, also swaps the state
     * icon; progress above 100 is shown as 99, so 120 gives "99%".
     */
    private CharSequence getDownloadStatusString(int status,int progress)
    {
    	if(progress>100)
    	{
    		progress=99;
    	}
    	getResources();
        CharSequence downloatingSpeedText="";
        String progressStr="";
        // 3 shows the pause button, 4 and 6 show the start button
        switch (status) {
            // Code 1 shows a fixed text label, with no percentage and no icon change.
            case 1:
            	downloatingSpeedText = "已下载";
                break;
            // Progress 42 gives the text "42%" next to the pause drawable.
            case 3:{
                String statusTextFormat = ("%1$s");
                progressStr=String.format(statusTextFormat, progress)+"%";
                downloatingSpeedText=progressStr;
                downloadState.setImageResource(ApplicationUtils.getResId("drawable", "browser_download_pause_xml", mContext.getPackageName()));
                break;
            }
            case 4:{
                String statusTextFormat = ("%1$s");
                progressStr=String.format(statusTextFormat, progress)+"%";
                downloatingSpeedText=progressStr;
                downloadState.setImageResource(ApplicationUtils.getResId("drawable", "browser_download_start_xml", mContext.getPackageName()));
                break;
            }
            case 6:{
                String statusTextFormat = ("%1$s");
                progressStr=String.format(statusTextFormat, progress)+"%";
                downloatingSpeedText=progressStr;
                downloadState.setImageResource(ApplicationUtils.getResId("drawable", "browser_download_start_xml", mContext.getPackageName()));
                break;
            }
            // Any other code yields empty text and keeps whatever icon the row already shows.
            default:
                break;
        }

        return downloatingSpeedText;
    }
    
    /**
     * Formats a byte count with two decimals in the largest unit it strictly exceeds: 1536 gives
     * "1.50KB" and 3145728 gives "3.00M", while exactly 1048576 stays in the KB branch as
     * "1024.00KB"; the decimal separator follows the default locale.
     */
    public String getFileStr(long size) {
    	LOG.d(true, "DownloadingItemView", "getFileStr");
		String resultStr;
		if (size > 1024 * 1024) {
			resultStr = String.format("%.2f", ((double) size) / (double) (1024 * 1024));
			resultStr = resultStr + "M";
		} else {
			if (size > 1024) {
				resultStr = String
						.format("%.2f", ((double) size) / (double) (1024));
				resultStr = resultStr + "KB";
			} else {
				resultStr = String.format("%.2f", ((double) size));
				resultStr = resultStr + "B";
			}
		}
		// Checked last so that zero or negative sizes replace the "0.00B" or negative text built
		// above with a string resource.
		if (size <= 0) {
			resultStr = mContext.getString(ApplicationUtils.getResId("string", "browser_unKnow_gameSize", mContext.getPackageName()));
		}
		return resultStr;
	}

	/**
	 * Progress is downloaded size over total size as a percentage, truncated toward zero, so 512
	 * of 2048 bytes gives 25.
	 */
	public void setData(GameObject song) {
		
		txtTitle.setText(song.getName());
		
		txtSize.setText(getFileStr(song.getSize()));
		
		int progress=(int)(song.getDownloadedsize()*100.0/song.getSize());
		if(progress<0)
		{
			progress=0;
		}
		mProgressBar.setProgress(progress);
		txtSay.setText(getDownloadStatusString(song.getDownloadstatus(),progress));
	}
	

	/**
	 * Applies a live status, and the size label comes from status.fileSize, replacing the one
	 * setData derived from the game.
	 */
	public void updateStatus(DownloadStatus status) {
		int progress=status.progress;
		LOG.d(true, "DownloadingItemView", "downloading updatestatus");
		if(progress<0)
		{
			progress=0;
		}
		mProgressBar.setProgress(progress);
		txtSay.setText(getDownloadStatusString(status.status,progress));
		LOG.d(true, "DownloadingItemView", "status.fileSize: "+status.fileSize);
		txtSize.setText(getFileStr(status.fileSize));
	}
}
