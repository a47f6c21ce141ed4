// Stand-in for the Tencent IM SDK's TIMUserProfile. The stand-in keeps no profiles: a profile
// knows its user id, and the other fields are empty.
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;

    public TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return "";
    }

    public String getLocation() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }

    public int getGender() {
        return 0;
    }

    public long getLevel() {
        return 0;
    }

    public long getRole() {
        return 0;
    }
}
