/*
 * Turns numeric action ids from page data into ActionCallBack objects for buttons. One overload
 * handles buttons drawn as FrameDrawables, where each callback first calls the drawable's onClick
 * and then turns a page, switches activity or sets a Global flag. The other handles
 * ButtonComponent toggles, which flip the component left or right and store the choice in Global.
 * An id the chosen overload does not handle gives null even when isValidActionId accepts it, e.g.
 * 103 with the FrameDrawable overload.
 */
package com.nd.android.abook.threepigs.actionview.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.actionview.bean.Book;
import com.nd.android.abook.threepigs.actionview.view.ContentView;
import com.nd.android.abook.threepigs.activity.BookCatalogActivity;
import com.nd.android.abook.threepigs.activity.BookContextActivity;
import com.nd.android.abook.threepigs.activity.BookGalleryActivity;
import com.nd.android.abook.threepigs.activity.BookShelfActivity;
import com.nd.android.abook.threepigs.framedrawables.ButtonComponent;
import com.nd.android.abook.threepigs.loader.BookshelfLoader;

import java.util.ArrayList;
import java.util.List;

public class ButtonActionCallbackFactory {
  /**
   * 判断某值式是否是有效的动作Id
   * 
   * @param actionId 动作Id
   */
  public static boolean isValidActionId(int actionId) {
    // Accepts exactly the ids 101 through 113.
    return actionId==101 || actionId == 103 || actionId == 104 || actionId == 105 || actionId == 106
        || actionId == 107 || actionId == 108 || actionId == 109 || actionId == 110 || actionId == 111
        || actionId==102 || actionId==112 || actionId==113;
  }
  
  public static ActionCallBack produceAActionCallBack(int actionId, ContentView view, FrameDrawable frame){
	  if(actionId == 101){ 
		  return new NextPage(view, frame);
	  } else if(actionId == 102){ 
		  // Whether a previous page exists is checked when the callback is built, not when it is
		  // clicked; on the first page the button returns to the catalog instead.
		  return view.hasPrevious()?new PriviousPage(view, frame):new Return(view,frame);
	  }else if(actionId == 104){
	      return new AutoRead(view,frame);
	  } else if(actionId == 105){
	      return new SelfRead(view, frame);
	  } else if(actionId == 106){
	      return new Change(view, frame);
	  } else if(actionId == 110){
	      return new Return(view, frame);
	  } else if(actionId == 111){
	      return new CoverFlow(view, frame);
	  } else if(actionId == 112){
	      return new Restart(view, frame);
	  } else if(actionId ==113){
	      return new Sound(view, frame);
	  } else {
	      return null;
	  }
  }
  
  public static ActionCallBack produceAActionCallBack(int actionId, ContentView view, ButtonComponent bc){
	  // Ids 106 and 112 are shared with the other overload but here move the component left or
	  // right instead of calling onClick.
	  if(actionId == 103){ 
		  return new AutoFlip(bc);
	  } else if(actionId == 107){ 
		  return new ManualFlip(bc);
	  } else if(actionId==108){
	      return new English(bc);
	  } else if(actionId==109){ 
		  return new Chinese(bc);
	  } else if(actionId ==112){
	      return new Restart(view, bc);
	  } else if(actionId == 106){ 
		  return new Change(view, bc);
	  }else {
	      return null;
	  }
  }
  
  /**
   * Opens the reading activity and finishes the current one, so it is replaced rather than
   * stacked.
   */
  private static void GotoBookContext(ContentView view){
	Activity theActivity = view.getActivity();
		
	Intent intent = new Intent(theActivity, BookContextActivity.class);
	theActivity.startActivity(intent);
	theActivity.finish();
  }
  
  static class NextPage implements ActionCallBack{
      private FrameDrawable frame;
	  private ContentView view;
	  public NextPage(ContentView view, FrameDrawable frame){
		  this.view = view;
		  this.frame = frame;
	  }
	  
	  @Override
	  public void action() {
		// The drawable's click feedback runs before the page turn.
		frame.onClick();
		view.nextPage();
	  }

