/*
 * Opens a book from the shelf. It first checks that the book's asset directory exists and is not
 * empty. It then runs the drawable's click feedback and stores the book path in shared preferences
 * under THEBOOK. Finally it replaces the current activity with the catalog.
 */
package com.nd.android.abook.threepigs.actionview.action;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.activity.BookCatalogActivity;

import java.io.IOException;

public class GotoBookActionCallback implements ActionCallBack {
  private Activity ctx;
  private String path;
  private FrameDrawable afd;
  
  public GotoBookActionCallback(FrameDrawable afd, Activity ctx, String path){
    this.ctx = ctx;
    this.path = path;
    this.afd = afd;
  }

  @Override
  public void action() {
    try {
      // 书目录在assets中不存在或为空时不跳转
      String book = Global.DIR + path;
      // Drops one trailing slash, e.g. DIR + "book/" is listed as ".../res/book".
      if (book.endsWith("/")) {
        book = book.substring(0, book.length() - 1);	
      }
      // An empty listing or an IOException returns before onClick, so nothing visible happens and
      // the saved book is unchanged.
      if (Global.gContext.getAssets().list(book).length <= 0) {
        return;
      }
    } catch (IOException e) {
      return;
    }
    
    afd.onClick();

    SharedPreferences sp = ctx.getSharedPreferences(
        Global.SHAREDPREFERENCES, android.content.Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(Global.THEBOOK, path);
    // commit writes synchronously, so the path is saved before the catalog starts.
    editor.commit();
    
    Log.i(Global.TAG_V, "perform action "+this.getClass().getName()+", book path:"+path);
            
    Intent intent = new Intent(ctx, BookCatalogActivity.class);
    ctx.startActivity(intent);
    ctx.finish();
  }

  @Override
  public int actionId() {
    return 0;
  }

}
