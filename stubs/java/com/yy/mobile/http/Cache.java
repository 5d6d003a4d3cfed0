// Stand-in for the host's HTTP library: the response cache handed to requests (this stand-in keeps none).
package com.yy.mobile.http;

public class Cache {
}
