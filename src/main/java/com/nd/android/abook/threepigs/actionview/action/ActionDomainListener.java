/*
 * Keeps registered touch regions in a synchronized list and fires the callback of the
 * last-registered region that accepts a click, so later regions sit on top.
 */
package com.nd.android.abook.threepigs.actionview.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionDomainListener{

	private List<ActionDomain> domains = Collections.synchronizedList(new ArrayList<ActionDomain>());
	
	public int getDomainCount(){
	  return domains.size();
	}
	
	public void register(ActionDomain domain, ActionCallBack callback){
	  domain.setCallback(callback);
	  domains.add(domain);
	}
	
	public void unregister(){
	  domains.clear();
	}
	
	public void unregisterDomain(ActionDomain domain){
	  domains.remove(domain);
	}
	
	public void onClick(float x, float y){
	  // A control region refusing a quick repeat lets the search fall through to regions below it.
	  for(int i=-1+domains.size();i>=0;i--){
	    ActionDomain ad = domains.get(i);
	    if(ad.onTouch(x, y)){
	      ad.execute();
	      break;
	    }
	  }
	}
}
