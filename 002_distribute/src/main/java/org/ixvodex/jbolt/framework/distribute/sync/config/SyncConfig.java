/*
 * Mutable holder for the group and efficiency that DistributedSynchronization fills before
 * building a synchronizer; efficiency stays 0 if never set.
 */
package org.ixvodex.jbolt.framework.distribute.sync.config;

public class SyncConfig {

    private String group;


    private int efficiency;

    /**
     * @return 需要进行全局同步的域
     */
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(int efficiency) {
        this.efficiency = efficiency;
    }
}