	  @Override
	  public int actionId() {
		// Each callback's actionId returns the id the factory maps to it.
		return 101;
	  }
	}
	
  static class PriviousPage implements ActionCallBack{
	  private FrameDrawable frame;
	  private ContentView view;
	  public PriviousPage(ContentView view, FrameDrawable frame){
		  this.view = view;
		  this.frame = frame;
	  }
	  
	  @Override
	  public void action() {
		frame.onClick();
		view.previousPage();
	  }

	  @Override
	  public int actionId() {
		return 102;
	  }
	}
	
  static class ManualFlip implements ActionCallBack{
      private ButtonComponent bc;
	  ManualFlip(ButtonComponent bc){
		  this.bc = bc;
	  }
	  
	  @Override
	  public void action() {
		// The toggle's right side means manual flipping and its left side, used by AutoFlip,
		// automatic flipping.
		bc.onRight();
		Global.autoFlip=false;
	  }

	  @Override
	  public int actionId() {
		return 107;
	  }
	}
	
  static class AutoFlip implements ActionCallBack{
      private ButtonComponent bc;
	  AutoFlip(ButtonComponent bc){
		  this.bc = bc;
	  }
	  
	  @Override
	  public void action() {
		bc.onLeft();
		Global.autoFlip=true;
	  }

	  @Override
	  public int actionId() {
		return 103;
	  }
	}
	
  static class Sound implements ActionCallBack{
	  private FrameDrawable frame;
	  private ContentView view;	  
	  public Sound(ContentView view, FrameDrawable frame){
		  this.view = view;
		  this.frame = frame;
	  }
	  
	  @Override
	  public void action() {
		frame.onClick();
		view.sound();		
	  }

	  @Override
	  public int actionId() {
		return 113;
	  }
	}
	
  static class SelfRead implements ActionCallBack{
	  private FrameDrawable frame;
	  private ContentView view;
	  SelfRead(ContentView view, FrameDrawable frame){
		  this.view = view;
		  this.frame = frame;
	  }
	  
	  @Override
	  public void action() {
		frame.onClick();
	    // SelfRead and AutoRead differ only in the autoRead flag they set before opening the
	    // reading activity.
	    Global.autoRead=false;
	    GotoBookContext(view);
	  }
	  
	  @Override
	  public int actionId() {
		return 105;
	  }
	}
	
  static class AutoRead implements ActionCallBack{
	  private FrameDrawable frame;
	  private ContentView view;
	  AutoRead(ContentView view, FrameDrawable frame){
		  this.view = view;
		  this.frame = frame;
	  }
	  
	  @Override
	  public void action() {
		frame.onClick();
	    Global.autoRead=true;
	    GotoBookContext(view);
	  }
	  
	  @Override
	  public int actionId() {
		return 104;
	  }
	}
	
  static class Restart implements ActionCallBack{
	  private FrameDrawable frame;
	  private ContentView view;
	  /**
	   * Each constructor sets only one of frame and bc, so action checks both for null.
	   */
	  private ButtonComponent bc;
	  Restart(ContentView view, FrameDrawable frame){
		  this.view = view;
		  this.frame = frame;
	  }
	  
	  Restart(ContentView view, ButtonComponent bc){
		  this.view = view;
		  this.bc = bc;
	  }
	  
	  public void action() {
		if(frame!=null){
			frame.onClick();
		}
		if(bc!=null){
			bc.onLeft();
		}
		Activity theActivity = view.getActivity();
			
		Intent intent = new Intent(theActivity, BookCatalogActivity.class);
		// Unlike Return, finish is called before startActivity; either way the catalog takes the
		// place of the current activity.
		theActivity.finish();
		theActivity.startActivity(intent);
	  }
	  
	  @Override
	  public int actionId() {
		return 112;
	  }
	}

  /**
   * Static, so every Change instance shares it; a failed load keeps the list from the last
   * successful load, and only if no load has ever succeeded does an empty list send the user to
   * the shelf.
   */
  private static BookshelfLoader loader;
  
