/*
 * Sends the widget update broadcasts. Each of the four methods builds an intent with one of the
 * action strings below, limits it to this app's package and sends it through the given context.
 * Any Throwable is caught and logged, so a failed send never reaches the caller.
 */
package com.dradenix.appwidget;

import android.content.Context;
import android.content.Intent;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

public class MainThreadSkinUpdate {

	/**
	 * A receiver must match these exact action strings to get the broadcast, so renaming one
	 * changes which receivers fire.
	 */
	public final static String WIDGET_UPDATE_ALL = "com.dradenix.widget.update.all";
	public final static String WIDGET_UPDATE_BACKGROUND = "com.dradenix.widget.update.background";
	public final static String WIDGET_UPDATE_LANGUAGE = "com.dradenix.widget.update.language";
	public final static String WIDGET_UPDATE_RELOAD = "com.dradenix.widget.update.reload";


	 public void sendLanguageUpdateBroadcast(Context context) {
			 try{
			     MJLogger.i("MJWidgetManager", "sendLanguageUpdateBroadcast:");
			     Intent i = new Intent(WIDGET_UPDATE_LANGUAGE);
			     // The package comes from the application context, not the caller's, so delivery
			     // stays inside this app whichever context sends it.
			     i.setPackage(AppDelegate.getAppContext().getPackageName());
			     context.sendBroadcast(i);
			 }catch (Throwable t){
				MJLogger.e("MainThreadSkinUpdate" ,t);
			 }

	 }

	 public void sendReLoadSkinBroadcast(Context context) {
		 try{
		     MJLogger.i("MJWidgetManager", "sendReLoadSkinBroadcast:");
		     Intent i = new Intent(WIDGET_UPDATE_RELOAD);
		     i.setPackage(AppDelegate.getAppContext().getPackageName());
		     context.sendBroadcast(i);
		 }catch (Throwable t){
			MJLogger.e("MainThreadSkinUpdate" ,t);
		 }
	 }

	 public void sendUpdateBackgroundBroadcast(Context context){
		 try{
		     MJLogger.i("MJWidgetManager", "sendUpdateBackgroundBroadcast:");
		     Intent i = new Intent(WIDGET_UPDATE_BACKGROUND);
		    i.setPackage(AppDelegate.getAppContext().getPackageName());
		    context.sendBroadcast(i);
		 }catch (Throwable t){
			MJLogger.e("MainThreadSkinUpdate" ,t);
		 }
	 }

	 public void sendUpdateBroadcast(Context context) {

		 try{
		      MJLogger.i("MJWidgetManager", "sendUpdateBroadcast:");
		      Intent i = new Intent(WIDGET_UPDATE_ALL);
		      i.setPackage(AppDelegate.getAppContext().getPackageName());
		      context.sendBroadcast(i);
		 }catch (Throwable t){
			MJLogger.e("MainThreadSkinUpdate" ,t);
		 }

	 }
}
