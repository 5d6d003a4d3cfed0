// Stand-in for the host app's account record.
package com.yy.mobile.bizmodel.login;

public class Account {
    public long userId;
    public String name;
}
