// Stand-in for the host app's GiftConfigItemBase: one gift of the gift config, keyed by its type number.
package com.garvato.core.gift;

public class GiftConfigItemBase {

    public final GiftConfigType configType;
    public int type;
    public int grade;
    public String name;
    public String description;
    public String gifPath;
    public String iconPath;

    public GiftConfigItemBase(GiftConfigType configType) {
        this.configType = configType;
    }
}
