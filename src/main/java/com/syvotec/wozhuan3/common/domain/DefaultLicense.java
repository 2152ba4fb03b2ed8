package com.syvotec.wozhuan3.common.domain;

/**
 * 授权信息,服务器下发的json
 */
public class DefaultLicense implements ILicense {
    private int type;
    private int status;
    private long activateTime;
    private long validateDays;

    /**
     * The license facts sent along with a registration: type, status, activation time and valid
     * days, joined by ",". No license gives an empty text.
     */
    public static String getLcKeyInfo(ILicense license) {
        if (license == null) {
            return "";
        }
        return license.getType() + "," + license.getStatus() + "," + license.getActivateTime()
                + "," + license.getValidateDays();
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public long getActivateTime() {
        return activateTime;
    }

    @Override
    public long getValidateDays() {
        return validateDays;
    }
}
