// Stand-in for the host app's BssCode: the business the config belongs to.
package com.garvato.core.config;

public class BssCode {

    public interface MaxEnum {
    }

    public enum Max implements MaxEnum {
        mobyy
    }
}
