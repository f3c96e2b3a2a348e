/*
 * Turns the shelf action into a delayed screen change. action() posts a message that GotoHandler
 * handles 1500 ms later on the thread that built this callback. The handler then reads the shelf
 * list and starts either the catalog or the shelf activity. In both cases it finishes the current
 * activity.
 */
package com.nd.android.abook.threepigs.actionview.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.actionview.bean.Book;
import com.nd.android.abook.threepigs.activity.BookCatalogActivity;
import com.nd.android.abook.threepigs.activity.BookShelfActivity;
import com.nd.android.abook.threepigs.loader.BookshelfLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 到达书架分页
 *
 */
public class GotoShelfCallBack implements ActionCallBack {
    private BookshelfLoader loader;
    private Activity activity;
    private GotoHandler handler;

    public GotoShelfCallBack(Activity activity) {
        this.activity = activity;
        handler = new GotoHandler();
    }

    @Override
    public int actionId() {
        return Global.GOTO_SHELF;
    }

    @Override
    public void action() {
        handler.sleep(1500); //延迟1500毫秒后跳转
    }

    /**
     * Handler's no-argument constructor binds to the Looper of the creating thread, so
     * GotoShelfCallBack must be constructed on a thread that has one, such as the main thread.
     */
    class GotoHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            try {
                loader = new BookshelfLoader("com.nd.android.abook.threepigs/res/shelf/bookshelf.xml");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When loader is null, the empty list sends control to the shelf branch below.
            List<Book> books = loader == null ? new ArrayList<Book>() : loader.getBooksList();
            // With exactly one book, its path is stored and the catalog opens directly. With zero
            // or several books, or a shelf that could not be read, the shelf opens instead.
            if (books.size() == 1) {
                /* 获取SharedPreferences对象 */
                SharedPreferences sp = activity.getSharedPreferences(
                        "abook", Context.MODE_PRIVATE);
                /* 获取Editor对象 */
                SharedPreferences.Editor editor = sp.edit();
                /* 设置参数 */
                editor.putString("thebook", books.get(0).path);
                // commit writes synchronously, so the stored path is in place before the catalog
                // activity is started.
                editor.commit();

                Intent intent = new Intent();
                intent.setClass(activity, BookCatalogActivity.class);
                activity.startActivity(intent);
                // finish removes the current activity, so Back from the next screen does not
                // return to it.
                activity.finish();
            } else {
                Intent nextActivity = new Intent(activity,
                        BookShelfActivity.class);
                activity.startActivity(nextActivity);
                activity.finish();
            }
        }

        public void sleep(long delayMillis) {
            // Removing any pending message 0 first makes repeated calls restart the delay instead
            // of queuing a second jump. For example, calls at 0 ms and 1000 ms give one jump at
            // 2500 ms.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

}
