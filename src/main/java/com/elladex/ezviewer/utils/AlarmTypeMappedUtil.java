/*
 * Translates raw alarm type codes reported by devices into application alarm categories numbered 1
 * to 4. It keeps two lookup tables, one for IPC devices and one for NVR devices. Both are filled
 * once in the constructor, and the getters hand out the live maps, so every caller of getInstance
 * shares the same contents. A code missing from a table yields null from Map.get, and the caller
 * decides what an unmapped code means.
 */
package com.elladex.ezviewer.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * IPC:和设备间报警类型的映射关系表
 */

public class AlarmTypeMappedUtil {

	/**
	 * Shared instance returned by getInstance; it stays null until the first call.
	 */
	private static AlarmTypeMappedUtil alarmTypeMappedUtilController;
	// IPC报警类型 对应表
	private Map<Integer, Integer> IPCAlarmTypeMap = new HashMap<Integer, Integer>();
	// NVR报警类型 对应表
	private Map<Integer, Integer> NVRAlarmTypeMap = new HashMap<Integer, Integer>();

	/**
	 * Each construction fills both tables with the same fixed entries. Keys are unique within each
	 * table, so every listed device code resolves to exactly one category.
	 */
	public AlarmTypeMappedUtil() {
		// IPC: 设备报警类型 -> 应用报警类型
		IPCAlarmTypeMap.put(262149, 1);
		// Several device codes share a category; for example, get(262149) and get(262150) both
		// return 1.
		IPCAlarmTypeMap.put(262150, 1);
		IPCAlarmTypeMap.put(301, 2);
		IPCAlarmTypeMap.put(302, 2);
		IPCAlarmTypeMap.put(303, 2);
		IPCAlarmTypeMap.put(304, 2);
		IPCAlarmTypeMap.put(305, 2);
		IPCAlarmTypeMap.put(306, 2);
		IPCAlarmTypeMap.put(307, 2);
		IPCAlarmTypeMap.put(308, 2);
		IPCAlarmTypeMap.put(320, 2);
		IPCAlarmTypeMap.put(321, 2);
		IPCAlarmTypeMap.put(322, 2);
		IPCAlarmTypeMap.put(309, 2);
		IPCAlarmTypeMap.put(310, 2);
		IPCAlarmTypeMap.put(311, 2);
		IPCAlarmTypeMap.put(312, 2);
		IPCAlarmTypeMap.put(314, 2);
		IPCAlarmTypeMap.put(315, 2);
		IPCAlarmTypeMap.put(317, 2);
		IPCAlarmTypeMap.put(319, 2);
		IPCAlarmTypeMap.put(323, 2);
		IPCAlarmTypeMap.put(324, 2);
		IPCAlarmTypeMap.put(325, 2);
		IPCAlarmTypeMap.put(326, 2);
		IPCAlarmTypeMap.put(327, 2);
		IPCAlarmTypeMap.put(328, 2);
		IPCAlarmTypeMap.put(329, 2);
		IPCAlarmTypeMap.put(330, 2);
		IPCAlarmTypeMap.put(331, 2);
		IPCAlarmTypeMap.put(262162, 2);
		IPCAlarmTypeMap.put(262163, 2);
		IPCAlarmTypeMap.put(262164, 2);
		IPCAlarmTypeMap.put(262165, 2);
		// Example: getIPCAlarmTypeMapped().get(262153) returns 3, while 313, which is not listed,
		// returns null.
		IPCAlarmTypeMap.put(262153, 3);
		IPCAlarmTypeMap.put(262154, 3);
		IPCAlarmTypeMap.put(131088, 4);
		IPCAlarmTypeMap.put(131089, 4);
		IPCAlarmTypeMap.put(131090, 4);
		IPCAlarmTypeMap.put(131091, 4);
		IPCAlarmTypeMap.put(131092, 4);
		IPCAlarmTypeMap.put(131093, 4);
		IPCAlarmTypeMap.put(131094, 4);
		IPCAlarmTypeMap.put(131095, 4);
		IPCAlarmTypeMap.put(131096, 4);
		IPCAlarmTypeMap.put(131097, 4);
		IPCAlarmTypeMap.put(131104, 4);
		IPCAlarmTypeMap.put(262151, 4);
		IPCAlarmTypeMap.put(262152, 4);

		// NVR: 设备报警类型 -> 应用报警类型
		NVRAlarmTypeMap.put(350, 1);
		// NVR codes live in their own table, so the table must match the device kind; for example,
		// 350 gives 1 here but null from the IPC table.
		NVRAlarmTypeMap.put(351, 1);
		NVRAlarmTypeMap.put(360, 2);
		NVRAlarmTypeMap.put(361, 2);
		NVRAlarmTypeMap.put(362, 2);
		NVRAlarmTypeMap.put(363, 2);
		NVRAlarmTypeMap.put(364, 2);
		NVRAlarmTypeMap.put(365, 2);
		NVRAlarmTypeMap.put(366, 2);
		NVRAlarmTypeMap.put(367, 2);
		NVRAlarmTypeMap.put(370, 2);
		NVRAlarmTypeMap.put(371, 2);
		NVRAlarmTypeMap.put(372, 2);
		NVRAlarmTypeMap.put(373, 2);
		NVRAlarmTypeMap.put(374, 2);
		NVRAlarmTypeMap.put(375, 2);
		NVRAlarmTypeMap.put(356, 3);
		NVRAlarmTypeMap.put(357, 3);
		NVRAlarmTypeMap.put(352, 4);
		NVRAlarmTypeMap.put(353, 4);
		NVRAlarmTypeMap.put(354, 4);
		NVRAlarmTypeMap.put(355, 4);
	}

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static AlarmTypeMappedUtil getInstance() {
		if (alarmTypeMappedUtilController == null) {
			alarmTypeMappedUtilController = new AlarmTypeMappedUtil();
		}
		return alarmTypeMappedUtilController;
	}

	/**
	 * 获取IPC对应表
	 */
	public Map<Integer, Integer> getIPCAlarmTypeMapped() {
		// Returns the map itself, so a put or remove by a caller changes lookups for every other
		// user of the shared instance.
		return IPCAlarmTypeMap;
	}

	/**
	 * 获取NVR对应表
	 */
	public Map<Integer, Integer> getNVRAlarmTypeMapped() {
		// Same sharing as the IPC table: the caller gets the live map.
		return NVRAlarmTypeMap;
	}

}
