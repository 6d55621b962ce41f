/*
 * Sets checked and enabled states on CheckBoxes found by id, mostly searched from the root view of
 * a given ViewGroup. The helpers make one box exclusive of others, check or clear every box inside
 * a layout, or change a box without notifying its listener. setCheckBoxsBoolean gathers boxes into
 * the static checkboxs list during its recursive walk and clears it before returning, so the list
 * is empty between calls.
 */
package com.elladex.ezviewer.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elladex.base.utils.KLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * CheckBox 修改属性公共方法抽取
 * 
 */
public class CheckBoxChangeUtil {
	private static final boolean debug = true;

	/**
	 * 设置checkbox 的属性
	 * 
	 * @param parent
	 * @param isChecked
	 * @param cbId3
	 *            ，一般是第三个
	 * @param cbId0
	 */
	public static void setCheckBoxsStatusToId(ViewGroup parent, boolean isChecked, int cbId3, int cbId0) {
		KLog.i(debug, "Start");
		// Searching from the root view rather than from parent finds the id anywhere in the
		// window, so the box may lie outside parent.
		View rootView = parent.getRootView();
		CheckBox cb0 = (CheckBox) rootView.findViewById(cbId0);
		// Only a checked state clears cbId0; when unchecked, cbId0 keeps its state.
		if (isChecked) {
			cb0.setChecked(false);
		}
		KLog.i(debug, "End");
	}

	/**
	 * 设置checkbox 的属性
	 * 
	 * @param parent
	 * @param isChecked
	 * @param cbId3
	 *            , 一定是第三个
	 * @param cbId2
	 * @param cbId
	 */
	public static void setCheckBoxsStatusToId2(ViewGroup parent, boolean isChecked, int cbId3, int cbId2, int cbId) {
		KLog.i(debug, "Start");
		View rootView = parent.getRootView();
		View contentView3 = rootView.findViewById(cbId3);
		View contentView2 = rootView.findViewById(cbId2);
		View contentView = rootView.findViewById(cbId);
		CheckBox cb3 = (CheckBox) contentView3;
		CheckBox cb2 = (CheckBox) contentView2;
		CheckBox cb = (CheckBox) contentView;

		// cbId3 is always checked, whatever isChecked is; the other two are cleared only when
		// isChecked is true. All three ids must resolve to CheckBoxes in the window.
		cb3.setChecked(true);
		if (isChecked) {
			cb2.setChecked(false);
			cb.setChecked(false);
		}
		KLog.i(debug, "End");
	}

	/**
	 * 修改checkbox的状态 (默认点击的是第一个checkbox)
	 * 
	 * @param parent
	 * @param isChecked
	 * @param cbId3
	 *            , 一定是第一个
	 * @param cbId2
	 * @param cbId1
	 * @param cbId0
	 */
	public static void setCheckBoxsStatusToId3(ViewGroup parent, boolean isChecked, int cbId3, int cbId2, int cbId1,
			int cbId0) {
		KLog.i(debug, "Start");
		// Unlike the methods above, the lookup starts at parent itself, so the ids must lie inside
		// parent's subtree.
		View contentView3 = parent.findViewById(cbId3);
		View contentView2 = parent.findViewById(cbId2);
		View contentView1 = parent.findViewById(cbId1);
		View contentView0 = parent.findViewById(cbId0);

		CheckBox cb3 = (CheckBox) contentView3;
		CheckBox cb2 = (CheckBox) contentView2;
		CheckBox cb1 = (CheckBox) contentView1;
		CheckBox cb0 = (CheckBox) contentView0;

		if (cb3 != null) {
			/** 点击的当前checkbox，改变选中状态 **/
			cb3.setChecked(isChecked);
		}
		// The other three are cleared only if every one of them was found; if any is missing, none
		// of them changes.
		if (isChecked) {
			if (cb2 != null && cb1 != null && cb0 != null) {
				// 其余checkbox取消选中状态
				cb2.setChecked(!isChecked);
				cb1.setChecked(!isChecked);
				cb0.setChecked(!isChecked);
			}
		}
		KLog.i(debug, "End");
	}

