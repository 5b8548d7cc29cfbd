/*
 * Stand-in for the ImagePicker library (the device's gallery): the crop frame's shapes.
 */
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
