/*
 * Shelf entry; isValid holds only when Utils.isEmpty rejects neither logo nor path.
 */
package com.nd.android.abook.threepigs.actionview.bean;

import com.nd.android.abook.threepigs.Utils;

public class Book {
    public String name, logo, path;
    public int num;//第几页

    public boolean isValid() {
        return !Utils.isEmpty(logo) && !Utils.isEmpty(path);
    }
}
