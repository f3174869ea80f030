/*
 * Robolectric shadows that test classes switch on through @Config. Each one replaces a single
 * framework method with device-like behaviour, so the widget and image-picking paths produce
 * results a test can inspect.
 */
package com.ixlera.clock;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * What the device does where Robolectric does less, for the tests that need it.
 */
public class Host {

    /**
     * The home screen: Robolectric drops a widget update addressed to a provider, so it is
     * applied to each of the provider's widgets, as the launcher does.
     */
    @Implements(AppWidgetManager.class)
    public static class Widgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Hands every id the provider owns to the shadow's per-id update, and with no placed
            // widgets the id array is empty and nothing changes.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * The media store: Robolectric answers a blank bitmap, this one decodes the picked file.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed after decoding, and a file that is not an image decodes to
            // null.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
