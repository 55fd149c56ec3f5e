// Replacement for the load-more list's default footer: this replacement shows no footer row, so the list only keeps it.
package com.cjj.loadmore;

public class DefaultFootItem {
}
