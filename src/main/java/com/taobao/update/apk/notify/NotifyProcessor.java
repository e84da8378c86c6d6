/*
 * Limits how often the user is notified about an APK update version, and counts each notification
 * in private SharedPreferences. execute returns early on stopped or done contexts. In update mode
 * 2 it fails with -52 once the stored count for data.version reaches data.remindCount. Otherwise
 * it increments that count through NotifyRecord.
 */
package com.taobao.update.apk.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.update.IUpdateLog;
import com.taobao.update.apk.ApkUpdateContext;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.apk.UpdateLogHolder;
import com.taobao.update.common.framework.Processor;
import com.taobao.update.common.framework.UpdateRuntime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotifyProcessor implements Processor<ApkUpdateContext>{
	
	private void logInfo(String info){
		IUpdateLog updateLog = UpdateLogHolder.log;
		if(updateLog != null){
			updateLog.d(info);
		}
	}

	@Override
	public void execute(ApkUpdateContext context) {
		// The stopped check runs before the done check, so a stopped context fails with -53 even
		// if it is also done.
		if(context.isStopped()){
			context.success = false;
			context.errorCode = -53;
			return;
		}
		if(context.isDone()){
			return;
		}
		MainUpdateData data = context.data;
		if(context.updateMode == 2){
			int notifyCount = NotifyRecord.getCount(data.version);
			UpdateRuntime.log("info.remindCount is "+data.remindCount+", already notify times is: " + notifyCount);
			logInfo("info.remindCount is "+data.remindCount+", already notify times is: " + notifyCount);
			int remindCount = data.remindCount;
			// Example: remindCount 3 with stored count 3 is rejected. A version never recorded
			// reads -1 and passes.
			if (remindCount <= 0 || notifyCount >= remindCount) {
				context.success = false;
				context.errorCode = -52;
				context.errorMsg = "NOTIFY_TOO_MANY_TIMES";
				return;
			}
		}
		// Reached in every other mode too, so the count grows there without any limit check.
		NotifyRecord.recordNotify(data.version, data.remindCount);
	}
	
	public static class NotifyRecord{
		
		private static final String prefsName = "notification_record";
		
		public static void recordNotify(String key, int remindCount){
			if(TextUtils.isEmpty(key)||remindCount<=0)return;
			final int count = getCount(key);
			SharedPreferences.Editor mEditor = getPrefs().edit();
			key = keyFor(key);
			// Clearing wipes the counts of every other version, so only the latest version keeps a
			// record. Once count equals remindCount, nothing is written.
			if(count<=0){
				mEditor.clear();
				mEditor.putInt(key, 1);
			}else if(count<remindCount){
				mEditor.putInt(key, count+1);
			}
			mEditor.apply();
		}
		
		public static void resetRecord(String key){
			SharedPreferences.Editor mEditor = getPrefs().edit();
			key = keyFor(key);
			mEditor.clear();
			// A reset to 0 makes the next recordNotify take the clear-and-write-1 branch.
			mEditor.putInt(key, 0);
			mEditor.apply();
		}
		
		public static SharedPreferences getPrefs(){
			return UpdateRuntime.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		
		public static int getCount(String key){
			if(TextUtils.isEmpty(key)){
				return -1;
			}
			key = keyFor(key);
			// -1 means the key has no stored record.
			return getPrefs().getInt(key, -1);
		}
		
		// The current date is formatted but not made part of the key.
		private static String keyFor(String key){
			if(TextUtils.isEmpty(key))return "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			sdf.format(new Date());
			return key;
		}
		
	}

}
