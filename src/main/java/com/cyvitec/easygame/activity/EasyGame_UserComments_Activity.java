/*
 * Lists the comments the current user has posted and opens the comment page of the app behind a
 * tapped row. onCreate requests the comments for the user id stored under "id" and shows a loading
 * dialog; the handler shows them on 603, and a tap asks ApplicationUtil for that app, whose 604
 * reply goes to GameDetail.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvitec.easygame.adapter.UserCommentListAdapter;
import com.cyvitec.easygame.utils.ApplicationUtil;
import com.cyvitec.easygame.utils.Comments;
import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.cyvitec.easygame.widget.HeaderView;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.Comment;

import java.util.List;

public class EasyGame_UserComments_Activity extends Activity implements HeaderView.OnHeaderClickListener{
  private Context mContext;
  private Handler handler;
  private LoadingDialogUtil ldu;
  private ListView easygame_user_comment_list;
  /**
   * Set only by message 603; the click listener indexes it by row position, which matches the rows
   * bound from this same list.
   */
  private List<Comment> comments;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = EasyGame_UserComments_Activity.this;
    this.setContentView(MyApplication.getNewId("layout", "easygame_user_comments_activity"));
    easygame_user_comment_list = (ListView) this.findViewById(MyApplication.getNewId("id", "easygame_user_comments_list"));
    easygame_user_comment_list.setDivider(null);
    //点击用户的评论 直接跳转到相应软件下的评论页面
    easygame_user_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Reads the handler field at tap time, so it sees the handler assigned further down in
        // onCreate.
        ApplicationUtil appUtil = new ApplicationUtil(mContext);
        appUtil.getApplicationById(comments.get(arg2).getAppId(), handler, 604);
      }
    });
    HeaderView hv = (HeaderView) this.findViewById(MyApplication.getNewId("id", "easygame_user_comment_header"));
    hv.setOnHeaderClickListener(this);
    handler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
        // Hidden on every message, whatever its code.
        ldu.hide();
        switch (msg.what) {
        case 603:
          //用户的评论 首先列表显示出来 
          comments = (List<Comment>) msg.obj;
          // A null or empty result leaves the list without an adapter.
          if (comments != null && comments.size() > 0) {
            UserCommentListAdapter ucla = new UserCommentListAdapter(mContext, easygame_user_comment_list, comments);
            easygame_user_comment_list.setAdapter(ucla);
          }
          break;
        case 604:
          GameDetail gd = new GameDetail(mContext);
          gd.goCommensto((Application)msg.obj);
          break;
        }
      };
    };
    // This local helper shares its name with the comments field but is a separate variable; the
    // field is untouched here.
    Comments comments = new Comments(mContext);
    // The stored id is parsed as an int with default "0"; a non-numeric value throws
    // NumberFormatException here.
    comments.getUserComments(Integer.parseInt(UserPreferenceUtil.getStringPref(this, "id", "0")),handler);
    ldu = new LoadingDialogUtil(mContext);
    ldu.show(MyApplication.getNewId("string", "easygame_loading"));
  }

  
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }



  @Override
  protected void onPause() {
    super.onPause();
  }



  @Override
  protected void onResume() {
    super.onResume();
  }



  @Override
  public void OnHeaderClick(View v, int option) {
    switch (option) {
      // Option 1 closes the page; other options are ignored.
      case 1:
    	  EasyGame_UserComments_Activity.this.finish();
        break;
    }
  }
}
