// Stand-in for the Tencent location SDK's request: the default request (GPS updates as they come).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }
}
