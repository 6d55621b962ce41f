/*
 * Holds UpgradeStatus entries under the name UpgradeStatuses, together with a count.
 */
package com.elladex.base.lapi_bean;

import java.util.List;

public class UpgradeStatusesList {
    /**
     * Nums is not derived from the list, and both are set independently.
     */
    private int Nums;
    private List<UpgradeStatus> UpgradeStatuses;

    public int getNums() {
        return Nums;
    }

    public void setNums(int nums) {
        Nums = nums;
    }

    public List<UpgradeStatus> getUpgradeStatuses() {
        return UpgradeStatuses;
    }

    public void setUpgradeStatuses(List<UpgradeStatus> upgradeStatuses) {
        UpgradeStatuses = upgradeStatuses;
    }
}
