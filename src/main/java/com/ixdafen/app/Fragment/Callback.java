/*
 * Declares a single callback that receives one string of data.
 */
package com.ixdafen.app.Fragment;

public interface Callback {

    void callAndroid(String data);

}
