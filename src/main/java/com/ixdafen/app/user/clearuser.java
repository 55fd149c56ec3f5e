/*
 * Declares an empty public class in the user package.
 */
package com.ixdafen.app.user;

public class clearuser {
}