	/**
	 * 遍历复选框，设置checkbox所有相关属性，实现全部选中或全部不选中
	 * 
	 * @param viewgroup2
	 * @param isOpend
	 *            ,isChecked
	 */
	public static void setCheckBoxsBoolean(ViewGroup viewgroup2, boolean isOpend) {
		// Recurses into every nested ViewGroup and collects the leaf CheckBoxes at each level.
		int childNum = viewgroup2.getChildCount();
		for (int i = 0; i < childNum; i++) {
			View childAt = viewgroup2.getChildAt(i);
			if (childAt instanceof ViewGroup) {
				setCheckBoxsBoolean((ViewGroup) childAt, isOpend);
			} else if (childAt instanceof CheckBox) {
				KLog.i(debug, KLog.wrapKeyValue("childAt", childAt));
				if (checkboxs == null) {
					checkboxs = new ArrayList<CheckBox>();
				}
				CheckBox checkBox = (CheckBox) childAt;
				checkboxs.add(checkBox);// 将checkbox实例添加到list中
			}
		}
		// Each recursion level applies isOpend to whatever the list holds and then clears it.
		// Boxes gathered before a nested group are set by that nested call, and the rest by this
		// call. By the end, every box under viewgroup2 is set and the list is empty.
		if (checkboxs != null) {
			int size = checkboxs.size();
			for (int i = 0; i < size; i++) {
				checkboxs.get(i).setChecked(isOpend);// 遍历复选框，设置checkbox所有相关属性，实现全部选中或全部不选中
			}
			checkboxs.clear();
		}
	}

	/**
	 * Scratch list shared by the setCheckBoxsBoolean recursion; it is created on first use.
	 */
	static List<CheckBox> checkboxs;

	/**
	 * 获取指定的CheckBox，然后设置checkbox属性
	 * 
	 * @param findCheckBox
	 * @param isChecked
	 */

	private static void checkBoxSetChecked(CheckBox findCheckBox, boolean isChecked) {
		if (findCheckBox != null) {
			findCheckBox.setChecked(isChecked);
		}
	}

	/**
	 * 设置checkbox 的属性
	 * 
	 * @param change
	 * @param isChecked
	 * @param cbId1
	 * @param cbId0
	 */
	public static void setCheckBoxsStatus(ViewGroup change, boolean isChecked, int cbId1, int cbId0) {
		KLog.i(debug, "Start");
		View rootView = change.getRootView();

		View contentView1 = rootView.findViewById(cbId1);
		View contentView0 = rootView.findViewById(cbId0);

		CheckBox cb1 = (CheckBox) contentView1;
		CheckBox cb0 = (CheckBox) contentView0;

		// Both boxes get the opposite of isChecked; an id that is not found gives null and is
		// skipped.
		checkBoxSetChecked(cb1, !isChecked);
		checkBoxSetChecked(cb0, !isChecked);

		KLog.i(debug, "End");
	}

	/**
	 * 设置checkbox 的属性、设置checkbox 是否被选中，
	 * 
	 * @param parent
	 * @param isChecked
	 * @param cbId0
	 */
	public static void setCheckBoxs(ViewGroup parent, boolean isChecked, int cbId0) {
		KLog.i(debug, "Start");
		// Every step is null-checked, so a missing parent, root or id makes the call do nothing.
		if (parent != null) {
			View rootView = parent.getRootView();
			if (rootView != null) {
				View contentView0 = rootView.findViewById(cbId0);
				if (contentView0 != null) {
					CheckBox cb0 = (CheckBox) contentView0;
					cb0.setChecked(isChecked);
				}
			}
		}
		KLog.i(debug, "End");
	}

	/**
	 * 获取checkbox
	 * 
	 * @param parent
	 *            ,所在view
	 * @param id
	 *            ,CheckBox的id
	 */
	public static CheckBox findCheckBox(ViewGroup parent, int id) {
		View rootView = parent.getRootView();// 获取根view
		View contentView = rootView.findViewById(id);// 获取CheckBox
		CheckBox findCheckBox = null;
		// Returns null when the id is not in the window; a view of another type makes the cast
		// throw.
		if (contentView != null) {
			findCheckBox = (CheckBox) contentView;
		}
		return findCheckBox;
	}

    /**
     * 去掉checkbox 设置mbroadcastin =true去掉listener
     * @param compoundButton
     * @param checked
     */
    public static void setCheckBoxStateWhileDisableLisener(CompoundButton compoundButton, boolean checked) {
		if (compoundButton == null) {
			KLog.w(debug,"checkBox == null");
			return;
		}
		// Sets CompoundButton's private mBroadcasting field by reflection around setChecked. While
		// that flag is true, the platform's setChecked updates the state but returns before
		// calling change listeners. The flag is reset afterwards.
		Class<CompoundButton> cls = CompoundButton.class;
		Field field;
		try {
			field = cls.getDeclaredField("mBroadcasting");
			field.setAccessible(true);
			field.setBoolean(compoundButton, true);
			compoundButton.setChecked(checked);
			field.setBoolean(compoundButton, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 启用checkbox
     * @param compoundButton
     */
    public static void setCheckBoxEnable(CompoundButton compoundButton){
       if(compoundButton!=null){
           compoundButton.setEnabled(true);
       }
    }
}