  static class Change implements ActionCallBack{
	  private FrameDrawable frame;
	  private ContentView view;
	  private ButtonComponent bc;
	  Change(ContentView view, FrameDrawable frame){
		  this.view = view;
		  this.frame = frame;
	  }
	  
	  Change(ContentView view, ButtonComponent bc){
		  this.view = view;
		  this.bc = bc;
	  }
	  
	  @Override
	  public void action() {
		if(frame!=null){
			frame.onClick();
		}
		if(bc!=null){
			// The component moves right here, while Restart moves it left.
			bc.onRight();
		}
		
        try {
          loader = new BookshelfLoader(Global.DIR_SHELF + "bookshelf.xml");
        } catch (Exception e) {
          e.printStackTrace();
        }
      List<Book> books = loader == null ? new ArrayList<Book>() : loader.getBooksList(); 
      // Exactly one book opens the store page and keeps this activity. Any other count, or a
      // shelf that could not be read, opens the shelf and finishes this activity.
      if(books.size()==1){
        Activity activity = view.getActivity();
        gotoURL(activity);
      } else {
        Activity theActivity = view.getActivity();
        gotoShelf(theActivity);
      }
	}
	
	private void gotoURL(Activity activity){
	  Intent intent = null;
      // Only 0 picks the Chinese page; every other value picks the English one. The current
      // activity is not finished, so Back returns here.
      if(Global.LANGUATE == 0){
        intent = new Intent("android.intent.action.VIEW", Uri.parse("http://store.example/MoreBook/android/cn/bbth.aspx?from=web"));
      } else {
        intent = new Intent("android.intent.action.VIEW", Uri.parse("http://store.example/MoreBook/android/en/bbth.aspx?from=web"));
      }
      activity.startActivity(intent);
	}
	
	private void gotoShelf(Activity theActivity) {
		Intent intent = new Intent(theActivity, BookShelfActivity.class);
		theActivity.startActivity(intent);
		theActivity.finish();
	}

	@Override
	  public int actionId() {
		return 106;
	  }
	}
 
  static class English implements ActionCallBack{
      private ButtonComponent bc;
	  English(ButtonComponent bc){
		  this.bc = bc;
	  }
	  
	  @Override
	  public void action() {
		// English is the toggle's left side and Chinese its right, matching the values 1 and 0
		// stored in LANGUATE.
		bc.onLeft();
		Global.LANGUATE=1;
	  }
	  
	  @Override
	  public int actionId() {
		return 108;
	  }
	}
	
  static class Chinese implements ActionCallBack{
      private ButtonComponent bc;
	  Chinese(ButtonComponent bc){
		  this.bc = bc;
	  }
	  
	  @Override
	  public void action() {
		bc.onRight();
		Global.LANGUATE=0;
	  }
	  
	  @Override
	  public int actionId() {
		return 109;
	  }
	}
	
  static class Return implements ActionCallBack{
	  private FrameDrawable frame;
	  private ContentView view;
	  public Return(ContentView view, FrameDrawable frame){
		  this.view = view;
		  this.frame = frame;
	  }
	  
	  @Override
	  public void action() { 
		frame.onClick();
		Activity theActivity = view.getActivity();
			
		Intent intent = new Intent(theActivity, BookCatalogActivity.class);
	    // Opens the catalog from any page and finishes this activity.
	    theActivity.startActivity(intent);
	    theActivity.finish();
	  }
	  
	  @Override
	  public int actionId() {
		return 110;
	  }
	}
	
  static class CoverFlow implements ActionCallBack{
	  private FrameDrawable frame;
	  private ContentView view;
	  public CoverFlow(ContentView view, FrameDrawable frame){
		  this.view = view;
		  this.frame = frame;
	  }
	  
	  @Override
	  public void action() { 
		frame.onClick();
		Activity theActivity = view.getActivity();
		// Opens the gallery activity in place of the current one.
		Intent intent = new Intent(theActivity, BookGalleryActivity.class);
	    theActivity.startActivity(intent);
	    theActivity.finish();
	  }
	  
	  @Override
	  public int actionId() {
		return 111;
	  }
	}
}
