/*
 * Converts user and event data into flat string maps and JSON objects for upload.
 * getUserPropertiesFromUser reads a DwhUser into a map of named string properties, and
 * getJsonObjectFromMap turns such a map into a JSONObject. getBanStatus maps a numeric ban code to
 * its label.
 */
package com.lanrario.datawarehouse.util;

import android.text.TextUtils;

import com.lanrario.datawarehouse.data.DwhUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventParamUtil {

	public static JSONObject getJsonObjectFromMap(Map<String, String> eventMap) {
		JSONObject jsonObject = new JSONObject();
		Iterator<Map.Entry<String, String>> entries = eventMap.entrySet().iterator();
		// A JSONException silently ends the copy: entries already put are kept and the rest are
		// dropped.
		try {
			while (entries.hasNext()) {
				Map.Entry<String, String> entry = entries.next();
				jsonObject.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	public static Map<String, String> getUserPropertiesFromUser(DwhUser user) {
		Map<String, String> data = new HashMap();

		// A non-empty gender gates all profile fields; without it, only the device and app fields
		// below are added.
		if (!TextUtils.isEmpty(user.getGender())) {
			// Numeric and boolean fields are stringified with String.valueOf, so every value in
			// the map is text.
			data.put("age", String.valueOf(user.getAge()));
			data.put("gender", user.getEventGender());
			data.put("country", user.getCountry());
			data.put("region", user.getRegion());
			data.put("city", user.getCity());
			data.put("longitude", String.valueOf(user.getLongitude()));
			data.put("latitude", String.valueOf(user.getLatitude()));

			data.put("rvc_ban_status", user.getBanStatus());
			data.put("account_create_ts", user.getCreateAt());
			data.put("Facebook", user.getFacebook());
			data.put("current_banana", String.valueOf(user.getCurrentBanana()));
			data.put("music", user.getMusic());
			data.put("bio", user.getBio());
			data.put("photos", user.getPhotos());
			data.put("moments", user.getMoment());
			data.put("mood", user.getMood());
			data.put("name", user.getName());
			data.put("selfie_verify", user.getSelfieVerify());
			data.put("fb_verify", user.getFbVerify());
			data.put("yoti_verify", user.getYotiVerify());
			data.put("monkey_sync", String.valueOf(user.isMonkeySync()));

			String yeeCreatTs = user.getYeeCreatTs();
			// Left out entirely when empty rather than sent as a blank value.
			if (!TextUtils.isEmpty(yeeCreatTs)) {
				data.put("yee_creat_ts", yeeCreatTs);
			}

		}


		// Device and app properties are always added, whatever the profile state.
		data.put("time_zone", user.getTimeZone());
		data.put("app_version", user.getAppVersion());
		data.put("os", user.getOs());
		data.put("os_version", user.getOsVersion());
		data.put("device", user.getDevice());
		data.put("device_lang", user.getDeviceLanguage());
		data.put("device_id", user.getDeviceId());
		data.put("gaid", user.getGaid());
		data.put("android_id", user.getAndroidId());
		data.put("location", String.valueOf(user.isLocation()));

		return data;
	}

	/**
	 * 1 maps to forever_ban, 2 to temp_ban, and any other value, including 0 or negatives, to
	 * normal.
	 */
	public static String getBanStatus(int banStatus) {
		String banStatusStr;
		if (banStatus == 1) {
			banStatusStr = "forever_ban";
		} else if (banStatus == 2) {
			banStatusStr = "temp_ban";
		} else {
			banStatusStr = "normal";
		}
		return banStatusStr;
	}

}
