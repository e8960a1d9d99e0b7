// Stand-in for the image browser library's page listener (com.maning.imagebrowserlibrary), which
// no registry serves. Our own: told when another picture becomes the shown one.
package com.maning.imagebrowserlibrary.listeners;

public interface OnPageChangeListener {
    void onPageSelected(int position);
}
