/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.ixdafen.app.entity;

import java.io.Serializable;

public class SinaUserInfo implements Serializable {
}
