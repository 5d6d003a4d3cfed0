/*
 * Plain holder for one replying user's uid, logo and logoIndex, all kept as the strings read from
 * the reply map.
 */
package com.yy.mobile.qupaishenqu.core.mode;

public class GuessWordUser {

    private String uid;
    private String logo;
    private String logoIndex;
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoIndex() {
        return logoIndex;
    }

    public void setLogoIndex(String logoIndex) {
        this.logoIndex = logoIndex;
    }

    /**
     * Equality and hash use uid alone, so two instances with the same uid but different logos are
     * equal, and two null uids are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GuessWordUser that = (GuessWordUser) o;

        return uid != null ? uid.equals(that.uid) : that.uid == null;

    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }
}
