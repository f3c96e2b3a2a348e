/*
 * Describes a rectangular touch region in screen coordinates and the callback it fires. A region
 * marked as control also ignores repeat touches that arrive within CONTROL_DURATION of the last
 * accepted one.
 */
package com.nd.android.abook.threepigs.actionview.action;

import android.util.Log;

import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.actionview.bean.ClickRegion;

/**
 * 用来描述一个动作响应事件的范围，也就是它的左上角X,Y坐标和右下角的X，Y坐标
 */
public class ActionDomain {
  /**左上X轴动作范围 **/
  private float topX;
  
  /**左上Y轴动作范围 **/
  private float topY;
  
  /**右下X轴动作范围 **/
  private float rightX;
  
  /**右下Y轴动作范围 **/
  private float rightY;
  
  /**
   * Time of the last accepted control touch; starting at 0 lets the first touch always pass.
   */
  private long lastTime = 0;
  
  private boolean isControl;
  
  private ActionCallBack callback;

  /**构造函数**/
  public ActionDomain(float topX, float topY, float rightX, float rightY) { 
    this.topX = topX;
    this.topY = topY;
    this.rightX = rightX;
    this.rightY = rightY;
  }
  
  public ActionDomain(ClickRegion cr){
    this.topX = cr.topX;
    this.topY = cr.topY;
    this.rightX = cr.rightX;
    this.rightY = cr.rightY; 
  }
  
  /**判断是否在范围内**/
  public boolean onTouch(float x, float y){
    // Bounds are inclusive on all four edges, e.g. region (10,20)-(110,70) accepts (110,70).
    // Points below 0 or above 1024 on either axis are rejected first.
    if(x<0 || y<0){return false;}
    if(x>Global.MAX_HEIGHT || y>Global.MAX_HEIGHT){return false;}
    if(topX<=x && x<=rightX){
      if(topY<=y && y<=rightY){
        if(!isControl){
          return true;
        } else{
          // Only accepted touches reset the timer: after one accepted at t, a touch at t+300 ms is
          // refused and one at t+600 ms passes.
          if(System.currentTimeMillis()-lastTime>Global.CONTROL_DURATION){
            lastTime=System.currentTimeMillis();
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**跳转范围响应事件**/
  public void execute(){
    // Fails if no callback was set; ActionDomainListener.register sets it.
    Log.i(Global.TAG_V, getCallback().getClass().getName()+" action!");
    getCallback().action();
  }

  public void setCallback(ActionCallBack callback) {
    this.callback = callback;
  }

  public ActionCallBack getCallback() {
    return callback;
  }
  
  @Override
  public String toString() {
    return "ActionDomain [topX=" + topX + ", topY=" + topY + ", rightX="
        + rightX + ", rightY=" + rightY + "]";
  }

  public void setControl(boolean isControl) {
    this.isControl = isControl;
  } 
}
