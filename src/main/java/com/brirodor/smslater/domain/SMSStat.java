/*
 * Groups several usage counts with a UseStat from a shared common package.
 */
package com.brirodor.smslater.domain;

import com.syvotec.wozhuan3.common.domain.UseStat;

/**
 * 使用统计
 */
public class SMSStat {
    /**
     * 本月自动回复次数
     */
    private int alarmCountThisMonth;
    /**
     * These three fields have setters but no getters here; only alarmCountThisMonth can be read
     * back through this class.
     */
    private int alarmCountToday;
    private int smsFwdThisYear;
    private UseStat useStat;

    public int getAlarmCountThisMonth() {
        return alarmCountThisMonth;
    }

    public void setAlarmCountThisMonth(int alarmCountThisMonth) {
        this.alarmCountThisMonth = alarmCountThisMonth;
    }

    public void setAlarmCountToday(int alarmCountToday) {
        this.alarmCountToday = alarmCountToday;
    }

    public void setSmsFwdThisYear(int smsFwdThisYear) {
        this.smsFwdThisYear = smsFwdThisYear;
    }

    public void setUseStat(UseStat useStat) {
        this.useStat = useStat;
    }
}
