package com.zaltatro.common.player.kugouplayer;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class jStatistics {

	public static String getProcessName(String pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
			}
		}
	}

    public static void sendStatistics(byte[] msg) {
        String msg_str = new String(msg);
        String process_name = jStatistics.getProcessName(msg_str);
        Log.d("jStatistics", "jStatistics:" + "av="+ Build.VERSION.RELEASE + ";"+ "msg=" + process_name);
    }
}
