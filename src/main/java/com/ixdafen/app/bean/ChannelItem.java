package com.ixdafen.app.bean;

import java.io.Serializable;

/**
 * 栏目
 */
public class ChannelItem implements Serializable {
}
