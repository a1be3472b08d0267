/*
 * Keeps one process-wide list of action plugins and forwards each game event (buy, purchase,
 * login, register, role creation, level-up, tasks, custom events) to every plugin that reports
 * support for that method name. init fills the list from the plugin factory, so event calls do
 * nothing until it has run. Loaded objects that are not IAction are logged and skipped.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IAction;
import com.u8.sdk.SDKParams;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class U8Action {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static U8Action instance = null;
	
	/**
	 * Filled only by init, in the key iteration order of the map returned by the factory.
	 */
	private List<IAction> actionPlugins;
	
	private U8Action(){
		this.actionPlugins = new ArrayList<IAction>();
	}
	
	public static U8Action getInstance(){
		if(U8Action.instance == null){
			U8Action.instance = new U8Action();
		}
		return U8Action.instance;
	}
	
	/**
	 * Every forwarding method checks each plugin with a literal method name, and an exception from
	 * one plugin stops delivery to the plugins after it.
	 */
	public void buy(final SDKParams sdkParams){
		for(IAction plugin : this.actionPlugins){
			if(plugin.isSupportMethod("buy")){
				plugin.buy(sdkParams);
			}
		}
	}
	
	public void createRole(final SDKParams sdkParams){
		for(IAction plugin : this.actionPlugins){
			if(plugin.isSupportMethod("createRole")){
				plugin.createRole(sdkParams);
			}
		}
	}
	
	/**
	 * The event name is passed through unchanged; the support check uses "customEvent", not the
	 * event name.
	 */
	public void customEvent(final String event, final SDKParams sdkParams){
		for(IAction plugin : this.actionPlugins){
			if(plugin.isSupportMethod("customEvent")){
				plugin.customEvent(event, sdkParams);
			}
		}
	}
	
	public void enterGame(final SDKParams sdkParams){
		for(IAction plugin : this.actionPlugins){
			if(plugin.isSupportMethod("enterGame")){
				plugin.enterGame(sdkParams);
			}
		}
	}
	
	public void init(){
		try{
			// 8 is the plugin type id of action plugins
			Map<String, Object> plugins = PluginFactory.getInstance().initPlugins(8);
			// A null or empty result leaves the list empty, so later event calls reach no plugin.
			if(plugins == null || plugins.size() == 0){
				return;
			}
			
			Set<String> names = plugins.keySet();
			for(String name : names){
				Object o = plugins.get(name);
				if(o instanceof IAction){
					this.actionPlugins.add((IAction)o);
					Log.d("U8SDK", "init ad action plugin . add a new plugin:"+name);
				}else{
					Log.w("U8SDK", "init ad action plugin failed. an invalid plugin type for plugin:"+name);
				}
			}

		}catch(Exception e){
			// An exception ends loading, but the plugins added before it stay in the list.
			e.printStackTrace();
		}
	}
	
	public void levelUp(final SDKParams sdkParams){
		for(IAction plugin : this.actionPlugins){
			if(plugin.isSupportMethod("levelUp")){
				plugin.levelUp(sdkParams);
			}
		}
	}
	
	public void login(final SDKParams sdkParams){
		for(IAction plugin : this.actionPlugins){
			if(plugin.isSupportMethod("login")){
				plugin.login(sdkParams);
			}
		}
	}
	
	/**
	 * "purchase" and "buy" are checked separately, so each plugin chooses which of the two it
	 * handles.
	 */
	public void purchase(final SDKParams sdkParams){
		for(IAction plugin : this.actionPlugins){
			if(plugin.isSupportMethod("purchase")){
				plugin.purchase(sdkParams);
			}
		}
	}
	
	public void register(final SDKParams sdkParams){
		for(IAction plugin : this.actionPlugins){
			if(plugin.isSupportMethod("register")){
				plugin.register(sdkParams);
			}
		}
	}
	
	public void task(final SDKParams sdkParams){
		for(IAction plugin : this.actionPlugins){
			if(plugin.isSupportMethod("task")){
				plugin.task(sdkParams);
			}
		}
	}
}
