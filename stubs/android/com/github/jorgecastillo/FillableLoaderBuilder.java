// Stand-in for the FillableLoader library: collects a loader's settings and adds the built loader to its parent. Not the real library.
package com.github.jorgecastillo;

import android.view.ViewGroup;

import com.github.jorgecastillo.clippingtransforms.WavesClippingTransform;

public class FillableLoaderBuilder {

    private ViewGroup parentView;
    private ViewGroup.LayoutParams layoutParams;
    private String svgPath;
    private int originalWidth;
    private int originalHeight;
    private int strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float percentage;
    private int strokeDrawingDuration;
    private int fillDuration;
    private WavesClippingTransform clippingTransform;

    public FillableLoaderBuilder parentView(ViewGroup parentView) {
        this.parentView = parentView;
        return this;
    }

    public FillableLoaderBuilder layoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        return this;
    }

    public FillableLoaderBuilder svgPath(String svgPath) {
        this.svgPath = svgPath;
        return this;
    }

    public FillableLoaderBuilder originalDimensions(int width, int height) {
        this.originalWidth = width;
        this.originalHeight = height;
        return this;
    }

    public FillableLoaderBuilder strokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public FillableLoaderBuilder strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public FillableLoaderBuilder fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public FillableLoaderBuilder percentage(float percentage) {
        this.percentage = percentage;
        return this;
    }

    public FillableLoaderBuilder strokeDrawingDuration(int duration) {
        this.strokeDrawingDuration = duration;
        return this;
    }

    public FillableLoaderBuilder fillDuration(int duration) {
        this.fillDuration = duration;
        return this;
    }

    public FillableLoaderBuilder clippingTransform(WavesClippingTransform transform) {
        this.clippingTransform = transform;
        return this;
    }

    /** Creates the loader and adds it to the parent view with the given layout params, if any. */
    public FillableLoader build() {
        // Only the fill colour, percentage and SVG path reach the loader in this stub; stroke,
        // dimensions, durations and clipping transform are stored but dropped, whereas the library
        // uses them to draw and animate the outline.
        FillableLoader loader = new FillableLoader(parentView.getContext(), fillColor, percentage);
        loader.setSvgPath(svgPath);
        if (layoutParams != null) {
            parentView.addView(loader, layoutParams);
        } else {
            parentView.addView(loader);
        }
        return loader;
    }
}
