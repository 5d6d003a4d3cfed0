// Stand-in for the video SDK's FilterParameterFactory: the parameter class for a filter type.
package com.zalsaza.filter.param;

public class FilterParameterFactory {
    public static FilterParameter create(int filterType) {
        switch (filterType) {
            case 10:
                return new TextStickerParam();
            case 13:
                return new EffectSectionParam();
            case 14:
                return new EditStickerParameter();
            case 15:
                return new ImageStickerParameter();
            default:
                return new FilterParameter();
        }
    }
}
