/*
 * Gives Uint32 forms of extend keys so callers can look up ShenquDetailMarshall.extend without
 * wrapping ints. Several names are aliases bound to the same instance.
 */
package com.garvato.core.shenqu;

import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * Keys of ShenquDetailMarshall.extend.
 */
public class ShenquExtendkeys {
    public static class ExtendUintKeys {
        public static final Uint32 DPI = new Uint32(ShenquDetailMarshall.KEY_DPI);
        /**
         * The same object as DPI, so both names read one entry; COVER_URL and RES_TYPE below alias
         * the same way.
         */
        public static final Uint32 DPI_STR = DPI;
        public static final Uint32 VIDEO_TYPE = new Uint32(ShenquDetailMarshall.KEY_VIDEO_TYPE);
        public static final Uint32 ORIGINAL_SNAPSHOT_URL = new Uint32(ShenquDetailMarshall.KEY_ORIGINAL_SNAPSHOT);
        public static final Uint32 COVER_URL = ORIGINAL_SNAPSHOT_URL;
        /**
         * Keys 27, 28 and 1225 have no KEY_ constant or getter in ShenquDetailMarshall, so they
         * are reached only through these raw lookups.
         */
        public static final Uint32 RESOURCE_TYPE = new Uint32(27);
        public static final Uint32 RES_TYPE = RESOURCE_TYPE;
        public static final Uint32 durationKey = new Uint32(28);
        public static final Uint32 EXTEND_STRING_KEY = new Uint32(1225);
    }
}
