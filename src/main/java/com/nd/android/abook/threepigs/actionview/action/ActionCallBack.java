package com.nd.android.abook.threepigs.actionview.action;

/**
 * 动作回调接口
 * 
 */
public interface ActionCallBack {
  /**跳转范围响应事件**/
  public void action();
  
  /**
   * actionId, used for map callback and action
   */
  public int actionId();
}
