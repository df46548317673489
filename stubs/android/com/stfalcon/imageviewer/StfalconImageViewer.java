// Stand-in for the image viewer library, which is not served: show() opens a full-screen dialog
// holding one ImageView, which the given loader fills with the first image. No paging or zoom.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.List;

public class StfalconImageViewer {

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> loader;
        private boolean hiddenStatusBar;

        public Builder(Context context, List<T> images, ImageLoader<T> loader) {
            this.context = context;
            this.images = images;
            this.loader = loader;
        }

        public Builder<T> withHiddenStatusBar(boolean hidden) {
            hiddenStatusBar = hidden;
            return this;
        }

        public Builder<T> allowZooming(boolean allow) {
            return this;
        }

        public Dialog show() {
            int theme = hiddenStatusBar ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                    : android.R.style.Theme_Black_NoTitleBar;
            Dialog dialog = new Dialog(context, theme);
            ImageView view = new ImageView(context);
            dialog.setContentView(view);
            if (!images.isEmpty()) loader.loadImage(view, images.get(0));
            dialog.show();
            return dialog;
        }
    }
}
