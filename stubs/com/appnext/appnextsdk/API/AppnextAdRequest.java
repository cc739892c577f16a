// Stand-in for AppNext's native ad request: carries nothing.
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {
}
