/*
 * Declares a public class in the service package with no members.
 */
package com.ixdafen.app.service;

public class request_http {
}
