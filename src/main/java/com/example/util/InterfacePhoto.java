/*
 * Callback interface that receives a Bitmap through setPhoto.
 */
package com.example.util;

import android.graphics.Bitmap;

public interface InterfacePhoto {
    void setPhoto(Bitmap bitmap);
}
