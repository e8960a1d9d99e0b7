// Stand-in for the image browser library's finish listener (com.maning.imagebrowserlibrary), which
// no registry serves. Our own: told when the browser screen closes.
package com.maning.imagebrowserlibrary.listeners;

public interface OnActivityFinishListener {
    void onFinish();
}
