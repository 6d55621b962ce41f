/*
 * Wraps a list of UpgradeStatus entries, without a count.
 */
package com.elladex.base.lapi_bean;

import java.util.List;

public class UpgradeStatusList {

	/**
	 * The field has the same name as its element type.
	 */
	private List<UpgradeStatus> UpgradeStatus;

	public List<UpgradeStatus> getUpgradeStatus() {
		return UpgradeStatus;
	}

	public void setUpgradeStatus(List<UpgradeStatus> upgradeStatus) {
		UpgradeStatus = upgradeStatus;
	}
}
